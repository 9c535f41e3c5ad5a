/*
 * Saves per-app configuration pushed as a JSON array in the device info's Wi-Fi MAC field, and
 * tells each app about it through broadcasts named after its package. Each array element needs
 * appId, pkgName and appConf. The stored config is read before saving so the new one can be
 * compared against it.
 */
package com.nq.mdm.command;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.model.AppConfigModel;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.util.AppConfigStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用配置下发
 */
public final class AppConfigCommand extends BaseHandler {

	public AppConfigCommand(Context context) {
		super(context);
	}

	@Override
	public final int execute3(DeviceInfo dev) {
		AppLogger.debug(logTag, "更新应用配置");
		String aoc = dev.getWifiMac();
		try {
			JSONArray jsonArr = new JSONArray(aoc);
			for (int i = 0; i < jsonArr.length(); i++) {
				// A missing key throws JSONException, which ends the loop: elements already saved
				// stay saved, and result stays unchanged.
				JSONObject js = jsonArr.getJSONObject(i);
				String appId = js.getString("appId");
				String pkgName = js.getString("pkgName");
				AppLogger.debug(logTag, "保存配置：" + js.toString());
				String appConf = js.getString("appConf");

				// Read before saveConfig overwrites it; otherwise the comparison would only see
				// the new values.
				AppConfigModel ooldm = AppConfigStore.getConfig(context,
						pkgName);
				AppConfigModel nconfm = AppConfigStore.parseConfig(appId,
						pkgName, appConf);
				AppConfigStore.saveConfig(context, appId, pkgName, appConf);

				try {

					// With no earlier config both broadcasts go out; otherwise each one goes out
					// only when its comparison reports a change.
					if (ooldm == null) {
						Intent basiC = new Intent(
								"com.nq.enterprise.sdk.appconfigupdate." + pkgName);
						context.sendBroadcast(basiC);
						Intent sso = new Intent(
								"com.nq.enterprise.sdk.ssoconfigupdate." + pkgName);
						context.sendBroadcast(sso);
					} else {
						if (nconfm != null) {
							if (ooldm.isBasicChanged(nconfm)) {
								Intent sso = new Intent("com.nq.enterprise.sdk.ssoconfigupdate."
										+ pkgName);
								context.sendBroadcast(sso);
							}
							if (ooldm.isEncryptChanged(nconfm)) {
								Intent basiC = new Intent("com.nq.enterprise.sdk.appconfigupdate."
										+ pkgName);
								context.sendBroadcast(basiC);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.result = 1;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}
