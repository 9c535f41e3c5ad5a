package com.nq.mdm.data.app;

/**
 * The password policy of a device config. Every value starts at 0, meaning no requirement.
 */
public final class PasswordInfo {
	public int pwComplexity;
	public int pwLength;
	public int maxPINAgeInDays;
	public int maxFailedAttempts;
	public int pinHistory;
	/** Minutes of inactivity before the screen locks. */
	public int maxInactivity;
	public int minChars;
	public int minLowerChars;
	public int minUpperChars;
	public int minNonalphabetic;
	public int minDigital;
	public int minNumeric;

	public PasswordInfo(DeviceConfig config) {
	}
}
