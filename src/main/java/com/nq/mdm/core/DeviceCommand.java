/*
 * Numbers the device commands 1 to 6, and toString renders that number as text, so
 * WIPE_AND_UNINSTALL prints as "3" and getCode returns the same value as an int.
 */
package com.nq.mdm.core;

/**
 * The device command.
 */
public enum DeviceCommand {
	// @formatter:off
	// 1. device wipe
	WIPE(1),
	// 2. device uninstall
	UNINSTALL(2),
	// 3. device wipe and uninstall
	WIPE_AND_UNINSTALL(3),
	// 4. update app
	UPDATE(4),
	// 5. disable app
	DISABLE(5),
	// 6. enable app
	ENABLE(6);
	// @formatter:on
	
	/** The command code. */
	private int code;
	
	private DeviceCommand(final int code) {
		this.code = code;
	}
	
	public final int getCode() {
		return code;
	}
	
	@Override
	/** Gets the code text. */
	public final String toString() {
		return String.valueOf(code);
	}
}
