/*
 * Supplies platform data and services through static methods that keep no state of their own. It
 * reads settings through HpnsCommonUtils.getAppHpnsValue, reads device and network facts from
 * Android system services, turns the locale into a numeric code, and picks storage paths. The
 * remaining methods hand work elsewhere: DNS lookup and exception logging run on new threads,
 * timers go to HpnsTimer, wake locks to WakeLockManager, and registration records to Service. Most
 * methods fetch their Context from Service.getContext() on every call. Most getters replace a
 * missing context or empty value with a fixed fallback of -1, 0 or "".
 */
package com.torlazo.hpe.jni;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.torlazo.hpe.Service;
import com.torlazo.hpe.struct.SHpnsRegInfo;
import com.torlazo.hpe.util.HpnsTimer;

import java.util.Locale;

import unnamed.DnsLookupTask;
import unnamed.ExceptionLogTask;
import unnamed.HpnsCommonUtils;
import unnamed.HpnsLogger;
import unnamed.StatisticsInfo;
import unnamed.WakeLockManager;

public final class HpnsPlatformAdapter {

	public static final String TAG = "HpnsPlatformAdapter";

	/**
	 * Returns the HPNS_CHANNEL_ID setting only when it is positive. A missing context, a stored 0
	 * or a negative value all yield -1; for example, a stored 7 returns 7 and a stored 0 returns
	 * -1.
	 */
	public static int adpterGetChannelID() {
		final Context context = Service.getContext();
		int channelID = -1;
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "get channelId | context is null!");
		} else {
			channelID = (Integer) HpnsCommonUtils.getAppHpnsValue(context,
					"HPNS_CHANNEL_ID");
			if (channelID <= 0) {
				HpnsLogger.e("HpnsCommon", "get channelId | channel id is empty!");
				channelID = -1;
			} else {
				HpnsLogger.i("HpnsCommon", "get channelId | channel id=" + channelID);
			}
		}
		return channelID;
	}

	/**
	 * Only a stored value of exactly 1 is passed through. Any other value, such as 2 or -1, and a
	 * missing context all collapse to 0, so the result is always 0 or 1.
	 */
	public static int adpterGetNetConnType() {
		final Context context = Service.getContext();
		int nType = 0;
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "getNetConnectType | context is null!");
		} else {
			nType = (Integer) HpnsCommonUtils.getAppHpnsValue(context,
					"HPNS_ONLY_TCP");
			if (1 != nType) {
				HpnsLogger.e("HpnsCommon", "getNetConnectType | net connect type is not only tcp");
				nType = 0;
			} else {
				HpnsLogger.i("HpnsCommon", "getNetConnectType | Type =" + nType);
			}
		}
		return nType;
	}

	/**
	 * Returns the HPNS_DNS_ID setting. A null or empty setting, or a missing context, yields ""
	 * rather than null.
	 */
	public static String adpterGetDNSHost() {
		final Context context = Service.getContext();
		String dns = "";
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "get getDNSHost | context is null!");
		} else {
			dns = (String) HpnsCommonUtils.getAppHpnsValue(context,
					"HPNS_DNS_ID");
			if (TextUtils.isEmpty(dns)) {
				HpnsLogger.e("HpnsCommon", "get getDNSHost | dns id is empty!");
				dns = "";
			} else {
				HpnsLogger.i("HpnsCommon", "get getDNSHost | dns =" + dns);
			}
		}
		return dns;
	}

	/**
	 * Same empty-to-"" rule as adpterGetDNSHost, applied to the HPNS_SERVERIP_ID setting.
	 */
	public static String adpterGetServerIp() {
		final Context context = Service.getContext();
		String ip = "";
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "get getServerIp | context is null!");
		} else {
			ip = (String) HpnsCommonUtils.getAppHpnsValue(context,
					"HPNS_SERVERIP_ID");
			if (TextUtils.isEmpty(ip)) {
				HpnsLogger.e("HpnsCommon", "get getServerIp | ip id is empty!");
				ip = "";
			} else {
				HpnsLogger.i("HpnsCommon", "get getServerIp | ip =" + ip);
			}
		}
		return ip;
	}

	/**
	 * Same positive-or--1 rule as adpterGetChannelID, applied to HPNS_SERVER_PORT; for example, a
	 * stored 0 returns -1.
	 */
	public static int adpterGetServerPort() {
		final Context context = Service.getContext();
		int port = -1;
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "get ServerPort | context is null!");
		} else {
			port = (Integer) HpnsCommonUtils.getAppHpnsValue(context,
					"HPNS_SERVER_PORT");
			if (port <= 0) {
				HpnsLogger.e("HpnsCommon", "get ServerPort | ServerPort is empty!");
				port = -1;
			} else {
				HpnsLogger.i("HpnsCommon", "get ServerPort | ServerPort=" + port);
			}
		}
		return port;
	}

	/**
	 * Same positive-or--1 rule, applied to HPNS_SERVER_PORT_NUM.
	 */
	public static int adpterGetServerPortNum() {
		final Context context = Service.getContext();
		int portNum = -1;
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "get ServerPortNum | context is null!");
		} else {
			portNum = (Integer) HpnsCommonUtils.getAppHpnsValue(context,
					"HPNS_SERVER_PORT_NUM");
			if (portNum <= 0) {
				HpnsLogger.e("HpnsCommon", "get serverPortNum | serverPortNum is empty!");
				portNum = -1;
			} else {
				HpnsLogger.i("HpnsCommon", "get serverPortNum | serverPortNum=" + portNum);
			}
		}
		return portNum;
	}

	/**
	 * Same positive-or--1 rule, applied to the separate HPNS_TCP_PORT setting rather than
	 * HPNS_SERVER_PORT.
	 */
	public static int adpterGetServerTcpPort() {
		final Context context = Service.getContext();
		int port = -1;
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "get server TcpPort | context is null!");
		} else {
			port = (Integer) HpnsCommonUtils.getAppHpnsValue(context,
					"HPNS_TCP_PORT");
			if (port <= 0) {
				HpnsLogger.e("HpnsCommon", "get Tcp Port | TcpPort is empty!");
				port = -1;
			} else {
				HpnsLogger.i("HpnsCommon", "get Tcp Port | TcpPort=" + port);
			}
		}
		return port;
	}

	/**
	 * Passes the current context straight to HpnsCommonUtils, with no null check here, and maps a
	 * null or empty path to "".
	 */
	public static String getLocalDataPath() {
		String dataPath = HpnsCommonUtils.getInternalStoragePath(Service.getContext());
		if (TextUtils.isEmpty(dataPath)) {
			dataPath = "";
		}
		return dataPath;
	}

	/**
	 * A null or empty value from HpnsCommonUtils becomes "" and is logged as a warning; a present
	 * value is logged at info level.
	 */
	public static String getIMSI() {
		String imsi = HpnsCommonUtils.getIMSI(Service.getContext());
		if (TextUtils.isEmpty(imsi)) {
			HpnsLogger.w(TAG, "getIMSI | imsi is empty!");
			imsi = "";
		} else {
			HpnsLogger.i(TAG, "getIMSI | imsi=" + imsi);
		}
		return imsi;
	}

	/**
	 * Follows the same empty-to-"" rule and logging as getIMSI.
	 */
	public static String getIMEI() {
		String imei = HpnsCommonUtils.getIMEI(Service.getContext());
		if (TextUtils.isEmpty(imei)) {
			HpnsLogger.w(TAG, "getIMEI | imei is empty!");
			imei = "";
		} else {
			HpnsLogger.i(TAG, "getIMEI | imei=" + imei);
		}
		return imei;
	}

	/**
	 * 0=none or unknown 1=wifi -1=no context or telephony manager;
	 * mobile networks: 2=gprs 5=cdma 6=edge 7=evdo 8=umts 9=hsdpa
	 */
	public static int getAPNType() {
		// With no active network the result is 0. On a mobile network each branch calls
		// getNetworkType again. A mobile type not in the list, such as LTE, leaves netType at 0,
		// and so does any connectivity type other than mobile or Wi-Fi.
		final NetworkInfo networkInfo = HpnsCommonUtils
				.getActiveNetworkInfo(Service.getContext());
		int netType = 0;
		if (null == networkInfo) {
			HpnsLogger.w(TAG, "getAPNType | networkInfo is null!");
			netType = 0;
		} else {
			HpnsLogger.i(TAG, "APN type (0 is mobile, 1 is wifi) is: "
					+ networkInfo.getType());
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// map the mobile network type to the engine's codes
				final Context context = Service.getContext();
				// The -1 here separates a missing context from an unrecognised mobile type, which
				// yields 0.
				if (null == context) {
					HpnsLogger.e("HpnsCommon", "failed to get network type because context is null!");
					netType = -1;
				} else {
					final TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					// A missing telephony service also yields -1, the same as a missing context.
					if (null == telephonyManager) {
						HpnsLogger.e("HpnsCommon", "failed to get network type because telephonyManager is null!");
						netType = -1;
					} else {
						if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_GPRS) {
							netType = 2;
						} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_CDMA) {
							netType = 5;
						} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
							netType = 6;
						} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0
								|| telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A
								|| telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_B) {
							netType = 7;
						} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
							netType = 8;
						} else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA) {
							netType = 9;
						}
					}
				}
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			}
		}
		return netType;
	}

	/**
	 * Returns the default display width in pixels. A missing context or WindowManager leaves the
	 * -1 marker, which the return swaps for 111, so callers never receive -1.
	 */
	public static int adpterGetWidth() {
		final Context context = Service.getContext();
		int width = -1;
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "failed to get display metrics because context is null!");
			width = -1;
		} else {
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (null == wm) {
				HpnsLogger.e("HpnsCommon", "failed to get display metrics because WindowManager is null!");
				width = -1;
			} else {
				width = wm.getDefaultDisplay().getWidth();
			}
		}
		return width == -1 ? 111 : width;
	}

	/**
	 * Works like adpterGetWidth but uses the height, and the -1 marker is swapped for 222.
	 */
	public static int adpterGetHeight() {
		final Context context = Service.getContext();
		int height = -1;
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "failed to get display metrics because context is null!");
			height = -1;
		} else {
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (null == wm) {
				HpnsLogger.e("HpnsCommon", "failed to get display metrics because WindowManager is null!");
				height = -1;
			} else {
				height = wm.getDefaultDisplay().getHeight();
			}
		}
		return height == -1 ? 222 : height;
	}

	/**
	 * On Wi-Fi this returns the SSID exactly as WifiInfo reports it. On a mobile network it always
	 * returns the fixed name gprs. A missing context, no active network or any other network type
	 * gives "".
	 */
	public static String getAPName() {
		final Context context = Service.getContext();
		String name = "";
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "getActiveNetworkInfo | context is null!");
			name = "";
		} else {
			final NetworkInfo info = HpnsCommonUtils
					.getActiveNetworkInfo(Service.getContext());
			if (null == info) {
				HpnsLogger.e("HpnsCommon", "getApnName | networkInfo is null!");
				name = "";
			} else {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					final WifiManager wifiMgr = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
					name = wifiInfo.getSSID();
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					name = "gprs";
				} else {
					name = "";
				}
			}
		}
		
		// never return null
		if (TextUtils.isEmpty(name)) {
			// A null SSID from the Wi-Fi branch is also caught here and becomes "".
			HpnsLogger.w(TAG, "getAPName | result is empty, return null");
			name = "";
		} else {
			HpnsLogger.i(TAG, "getAPName | name=" + name);
		}
		
		return name;
	}

	/**
	 * Build.MODEL is read directly and needs no context, so this works even before Service has a
	 * context.
	 */
	public static String adpterGetModel() {
		String model = "";
		model = android.os.Build.MODEL;
		
		// never return null
		if (TextUtils.isEmpty(model)) {
			HpnsLogger.w(TAG, "the medel is null");
			model = "";
		}
		
		return model;
	}

	/**
	 * The WifiManager is looked up only when a context exists. Each missing link in the chain of
	 * context, WifiManager and WifiInfo ends in "", and each case is logged separately.
	 */
	public static String adpterGetMacAdress() {
		String macAddress = "";
		final Context context = Service.getContext();
		final WifiManager wifiMgr = null == context ? null : (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		
		if (null == context) {
			HpnsLogger.e("HpnsCommon", "failed to get mac address because context is null!");
			macAddress = "";
		} else if (null == wifiMgr) {
			HpnsLogger.e("HpnsCommon", "failed to get mac address because wifi manager is null!");
			macAddress = "";
		} else {
			final WifiInfo info = wifiMgr.getConnectionInfo();

			if (null == info) {
				HpnsLogger.e("HpnsCommon", "failed to get mac address because wifi info is null!");
				macAddress = "";
			} else {
				macAddress = info.getMacAddress();
			}
		}
		
		// This check also covers a null returned by getMacAddress itself.
		if (TextUtils.isEmpty(macAddress)) {
			HpnsLogger.w(TAG, "the mac address is null");
			macAddress = "";
		}
		
		return macAddress;
	}

	/**
	 * Build.VERSION.RELEASE needs no context. A null or empty value is still mapped to "", like
	 * the other string getters.
	 */
	public static String adpterGetOsVersion() {
		String osVersion = "";
		osVersion = android.os.Build.VERSION.RELEASE;
		
		// never return null
		if (TextUtils.isEmpty(osVersion)) {
			HpnsLogger.w(TAG, "the os version is null");
			osVersion = "";
		}
		
		return osVersion;
	}

	public static int adpterGetMobileLanguage() {
		// Locale.toString() gives forms such as en_US, or only the language when there is no
		// country. Longer forms with a variant or script part match none of the entries below.
		final Locale defaultLocale = Locale.getDefault();
		String language = defaultLocale.toString();
		String languageCode = "";

		// compareTo(...) == 0 is an exact, case-sensitive match, so en_US gives 1 and zh_CN gives
		// 3, while a lowercase en_us would fall through to 0.
		if ("en_US".compareTo(language) == 0) {
			languageCode = "1";
		} else if ("zh_TW".compareTo(language) == 0) {
			languageCode = "2";
		} else if ("zh_CN".compareTo(language) == 0) {
			languageCode = "3";
		} else if ("th_TH".compareTo(language) == 0) {
			languageCode = "4";
		} else if ("es_ES".compareTo(language) == 0) {
			languageCode = "5";
		} else if ("fr_FR".compareTo(language) == 0) {
			languageCode = "6";
		} else if ("de_DE".compareTo(language) == 0) {
			languageCode = "7";
		} else if ("ru_RU".compareTo(language) == 0) {
			languageCode = "8";
		} else if ("it_IT".compareTo(language) == 0) {
			languageCode = "9";
		} else if ("ar_SA".compareTo(language) == 0) {
			languageCode = "10";
		} else if ("pt_PT".compareTo(language) == 0) {
			languageCode = "11";
		} else if ("tr_TR".compareTo(language) == 0) {
			languageCode = "12";
		} else if ("vi_VN".compareTo(language) == 0) {
			languageCode = "13";
		} else if ("id_ID".compareTo(language) == 0) {
			languageCode = "14";
		} else if ("ms_MY".compareTo(language) == 0) {
			languageCode = "15";
		} else if ("hi_IN".compareTo(language) == 0) {
			languageCode = "16";
		} else if ("da_DK".compareTo(language) == 0) {
			languageCode = "17";
		} else if ("cs_CZ".compareTo(language) == 0) {
			languageCode = "18";
		} else if ("pl_PL".compareTo(language) == 0) {
			languageCode = "19";
		} else if ("hu_HU".compareTo(language) == 0) {
			languageCode = "20";
		} else if ("fi_FI".compareTo(language) == 0) {
			languageCode = "21";
		} else if ("nb_NO".compareTo(language) == 0) {
			languageCode = "22";
		} else if ("sk_SK".compareTo(language) == 0) {
			languageCode = "23";
		} else if ("nl_NL".compareTo(language) == 0) {
			languageCode = "24";
		} else if ("sv_SE".compareTo(language) == 0) {
			languageCode = "25";
		} else if ("hr_HR".compareTo(language) == 0) {
			languageCode = "26";
		} else if ("ro_RO".compareTo(language) == 0) {
			languageCode = "27";
		} else if ("sl_SI".compareTo(language) == 0) {
			languageCode = "28";
		} else if ("el_GR".compareTo(language) == 0) {
			languageCode = "29";
		} else if ("he_IL".compareTo(language) == 0) {
			languageCode = "30";
		} else if ("bg_BG".compareTo(language) == 0) {
			languageCode = "31";
		} else if ("mr_IN".compareTo(language) == 0) {
			languageCode = "32";
		} else if ("ps_IR".compareTo(language) == 0) {
			languageCode = "33";
		} else if ("ur_PK".compareTo(language) == 0) {
			languageCode = "34";
		} else if ("ta_IN".compareTo(language) == 0) {
			languageCode = "35";
		} else if ("be_IN".compareTo(language) == 0) {
			languageCode = "36";
		} else if ("pa_IN".compareTo(language) == 0) {
			languageCode = "37";
		} else if ("te_IN".compareTo(language) == 0) {
			languageCode = "38";
		} else if ("uk_UA".compareTo(language) == 0) {
			languageCode = "39";
		} else if ("gu_IN".compareTo(language) == 0) {
			languageCode = "40";
		} else if ("kn_IN".compareTo(language) == 0) {
			languageCode = "41";
		} else if ("zu_SZ".compareTo(language) == 0) {
			languageCode = "42";
		} else if ("xh_ZA".compareTo(language) == 0) {
			languageCode = "43";
		} else if ("sw_TZ".compareTo(language) == 0) {
			languageCode = "44";
		} else if ("af_NA".compareTo(language) == 0) {
			languageCode = "45";
		} else if ("lt_LT".compareTo(language) == 0) {
			languageCode = "46";
		} else if ("lv_LV".compareTo(language) == 0) {
			languageCode = "47";
		} else if ("et_EE".compareTo(language) == 0) {
			languageCode = "48";
		} else if ("hy_AM".compareTo(language) == 0) {
			languageCode = "49";
		} else if ("ka_GE".compareTo(language) == 0) {
			languageCode = "50";
		} else if ("mo_MD".compareTo(language) == 0) {
			languageCode = "51";
		} else if ("ml_IN".compareTo(language) == 0) {
			languageCode = "52";
		} else if ("or_IN".compareTo(language) == 0) {
			languageCode = "53";
		} else if ("sq_SQ".compareTo(language) == 0) {
			languageCode = "54";
		} else if ("as_IN".compareTo(language) == 0) {
			languageCode = "55";
		} else if ("az_AZ".compareTo(language) == 0) {
			languageCode = "56";
		} else if ("zh_HK".compareTo(language) == 0) {
			languageCode = "57";
		} else if ("ca_CA".compareTo(language) == 0) {
			languageCode = "58";
		} else if ("fr_CA".compareTo(language) == 0) {
			languageCode = "59";
		} else if ("is_IS".compareTo(language) == 0) {
			languageCode = "60";
		} else if ("es_SA".compareTo(language) == 0) {
			languageCode = "61";
		} else if ("mk_MK".compareTo(language) == 0) {
			languageCode = "62";
		} else if ("pt_BZ".compareTo(language) == 0) {
			languageCode = "63";
		} else if ("sr_SR".compareTo(language) == 0) {
			languageCode = "64";
		} else if ("st_ST".compareTo(language) == 0) {
			languageCode = "65";
		} else if ("tl_TL".compareTo(language) == 0) {
			languageCode = "66";
		} else if ("en_UK".compareTo(language) == 0) {
			languageCode = "67";
		} else if ("ha_HA".compareTo(language) == 0) {
			languageCode = "68";
		} else if ("yo_YO".compareTo(language) == 0) {
			languageCode = "69";
		} else if ("eu_ES".compareTo(language) == 0) {
			languageCode = "71";
		} else if ("fil_PH".compareTo(language) == 0) {
			languageCode = "72";
		} else if ("gl_ES".compareTo(language) == 0) {
			languageCode = "73";
		} else if ("ig_NG".compareTo(language) == 0) {
			languageCode = "74";
		} else if ("ga_IE".compareTo(language) == 0) {
			languageCode = "75";
		} else if ("my_IN".compareTo(language) == 0) {
			languageCode = "76";
		} else if ("lo_IN".compareTo(language) == 0) {
			languageCode = "77";
		} else if ("km_IN".compareTo(language) == 0) {
			languageCode = "78";
		} else if ("ko".compareTo(language) == 0) {
			languageCode = "79";
		} else {
			// Any locale not listed above returns 0.
			languageCode = "0";
		}
		// Every string assigned above is a decimal literal, so parseInt cannot throw here.
		return Integer.parseInt(languageCode);
	}

	/**
	 * Resolves the domain on a background thread.
	 */
	public static void getIpViaDNS(String domain) {
		
		// A null or empty domain is only logged and no thread is started. Otherwise the lookup
		// runs on a new thread and this method returns without waiting, so no result comes back
		// through it.
		if (TextUtils.isEmpty(domain)) {
			HpnsLogger.e(TAG, "getIpViaDNS | domain is empty!");
		} else {
			try {
				// This catch logs exceptions thrown while creating or starting the thread.
				// Exceptions raised inside DnsLookupTask happen on the other thread and are not
				// seen here.
				new Thread(new DnsLookupTask(domain)).start();
			} catch (Exception e) {
				HpnsLogger.logException(e);
			}
		}
	}

	public static String getSDCardPath() {
		String rootDirectory = "";
		// The external storage root is used only when the state is exactly MEDIA_MOUNTED. Any
		// other state, such as removed or mounted read-only, leaves the root empty so the internal
		// path is tried instead.
		final String ExternalStorageState = Environment.getExternalStorageState();
		if (TextUtils.isEmpty(ExternalStorageState)) {
			HpnsLogger.e("HpnsCommon", "getMountedExternalStoragePath | ExternalStorageState is empty!");
			rootDirectory = "";
		} else if (Environment.MEDIA_MOUNTED.equals(ExternalStorageState)) {
			/*
			 * if external storage is mounted, use the external storage path.
			 */
			rootDirectory = Environment.getExternalStorageDirectory().toString();
		} else {
			HpnsLogger.w("HpnsCommon", "getMountedExternalStoragePath | ExternalStorageState is not mounted.");
			rootDirectory = "";
		}

		// This fallback runs whenever the external path is empty, whether from an empty state or
		// an unmounted one.
		if (TextUtils.isEmpty(rootDirectory)) {
			// fall back to the internal storage path
			if (null != Service.getContext()) {
				rootDirectory = HpnsCommonUtils.getInternalStoragePath(Service.getContext());
				HpnsLogger.i("HpnsPlatformAdapter", "hpns log get rootDirectory:" + rootDirectory);
			} else {
				// With no context at all, the result is "".
				HpnsLogger.e("HpnsPlatformAdapter", "hpns log get rootDirectory:NULL");
				rootDirectory = "";
			}
		}

		return rootDirectory;
	}

	public static void postNetError(int errorCode) {
		StatisticsInfo.noOp();
	}

	/**
	 * Each call starts its own new thread running ExceptionLogTask and returns without waiting for
	 * it.
	 */
	public static void NmsExceptionLog() {
		new Thread(new ExceptionLogTask()).start();

	}

	/**
	 * The tid passed here is the same key that nmsKillTimer later hands to HpnsTimer.cancelTimer
	 * to stop the timer.
	 */
	public static void nmsSetTimer(int tid, int sec) {
		HpnsTimer.setTimer(tid, sec);

	}

	public static void nmsKillTimer(int tid) {
		HpnsTimer.cancelTimer(tid);
	}

	public static void nmsGetWeakupLock(final int len) {
		// The lock tag is HPNS. followed by len; for example, len 3 gives HPNS.3.
		WakeLockManager.acquireWakeLock(Service.getContext(), "HPNS." + len);
	}

	public static void nmsReleaseWeakupLock(final int len) {
		// The name built from len appears only in log messages. The release always targets the
		// single lock held in WakeLockManager.hpnsWakeLock, whatever len is passed.
		String lockName = "HPNS." + len;
		if (WakeLockManager.hpnsWakeLock == null) {
			HpnsLogger.e("HpnsWakeLock", "hpnsReleaseWakeupLock | mHpnsWakeLock is null! for " + lockName);
		} else if (WakeLockManager.hpnsWakeLock.wakeLock == null) {
			HpnsLogger.e("HpnsWakeLock", "hpnsReleaseWakeupLock | mHpnsWakeLock.mWakeLock is null! for " + lockName);
		} else {
			WakeLockManager.hpnsWakeLock.wakeLock.release();
		}
	}

	public static void ProcessNotification(Object msRegInfo) {
		// The argument is cast to SHpnsRegInfo, so an object of any other type throws
		// ClassCastException before Service is reached.
		Service.processNotification((SHpnsRegInfo) msRegInfo);
	}

	public static void SendNotificationToNS(Object msRegInfo) {
		// Uses the same cast as ProcessNotification but hands the record to
		// Service.sendNotification instead.
		Service.sendNotification((SHpnsRegInfo) msRegInfo);
	}
}
