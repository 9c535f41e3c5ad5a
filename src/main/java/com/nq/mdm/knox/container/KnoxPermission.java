/*
 * Lists container permission flags, each holding a fixed integer code passed to the Knox service.
 * toString returns that code as text.
 */
package com.nq.mdm.knox.container;

public enum KnoxPermission {
	CAMERA(0), SHARELIST(1), SAFEKEYBOARD(2), COOKIES(3), AUTOFILL(4), JAVASCRIPT(
			5), POPUPS(6), EMAIL(7);

	private int code;

	private KnoxPermission(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

	@Override
	public final String toString() {
		return String.valueOf(code);
	}
}
