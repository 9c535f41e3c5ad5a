/*
 * Keeps a local history of policies pushed to the device, stored through a content provider and
 * keyed by flow number and type, and undoes those policies. Insert methods record the system id
 * and name of each Wi-Fi network or VPN profile, or a policy's JSON, so that later removal can
 * find the exact Wi-Fi configuration, APN or VPN profile again. Remove methods read those rows,
 * undo the matching device setting, then delete the rows. removePolicyByFlow drives a full
 * per-flow removal and reports the removed policy kinds through a TaskCallback. The getters pick
 * the current password, encryption and restriction settings from the remaining history, where time
 * or location fences decide which restriction record applies.
 */
package com.nq.mdm.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.activity.helper.DeviceAdminHelper;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.data.app.DeviceConfig;
import com.nq.mdm.data.app.PasswordInfo;
import com.nq.mdm.push.PushCommandManager;
import com.nq.mdm.vpn.VpnManager;
import com.nq.mdm.vpn.profile.VpnProfile2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers: every method works only through the Context it is given and
 * keeps no fields.
 */
public final class PolicyUtil {
	/**
	 * APN, VPN and Wi-Fi settings are undone first because their system ids come from history
	 * rows; restrictions are cleared next, and the history, info, certificate and VPN list tables
	 * are emptied last. A non-numeric ORGIN_ID makes Integer.parseInt throw, and nothing here
	 * catches it.
	 */
	public static final void clearPolicies(Context context) {
		AppLogger.debug("PolicyUtil", "开始删除下发过的APN设置");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.policyHistoryUri,
				new String[] {"ORGIN_ID", "NAME"}, "TYPE="
						+ PolicyType.POLICY_APN, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String orginId = cursor.getString(0);
				if (!TextUtils.isEmpty(orginId)) {
					String name = cursor.getString(1);
					// removeApnConfig matches by id and, off enterprise devices, also by name.
					removeApnConfig(context, Integer.parseInt(orginId), name);
				}
				else {
					AppLogger.error("PolicyUtil", "ORGIN_ID为空，无法删除APN配置！");
				}
			}
			cursor.close();
		}
		removeVpnConfigs(context);
		removeWifiConfigs(context);

		AppLogger.debug("PolicyUtil", "删除下发过的限制设备策略");
		// Restriction rows carry no system id, so only their history is dropped here; the
		// device-side restrictions are lifted in one call below.
		resolver.delete(ProviderUris.policyHistoryUri, "TYPE=?", new String[] {String
				.valueOf(PolicyType.POLICY_RESTRICTION.getCode())});

		DeviceAdminHelper.getInstance(context).clearRestrictions();

		// If one delete throws, the remaining deletes in this block are skipped and the exception
		// is only printed.
		try {
			AppLogger.debug("PolicyUtil", "delete policy history");
			resolver.delete(ProviderUris.policyHistoryUri, null, null);
			AppLogger.debug("PolicyUtil", "delete policy info");
			resolver.delete(ProviderUris.policyInfoUri, null, null);
			AppLogger.debug("PolicyUtil", "delete cer history");
			resolver.delete(ProviderUris.certHistoryUri, null, null);
			AppLogger.debug("PolicyUtil", "delete vpn list");
			resolver.delete(ProviderUris.vpnListUri, null, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a saved network only when both networkId and SSID match, so a networkId the system
	 * has reused for another network is left alone. The ssid must be in the same form as
	 * WifiConfiguration.SSID, which the platform stores in double quotes for ordinary names, or
	 * equals never matches; at most one entry is removed.
	 */
	private static final void removeWifiNetwork(Context context, int networkId, String ssid) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is turned on if it is off before the saved list is read.
		if (!wifiMgr.isWifiEnabled())
			wifiMgr.setWifiEnabled(true);
		List<WifiConfiguration> list = wifiMgr.getConfiguredNetworks();
		if (list != null) {
			for (WifiConfiguration config : list) {
				if (config.networkId == networkId && config.SSID.equals(ssid)) {
					AppLogger.debug("PolicyUtil", "在本地已保存的wifi列表中找到下发的策略，进行删除：" + config.networkId + "," + ssid);
					wifiMgr.removeNetwork(config.networkId);
					break;
				}
			}
		}
	}

	/**
	 * Undoes the Wi-Fi networks one flow pushed: each of the flow's Wi-Fi history rows yields a
	 * networkId and SSID for removeWifiNetwork, and then those rows are deleted. Rows with an
	 * empty ORGIN_ID are logged and skipped, but they are still deleted in the last step.
	 */
	public static final void removeWifiPolicies(Context context, String flowNum) {
		AppLogger.debug("PolicyUtil", "step 1.删除该flowNum曾下发的wifi策略：" + flowNum);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.policyHistoryUri, new String[] {"_id",
				"ORGIN_ID", "NAME"}, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_WIFI,
				new String[] {String.valueOf(flowNum)}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// localPolicyId is read only for the log line.
				int localPolicyId = cursor.getInt(0);
				String orginId = cursor.getString(1);
				if (!TextUtils.isEmpty(orginId)) {
					int networkId = Integer.parseInt(orginId);
					String ssid = cursor.getString(2);
					AppLogger.debug("PolicyUtil", "step 2.在历史记录表中，找到了相应的记录，ssid：" + ssid + ",localPolicyId:"
							+ localPolicyId + ",orginId:" + networkId);
					removeWifiNetwork(context, networkId, ssid);
				}
				else {
					AppLogger.error("PolicyUtil", "ORGIN_ID为空，无法删除wifi配置！");
				}
			}
			cursor.close();
		}

		AppLogger.debug("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
		resolver.delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_WIFI,
				new String[] {String.valueOf(flowNum)});
	}

	/**
	 * Drops the history rows of one flow and type without touching the device settings they
	 * describe; the type-specific remove methods are the ones that undo settings.
	 */
	public static final void removeHistoryByType(Context context, String flowNum, int type) {
		AppLogger.debug("PolicyUtil", "step 1.删除该flowNum曾下发的策略历史记录：" + flowNum + "," + type);
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and TYPE=" + type,
				new String[] {String.valueOf(flowNum)});
	}

	/**
	 * networkId is stored as text in ORGIN_ID and parsed back with Integer.parseInt on removal,
	 * and ssid becomes NAME, which removeWifiNetwork compares to WifiConfiguration.SSID. Example:
	 * networkId 7 is stored as ORGIN_ID "7".
	 */
	public static final void insertWifiHistory(Context context, String flowNum, int networkId, String ssid) {
		ContentValues value = new ContentValues();
		value.put("ORGIN_ID", String.valueOf(networkId));
		value.put("NAME", ssid);
		value.put("FLOW_NUM", flowNum);
		value.put("TYPE", PolicyType.POLICY_WIFI.getCode());
		context.getContentResolver().insert(ProviderUris.policyHistoryUri, value);
		AppLogger.debug("PolicyUtil", "step 6.新增wifi历史记录数据");
	}

	/**
	 * Rule data is read first because the rule rows of this flow are deleted further down. Each
	 * history row then undoes its setting by type, and the flow's history, info and rule rows are
	 * deleted. Only after that does the callback get one call per policy kind seen, so any
	 * reconfiguration it does sees the tables without this flow. callback is dereferenced only
	 * when one of those kinds was found.
	 */
	public static final void removePolicyByFlow(Context context, String flowNum, TaskCallback callback) {
		AppLogger.debug("PolicyUtil", "开始删除历史策略：" + flowNum);
		String data = getPolicyData(context, flowNum);
		AppLogger.debug("PolicyUtil", "先检查该策略是否有策略规则：" + data);

		if (!TextUtils.isEmpty(data)) {
			AppLogger.debug("PolicyUtil", "具有策略规则，需要取消激活策略");
			PushCommandManager.getInstance(context).logPolicyResult(data, false);
		}

		AppLogger.debug("PolicyUtil", "继续按照正常流程删除策略");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.policyHistoryUri, new String[] {
				"ORGIN_ID", "NAME", "TYPE", "DATA"}, "FLOW_NUM=?",
				new String[] {String.valueOf(flowNum)}, null);

		// Flags and data gathered in the loop. Several rows of the same kind still yield one
		// callback, and for restriction, safe and Knox rows the DATA of the last such row read is
		// the one passed on.
		boolean shouldHandleRestriction = false;
		boolean shouldHandleEncryption = false;
		boolean shouldHandleVpn = false;
		boolean shouldHandlePassword = false;
		boolean isHandleSafe = false;
		boolean isHandleKnox = false;
		String restrictionData = null;

		if (cursor != null) {
			// Every history row of the flow is undone; the callbacks below fire once per type.
			while (cursor.moveToNext()) {
				String orginId = cursor.getString(0);
				String name = cursor.getString(1);
				int type = cursor.getInt(2);

				AppLogger.debug("PolicyUtil", "找到对应的历史策略，orginId:" + orginId + ",name:" + name
						+ ",type:" + type);
				if (type == PolicyType.POLICY_WIFI.getCode()) { // wifi配置
					if (!TextUtils.isEmpty(orginId)) {
						int networkId = Integer.parseInt(orginId);
						AppLogger.debug("PolicyUtil", "删除历史WIFI配置");
						removeWifiNetwork(context, networkId, name);
					}
					else {
						AppLogger.error("PolicyUtil", "ORGIN_ID为空，无法删除Wifi配置");
					}
				}
				else if (type == PolicyType.POLICY_APN.getCode()) { // apn配置
					if (!TextUtils.isEmpty(orginId)) {
						int apnId = Integer.parseInt(orginId);
						AppLogger.debug("PolicyUtil", "删除历史APN配置");
						removeApnConfig(context, apnId, name);
					}
					else {
						AppLogger.error("PolicyUtil", "ORGIN_ID为空，无法删除APN配置");
					}
				}
				else if (type == PolicyType.POLICY_VPN.getCode()) {
					AppLogger.debug("PolicyUtil", "删除历史VPN配置");
					removeVpnConfig(context, orginId, name);
					shouldHandleVpn = true;
				}
				else if (type == PolicyType.POLICY_PWD.getCode()) {
					shouldHandlePassword = true;
				}
				else if (type == PolicyType.POLICY_RESTRICTION.getCode()) {
					shouldHandleRestriction = true;
					// restrictionData now holds this row's DATA, which the callback below receives
					restrictionData = cursor.getString(3);
				}
				else if (type == PolicyType.POLICY_ENCRYPTION.getCode()) {
					shouldHandleEncryption = true;
				}
				else if (type == PolicyType.POLICY_LAUNCHER.getCode()) {
					// NAME is "packageName,appId" as AppLauncherHandler writes it, so the uninstall gets the
					// id first and the package second. Without a comma, tmp[1] throws.
					Cursor appCursor = resolver.query(ProviderUris.policyHistoryUri,
							new String[] {"NAME"}, "TYPE="
									+ PolicyType.POLICY_LAUNCHER.getCode(), null, null);
					// This query has no FLOW_NUM filter, so it takes whichever launcher row the
					// provider returns first, not necessarily this flow's row. The split's first
					// part is passed as the app name and its second as the package, and both safe
					// launcher tables are emptied only when such a row exists.
					if (appCursor.moveToNext()) {
						String[] tmp = appCursor.getString(0).split(",");
						String appName = tmp[0];
						String packageName = tmp[1];
						AppUtil.uninstallApp(context, packageName, appName);

						resolver.delete(ProviderUris.safeLauncherSetUri, null, null);
						resolver.delete(ProviderUris.safeLauncherAppUri, null, null);
					}
				}
				else if (type == PolicyType.POLICY_SAFE.getCode()) {
					isHandleSafe = true;
					// data now holds this safe row's DATA instead of the rule data read at the
					// start. A later Knox row overwrites it again, so with both kinds present
					// onFinish(data) and onCancel(data) receive the same string.
					data = cursor.getString(3);
				}
				else if (type == PolicyType.POLICY_KNOX.getCode()) {
					isHandleKnox = true;
					data = cursor.getString(3);
				}
			}

			cursor.close();
		}

		AppLogger.debug("PolicyUtil", "删除历史策略表及策略信息表：" + flowNum);
		// The history, info and rule rows of the flow are deleted even when a row's system setting
		// could not be removed.
		resolver.delete(ProviderUris.policyHistoryUri, "FLOW_NUM=?",
				new String[] {String.valueOf(flowNum)});
		resolver.delete(ProviderUris.policyInfoUri, "FLOW_NUM=?",
				new String[] {String.valueOf(flowNum)});
		resolver.delete(ProviderUris.policyRuleUri, "FLOW_NUM=?",
				new String[] {String.valueOf(flowNum)});
		// Callbacks run in a fixed order (password, restriction, encryption, VPN, safe, Knox), and
		// each fires at most once per call.
		if (shouldHandlePassword) {
			AppLogger.debug("PolicyUtil", "密码策略被删除，重新配置");
			callback.onStart();
		}
		if (shouldHandleRestriction) {
			AppLogger.debug("PolicyUtil", "限制策略被删除，重新配置");
			callback.onStart(restrictionData);
		}

		if (shouldHandleEncryption) {
			AppLogger.debug("PolicyUtil", "加密策略被删除，重新配置");
			callback.onFinish();
		}
		if (shouldHandleVpn) {
			AppLogger.debug("PolicyUtil", "Vpn被删除，进行回调");
			callback.onCancel();
		}
		if (isHandleSafe) {
			AppLogger.debug("PolicyUtil", "Safe策略被删除，进行回调");
			callback.onFinish(data);
		}
		if (isHandleKnox) {
			AppLogger.debug("PolicyUtil", "Knox策略被删除，进行回调");
			callback.onCancel(data);
		}
	}

	/**
	 * On API 11 and later (SDK_INT above 10), only the vpnListUri row whose _id equals orginId is
	 * deleted. Earlier versions keep profiles in VpnManager, where one is deleted only when its
	 * stored name still matches.
	 */
	private static void removeVpnConfig(Context context, String orginId, String name) {
		if (Build.VERSION.SDK_INT > 10) {
			context.getContentResolver().delete(ProviderUris.vpnListUri,
					"_id=" + orginId, null);
			AppLogger.debug("PolicyUtil", "已删除VPN配置：" + orginId + "," + name);
		}
		else {
			VpnManager vpnMgr = VpnManager.getInstance(context);
			VpnProfile2 profile = vpnMgr.getProfile(orginId);
			if (profile != null && profile.getName().equals(name)) {
				vpnMgr.deleteProfile(profile);
				AppLogger.debug("PolicyUtil", "已删除VPN配置：" + orginId + "," + name);
			}
		}
	}

	/**
	 * Stores a policy as its JSON in DATA with no ORGIN_ID or NAME; getPasswordPolicy,
	 * getStorageEncryption and applyRestrictionPolicy read DATA of rows selected by TYPE.
	 */
	public static final void insertPolicyRecord(Context context, String flowNum, String data,
			PolicyType type) {
		ContentValues value = new ContentValues();
		value.put("DATA", data);
		value.put("TYPE", type.getCode());
		value.put("FLOW_NUM", flowNum);
		context.getContentResolver().insert(ProviderUris.policyHistoryUri, value);
	}

	/**
	 * orginId is kept as given: removeVpnConfig uses it as a vpnListUri _id on API 11 and later,
	 * and as a VpnManager profile id before that.
	 */
	public static final void insertVpnHistory(Context context, String flowNum, String orginId,
			String name) {
		ContentValues value = new ContentValues();
		value.put("ORGIN_ID", orginId);
		value.put("NAME", name);
		value.put("TYPE", PolicyType.POLICY_VPN.getCode());
		value.put("FLOW_NUM", flowNum);
		context.getContentResolver().insert(ProviderUris.policyHistoryUri, value);
	}

	/**
	 * Takes the row with the highest PRIORITY, and the newest _id among rows of equal priority.
	 * Returns null when there is no such row, or when its DATA is empty or not valid JSON.
	 */
	public static final PasswordInfo getPasswordPolicy(Context context) {
		PasswordInfo pwdInfo = null;
		Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri,
				new String[] {"DATA"}, "TYPE = "
						+ PolicyType.POLICY_PWD, null, "PRIORITY desc,_id desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String newPwdJson = cursor.getString(0);
				cursor.close();

				pwdInfo = parsePasswordPolicy(newPwdJson);
			}
			else {
				cursor.close();
			}
		}

		return pwdInfo;
	}

	/**
	 * Builds a PasswordInfo over a fresh DeviceConfig and overwrites only the fields whose keys
	 * are present and not JSON null; the others keep whatever PasswordInfo sets. Values are read
	 * as strings and parsed, so {"pwLength": 8} and {"pwLength": "8"} both give 8. A non-numeric
	 * value throws NumberFormatException, which this catch does not handle.
	 */
	private static PasswordInfo parsePasswordPolicy(String content) {
		PasswordInfo pwdInfo = null;
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObj = new JSONObject(content);
				DeviceConfig config = new DeviceConfig();
				pwdInfo = new PasswordInfo(config);

				if (!jsonObj.isNull("pwComplexity")) {
					pwdInfo.pwComplexity = Integer.parseInt(jsonObj.getString("pwComplexity"));
				}
				if (!jsonObj.isNull("pwLength")) {
					pwdInfo.pwLength = Integer.parseInt(jsonObj.getString("pwLength"));
				}
				if (!jsonObj.isNull("maxPINAgeInDays")) {
					pwdInfo.maxPINAgeInDays = Integer.parseInt(jsonObj.getString("maxPINAgeInDays"));
				}
				if (!jsonObj.isNull("maxFailedAttempts")) {
					pwdInfo.maxFailedAttempts = Integer.parseInt(jsonObj.getString("maxFailedAttempts"));
				}
				if (!jsonObj.isNull("pinHistory")) {
					pwdInfo.pinHistory = Integer.parseInt(jsonObj.getString("pinHistory"));
				}
				if (!jsonObj.isNull("maxInactivity")) {
					pwdInfo.maxInactivity = Integer.parseInt(jsonObj.getString("maxInactivity"));
				}
				if (!jsonObj.isNull("minChars")) {
					pwdInfo.minChars = Integer.parseInt(jsonObj.getString("minChars"));
				}
				if (!jsonObj.isNull("minLowerChars")) {
					pwdInfo.minLowerChars = Integer.parseInt(jsonObj.getString("minLowerChars"));
				}
				if (!jsonObj.isNull("minUpperChars")) {
					pwdInfo.minUpperChars = Integer.parseInt(jsonObj.getString("minUpperChars"));
				}
				if (!jsonObj.isNull("minNonalphabetic")) {
					pwdInfo.minNonalphabetic = Integer.parseInt(jsonObj.getString("minNonalphabetic"));
				}
				if (!jsonObj.isNull("minDigital")) {
					pwdInfo.minDigital = Integer.parseInt(jsonObj.getString("minDigital"));
				}
				// minDigital also feeds minNumeric, so both fields end up with the same value; no
				// separate key is read for minNumeric.
				if (!jsonObj.isNull("minDigital")) {
					pwdInfo.minNumeric = Integer.parseInt(jsonObj.getString("minDigital"));
				}
			}
			catch (JSONException e) {
				// Any JSON error discards the partly filled object.
				pwdInfo = null;
				e.printStackTrace();
			}
		}
		return pwdInfo;
	}

	/**
	 * Enterprise devices remove the APN through the bound MDM service by id alone, and nothing
	 * happens if binding fails. Other devices delete from the telephony carriers provider only
	 * when a row matches both _id and name, so an APN renamed since it was pushed is kept.
	 */
	private static final void removeApnConfig(Context context, int orginId, String name) {
		if (DeviceUtil.isEnterpriseDevice(context)) {
			MAMApp mamApp = (MAMApp) context.getApplicationContext();
			if (mamApp.bindMdmService()) {
				try {
					mamApp.getMdmService().getSettingsService().removeApn(orginId);
				}
				catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		else {
			// APN
			Uri uri = Uri.parse("content://telephony/carriers");
			ContentResolver resolver = context.getContentResolver();
			Cursor cur = resolver
					.query(uri, new String[] {"_id", "name"}, "_id=" + orginId + " and name = ?",
							new String[] {String.valueOf(name)}, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					// This id equals orginId, because the query filtered on it.
					int id = cur.getInt(0);
					try {
						context.getContentResolver().delete(uri, "_id=" + id, null);
						AppLogger.debug("PolicyUtil", "已删除APN:" + orginId + "," + name);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				cur.close();
			}
		}
	}

	/**
	 * Same three steps as removeWifiPolicies, applied to APN rows: undo each stored APN, skip rows
	 * without ORGIN_ID, then drop all of the flow's APN history rows.
	 */
	public static final void removeApnPolicies(Context context, String flowNum) {
		AppLogger.debug("PolicyUtil", "step 1.删除该flowNum曾下发的APN策略：" + flowNum);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.policyHistoryUri, new String[] {"_id",
				"ORGIN_ID", "NAME"}, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_APN,
				new String[] {String.valueOf(flowNum)}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int localPolicyId = cursor.getInt(0);
				String orginId = cursor.getString(1);
				if (!TextUtils.isEmpty(orginId)) {
					int apnId = Integer.parseInt(orginId);
					String name = cursor.getString(2);
					AppLogger.debug("PolicyUtil", "step 2.在历史记录表中，找到了相应的记录，name：" + name
							+ ",localPolicyId:" + localPolicyId + ",orginId:" + apnId);
					removeApnConfig(context, apnId, name);
				}
				else {
					AppLogger.error("PolicyUtil", "ORGIN_ID为空，无法删除APN配置！");
				}
			}
			cursor.close();
		}
		AppLogger.debug("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
		resolver.delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_APN,
				new String[] {String.valueOf(flowNum)});
	}

	/**
	 * Walks restriction rows by _id, newest first, and applies the DATA of the first row whose
	 * flow has no time or location fence. Example: rows 9 (fenced) and 5 (unfenced) give row 5's
	 * DATA; with no rows at all, restrictDevice also receives null.
	 */
	public static final void applyRestrictionPolicy(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.policyHistoryUri, new String[] {
				"FLOW_NUM", "DATA"}, "TYPE = ?", new String[] {""
				+ PolicyType.POLICY_RESTRICTION}, "_id desc");

		String data = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String flowNum = cursor.getString(0);
				data = cursor.getString(1);
				String rule = getPolicyData(context, flowNum);
				if (!TextUtils.isEmpty(rule)) {
					AppLogger.debug("PolicyUtil", "策略规则，跳过");
					// 所有记录都带规则时不采用任何策略
					data = null;
				}
				else {
					AppLogger.debug("PolicyUtil", "不存在策略规则，直接应用");
					break;
				}
			}

			cursor.close();
		}

		AppLogger.debug("PolicyUtil", "最终采用的策略：" + data);
		DeviceAdminHelper.getInstance(context).restrictDevice(data);
	}

	/**
	 * Unlike the Wi-Fi and APN variants, rows with an empty ORGIN_ID are not skipped; they go to
	 * removeVpnConfig as they are.
	 */
	public static final void removeVpnPolicies(Context context, String flowNum) {
		AppLogger.debug("PolicyUtil", "step 1.删除该flowNum曾下发的VPN策略：" + flowNum);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.policyHistoryUri, new String[] {"_id",
				"ORGIN_ID", "NAME"}, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_VPN,
				new String[] {String.valueOf(flowNum)}, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int localPolicyId = cursor.getInt(0);
				String orginId = cursor.getString(1);
				String name = cursor.getString(2);
				AppLogger.debug("PolicyUtil", "step 2.在历史记录表中，找到了相应的记录，name：" + name
						+ ",localPolicyId:" + localPolicyId + ",orginId:" + orginId);
				removeVpnConfig(context, orginId, name);
			}
			cursor.close();
		}
		AppLogger.debug("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
		resolver.delete(ProviderUris.policyHistoryUri, "FLOW_NUM=? and TYPE=" + PolicyType.POLICY_VPN,
				new String[] {String.valueOf(flowNum)});
	}

	/**
	 * Reads the newest encryption row by _id. Returns 0 when there is no row, or when its DATA is
	 * not JSON or lacks the storageEncryption key.
	 */
	public static final int getStorageEncryption(Context context) {
		int storageEncryption = 0;
		Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri,
				new String[] {"DATA"}, "TYPE = "
						+ PolicyType.POLICY_ENCRYPTION, null, "_id desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String encryptionJson = cursor.getString(0);
				try {
					JSONObject jsonObj = new JSONObject(encryptionJson);
					storageEncryption = Integer.parseInt(jsonObj.getString("storageEncryption"));
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

			cursor.close();
		}

		return storageEncryption;
	}

	/**
	 * Only the first rule row of the flow is looked at. Its DATA is returned when the time or
	 * location column holds a non-empty JSON array, and null is returned otherwise or when there
	 * is no row. removePolicyByFlow and applyRestrictionPolicy treat a non-null result as a fenced
	 * flow.
	 */
	public static final String getPolicyData(Context context, String flowNum) {
		String result = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.policyRuleUri, new String[] {
				"TIME_RULE", "LOC_RULE", "DATA"}, "FLOW_NUM=?", new String[] {flowNum}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String time = cursor.getString(0);
				String loc = cursor.getString(1);
				if (!JsonArrayUtil.isEmptyJsonArray(time) || !JsonArrayUtil.isEmptyJsonArray(loc)) {
					result = cursor.getString(2);// 存在时间围栏或地理围栏，取value
					AppLogger.debug("PolicyUtil", "该策略具有时间围栏或地理围栏：" + flowNum + "," + time + "," + loc
							+ "," + result);
				}

			}

			cursor.close();
		}

		return result;
	}

	/**
	 * Turns Wi-Fi on once before the loop, and removeWifiNetwork checks again for each row.
	 * History rows stay in place here, because clearPolicies deletes them afterwards.
	 */
	private static final void removeWifiConfigs(Context context) {
		AppLogger.debug("PolicyUtil", "开始删除下发过的WIFI配置");
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.policyHistoryUri, new String[] {
				"ORGIN_ID", "NAME"}, "TYPE="
				+ PolicyType.POLICY_WIFI, null, null);
		if (cursor != null) {
			if (!wifiMgr.isWifiEnabled())
				wifiMgr.setWifiEnabled(true);
			while (cursor.moveToNext()) {
				String orginId = cursor.getString(0);
				if (!TextUtils.isEmpty(orginId)) {
					int networkId = Integer.parseInt(orginId);
					String name = cursor.getString(1);
					removeWifiNetwork(context, networkId, name);
				}
				else {
					AppLogger.error("PolicyUtil", "ORGIN_ID为空，无法删除wifi配置！");
				}
			}
			cursor.close();
		}
	}

	/**
	 * Undoes the VPN history rows of every flow; clearPolicies deletes the rows themselves later.
	 */
	private static final void removeVpnConfigs(Context context) {
		AppLogger.debug("PolicyUtil", "开始删除下发过的VPN设置");
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ProviderUris.policyHistoryUri, new String[] {
				"ORGIN_ID", "NAME"}, "TYPE="
				+ PolicyType.POLICY_VPN, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String orginId = cursor.getString(0);
				String name = cursor.getString(1);
				removeVpnConfig(context, orginId, name);
			}
			cursor.close();
		}
	}
}
