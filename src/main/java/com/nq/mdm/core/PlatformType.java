/*
 * Names the device platforms with codes 0 to 2. fromCode maps a code to its label, giving "MCM"
 * for 1 and an empty string for an unknown code, and toString returns the label.
 */
package com.nq.mdm.core;

/**
 * Platform of the device.
 */
public enum PlatformType {
	MDM(0,"MDM"),
	MCM(1,"MCM"),
	PLATFORM(2,"PLATFORM");
	
	private int code;
	private String label;
	
	private PlatformType(final int code, final String label) {
		this.code = code;
		this.label = label;
	}
	
	/** Converts int code to label. */
	public static String fromCode(final int code) {
		for (PlatformType pt : PlatformType.values()) {
			if (pt.code == code) {
				return pt.label;
			}
		}
		return "";
	}
	
	@Override
	public final String toString() {
		return label;
	}
}
