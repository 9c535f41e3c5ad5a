/*
 * Configures Wi-Fi networks pushed as JSON in the info's language field. execute parses the array
 * into WifiConfig objects and makes sure Wi-Fi is on. It then removes the user's earlier Wi-Fi
 * policies through PolicyUtil and hands the list to PushExeUtil.addWifiList. It returns 1 only if
 * that call reports success.
 */
package com.nq.mdm.command;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.DeviceConfig;
import com.nq.mdm.data.app.WifiConfig;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.push.PushExeUtil;
import com.nq.mdm.util.PolicyUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiConfigHandler extends BaseHandler {
    public WifiConfigHandler(Context context) {
        super(context);
    }

    @Override
    public final int execute(DeviceInfo info) {
        AppLogger.debug(logTag, "  下发WiFi配置cmd=21");
        ArrayList wifiList = parseWifiConfigs(info.getLanguage());
        AppLogger.debug(logTag, "wifiList=" + wifiList);
        if(wifiList != null  && wifiList.size() > 0){
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Wi-Fi must be on before networks are added. If it is off and enabling fails, the
            // method returns 0 before any policy is removed.
            if (!wifi.isWifiEnabled() && !wifi.setWifiEnabled(true)) {
                AppLogger.debug(logTag, "wifi无法打开，操作失败");
                return 0;
            }

            // Old policies are cleared only when the new list is non-empty and Wi-Fi is on.
            PolicyUtil.removeWifiPolicies(context, info.getUserName());
            result = PushExeUtil.addWifiList(context, info.getUserName(), wifiList) ? 1 : 0;
        }
        // With an empty or invalid list, result keeps its inherited value.
        return result;
    }

    /**
     * Returns null for empty input or a JSON error. Otherwise it returns one WifiConfig per
     * element, all sharing a single DeviceConfig parent. Absent keys leave fields unset.
     */
    private static ArrayList parseWifiConfigs(String json){
        ArrayList wifiList = null;
        if(!TextUtils.isEmpty(json)){
            try {
                wifiList = new ArrayList();
                JSONArray jsonArray = new JSONArray(json);
                DeviceConfig parent =new DeviceConfig();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    WifiConfig wifi =new WifiConfig(parent);
                    if (!jsonObject.isNull("SSID"))
                        wifi.ssid = jsonObject.getString("SSID");
                    if (!jsonObject.isNull("encryptionType"))
                        wifi.type = jsonObject.getString("encryptionType");
                    if (!jsonObject.isNull("autoJoin"))
                        wifi.auto = Integer.parseInt(jsonObject.getString("autoJoin"));
                    if (!jsonObject.isNull("hiddenNetwork"))
                        wifi.hide = Integer.parseInt(jsonObject.getString("hiddenNetwork"));
                    if (!jsonObject.isNull("password"))
                        wifi.pass = jsonObject.getString("password");
                    // The remaining keys map as follows: eap to ip, phase2 to port, ident to
                    // gateway, anonIdent to dns, caCertId to domain, and clientCertId to extra.
                    if (!jsonObject.isNull("eap"))
                        wifi.ip = jsonObject.getString("eap");
                    if (!jsonObject.isNull("phase2"))
                        wifi.port = jsonObject.getString("phase2");
                    if (!jsonObject.isNull("ident"))
                        wifi.gateway = jsonObject.getString("ident");
                    if (!jsonObject.isNull("anonIdent"))
                        wifi.dns = jsonObject.getString("anonIdent");
                    if (!jsonObject.isNull("caCertId"))
                        wifi.domain = jsonObject.getString("caCertId");
                    if (!jsonObject.isNull("clientCertId"))
                        wifi.extra = jsonObject.getString("clientCertId");
                    wifiList.add(wifi);
                }

            } catch (JSONException exception) {
                wifiList = null;
                exception.printStackTrace();
            }
        }
        return wifiList;
    }
}
