/*
 * Collects static helpers for the MDM client: little-endian int and byte conversions, request
 * parameter filling, saving the registration response to SharedPrefs, the push server connection,
 * and network and package queries. The server address is cached in the static serverIp.
 * setServerAddress replaces it in memory, and getServerIp fills it from the saved "server_ip"
 * preference when it is empty. saveRegisterResponse stores the user id and the hashed password
 * that connectPushServer later reads back to bind the XMPP client, so registration must be saved
 * before connecting.
 */
package com.nq.mdm.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.obvivex.androidpn.NotificationService;
import com.obvivex.androidpn.PushServerConfig;
import com.obvivex.androidpn.XmppManager;
import com.obvivex.androidpn.XmppUtil;
import com.nq.mdm.R;
import com.nq.mdm.activity.helper.AppInfoLoader;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.net.HttpHandler;
import com.nq.mdm.request.AppInfoItem;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.AppUtils;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPrefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The MDM utilities.
 */
public final class MdmUtils {
	/**
	 * Cached server address, either a bare host or "host:port"; while it is empty, getServerIp
	 * reloads it from preferences on every call.
	 */
	private static String serverIp = "";
	private static float signalStrength = 0f;
	
	/** Parses int and negative can occurs. */
	public static int parseIntOrNegative(final String item) {
		// Returns -1 for null, empty, signed or non-digit text, and also when parseInt rejects a
		// match: "1_2" passes the pattern but throws, as does a digit string beyond int range.
		// "042" gives 42.
		int result = -1;
		try {
			if (!TextUtils.isEmpty(item)) {
				final Pattern pattern = Pattern.compile("^[0-9_]*$");
				final Matcher matcher = pattern.matcher(item);
				if (matcher.matches()) {
					result = Integer.parseInt(item);
				}
			}
		} catch (NumberFormatException e) {
			// ignored.
		}
		return result;
	}
	
	/** Reads little-endian int. */
	public static int readIntLE(final byte[] bytes) {
		// Reads bytes[0] to bytes[3], least significant first: {0x01, 0x02, 0x00, 0x00} gives
		// 0x0201 = 513. The 0xFF mask stops a negative byte from sign-extending over the higher
		// bits, and the array must hold at least four bytes.
		int result = 0;
		for (int i = 0; i < 4; ++i) {
			result |= ((int) bytes[i] & 0xFF) << (8 * i);
		}
		return result;
	}
	
	/** Reads little-endian int. */
	public static int readIntLERange(final byte[] bytes, final int offset, final int end) {
		// Reads bytes[offset] to bytes[end - 1] as little-endian, so the span should be at most
		// four bytes; offset 2 and end 4 over {9, 9, 0x10, 0x00} give 16.
		int result = 0;
		for (int i = offset; i < end; ++i) {
			result |= ((int) bytes[i] & 0xFF) << (8 * (i - offset));
		}
		return result;
	}
	
	/** 
	 * The default implementation of creates order parameters.
	 * @param context The Service or Activity.
	 * @param mode The order mode.
	 * @return The order parameters.
	 */
	public static RequestData createOrderParams(final Context context, final int mode) {
		final Limits trigger = new Limits(mode);
		return fillOrderParams(context, trigger, new RequestData());
	}
	
	/**
	 * Creates order parameters.
	 * @param context The Service or Activity.
	 * @param trigger The triggered order data.
	 * @return Valid request data.
	 */
	public static RequestData fillOrderParams(final Context context,
			final Limits trigger, final RequestData result) {
		// A null result gets a fresh RequestData; otherwise the caller's object is filled in place
		// and returned, keeping any values it already held.
		final RequestData data = (result != null) ? result : new RequestData();
		final ContentValues params = data.values;
		
		// A retry count of zero or less adds no "flow_num_key" entry, while a count of 2 adds "2".
		if (trigger.retryCount > 0) {
			params.put("flow_num_key", "" + trigger.retryCount);
		}
		
		final SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(context);
		final String userId = prefs.getString("user_id");
		// The user id is sent only after registration has stored a non-empty one.
		if (userId != null && !"".equals(userId)) {
			params.put("user_id", userId);
		}
		
		data.values = params;
		return data;
	}
	
	/**
	 * Maps the default locale's language to a numeric code string; anything other than zh or ko,
	 * for example "fr", falls back to the same "1" as English.
	 */
	public static String getLanguageCode() {
		final String code = Locale.getDefault().getLanguage();
		if (code.equals("en")) {
			return "1";
		} else if (code.equals("zh")) {
			return "31";
		} else if (code.equals("ko")) {
			return "38";
		}
		return "1";
	}
	
	/** Converts from package infos list to app info data object. */
	public static List toAppInfoRecords(Context context, List pkgInfos) {
		// A null input yields an empty list, and packages for which the loader returns null are
		// dropped, so the result can be shorter than the input.
		List results = new ArrayList();
		if (pkgInfos != null) {
			for (int i = 0; i < pkgInfos.size(); i++) {
				PackageInfo pkg = (PackageInfo) pkgInfos.get(i);
				AppInfoItem data = new AppInfoLoader().loadAppInfo(context, pkg);
				if (data != null) {
					results.add(data);
				}
			}
		} else {
			return results;
		}
		return results;
	}
	
	/**
	 * Connects the push server with current saved configuration.
	 * @param context The application's Activity or Service.
	 */
	public static void connectPushServer(final Context context, final Handler handler) {
		final SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(context);
		String ip = MdmUtils.getServerIp(context);
		// The push URL is the push_server_url string resource formatted with the cached address.
		String serverUrl = context.getString(R.string.push_server_url, ip);
		
		XmppUtil.getInstance(context);
		NotificationService.pushServerUrl = serverUrl;
		XmppUtil.getInstance(context);
		// the XMPP host is the server address without the ":port" of its web server
		XmppManager.getInstance().xmppHost = ip.split(":")[0];
		XmppManager.getInstance().xmppPort = 5222;
		NotificationService.serverHost = ip.split(":")[0];
		NotificationService.serverPort = 5222;
		XmppUtil.getInstance(context);
		PushServerConfig.serverUrl = serverUrl;
		
		String userId = prefs.getString("user_id");
		String userName = prefs.getString("user_name_key");
		String userPwd = prefs.getString("user_password_key");
		System.out.println("connectPushServer: uuid=" + userId + ",userName=" + userName
				+ ",pwd=***" + ", ip="+ip);

		// Binds with the hashed password saved by saveRegisterResponse, the user id and the
		// caller's handler.
		XmppUtil.getInstance(context).bind(userPwd, userId, handler);
	
	}
	
	/**
	 * Saves the login response data to SharedPrefs.
	 * @param context The Activity.
	 */
	public static void saveRegisterResponse(final DeviceProfile data,
			final Context context, final int code, final String pwd) {
		final SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(context);

		// Each section is stored only when its part of the response is present, so a partial
		// response leaves the other saved keys untouched.
		if (data.fileMeta != null) {
			AppLogger.debug("saveUserInfo","saveUid uid ="+data.fileMeta.userId);
			prefs.putString("user_id", data.fileMeta.userId);
			// Saves the address now cached in serverIp, so getServerIp can restore it after the
			// process restarts.
			prefs.putString("server_ip", MdmUtils.getServerIp(context));
			// Registration is marked complete only for response code 3001 together with device
			// status 1.
			if (code == 3001 && data.fileMeta.deviceStatus == 1) {
				prefs.putBoolean("register_divice_complete", Boolean.valueOf(true));
			}
		}
		if (data.network != null) {
			String deviceName = data.network.deviceName;
			prefs.putString("user_device_name_key", deviceName);
			String name = data.network.userName;
			prefs.putString("user_name_key", name);
			String pwdMd5 = pwd;
			try {
				// The stored value is an MD5 of the password wrapped in a fixed prefix and suffix,
				// not the password as typed.
				pwdMd5 = AppUtils.md5("NQ_" + pwd + "^Sky");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			prefs.putString("user_password_key", pwdMd5);
			AppLogger.debug("saveUserInfo", "save: useName=" + name + "deviceName=" + deviceName + ","+data.network.userDetail);
		}
		if (data.advert != null) {
			prefs.putInt("push_type_key", data.advert.pushType);
			prefs.putString("push_app_id", data.advert.appId);
			prefs.putString("push_user_name", data.advert.userName);
			prefs.putString("push_user_password",data.advert.password);
			AppLogger.debug("savePushInfo", "type=" + data.advert.pushType+",appId="+data.advert.appId+",userName="+data.advert.userName+",pwd=***");
			// Push type 3 also carries an HPNS server and three port values, which are stored only
			// in that case.
			if (data.advert.pushType == 3) {
				prefs.putString("hpns_server", data.advert.server);
				prefs.putInt("hpns_port", data.advert.port);
				prefs.putInt("hpns_port_number", data.advert.portNumber);
				prefs.putInt("hpns_tcp_port", data.advert.tcpPort);
				AppLogger.debug("savePushInfo", "type=" + data.advert.pushType + ",server=" + data.advert.server
						+ ",port=" + String.valueOf(data.advert.port) + ",port number=" + String.valueOf(data.advert.portNumber)
						+ ",tcp port=" + String.valueOf(data.advert.tcpPort));
			}
		}
	}
	
	public static String getServerIp(final Context context) {
		// Loads from preferences only while the cache is empty, so a value set by setServerAddress
		// wins over the saved one for the life of the process.
		if(TextUtils.isEmpty(serverIp)) {
			SharedPrefs prefs = SharedPrefs.getInstance();
			prefs.init(context);
			serverIp = prefs.getString("server_ip");
			System.out.println("server_ip="+serverIp);
		}
		return serverIp;
	}
	
	public static void stopPushService(Context context) {
		// Counterpart of connectPushServer: unbinds the shared XmppUtil client.
		XmppUtil.getInstance(context).unbind();
	}
	
	public static void setServerAddress(final String ip, final String port) {
		if(port == null || TextUtils.isEmpty(port) || !TextUtils.isDigitsOnly(port)) {
			serverIp = ip;
		}else {
			serverIp = ip+":"+port;
		}
		// the server URLs are cached from the address, so a new address drops them
		HttpHandler.clearUserServerUrl();
		HttpHandler.clearSecondaryUrl();
		HttpHandler.clearMamServerUrl();
	}
	
	/**
	 * Gets whether the cmwap network is used.
	 * @param context The application's Activity.
	 * @return True if cmwap is used, False otherwise.
	 */
	public static boolean isCmwapNetwork(final Context context) {
		boolean isCmwap = false;
		// Any exception, such as no active network or missing extra info, is caught and reported
		// as false.
		try {
			final ConnectivityManager connManager =
					(ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo netInfo = connManager.getActiveNetworkInfo();
			final String result = netInfo.getTypeName();
			AppLogger.info("getSubtypeName", netInfo.getTypeName());
			// Only a mobile connection whose extra info starts with "cmwap" counts, so Wi-Fi
			// always yields false.
			if (result.equalsIgnoreCase("MOBILE")) { // Mobile
				final NetworkInfo mobNetInfo =
						connManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				final String mobInfo = mobNetInfo.getExtraInfo();
				AppLogger.info("mobInfo", mobInfo);
				if (mobInfo.startsWith("cmwap")) {
					AppLogger.info("cmwap", "cmwap");
					isCmwap = true;
				}
			} 
		} catch (Exception e) {
			// ignores.
		}
		return isCmwap;
	}
	
	/** Converts int to byte array, little-endian. */
	public static byte[] intToBytesLE(final int v) {
		// Inverse of readIntLE: 513 becomes {0x01, 0x02, 0x00, 0x00}.
		byte[] result = new byte[4];
		for (int i = 0; i < 4; ++i) {
			result[i] = (byte) (v >> (8 * i) & 0xFF);
		}
		return result;
	}
	
	/**
	 * Null arrays count as empty, so two nulls give a zero-length array; otherwise the result
	 * holds all of array followed by all of array2.
	 */
	public static byte[] concatBytes(final byte[] array, final byte[] array2) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		try {
			if (array != null) {
				ByteArrayInputStream bi = new ByteArrayInputStream(array);
				
				byte[] buf = new byte[1024];
				int length;
				while ((length = bi.read(buf)) != -1) {
					bao.write(buf, 0, length);
					bao.flush();
				}
			}
			
			if (array2 != null) {
				ByteArrayInputStream bi = new ByteArrayInputStream(array2);
				byte[] buf = new byte[1024];
				int length;
				while ((length = bi.read(buf)) != -1) {
					bao.write(buf, 0, length);
					bao.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bao.toByteArray();
	}
	
	public static String getTimeZoneHours() {
		final Calendar cal = Calendar.getInstance();
		final TimeZone tz = cal.getTimeZone();
		// Integer division of the raw offset truncates toward zero and ignores daylight saving:
		// UTC+5:30 (19 800 000 ms) gives "5", and UTC-3:30 gives "-3".
		String hour = String.valueOf((tz.getRawOffset() / 1000 / 3600));
		if (TextUtils.isEmpty(hour)) {
			hour = "";
		}
		return hour;
	}
	
	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		
		// No active network, or one that is not available, is logged through DeviceUtil and
		// reported as false.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			DeviceUtil.logNetworkState(context);
			return false;
		}
		
		return true;
	}
	
	/** Gets the device installed non-system packages. */
	public static ArrayList getNonSystemPackages(final Context context) {
		final ArrayList results = new ArrayList();
		final PackageManager pm = context.getPackageManager();
		final List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
		for (PackageInfo pkg : installedPackages) {
			ApplicationInfo ai = pkg.applicationInfo;
			// Packages with the FLAG_SYSTEM bit set are skipped; FLAG_SYSTEM has the value 1, so
			// the == 1 test matches exactly that bit. A package without applicationInfo is kept.
			if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
				continue;
			}
			results.add(pkg);
		}
		return results;
	}
}
