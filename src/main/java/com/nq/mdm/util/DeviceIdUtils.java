package com.nq.mdm.util;

/**
 * The device id used in diagnostics: the hardware serial number.
 */
public final class DeviceIdUtils {

	public static String getDeviceId() {
		return DeviceUtil.getSerialNumber();
	}
}
