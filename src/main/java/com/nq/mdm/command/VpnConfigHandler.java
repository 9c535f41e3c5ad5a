/*
 * Installs VPN profiles pushed as JSON in the info's timezone field. execute parses the array into
 * VpnConfig objects, removes the user's earlier VPN policies through PolicyUtil, and adds each
 * config. It broadcasts "vpn.connectivity" when applying returns 1. On API level 10 and below,
 * profiles go to VpnManager; on later levels, rows are inserted into the content provider at
 * ProviderUris.vpnListUri. Each added entry is recorded with PolicyUtil.insertVpnHistory under the
 * user name.
 */
package com.nq.mdm.command;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.ConnectionState;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.data.app.DeviceConfig;
import com.nq.mdm.data.app.VpnConfig;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.util.PolicyUtil;
import com.nq.mdm.vpn.VpnManager;
import com.nq.mdm.vpn.profile.BaseVpnProfile;
import com.nq.mdm.vpn.profile.L2tpProfile;
import com.nq.mdm.vpn.profile.PptpProfile;
import com.nq.mdm.vpn.profile.VpnState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VpnConfigHandler extends BaseHandler {
    public VpnConfigHandler(Context context) {
        super(context);
    }

    @Override
    public final int execute(DeviceInfo info) {
        AppLogger.debug(logTag, "  下发VPN配置cmd=22");
        List vpnList = parseVpnConfigs(info.getTimezone());
        AppLogger.debug(logTag, "vpnList=" + vpnList);
        if(vpnList != null  && vpnList.size() > 0){
            // Old policies are removed only when the new list is non-empty, so an empty or invalid
            // push keeps the existing VPN entries.
            PolicyUtil.removeVpnPolicies(context, info.getUserName());
            this.result = applyVpnConfigs(info.getUserName(), vpnList);
            if(this.result == 1)
                context.sendBroadcast(new Intent("vpn.connectivity"));
        }
        // result keeps its inherited value when nothing was applied.
        return this.result;
    }

    /**
     * Returns null for empty input or any JSON error. Otherwise it returns one VpnConfig per array
     * element, each built on a fresh DeviceConfig. Absent keys leave fields unset.
     */
    private static ArrayList parseVpnConfigs(String json) {
        ArrayList vpnList = null;
        if(!TextUtils.isEmpty(json)){
            try {
                vpnList = new ArrayList();
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    VpnConfig config = new VpnConfig(new DeviceConfig());
                    if (!jsonObject.isNull("name"))
                        config.name = jsonObject.getString("name");
                    if (!jsonObject.isNull("type"))
                        config.type = jsonObject.getString("type");
                    if (!jsonObject.isNull("server"))
                        config.server = jsonObject.getString("server");
                    // The JSON keys "username" and "password" fill account and key.
                    if (!jsonObject.isNull("username"))
                        config.account = jsonObject.getString("username");
                    if (!jsonObject.isNull("password"))
                        config.key = jsonObject.getString("password");
                    vpnList.add(config);
                }

            } catch (JSONException exception) {
                vpnList = null;
                exception.printStackTrace();
            }
        }

        return vpnList;
    }

    /**
     * Always returns 1, so the broadcast is sent even if some entries were skipped or failed to
     * insert.
     */
    private int applyVpnConfigs(String userName, List vpnList) {
        // SDK_INT of 10 or less means Android API level 10 or older.
        if(Build.VERSION.SDK_INT <= 10){
            BaseVpnProfile profile;
            VpnManager mgr = VpnManager.getInstance(context);
            for (Iterator iterator = vpnList.iterator(); iterator.hasNext();) {
                VpnConfig config = (VpnConfig) iterator.next();
                profile = null;
                // Types are matched case-insensitively. Any type other than PPTP or L2TP adds
                // nothing and records no history on this path.
                if ("PPTP".equalsIgnoreCase(config.type)) {
                    profile = (BaseVpnProfile) new PptpProfile(context);
                    profile.setName(config.name);
                    profile.setServer(config.server);
                    profile.setSecret("");
                    profile.setUsername(config.account);
                    profile.setPassword(config.key);
                    ((PptpProfile) profile).setMppeEnabled(false);
                    profile.setState(VpnState.IDLE);
                    mgr.addProfile(profile);
                } else if ("L2TP".equalsIgnoreCase(config.type)) {
                    profile = (BaseVpnProfile) new L2tpProfile(context);
                    profile.setName(config.name);
                    profile.setServer(config.server);
                    profile.setSecret("");
                    profile.setUsername(config.account);
                    profile.setPassword(config.key);
                    profile.setState(VpnState.IDLE);
                    mgr.addProfile(profile);
                }
                if (profile != null){
                    AppLogger.debug(logTag, "已增加VPN配置");
                    // History records the id that the profile object reports, together with the
                    // config name.
                    PolicyUtil.insertVpnHistory(context, userName, ((BaseVpnProfile) profile).getId(), config.name);
                }
            }
        } else {
            for (Iterator iterator = vpnList.iterator(); iterator.hasNext();) {
                VpnConfig config = (VpnConfig) iterator.next();
                ContentValues values = new ContentValues();
                values.put("NAME", config.name);
                values.put("SERVER", config.server);
                values.put("TYPE", config.type);
                values.put("USER_NAME", config.account);
                values.put("PWD", config.key);
                // Every new entry starts as DISCONNECTED with REMEMBER_PWD "0". TYPE is stored as
                // given, without the PPTP/L2TP check of the older path.
                values.put("STATUS", ConnectionState.DISCONNECTED.toString());
                values.put("REMEMBER_PWD", "0");
                Uri uri = context.getContentResolver().insert(ProviderUris.vpnListUri, values);
                if (null != uri) {
                    try {
                        // parseId reads the URI's last path segment as the new row id. A parse
                        // failure is caught and skips only the history record for that entry.
                        long vpnId = ContentUris.parseId(uri);
                        if (vpnId != -1L) {
                            AppLogger.debug(logTag, "已增加VPN配置");
                            // The numeric id is converted to a string for the history record.
                            PolicyUtil.insertVpnHistory(context, userName, ((new StringBuilder()).append(vpnId).toString()), config.name);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return 1;
    }
}
