package com.nq.mdm.util;

/**
 * Whether the server has initialised this device (order 3101). It is cleared when the device
 * administrator is turned off and when the device is wiped.
 */
public final class AdminUtils {

	private static volatile boolean initialized;

	public static void markInitialized() {
		initialized = true;
	}

	public static void reset() {
		initialized = false;
	}

	public static void resetAdminState() {
		reset();
	}
}
