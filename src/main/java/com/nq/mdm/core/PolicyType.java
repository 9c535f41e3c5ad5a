/*
 * Gives each policy kind its numeric code. The codes are not contiguous (18 to 23, then 36 to 38),
 * and toString returns the code as text, for example "20" for POLICY_ENCRYPTION.
 */
package com.nq.mdm.core;

/** The policy types. */
public enum PolicyType {
	// @formatter:off;
	POLICY_PWD(18), // password
	POLICY_RESTRICTION(19),
	POLICY_ENCRYPTION(20),
	POLICY_WIFI(21),
	POLICY_VPN(22),
	POLICY_APN(23),
	POLICY_LAUNCHER(38),
	POLICY_KNOX(37),
	POLICY_SAFE(36);
	// @formatter:on
	
	private int code;
	
	private PolicyType(final int code) {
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
