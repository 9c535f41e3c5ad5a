/*
 * Applies a MEM configuration push, where the same JSON in the device id field is parsed twice.
 * One pass reads the server ip, port and email, and the other reads app details to store and
 * install. A missing ip, port or email returns 0 before anything is stored. The stored server
 * settings are then compared with the new ones, and any change triggers bindExternalService with
 * code 4.
 */
package com.nq.mdm.command;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.data.app.MemInfo;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.push.PushExeUtil;
import com.nq.mdm.push.RemoteControlHelper;
import com.nq.mdm.util.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MEM配置。
 * 
 */
public final class MemConfigCommand extends BaseHandler {

	public MemConfigCommand(Context context) {
		super(context);
	}

	private static MemInfo parseServerInfo(String jsonstr) {
		// Null on empty text or invalid JSON; absent keys leave the MemInfo defaults.
		MemInfo result = null;
		if (!TextUtils.isEmpty(jsonstr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				MemInfo mem = new MemInfo();
				if (!jsonObject.isNull("ip")) {
					mem.ip = jsonObject.getString("ip");
				}
				if (!jsonObject.isNull("port")) {
					mem.port = jsonObject.getString("port");
				}
				if (!jsonObject.isNull("email")) {
					mem.email = jsonObject.getString("email");
				}
				result = mem;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static AppInfo parseAppInfo(String jsonstr) {
		// Non-null whenever the text parses, even if none of its keys are present.
		AppInfo result = null;
		if (!TextUtils.isEmpty(jsonstr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				AppInfo appInfo = new AppInfo();
				if (!jsonObject.isNull("appId")) {
					appInfo.appId = Integer.valueOf(jsonObject
							.getString("appId"));
				}
				if (!jsonObject.isNull("url")) {
					appInfo.url = jsonObject.getString("url");
				}
				if (!jsonObject.isNull("pkgName")) {
					appInfo.packageName = jsonObject.getString("pkgName");
				}
				if (!jsonObject.isNull("ver")) {
					appInfo.version = jsonObject.getString("ver");
				}
				result = appInfo;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * @see BaseHandler#execute3(DeviceInfo)
	 */
	@Override
	public int execute3(DeviceInfo msg) {
		AppLogger.debug(logTag, "下发MEM配置cmd=27");

		SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(context);

		MemInfo mem = parseServerInfo(msg.getDeviceId());
		AppInfo appInfo = parseAppInfo(msg.getDeviceId());

		AppLogger.debug(logTag, "mem=" + mem);

		result = 0;
		if (mem == null || TextUtils.isEmpty(mem.ip) || TextUtils.isEmpty(mem.port)
				|| TextUtils.isEmpty(mem.email)) {
			return result;
		}

		// Reaching here means the text parsed as JSON, so appInfo is non-null. Its fields,
		// possibly null, are stored and pushed.
		if (appInfo != null) {
			prefs.putString("mem_follow_number", msg.getUserName());
			prefs.putString("mem_pkg_url", appInfo.url);
			prefs.putString("mem_pkg_name", appInfo.packageName);
			prefs.putString("mem_pkg_version", appInfo.version);
			PushExeUtil.handlePushApps(context, new AppInfo[] { appInfo });
		}

		boolean isDiff = false;
		// 更新配置
		boolean isDelivered = prefs.getBoolean(
				"mem_data_delievered_key", false);
		String oldIp = prefs.getString("mem_ip_key");
		String oldPort = prefs.getString("mem_prot_key");
		String oldEmail = prefs.getString("mem_email_key");
		// On first delivery, or with no stored ip, all three values are stored and counted as
		// changed.
		if (!isDelivered || TextUtils.isEmpty(oldIp)) {
			prefs.putBoolean("mem_data_delievered_key", true);
			prefs.putString("mem_ip_key", mem.ip);
			prefs.putString("mem_prot_key", mem.port);
			prefs.putString("mem_email_key", mem.email);
			isDiff = true;
		} else {
			// 新旧配置不一样
			if (!TextUtils.isEmpty(oldIp) && !oldIp.equals(mem.ip)) {
				prefs.putString("mem_ip_key", mem.ip);
				isDiff = true;
			}

			if (!TextUtils.isEmpty(oldPort) && !oldPort.equals(mem.port)) {
				prefs.putString("mem_prot_key", mem.port);
				isDiff = true;
			}

			if (!TextUtils.isEmpty(oldEmail) && !oldEmail.equals(mem.email)) {
				prefs.putString("mem_email_key", mem.email);
				isDiff = true;
			}

		}

		// 配置更新后，开始连接
		if (isDiff) {
			// Rebinds only on a change; an identical resend still returns 1 without rebinding.
			RemoteControlHelper.getInstance(context).bindExternalService(
					msg.getUserName(), 4);
		}
		result = 1;
		return result;
	}
}
