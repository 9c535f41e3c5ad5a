/*
 * Encodes when the user is prompted to change the password, as codes 0 to 2; getCodeText and
 * toString both return that code as text, so NEVER gives "2".
 */
package com.nq.mdm.core;

/**
 * The password change mode.
 */
public enum PasswordMode {
	// 1. propose to change password each time login.
	ALWAYS(0),
	// 2. propose to change password only when need.
	NEED_PWD(1),
	// 3. never propose to change.
	NEVER(2);
	
	/** The mode code. */
	private int code;
	
	private PasswordMode(final int mode) {
		this.code = mode;
	}
	
	public final String getCodeText() {
		return String.valueOf(code);
	}
	
	@Override
	/** Gets the code text. */
	public final String toString() {
		return String.valueOf(code);
	}
}
