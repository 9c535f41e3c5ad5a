/*
 * Holds static helpers used across the push service: string-to-number and IPv4 parsing, manifest
 * meta-data reads, device identifiers, connectivity checks and a small key-value store in the
 * "hpnsPreferences" shared preferences. Every store and restore method is synchronized on the
 * class and lazily opens one cached SharedPreferences from the first Context it gets, so later
 * calls reuse it whatever Context they pass. Failures are logged and turned into null, -1, 0, ""
 * or false rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class HpnsCommonUtils
{

	/**
	 * Opened once by whichever synchronized method runs first and shared by all of them
	 * afterwards; mode 0 is the private mode.
	 */
	private static SharedPreferences preferences;

	public HpnsCommonUtils()
	{
	}

	/**
	 * Returns -1 for null or empty text and for text that Integer.parseInt rejects, such as "12a",
	 * so a real parsed value of -1 cannot be told apart from failure.
	 */
	public static int stringToInt(String str)
	{
		if (TextUtils.isEmpty(str))
		{
			HpnsLog.error("HpnsConverter", "string2Int | str is empty!");
			return -1;
		} else
		{
			int result = -1;
			try
			{
				result = Integer.parseInt(str);
			} catch (NumberFormatException e)
			{
				HpnsLog.infoTrace(e);
			}
			return result;
		} 
	}

	public static synchronized String getMasterPackageName(Context context)
	{
		String str = null;
		try
		{
			if (preferences == null)
				preferences = context.getSharedPreferences("hpnsPreferences", 0);
			HpnsLog.infoWithContext("HpnsPreferences", context, "restoreMasterPackageName");
			// Returns null when no master has been stored or reading the preferences threw.
			str = preferences.getString("master", null);
		} catch (Exception ex)
		{
			HpnsLog.printTrace(ex);
		}
		return str;
	}

	public static synchronized String getAppPackageName(Context context, int appId)
	{
		String str = null;
		try
		{
			if (preferences == null)
				preferences = context.getSharedPreferences("hpnsPreferences", 0);
			HpnsLog.infoWithContext("HpnsPreferences", context, "restoreAppPackageName | appId=" + appId);
			// The key is "PackageName_" plus the app id, so appId 7 reads "PackageName_7";
			// storeAppPackageName writes the same key.
			str = preferences.getString((new StringBuilder("PackageName_")).append(appId).toString(), null);
		} catch (Exception ex)
		{
			HpnsLog.printTrace(ex);
		}
		return str;
	}

	public static synchronized void storeAppPackageName(Context context, int appId, String packageName)
	{
		try
		{
			if (preferences == null)
				preferences = context.getSharedPreferences("hpnsPreferences", 0);
			HpnsLog.infoWithContext("HpnsPreferences", context, (new StringBuilder("storeAppPackageName | appId=")).append(appId).append(", packageName=").append(packageName).toString());
			// commit() writes synchronously before returning; its boolean result is ignored.
			preferences.edit().putString((new StringBuilder("PackageName_")).append(appId).toString(), packageName).commit();
		} catch (Exception ex)
		{
			HpnsLog.printTrace(ex);
		}
	}

	/**
	 * 上报信息的时间
	 * */
	public static synchronized void storePostInfoTime(Context context, long time)
	{
		try
		{
			if (preferences == null)
				preferences = context.getSharedPreferences("hpnsPreferences", 0);
			HpnsLog.infoWithContext("HpnsPreferences", context, (new StringBuilder("storePostInfoTime | time=")).append(time).toString());
			// The unit is whatever the caller passes; postStatisticsInfo passes epoch seconds.
			preferences.edit().putLong("post_info_time", time).commit();
		} catch (Exception ex)
		{
			HpnsLog.printTrace(ex);
		}
	}

	public static synchronized void storeMasterPackageName(Context context, String name)
	{
		try
		{
			if (preferences == null)
				preferences = context.getSharedPreferences("hpnsPreferences", 0);
			HpnsLog.infoWithContext("HpnsPreferences", context, (new StringBuilder("storeMasterPackageName | name=")).append(name).toString());

			preferences.edit().putString("master", name).commit();
		} catch (Exception ex)
		{
			HpnsLog.printTrace(ex);
		}
	}

	public static long ipToLong(String ip)
	{
		if (TextUtils.isEmpty(ip))
		{
			HpnsLog.error("HpnsConverter", "ip2Long | strIP is empty!");
			return 0L;
		} else
		{
			long result = 0L;
			try
			{
				long parts[] = new long[4];
				// Only the first three dots are located; everything after the third goes to the
				// last octet, so "1.2.3.4.5" makes parseLong fail on "4.5" and yields 0.
				int first = ip.indexOf(".");
				int second = ip.indexOf(".", first + 1);
				int third = ip.indexOf(".", second + 1);
				parts[0] = Long.parseLong(ip.substring(0, first));
				parts[1] = Long.parseLong(ip.substring(first + 1, second));
				parts[2] = Long.parseLong(ip.substring(second + 1, third));
				parts[3] = Long.parseLong(ip.substring(third + 1));
				result = parts[0] + (parts[1] << 8) + (parts[2] << 16) + (parts[3] << 24);
			} catch (Exception ex)
			{
				HpnsLog.infoTrace(ex);
			}
			return result;
		} 
	}

	/**
	 * Reads one key from this package's manifest meta-data bundle, returning null when the
	 * context, application info or bundle is missing or the package lookup fails.
	 */
	public static Object getAppHpnsValue(Context context, String key)
	{
		if (context == null)
		{
			HpnsLog.error("HpnsCommon", "getAppHpnsValue | context is null!");
			return null;
		}
		Object value = null;
		try
		{
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai == null)
			{
				HpnsLog.error("HpnsCommon", "getAppHpnsValue | applicationInfo is null!");
				return null;
			}
			Bundle bundle = ai.metaData;
			if (bundle == null)
			{
				HpnsLog.error("HpnsCommon", "getAppHpnsValue | bundle is null!");
				return null;
			}
			// The value's type depends on how the key is declared in the manifest, so callers cast
			// or convert it themselves.
			value = bundle.get(key);
		} catch (PackageManager.NameNotFoundException e)
		{
			HpnsLog.errorTrace(e);
			return null;
		}

		return value;
	}

	/**
	 * 读取第一次注册的时间
	 * */
	public static synchronized String getFirstRegPnTime(Context context)
	{
		String str = null;
		try
		{
			if (preferences == null)
				preferences = context.getSharedPreferences("hpnsPreferences", 0);
			HpnsLog.infoWithContext("HpnsPreferences", context, "restoreFirstRegPNTime");
			// Returns null when nothing has been stored under "first_reg_pn_time" or reading
			// failed.
			str = preferences.getString("first_reg_pn_time", null);
		} catch (Exception ex)
		{
			HpnsLog.printTrace(ex);
		}
		return str;
	}

	public static synchronized void storeAppInfoIndex(Context context, int appId, String index)
	{
		try
		{
			if (preferences == null)
				preferences = context.getSharedPreferences("hpnsPreferences", 0);
			HpnsLog.infoWithContext("HpnsPreferences", context, (new StringBuilder("storeAppInfoIndex | appId=")).append(appId).append(", index=")
					.append(index).toString());
			// Index strings are kept under "Info_" plus the app id, alongside the "PackageName_"
			// keys.
			preferences.edit().putString((new StringBuilder("Info_")).append(appId).toString(), index).commit();
		} catch (Exception ex)
		{
			HpnsLog.printTrace(ex);
		}
	}

	/**
	 * Broadcasts the MASTERCHANGED action naming this package as master, with version 10 and type
	 * "old". No target package is set, so every receiver registered for that action gets it.
	 */
	public static void sendMasterChangedIntent(Context context)
	{
		if (context == null)
		{
			HpnsLog.error("HpnsCommon", "checkMasterIntent | context is null!");
			return;
		}
		String packageName = context.getPackageName();
		Intent intent = new Intent();
		intent.putExtra("master", packageName);
		intent.putExtra("version", 10);
		intent.putExtra("type", "old");
		intent.setAction("com.nq.hpns.android.intent.MASTERCHANGED");
		context.sendBroadcast(intent);
	}

	public static int getAppId(Context context)
	{
		if (context == null)
		{
			HpnsLog.error("HpnsCommon", "getAppId | context is null!");
			return -1;
		} else
		{
			Object value = getAppHpnsValue(context, "HPNS_APP_ID");
			// HPNS_APP_ID must be declared as an integer meta-data value, since the value is cast
			// to Integer; zero, negatives and a missing key all return -1.
			int result = value == null ? -1 : ((Integer) value).intValue();
			if (result <= 0)
			{
				HpnsLog.error("HpnsCommon", "getAppId | result is empty!");
				return -1;
			} else
			{
				HpnsLog.info("HpnsCommon", "getAppId | result=" + result);
				return result;
			} 
		} 
	}

	public static String getAccountId(Context context)
	{
		if (context == null)
		{
			HpnsLog.error("HpnsCommon", "getAccountId | context is null!");
			return "";
		}
		;
		Object value = getAppHpnsValue(context, "HPNS_ACCOUNT_ID");
		// Any meta-data type is accepted through toString(); a missing or empty value yields ""
		// rather than null.
		String result = value == null ? null : value.toString();
		if (TextUtils.isEmpty(result))
		{
			HpnsLog.error("HpnsCommon", "getAccountId | result is empty!");

			return "";
		}

		HpnsLog.info("HpnsCommon", "getAccountId | result=" + result);
		return result;
	}

	public static String getInternalStoragePath(Context context)
	{
		if (context == null)
		{
			HpnsLog.error("HpnsCommon", "getInternalStoragePath | context is null!");
			return "";
		}
		;
		String result = context.getApplicationInfo().dataDir;
		if (TextUtils.isEmpty(result))
		{
			HpnsLog.error("HpnsCommon", "getInternalStoragePath | dataDir is empty!");
			return "";
		}
		;
		return result;
	}

	public static String getIMSI(Context context)
	{
		if (context == null)
		{
			HpnsLog.error("HpnsCommon", "getIMSI | context is null!");
			return "";
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
		{
			HpnsLog.error("HpnsCommon", "getIMSI | telephonyManager is null!");
			return "";
		} else
		{
			// getSubscriberId and getDeviceId may return null, which is passed straight through;
			// "" comes back only for a null context or TelephonyManager.
			return telephonyManager.getSubscriberId();
		} 
	}

	public static String getIMEI(Context context)
	{
		if (context == null)
		{
			HpnsLog.error("HpnsCommon", "getIMEI | context is null!");
			return "";
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
		{
			HpnsLog.error("HpnsCommon", "getIMEI | telephonyManager is null!");
			return "";
		} else
		{
			return telephonyManager.getDeviceId();
		} 
	}

	public static NetworkInfo getActiveNetworkInfo(Context context)
	{
		if (context == null)
		{
			HpnsLog.error("HpnsCommon", "getActiveNetworkInfo | context is null!");
			return null;
		}
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectionManager == null)
		{
			HpnsLog.error("HpnsCommon", "getActiveNetworkInfo | connectionManager is null!");
			return null;
		}
		return connectionManager.getActiveNetworkInfo();
	}

	/**
	 * Returns true only when an active network exists and is both connected and available; each
	 * failing check logs which one failed.
	 */
	public static boolean isNetworkActive(Context context)
	{
		if (context == null)
		{
			HpnsLog.error("HpnsCommon", "isNetworkActive | context is null!");
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			HpnsLog.error("HpnsCommon", "isNetworkActive | connectivityManager is null!");
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null)
		{
			HpnsLog.error("HpnsCommon", "isNetworkActive | no active network");
			return false;
		}
		if (!networkInfo.isConnected())
		{
			HpnsLog.error("HpnsCommon", "isNetworkActive | current network is not connected");
			return false;
		}
		if (!networkInfo.isAvailable())
		{
			HpnsLog.error("HpnsCommon", "isNetworkActive | current network is not available");
			return false;
		} else
		{
			return true;
		} 
	}

	public static boolean isWifiConnected(Context context)
	{
		if (context == null)
		{
			HpnsLog.error("HpnsCommon", "isWifiConnected | context is null!");
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			HpnsLog.error("HpnsCommon", "isWifiConnected | connectivityManager is null!");
			return false;
		} else
		{
			// Looks at the Wi-Fi network specifically, whether or not it is the active network.
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo == null)
			{
				HpnsLog.error("HpnsCommon", "isWifiConnected | no active network");
				return false;
			} else
			{
				return networkInfo.isConnected();
			} 
		} 
	}
}
