/*
 * Gathers device facts and storage paths, all read once when the class is first loaded: build
 * fields, language and time zone codes from MdmUtils, and a tree of directories under the external
 * storage root. Because they are computed only once, a later change of locale or time zone is not
 * reflected. The directory constants end in "/" so AppLogger can append a file name directly,
 * while registerLogFile and speedTestFile are complete file paths.
 */
package com.nq.mdm.core;

import android.os.Build;
import android.os.Environment;

/**
 * The constants for device.
 */
public final class DeviceConstants {
	
	/** The device model. */
	public static final String deviceModel = Build.MODEL;
	/** The manufacturer. */
	public static final String manufacturer = Build.MANUFACTURER;
	/** The os version. */
	public static final String osVersion = Build.VERSION.RELEASE;
	
	/** The build display. */
	public static final String buildDisplay = Build.DISPLAY;
	
	/** The language code. */
	public static final String languageCode = MdmUtils.getLanguageCode();
	
	// The time zone offset.
	public static final String timezoneOffset = MdmUtils.getTimeZoneHours();
	
	/** The default timeout. */
	public static int defaultTimeout = 30 * 1000;
	
	// #########################################
	// Directories
	// #########################################
	/** The sdcard path. */
	public static final String sdcardPath =
			Environment.getExternalStorageDirectory().toString();
	/**
	 * Every path below derives from this base, so changing it moves backup, debug, error, crash
	 * and push output together.
	 */
	public static final String baseDir = sdcardPath + "/NQ/MDM/";
	public static final String backupDir = baseDir + "backup/";
	public static final String restoreDir = baseDir + "restore/";
	public static final String localBackupDir = baseDir + "local_backup/";
	public static final String debugDir = baseDir + "debug/";
	public static final String errorDir = baseDir + "error/";
	public static final String crashDir = baseDir + "crash/";
	public static final String registerLogFile = baseDir + "register.log";
	public static final String pushDir = baseDir + "push/";
	public static final String speedTestFile = baseDir + "speedtest.bak";
	public static final byte[] backupKey = "nq_pineapple_backup_compress".getBytes();
	public static final byte[] openBracket = "[".getBytes();
	/** The key in the arguments for intent. */
	public static String extraTitle = "extra_title";
	/** The key in the arguments for intent. */
	public static String extraUrl = "extra_url";
	
	/**
	 * Ordered as minRatio < defaultRatio < limitRatio < maxRatio, that is 0.000005, 1.0, 5.0 and
	 * 10.0.
	 */
	public static final Double minRatio = 0.000005;
	public static final Double maxRatio = 10.0;
	
	/**
	 * Expressed in seconds, unlike defaultTimeout, which holds 30 000 milliseconds.
	 */
	public static final Double timeoutSeconds = 60.0;
	public static final Double defaultRatio = 1.0;
	
	public static final Double limitRatio = 5.0;

	
	// #########################################
	// Certs
	// #########################################
	public static final String certDir =
			Environment.getExternalStorageDirectory().getPath() + "/NQ/MDM/CERT/";
}
