/*
 * Reads, parses and stores per-package app configuration JSON through a content provider keyed by
 * PKG_NAME. getConfig queries the APP_ID and CONFIG columns for one package and hands the first
 * row to parseConfig, which turns the JSON text into an AppConfigModel. saveConfig replaces the
 * package's row and drops the package from the AppBridge cache so a stale model is not served.
 */
package com.nq.mdm.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nq.enterprise.sdk.aidl.AppBridge;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.model.AppConfigModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用配置信息存储
 */
public final class AppConfigStore
{

    public static final AppConfigModel getConfig(final Context context, final String pkgName)
    {
        // Stays null when the cursor is null, the query has no rows, or the CONFIG text fails to
        // parse.
        AppConfigModel retConf = null;

        Cursor cursor = context.getContentResolver().query(ProviderUris.appConfigUri,
                new String[] { "APP_ID", "CONFIG" },
                "PKG_NAME=?", new String[] { pkgName }, null);
        if (cursor != null)
        {
            // Only the first matching row is read; saveConfig deletes existing rows for the
            // package before inserting one.
            if (cursor.moveToFirst())
            {
                retConf =
                        parseConfig(cursor.getString(0), pkgName, cursor.getString(1));
            }

            cursor.close();
        }
        return retConf;
    }

    /**
     * Missing keys fall back to the opt* defaults, false or an empty string. The nested ssoConf
     * and deviceInfo objects are applied only when present. A JSONException, such as for text that
     * is not a JSON object, makes the method return null.
     */
    public static AppConfigModel parseConfig(String appId, String pkgName, String config)
    {
        AppConfigModel apConfig = null;

        try
        {
            final JSONObject jo = new JSONObject(config);

            apConfig = new AppConfigModel();
            apConfig.setAppId(appId);
            apConfig.setPkgName(pkgName);
            // 判断应用是否启用自定义配置了
            apConfig.setEnableConfig(jo.optBoolean("enableAppConf"));

            // 单点登录配置
            JSONObject ssoConfig = jo.optJSONObject("ssoConf");
            if (ssoConfig != null)
            {
                // 是否启用SSO配置
                apConfig.setEnableSso(
                        ssoConfig.optBoolean("enableSso"));

                // optString yields an empty string when url is absent.
                apConfig.setSsoUrl(ssoConfig.optString("url"));
            }

            // 设备信息：UDID、email、登录用户名
            JSONObject devinfo = jo.optJSONObject("deviceInfo");
            if (devinfo != null)
            {
                String udid =
                        devinfo.optString("udid");
                String email = devinfo.optString("email");
                String userName =
                        devinfo.optString("loginId");

                apConfig.setUdid(udid);
                apConfig.setEmail(email);
                apConfig.setUserName(userName);
            }

            // 是否启动数据加密
            apConfig.setEnableDataEncrypt(
                    jo.optBoolean("enableDataEncrypt"));

            // 扩展参数
            JSONArray extParams = jo.optJSONArray("extParams");
            if (extParams != null)
            {
                final Map<String, String> extParamMap = new HashMap<>();
                for (int i = 0; i < extParams.length(); i++)
                {
                    JSONObject extParam = extParams.optJSONObject(i);
                    // Duplicate names keep the last value: entries {"name":"a","value":"1"} then
                    // {"name":"a","value":"2"} leave a mapped to 2.
                    extParamMap.put(extParam.optString("name"),
                            extParam.optString("value"));
                }
                // 解析后的扩展参数
                apConfig.setExtParamMap(extParamMap);

                // 原始的扩展参数
                apConfig.setExtParams(extParams.toString());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Drops the partly filled model so callers never receive a half-parsed configuration.
            apConfig = null;
        }

        return apConfig;
    }

    /**
     * Deletes every row for pkgName before inserting, so getConfig afterwards reads the single row
     * written here, and AppBridge reads it again instead of the model it cached.
     */
    public static final void saveConfig(final Context context, final String appId,
                                        final String pkgName, final String config)
    {
        // Delete and insert are two separate provider calls, so a read between them finds no row
        // for the package.
        context.getContentResolver()
                .delete(ProviderUris.appConfigUri, "PKG_NAME=?",
                        new String[] { pkgName });

        ContentValues values = new ContentValues();
        values.put("APP_ID", appId);
        values.put("PKG_NAME", pkgName);
        values.put("CONFIG", config);

        context.getContentResolver().insert(ProviderUris.appConfigUri, values);
        AppBridge.cache.remove(pkgName);
    }
}
