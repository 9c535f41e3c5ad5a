package com.nq.mdm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Device facts read from the system: identifiers, storage paths and sizes, network, root state
 * and whether the Samsung admin plug-in is installed.
 */
public final class DeviceUtil {

	/** Action of the admin plug-in's service (MAMApp.bindMdmService binds it). */
	private static final String PLUGIN_ACTION = "com.nq.mdm.admin.aidlservice";

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** CID of the removable card (mmcblk1), or "" when there is none. */
	public static String getSdCardCid() {
		String cid = readFirstLine("/sys/block/mmcblk1/device/cid");
		return cid == null ? "" : cid;
	}

	/** 1 when an su binary is on the device, else 0. */
	public static int getRootFlag() {
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return 1;
			}
		}
		return 0;
	}

	/** Compares dotted versions part by number part: -1, 0 or 1. */
	public static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? versionPart(pa[i]) : 0;
			int y = i < pb.length ? versionPart(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/** A Samsung SAFE device: the admin plug-in that answers for it is installed. */
	public static boolean isEnterpriseDevice(Context context) {
		return !context.getPackageManager().queryIntentServices(new Intent(PLUGIN_ACTION), 0).isEmpty();
	}

	/** Knox containers need the plug-in and Android 4.3 or later. */
	public static boolean isKnoxSupported(Context context) {
		return Build.VERSION.SDK_INT >= 18 && isEnterpriseDevice(context);
	}

	/** The removable SD card, or null when there is none. */
	public static String getStoragePath() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secondary)) {
			for (String path : secondary.split(":")) {
				File dir = new File(path);
				if (dir.isDirectory() && dir.canRead()) {
					return path;
				}
			}
		}
		return null;
	}

	/** The primary (built-in) external storage, or null when it is not mounted. */
	public static String getExternalStoragePath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	public static String getExternalSdCardPath() {
		return getStoragePath();
	}

	public static String getSdCardPath() {
		return getExternalStoragePath();
	}

	public static long getTotalSize(String path) {
		StatFs stat = new StatFs(path);
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}

	public static long getAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	/** First IPv4 address that is not loopback, or "" when there is none. */
	public static String getIpAddress() {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addresses = nis.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null || wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getMacAddress();
	}

	public static void logNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		AppLogger.debug("DeviceUtil", "network: " + info);
	}

	/** This app's versionCode, or 0 when it cannot be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Number of cameras. */
	public static String getCameraInfo(Context context) {
		return String.valueOf(Camera.getNumberOfCameras());
	}

	public static long getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.totalMem;
	}

	/** Battery level in percent from the sticky battery broadcast, -1 when unknown. */
	public static int getBatteryLevel(Context context) {
		Intent battery = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return -1;
		}
		int scale = battery.getIntExtra("scale", 100);
		return scale <= 0 ? -1 : battery.getIntExtra("level", -1) * 100 / scale;
	}

	/** 2 Knox device, 1 Samsung SAFE device, 0 any other. */
	public static int getDeviceType(Context context) {
		if (isKnoxSupported(context)) {
			return 2;
		}
		return isEnterpriseDevice(context) ? 1 : 0;
	}

	/** Milliseconds since boot. */
	public static long getUptime() {
		return SystemClock.elapsedRealtime();
	}

	public static String getSerialNumber() {
		return Build.SERIAL;
	}

	/** GSM cell id, or -1 when unknown. */
	public static int getCellId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Object location = tm == null ? null : tm.getCellLocation();
			return location instanceof GsmCellLocation ? ((GsmCellLocation) location).getCid() : -1;
		} catch (SecurityException e) {
			return -1;
		}
	}

	/** The APN (extra info) of the active network, or null. */
	public static String getNetworkInfo2(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? null : info.getExtraInfo();
	}

	public static String getBasebandVersion() {
		return Build.getRadioVersion();
	}

	public static String getKernelVersion() {
		return System.getProperty("os.version");
	}

	private static int versionPart(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String readFirstLine(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			return reader.readLine();
		} catch (Exception e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
