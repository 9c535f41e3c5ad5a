/*
 * Carries out management commands pushed to the device: it works out camera and SD-card disable
 * state from stored restriction policies, installs or re-syncs pushed apps, adds Wi-Fi networks,
 * switches hardware restrictions through the bound MDM service, and wipes local data. All members
 * are static and keep no state of their own. They share state through the SharedPrefs singleton,
 * content-provider tables under ProviderUris, and DAOs from DaoProvider, which each method opens
 * and closes itself. Pushed apps are recorded through reportPushApp, 802.1x networks are split off
 * to addEnterpriseWifi, and wipeDevice clears databases through closeDataSources and files through
 * deleteRecursively.
 */
package com.nq.mdm.push;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.activity.AlertPushWifiTipActivity;
import com.nq.mdm.activity.helper.DeviceAdminHelper;
import com.nq.mdm.activity.helper.LocalDataManager;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.DeviceCommand;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.data.app.WifiConfig;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.dao.EventDao;
import com.nq.mdm.database.dao.ItemDao;
import com.nq.mdm.database.dao.ManagedDao;
import com.nq.mdm.database.dao.PushAppDao;
import com.nq.mdm.database.dao.RecordDao;
import com.nq.mdm.database.dao.RuleDao;
import com.nq.mdm.database.dao.ViolationDataSource;
import com.nq.mdm.knox.RestrictionType;
import com.nq.mdm.knox.container.KnoxManager;
import com.nq.mdm.model.AppStrategyModel;
import com.nq.mdm.model.AppViolationModel;
import com.nq.mdm.model.PushAppInfoModel;
import com.nq.mdm.util.AdminUtils;
import com.nq.mdm.util.AppConfigStore;
import com.nq.mdm.util.BroadcastState;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.DisabledStatus;
import com.nq.mdm.util.JsonArrayUtil;
import com.nq.mdm.util.PolicyUtil;
import com.nq.mdm.util.SharedPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and is declared final, so callers use it without an instance.
 */
public final class PushExeUtil {
	/**
	 * Parallel to knoxRestrictions by index: setRestrictions reads key i from the policy JSON and
	 * applies it to knoxRestrictions[i]. Both arrays hold 13 entries, and their order must stay
	 * aligned, or a value will switch the wrong restriction.
	 */
	private static final String[] restrictionKeys = { "sam-s-allowSDCard", "sam-s-allowBluetooth",
			"sam-s-allowWifi", "sam-s-allowUSB", "sam-s-allowMicroPhone", "sam-s-allowNFC",
			"sam-s-allowGPS", "sam-s-allowVPN", "sam-s-allow3G", "sam-s-allowOSUpdate", "sam-s-allowSetting",
			"sam-s-allowNativeBrowser", "sam-s-allowCamera" };

	private static final RestrictionType[] knoxRestrictions = { RestrictionType.SDCARD, RestrictionType.BLUETOOTH,
			RestrictionType.WIFI, RestrictionType.USB, RestrictionType.MICROPHONE, RestrictionType.NFC, RestrictionType.GPS,
			RestrictionType.VPN, RestrictionType.NET, RestrictionType.OSUPDATE, RestrictionType.SETTING,
			RestrictionType.NATIVEBROWSER,
			RestrictionType.CAMERA };

	/**
	 * 获取当前禁用状态：摄像头，SD卡等
	 */
	public static final DisabledStatus getRestrictionState(Context context) {
		// Starts with everything enabled. Each flag below only moves from false to true, so across
		// all restriction rows the most restrictive one wins. For example, camera rows read as
		// allowed then disallowed give cameraDisabled true, and so do rows read as disallowed then
		// allowed.
		DisabledStatus ds = new DisabledStatus(false, false, false, false, false);
		Uri uri = ProviderUris.policyHistoryUri;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, new String[] { "DATA" }, "TYPE= ?",
				new String[] { String.valueOf(PolicyType.POLICY_RESTRICTION.getCode()) }, null);
		// A null cursor leaves the all-false state and returns it unchanged.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String data = cursor.getString(0);
				// Stored rows come in two JSON forms. When isSdCardAllowed is true, the
				// "sam-s-allow" keys are read and 0 means disallowed. Otherwise the "disable" keys
				// are read and 1 means disabled.
				if (PushJsonUtil.isSdCardAllowed(data)) {
					int camera = PushJsonUtil.getJsonInt(data, "sam-s-allowCamera");
					int sdcard = PushJsonUtil.getJsonInt(data, "sam-s-allowSDCard");
					if (!ds.cameraDisabled)
						ds.cameraDisabled = camera == 0 ? true : false;
					if (!ds.sdCardDisabled)
						ds.sdCardDisabled = sdcard == 0 ? true : false;
				} else {
					int camera = PushJsonUtil.getJsonInt(data, "disableCamera");
					int sdcard = PushJsonUtil.getJsonInt(data, "disableSDCard");
					if (!ds.cameraDisabled)
						ds.cameraDisabled = camera == 1 ? true : false;
					if (!ds.sdCardDisabled)
						ds.sdCardDisabled = sdcard == 1 ? true : false;
				}

			}
			cursor.close();
		}

		return ds;
	}

	/**
	 * Records a pushed app as an AppViolationModel linked to the rule with type 3 and number 1,
	 * creating that rule the first time. A null app or an empty package name does nothing.
	 * Exceptions are printed and swallowed, and both DAOs are closed in finally whichever step
	 * fails.
	 */
	private static void reportPushApp(Context context, AppInfo appInfo) {
		if (appInfo == null || TextUtils.isEmpty(appInfo.packageName)) {
			return;
		}
		RuleDao ruleDao = null;
		RecordDao recordDao = null;
		try {
			ruleDao = DaoProvider.getStrategyDao(context);
			recordDao = DaoProvider.getAppInfoDao(context);
			if (ruleDao != null && recordDao != null) {
				// 插入一条规则
				AppStrategyModel appStrategy = new AppStrategyModel();
				appStrategy.setStraType(3);
				appStrategy.setStraNo(1);
				AppStrategyModel found = ruleDao.find(appStrategy.getStraNo(), appStrategy.getStraType());
				// A rule counts as missing when find returns null or an id of 0 or less. The id
				// from insert is set on the new model so that the violation row points at it.
				if (found == null || found.getId() <= 0) {
					int sid = ruleDao.insert(appStrategy);
					appStrategy.setId(sid);
					found = appStrategy;
				}
				AppViolationModel violation = new AppViolationModel(found, appInfo);
				recordDao.insert(violation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ruleDao != null) {
				ruleDao.close();
			}
			if (recordDao != null) {
				recordDao.close();
			}
		}

	}

	/**
	 * 处理流水号对应的资源
	 */
	public static final void processFlowNumber(Context context, String flowNumber) {
		SharedPrefs sp = SharedPrefs.getInstance();
		sp.init(context.getApplicationContext());
		// handlePushApps reads this same "mem_follow_number" key to force a reinstall of the
		// package in "mem_pkg_name". Removing it here ends that special case before the policies
		// of the flow are removed.
		String flowNumber_mem = sp.getString("mem_follow_number");
		if (!TextUtils.isEmpty(flowNumber_mem)) {
			sp.remove("mem_follow_number");
		}
		DeviceAdminHelper dah = DeviceAdminHelper.getInstance(context);
		// The actual removal is delegated to PolicyUtil, with a PolicyCallback built from this
		// context and the DeviceAdminHelper instance.
		PolicyUtil.removePolicyByFlow(context, flowNumber, new PolicyCallback(context, dah));
	}

	public static final void showAlert(Context context, String flowNum, String alertMsg) {
		Intent in = new Intent(context, AlertActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
		// context that is not an Activity, such as a service or receiver.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in.putExtra("flowNum", flowNum);
		in.putExtra("alertMsg", alertMsg);
		context.startActivity(in);
	}

	/**
	 * 保存策略规则
	 */
	public static void saveRuleConfig(Context context, String flowNum, String data, String timeRule, String locRule) {
		AppLogger.debug("PushExeUtil", "保存策略规则配置：" + timeRule + "," + locRule);
		// Existing rules for this flow number are deleted first, so a re-push replaces them rather
		// than adding duplicates. When both rule arrays are empty, that deletion alone is the
		// result.
		context.getContentResolver().delete(ProviderUris.policyRuleUri, "FLOW_NUM=?", new String[] { flowNum });
		if (JsonArrayUtil.isEmptyJsonArray(timeRule) && JsonArrayUtil.isEmptyJsonArray(locRule)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("TIME_RULE", timeRule);
		cv.put("LOC_RULE", locRule);
		cv.put("DATA", data);
		cv.put("FLOW_NUM", flowNum);
		// New rules are stored with ACTIVED 0, that is, not yet active.
		cv.put("ACTIVED", 0);
		context.getContentResolver().insert(ProviderUris.policyRuleUri, cv);
	}

	/**
	 * Splits pushed apps into ones already installed at the same version, which are only synced
	 * and announced, and ones that still need installing. The second group is installed at once,
	 * unless any of them requires Wi-Fi and Wi-Fi is not connected, in which case a Wi-Fi tip is
	 * stored or shown instead. A null or empty array returns immediately.
	 */
	public static final void handlePushApps(Context context, AppInfo[] infos) {

		if (infos == null || infos.length <= 0) {
			return;
		}
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
		SharedPrefs sp = SharedPrefs.getInstance();
		sp.init(context);
		List<AppInfo> nonInstalledInfos = new ArrayList<AppInfo>();
		ArrayList<PushAppInfoModel> needWifiDownloadTip = new ArrayList<PushAppInfoModel>();

		// *************remove memmessage app***************//
		int flag = 0;
		// A pending memmessage flow number sets flag to 1. The package stored under "mem_pkg_name"
		// then goes to the install list even when the same version is already installed.
		String flowNumber_mem = sp.getString("mem_follow_number");
		if (!TextUtils.isEmpty(flowNumber_mem)) {
			flag = 1;
		}
		String memPkgName_mem = sp.getString("mem_pkg_name");
		// **********************************************//
		boolean needWifiDownload = false;
		for (AppInfo info : infos) {
			// The app configuration is saved for every pushed app, before the version check and
			// whichever branch it takes.
			AppConfigStore.saveConfig(context, String.valueOf(info.appId), info.packageName, info.appConfig);
			// -1 means the package is not installed. For example, installed 5 and pushed 5 takes
			// the sync branch, while installed 5 and pushed 6, or not installed, goes to the
			// install list.
			int versionCode = AppUtil.getInstalledVersionCode(context, info.packageName);
			// 如果已安装且是同一版本（memmessage应用除外），则仅需要同步状态即可
			if (versionCode != -1 && versionCode == info.versionCode
					&& (flag == 0 || !info.packageName.equals(memPkgName_mem))) {
				AppLogger.debug("PushExeUtil", "该程序已安装，直接同步状态");
				AppUtil.onInstallSuccess(context, String.valueOf(info.appId), false);
				AppUtil.syncAppStatus(context, String.valueOf(info.appId), 7);

				PushExeUtil.reportPushApp(context, info);
				// 预置应用推送后，先保存app限控规则
				LocalDataManager ldm = LocalDataManager.getInstance(context);
				// -1 means no level is stored yet, so appClass is saved only then. An existing
				// local level is kept rather than overwritten.
				int local_level = ldm.getStoredLevel(info.packageName);
				if (local_level == -1) {
					ldm.save(info.packageName, info.appClass);
				}
				ldm.release();

				AppLogger.debug("PushExeUtil", "发送广播：应用配置更新及应用安装");

				// 配置更新
				Intent configIntent = new Intent("com.nq.enterprise.sdk.appconfigupdate." + info.packageName);
				context.sendBroadcast(configIntent);
				// 应用安装
				Intent installedIntent = new Intent("com.nq.mdm.broadcast.appadded");
				installedIntent.putExtra("pkg_name", info.packageName);
				context.sendBroadcast(installedIntent);
			} else {
				nonInstalledInfos.add(info);
				// needWifiDownload latches on the first app with wifiDownload 1. Every later
				// non-installed app is then added to the tip list whatever its own flag, while
				// earlier ones are not. For example, pushes A(0), B(1), C(0) give a tip list of
				// [B, C].
				if (!needWifiDownload && info.wifiDownload == 1) {
					needWifiDownload = true;
				}
				if (needWifiDownload) {
					needWifiDownloadTip.add(new PushAppInfoModel(info));
				}
				PushExeUtil.reportPushApp(context, info);

			}
		}
		// When Wi-Fi is required but not connected, nothing is installed in this call, not even
		// apps that need no Wi-Fi. Otherwise every non-installed app is installed, including
		// Wi-Fi-only ones when Wi-Fi is up.
		boolean needWifiDownloadTip2 = (needWifiDownload && !AppUtil.isWifiConnected(context));
		AppLogger.debug("PushExeUtil", "needWifiDownloadTip2 = " + needWifiDownloadTip2);
		if (needWifiDownloadTip2) {
			// While the lock screen is showing, the tip entries are saved through PushAppDao
			// instead of starting an activity. If getPushAppInfoTipDao returns null, the tips are
			// dropped.
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				AppLogger.debug("PushExeUtil", "keyguard on 屏幕关闭");
				PushAppDao tipDao = DaoProvider.getPushAppInfoTipDao(context);
				if (tipDao != null) {
					for (PushAppInfoModel info : needWifiDownloadTip) {
						AppLogger.debug("PushExeUtil", "needWifiDownloadTip info = " + info);
						tipDao.insert(info);
					}
					tipDao.close();
				}
			} else {
				AppLogger.debug("PushExeUtil", "keyguard off 屏幕打开");
				Intent in = new Intent(context, AlertPushWifiTipActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// type 2 and the "push_list" parcelable list are the extras handed to
				// AlertPushWifiTipActivity.
				in.putExtra("type", 2);
				in.putParcelableArrayListExtra("push_list", needWifiDownloadTip);
				context.startActivity(in);
			}
		} else {
			// The list is copied into an array for installAll. The array is empty when every
			// pushed app was already installed.
			AppInfo[] nonInstalls = new AppInfo[nonInstalledInfos.size()];
			for (int i = 0; i < nonInstalledInfos.size(); i++) {
				nonInstalls[i] = nonInstalledInfos.get(i);
			}
			AppUtil.installAll(context, nonInstalls);
		}
	}

	/**
	 * 删除文件
	 */
	public static final void deleteFile(File file) {
		// Delegates by absolute path to the recursive helper, which also removes the top entry
		// itself.
		deleteRecursively(file.getAbsolutePath());
	}

	/**
	 * Deletes children before their parent, because File.delete fails on a non-empty directory. A
	 * failed delete is only logged and does not stop the walk or reach the caller.
	 */
	private static void deleteRecursively(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			String[] subs = file.list();
			for (int i = 0; i < subs.length; i++) {
				deleteRecursively(path + "/" + subs[i]);
			}
		}
		if (file.delete()) {
			AppLogger.debug("delFile", file.getName() + "--- Success");
		} else {
			AppLogger.debug("delFile", file.getName() + "--- Failed");
		}
	}

	/**
	 * Returns true without checking any result from BroadcastState.enable.
	 */
	public static final boolean enableBroadcast() {
		BroadcastState.enable();
		return true;
	}

	/**
	 * Adds an 802.1x network. wifi.domain and wifi.extra hold certificate ids, which are looked up
	 * in the certificate history to get the CERT_NAME used in keystore paths. A missing cursor or
	 * row for either id returns false before any network is built. When a field is empty, its
	 * lookup is skipped.
	 */
	private static boolean addEnterpriseWifi(Context context, WifiConfig wifi, String flowNumber) {

		String queryCaId = null;
		String queryClientId = null;

		if (!TextUtils.isEmpty(wifi.domain)) {
			// query CA from DB
			AppLogger.debug("PushExeUtil", "在数据库中查找CA证书：" + wifi.domain);
			Cursor cursor = context.getContentResolver().query(ProviderUris.certHistoryUri,
					new String[] { "CERT_NAME" },
					"CERT_ID=?", new String[] { wifi.domain }, null);
			if (cursor == null) {
				AppLogger.error("PushExeUtil", "没有查找到相应证书，无法新增wifi！");
				return false;
			} else {
				if (cursor.moveToFirst()) {
					queryCaId = cursor.getString(0);
					AppLogger.debug("PushExeUtil", "查找到证书名称为：" + queryCaId);
					cursor.close();
				} else {
					cursor.close();
					AppLogger.error("PushExeUtil", "没有查找到相应证书，无法新增wifi！");
					return false;
				}
			}
		}

		if (!TextUtils.isEmpty(wifi.extra)) {
			// query user cert
			AppLogger.debug("PushExeUtil", "在数据库中查找用户证书：" + wifi.extra);
			Cursor cursor = context.getContentResolver().query(ProviderUris.certHistoryUri,
					new String[] { "CERT_NAME" },
					"CERT_ID=?", new String[] { wifi.extra }, null);
			if (cursor == null) {
				AppLogger.error("PushExeUtil", "没有查找到相应证书，无法新增wifi！");
				return false;
			} else {
				if (cursor.moveToFirst()) {
					queryClientId = cursor.getString(0);
					AppLogger.debug("PushExeUtil", "查找到证书名称为：" + queryClientId);
					cursor.close();
				} else {
					cursor.close();
					AppLogger.error("PushExeUtil", "没有查找到相应证书，无法新增wifi！");
					return false;
				}

			}
		}
		final String CA_FLAG = "keystore://CACERT_";
		final String USRCERT_FLAG = "keystore://USRCERT_";
		final String USRPKEY_FLAG = "keystore://USRPKEY_";
		String caCertPath = CA_FLAG + queryCaId;
		String userCertPath = USRCERT_FLAG + queryClientId;
		String userKeyPath = USRPKEY_FLAG + queryClientId;

		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects an ASCII SSID wrapped in double quotes.
		config.SSID = '"' + wifi.ssid + '"';
		config.priority = 40; // 优先级比较高
		config.hiddenSSID = (wifi.hide == 1) ? true : false;
		// Each BitSet is cleared before being set, so only the listed EAP key managements, ciphers
		// and protocols are allowed.
		config.allowedKeyManagement.clear();
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
		config.allowedGroupCiphers.clear();
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		config.allowedPairwiseCiphers.clear();
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		config.allowedProtocols.clear();
		config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

		try {

			Class<?> enterpriseFieldClass = null;
			// The nested EnterpriseField class is searched for by name. When it is not found,
			// reflectionFailed stays true, no EAP fields are set, and the network is still added
			// with only the settings above.
			Class<?>[] wClasses = WifiConfiguration.class.getClasses();
			for (Class<?> myc : wClasses) {
				if (myc.getName().equals("android.net.wifi.WifiConfiguration$EnterpriseField")) {
					enterpriseFieldClass = myc;
					break;
				}
			}
			boolean reflectionFailed = false;
			if (enterpriseFieldClass == null) {
				reflectionFailed = true;
			}

			Method method = null;

			Field eap = null;
			Field phase2 = null;
			Field ca_cert = null;
			Field private_key = null;
			Field client_cert = null;
			Field identity = null;
			Field anonymous_identity = null;
			Field password = null;

			// The public WifiConfiguration fields are matched by name, and each holds an
			// EnterpriseField object whose setValue stores the string.
			for (Field f : WifiConfiguration.class.getFields()) {
				if (f.getName().equals("anonymous_identity"))
					anonymous_identity = f;
				else if (f.getName().equals("ca_cert"))
					ca_cert = f;
				else if (f.getName().equals("client_cert"))
					client_cert = f;
				else if (f.getName().equals("eap"))
					eap = f;
				else if (f.getName().equals("identity"))
					identity = f;
				else if (f.getName().equals("password"))
					password = f;
				else if (f.getName().equals("phase2"))
					phase2 = f;
				else if (f.getName().equals("private_key"))
					private_key = f;
			}
			if (!reflectionFailed) {
				// If several methods are named setValue, the last one found is used.
				for (Method m : enterpriseFieldClass.getMethods()) {
					if (m.getName().trim().equals("setValue"))
						method = m;
				}
			}
			if (!reflectionFailed) {
				// The WifiConfig fields map by position: ip to eap, port to phase2, dns to
				// anonymous_identity, and below gateway to identity and pass to password.
				method.invoke(eap.get(config), wifi.ip);
				method.invoke(phase2.get(config), wifi.port);
				method.invoke(anonymous_identity.get(config), wifi.dns);

				if (!TextUtils.isEmpty(queryCaId)) {
					method.invoke(ca_cert.get(config), caCertPath);
				}
				if (!TextUtils.isEmpty(queryClientId)) {
					method.invoke(private_key.get(config), userKeyPath);
					method.invoke(client_cert.get(config), userCertPath);
				}

				method.invoke(identity.get(config), wifi.gateway);
				method.invoke(password.get(config), wifi.pass);
			}
			// Setting adhocSSID and frequency has its own catch, so a missing field is only
			// logged. Any reflection exception here is printed, and the code still goes on to
			// addNetwork.
			try {

				Field adhocSSIDfield = config.getClass().getField("adhocSSID");
				Field frequencyfield = config.getClass().getField("frequency");
				adhocSSIDfield.setBoolean(config, false);
				frequencyfield.setInt(config, 2462);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched on before addNetwork if it is off.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		int netId = -1;
		// WifiManager.addNetwork returns -1 on failure, which becomes a false result here with no
		// history written.
		netId = wifiManager.addNetwork(config);

		if (netId != -1) {
			AppLogger.debug("PushExeUtil", "企业wifi增加成功：" + netId);
			if (wifi.auto == 1) {
				// enableNetwork with true also disables the other configured networks so that this
				// one is connected.
				wifiManager.enableNetwork(netId, true); // 连接网络
			}
			// History stores the quoted SSID with the network id under the flow number.
			PolicyUtil.insertWifiHistory(context, flowNumber, netId, '"' + wifi.ssid + '"');
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 增加wifi配置，任一配置增加失败即返回false
	 */
	public static final boolean addWifiList(Context context, String flowNumber, ArrayList<WifiConfig> wifis) {
		// Stops at the first network that fails and returns false. Networks added earlier stay
		// configured and recorded. An empty list returns true.
		for (WifiConfig wifi : wifis) {
			AppLogger.debug("PushExeUtil", "开始增加wifi:" + wifi.ssid);
			if (wifi.type != null && wifi.type.equals("802.1x Enterprise")) {
				if (addEnterpriseWifi(context, wifi, flowNumber)) {
					continue;
				} else {
					return false;
				}
			} else {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				String ssid = '"' + wifi.ssid + '"';
				WifiConfiguration conf = new WifiConfiguration();
				conf.SSID = ssid;
				conf.hiddenSSID = wifi.hide == 1 ? true : false;
				// auto 1 marks the network as CURRENT; anything else gives ENABLED.
				conf.status = wifi.auto == 1 ? WifiConfiguration.Status.CURRENT : WifiConfiguration.Status.ENABLED;
				// With a null type, no key management is set. An empty string gives an open
				// network (KeyMgmt.NONE). Any other type string not listed below also gets no key
				// management.
				if (wifi.type != null) {

					if (wifi.type.equals("")) {
						conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
					} else if (wifi.type.equals("WEP") || wifi.type.equals("WPA/WPA2") || wifi.type.equals("WPA")) {
						conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
						conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
						conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
						conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

						if (wifi.type.equals("WEP")) {
							conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
							conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
							conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
							if (!TextUtils.isEmpty(wifi.pass)) {
								// The WEP key is quoted, meaning an ASCII key, and is placed in
								// slot 0, which is also chosen as the transmit key.
								conf.wepKeys[0] = '"' + wifi.pass + '"';
								conf.wepTxKeyIndex = 0;
							}
						} else if (wifi.type.equals("WPA/WPA2") || wifi.type.equals("WPA")) {
							conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
							if (!TextUtils.isEmpty(wifi.pass)) {
								// A quoted preSharedKey is treated by Android as an ASCII
								// passphrase.
								conf.preSharedKey = '"' + wifi.pass + '"';
							}
						}
					}
				}

				boolean sucess = false;
				int netid = wifiManager.addNetwork(conf);
				if (netid != -1) {
					AppLogger.debug("PushExeUtil", "成功增加本地wifi配置:" + netid);
					sucess = true;
					if (wifi.auto == 1) {
						wifiManager.enableNetwork(netid, true); // 连接网络
					}

					PolicyUtil.insertWifiHistory(context, flowNumber, netid, ssid);
				} else {
					AppLogger.debug("PushExeUtil", "增加本地wifi配置时失败！");
					sucess = false;
				}
				// A failed add ends the whole list with false, the same as the enterprise branch.
				if (sucess) {
					continue;
				} else {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 禁用/启用限控
	 */
	public static final boolean setRestrictions(Context context, String data, boolean enable) {
		// Applies the restriction values in data through the MDM service. If bindMdmService
		// returns false, nothing is changed and false is returned. A RemoteException stops the
		// loop and returns false, leaving earlier restrictions already applied.
		boolean success = false;
		MAMApp app = (MAMApp) (context.getApplicationContext());
		boolean result = app.bindMdmService();
		if (result) {
			for (int i = 0; i < restrictionKeys.length; i++) {
				int value = PushJsonUtil.getJsonInt(data, restrictionKeys[i]);
				// When applying, the stored restriction rows are scanned for this key. If any row
				// in the allow-key form has it at 0, a value of 1 here is skipped so that the
				// other policy's block stays. For example, a stored sam-s-allowCamera of 0 with
				// data setting it to 1 leaves the camera disallowed.
				if (enable) {// 禁用或启用时
					String key = restrictionKeys[i];
					boolean show = false;
					Uri uri = ProviderUris.policyHistoryUri;
					ContentResolver cr = context.getContentResolver();
					Cursor cursor = cr.query(uri, new String[] { "DATA" }, "TYPE= ?",
							new String[] { String.valueOf(PolicyType.POLICY_RESTRICTION.getCode()) }, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							String v = cursor.getString(0);
							if (PushJsonUtil.isSdCardAllowed(v)) {
								int value0 = PushJsonUtil.getJsonInt(v, key);
								if (value0 == 0) {
									// 不具有使用权限
									show = true;
									break;
								}
							}
						}
						cursor.close();
					}
					AppLogger.debug("PushExeUtil", "该设备类型是否禁用:" + show);
					if (show && value == 1) {
						AppLogger.debug("PushExeUtil", "该设备类型被其他策略禁用，不允许启用");
						continue;
					}
				}
				try {
					if (enable) {// 禁用或启用时
						AppLogger.debug("PushExeUtil", "禁用或启用");
						// value 1 allows the device feature; any other value disallows it.
						app.getMdmService().setAllowed(knoxRestrictions[i].getValue(), value == 1);
					} else {// 取消时
						// When cancelling, 0 and -1 both set the feature allowed. Other values
						// leave it unchanged.
						if (value == 0) {// 取消动作为启用
							AppLogger.debug("PushExeUtil", "禁用变启用");
							app.getMdmService().setAllowed(knoxRestrictions[i].getValue(), true);
						} else if (value == -1) {// 取消动作为强制启用
							AppLogger.debug("PushExeUtil", "强制启用");
							app.getMdmService().setAllowed(knoxRestrictions[i].getValue(), true);
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					success = false;
					return success;
				}
			}
			success = true;
		}
		return success;
	}

	/**
	 * The enable flag is stored first. The storage path is then resolved from the stored
	 * "sdcard_path", falling back to DeviceUtil.getStoragePath and then to getExternalStoragePath.
	 */
	public static boolean disableSdCard(Context context, boolean enable) {
		AppLogger.debug("PushExeUtil", "禁用SD卡：" + enable);
		SharedPrefs sp = SharedPrefs.getInstance();
		sp.init(context);
		sp.putBoolean("disable_sdcard_key", enable);

		String storePath = sp.getString("sdcard_path");
		AppLogger.debug("PushExeUtil", "配置文件中SD卡路径为：" + storePath);
		if (TextUtils.isEmpty(storePath)) {
			// 外置SD卡
			storePath = DeviceUtil.getStoragePath();
			AppLogger.debug("PushExeUtil", "该路径为空，尝试读取外置SD卡路径，结果为：" + storePath);
		}
		if (TextUtils.isEmpty(storePath)) {
			// 内置SD卡
			storePath = DeviceUtil.getExternalStoragePath();
			AppLogger.debug("PushExeUtil", "该路径为空，尝试读取内置SD卡路径，结果为：" + storePath);
		}

		AppLogger.debug("PushExeUtil", "最终使用SD卡路径为：" + storePath);

		if (TextUtils.isEmpty(storePath)) {
			// With no path found, true is returned so the caller is not blocked, even though
			// nothing was switched.
			return true;// 不阻塞
		} else if (storePath != null) {
			// 具体调用禁用
			if (enable) {
				return BroadcastState.disableStorage(storePath);
			} else {
				return BroadcastState.enableStorage(storePath);
			}

		}
		return false;
	}

	/**
	 * 擦除设备
	 */
	public static void wipeDevice(Context context, boolean enableBackGesture) {
		// cancel all notification
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();

		// AdminUtils.reset and the registration preference resets run before the data wipe.
		SharedPrefs sp = SharedPrefs.getInstance();
		sp.init(context);
		AdminUtils.reset();

		// 注册时产生的配置信息
		sp.putBoolean("register_divice_complete", false);
		sp.putInt("hpns_status_key", 0);
		sp.putBoolean("mem_data_delievered_key", false);
		sp.putString("hpns_uploaded_token_key", "");
		sp.putBoolean("upload_init_device", false);
		// user_id and TenantID are read now because sp.clear below erases them, and they are
		// written back afterwards.
		String user_id = sp.getString("user_id");
		String tenant_id = sp.getString("TenantID");

		// Stored policies are cleared before the app-config, launcher and rule tables are deleted.
		PolicyUtil.clearPolicies(context);

		AppLogger.debug("PushExeUtil", "delete app config");
		context.getContentResolver().delete(ProviderUris.appConfigUri, null, null);
		context.getContentResolver().delete(ProviderUris.safeLauncherSetUri, null, null);
		context.getContentResolver().delete(ProviderUris.safeLauncherAppUri, null, null);
		context.getContentResolver().delete(ProviderUris.appConfigUri, null, null);
		context.getContentResolver().delete(ProviderUris.policyRuleUri, null, null);

		// Tables are recreated through the DAOs before the file sweep, and the "databases"
		// directory is skipped by that sweep.
		closeDataSources(context);

		String path = context.getApplicationInfo().dataDir;
		// 删除应用私有目录下除数据库和nqhpns外的文件
		File file = new File(path);
		// Everything in the app data directory is deleted except "databases" and "nqhpns".
		if (file.exists() && file.isDirectory()) {
			File[] list = file.listFiles();
			for (File f : list) {
				String fileName = f.getName();
				if (!fileName.equals("databases") && !fileName.equals("nqhpns")) {
					deleteRecursively(f.getPath());
				}
			}
		}

		// The wipe command goes to the MCM service with an empty string and DeviceCommand.WIPE's
		// code.
		RemoteControlHelper.getInstance(context).bindMcmService("", DeviceCommand.WIPE.getCode());

		MAMApp app = (MAMApp) (context.getApplicationContext());
		// In-memory extras and states on the application object are cleared as well as persistent
		// storage.
		app.getExtras().clear();
		app.getStates().clear();

		// sp清空
		sp.clear();
		// sp重新初始化
		sp.init(context);
		// 保留用户id和租户id
		sp.putString("user_id", user_id);
		// After the restore, only the user id, tenant id and the shortcut flag remain in
		// preferences.
		sp.putString("TenantID", tenant_id);
		// 是否第一次安装shortcut
		sp.putBoolean("is_first_install_shortcut", false);

		// The Knox container is removed last. Back-gesture broadcasts are re-enabled only when the
		// caller asks for it.
		KnoxManager.removeContainer(context);
		if (enableBackGesture)
			BroadcastState.enable();
	}

	/**
	 * 清空并关闭所有数据库
	 */
	private static boolean closeDataSources(Context context) {
		// Recreates the tables behind each DAO and clears LocalDataManager. Every DAO that was
		// opened is closed in finally, even after an exception.
		RuleDao ruleDao = null;
		RecordDao recordDao = null;
		ViolationDataSource violationDataSource = null;
		EventDao processStrategyDao = null;
		ItemDao appDao = null;
		PushAppDao pushTipDao = null;
		ManagedDao managedDao = null;
		try {
			// 删除规则和执行记录
			ruleDao = DaoProvider.getStrategyDao(context);
			recordDao = DaoProvider.getAppInfoDao(context);
			// Each pair is recreated only when both DAOs are available, so one null DAO leaves its
			// partner's table untouched.
			if (ruleDao != null && recordDao != null) {
				ruleDao.recreate();
				recordDao.recreate();
			}
			// 删除策略违规数据
			violationDataSource = DaoProvider.getViolationDao(context);
			processStrategyDao = DaoProvider.getProcessStrategyDao(context);
			if (violationDataSource != null && processStrategyDao != null) {
				violationDataSource.recreate();
				processStrategyDao.recreate();
			}
			// 删除推送app列表
			appDao = DaoProvider.getPushAppInfoDao(context);
			pushTipDao = DaoProvider.getPushAppInfoTipDao(context);
			if (appDao != null && pushTipDao != null) {
				appDao.recreate();
				pushTipDao.recreate();
			}
			// 预置应用数据
			managedDao = DaoProvider.getUrlDao(context);
			if (managedDao != null) {
				managedDao.recreate();
			}
			// LocalDataManager is inside the try, so an exception from an earlier recreate skips
			// clearAll.
			LocalDataManager ldm = LocalDataManager.getInstance(context);
			ldm.clearAll();
			ldm.release();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ruleDao != null) {
				ruleDao.close();
			}
			if (recordDao != null) {
				recordDao.close();
			}
			if (violationDataSource != null) {
				violationDataSource.close();
			}
			if (processStrategyDao != null) {
				processStrategyDao.close();
			}
			if (appDao != null) {
				appDao.close();
			}
			if (pushTipDao != null) {
				pushTipDao.close();
			}

			if (managedDao != null) {
				managedDao.close();
			}
		}
		return false;
	}

}
