/*
 * Applies a launcher policy pushed as JSON. parseAppConfig turns the payload into a
 * PushMessageModel. execute3 hands that model to FeatureSwitch and saves the launcher's package
 * name and id in SharedPrefs. When the feature is on, it stores the settings and app list in the
 * launcher provider tables and force-installs the launcher when it is new or its version changed.
 * When the feature is off, it deletes this binding's rows and uninstalls the launcher once no
 * settings row is left. Every run ends by writing a policy-history row and broadcasting
 * com.nq.safelauncher.action.DATA_CHANGED.
 */
package com.nq.mdm.command;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.activity.helper.FeatureSwitch;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.PushMessageModel;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppLauncherHandler extends BaseHandler {

    public AppLauncherHandler(Context context) {
        super(context);
    }

    /**
     * Returns null only for an empty payload; otherwise a model comes back even when parsing
     * fails, keeping whatever fields were set before the JSONException. Values land in reused
     * PushMessageModel fields: allowLauncher in appId, reqAuthWhenAccessOtherApps in appVersion,
     * reqAuthWhenAccessMdm in deviceId, password in pushType, allowNotificationBar in msgType,
     * allowUninstallAppFromMdm in msgId, appUrl in msgSubtype, version in msgTitle, appId in
     * msgBody, pkgName in msgUrl and applist in items; execute3 reads them back through the
     * matching getters.
     */
    private static PushMessageModel parseAppConfig(String jsonData) {
        PushMessageModel rs = null;
        if (!TextUtils.isEmpty(jsonData)) {
            rs = new PushMessageModel();
            try {
                JSONObject jobj = new JSONObject(jsonData);

                // [allow_launcher] => 1 是否允许本启动器
                if (!jobj.isNull("allowLauncher")) {
                    rs.setAppId(jobj.getString("allowLauncher"));
                }
                // [req_auth_when_access_other_apps ] => 1 允许访问其他应用是否认证(0不认证，1认证)
                if (!jobj.isNull("reqAuthWhenAccessOtherApps")) {
                    rs.setAppVersion(jobj.getString("reqAuthWhenAccessOtherApps"));
                }
                // [req_auth_when_access_mdm] => 1 允许访问MDM是否认证(0不认证，1认证)
                if (!jobj.isNull("reqAuthWhenAccessMdm")) {
                    rs.setDeviceId(jobj.getString("reqAuthWhenAccessMdm"));
                }
                // [password] 访问其他应用，MDM的密码
                if (!jobj.isNull("password")) {
                    rs.setPushType(jobj.getString("password"));
                }
                // [allow_notificationbar] => 1 是否允许通知栏(0为不允许，1为允许)
                if (!jobj.isNull("allowNotificationBar")) {
                    rs.setMsgType(jobj.getString("allowNotificationBar"));
                }
                // [allow_uninstall_app_from_mdm] => 1 是否允许使用MDM卸载应用
                if (!jobj.isNull("allowUninstallAppFromMdm")) {
                    rs.setMsgId(jobj.getString("allowUninstallAppFromMdm"));
                }
                // [appUrl] 自启动器下载Url地址
                if (!jobj.isNull("appUrl")) {
                    rs.setMsgSubtype(jobj.getString("appUrl"));
                }

                // [version] 自启动器最新版本
                if (!jobj.isNull("version")) {
                    rs.setMsgTitle(jobj.getString("version"));
                }

                // [appId] 自启动器AppId
                if (!jobj.isNull("appId")) {
                    rs.setMsgBody(jobj.getString("appId"));
                }

                // [PkgName] 自启动器包名
                if (!jobj.isNull("pkgName")) {
                    rs.setMsgUrl(jobj.getString("pkgName"));
                }

                // 解析 应用列表
                if (!jobj.isNull("applist")) {
                    String applistStr = jobj.getString("applist");
                    // applist is fetched as a string and parsed again as an array. Each element
                    // must carry both appName and pkgName, because getString throws on a missing
                    // key and that exception skips setItems. For example, [{"appName":"A"}] leaves
                    // the model with no items at all.
                    JSONArray applistItem = new JSONArray(applistStr);
                    ArrayList<AppInfo> appinfos = new ArrayList<AppInfo>();
                    // 遍历applist
                    String appName, pkgName;
                    for (int j = 0; j < applistItem.length(); j++) {
                        AppInfo app = new AppInfo();
                        JSONObject appItem = (JSONObject) applistItem.get(j);
                        appName = appItem.getString("appName");
                        pkgName = appItem.getString("pkgName");
                        app.appName = appName;
                        app.packageName = pkgName;
                        appinfos.add(app);
                    }
                    rs.setItems(appinfos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return rs;
    }

    /*
     * (non-Javadoc)
     * @see com.nq.mdm.command.BaseHandler#execute3(com.nq.mdm.model.DeviceInfo)
     */
    @Override
    public int execute3(final DeviceInfo deviceInfo) {
        
        int result = successCode;
        // The policy JSON arrives in the DeviceInfo imei field. The binding key, used below as
        // UUID and as FLOW_NUM, arrives in the userName field.
        String jsonData = deviceInfo.getImei();
        String uuid = deviceInfo.getUserName();
        PushMessageModel cmsg = parseAppConfig(jsonData); //得到json里面的具体信息
        // Null means an empty payload; a malformed payload still passes this check with a partly
        // filled model.
        if (cmsg == null) {
            return failureCode;
        }

        FeatureSwitch fs = FeatureSwitch.getInstance();
        // The switch receives the parsed config before its isEnabled result picks the storing or
        // the removal branch below.
        fs.setConfig(cmsg);// 写入配置相关

        ContentResolver cr = context.getContentResolver();
        String allow_launcher = cmsg.getAppId(); 
        String version = cmsg.getMsgTitle();
        String appUrl = cmsg.getMsgSubtype();
        String pkgName = cmsg.getMsgUrl();
        String appId = cmsg.getMsgBody();
        
        SharedPrefs param = SharedPrefs.getInstance();
        param.init(context);
        
        // Written on every run, including the removal branch, so the prefs always hold the last
        // pushed package name and id.
        param.putString("SAFE_LAUNCHER_PACKAGE_NAME", pkgName); //存到共享参数里面去
        param.putString("SAFE_LAUNCHER_ID", appId); //存到共享参数里面去
        
        if (fs.isEnabled()) { //如果feature是开启了，就入库
            ContentValues cv = new ContentValues();
            cv.put("ALLOW_LAUNCHER", allow_launcher); //  1   是否允许本启动器
            cv.put("REQ_AUTH_WHEN_ACCESS_OTHER_APPS", cmsg.getAppVersion()); //  1   访问其它应用时是否需要认证
            cv.put("REQ_AUTH_WHEN_ACCESS_MDM", cmsg.getDeviceId()); // 1   访问MDM时是否需要认证
            cv.put("PASSWORD", cmsg.getPushType()); // 访问其它应用和访问MDM时的密码
            cv.put("ALLOW_NOTIFICATION_BAR", cmsg.getMsgType()); // 1   是否允许通知栏
            cv.put("ALLOW_UNINSTALL_APP_FROM_MDM", cmsg.getMsgId()); //  1   是否允许在安全桌面中使用MDM的列表界面的卸载功能
            cv.put("APP_URL", appUrl); // 自启动器安装包地址
            cv.put("VERSION", version); //  自启动器版本号
            // Only the first row is read: column 0 is the saved VERSION and column 1 its UUID.
            Cursor cc = cr.query(ProviderUris.safeLauncherSetUri, new String[]{"VERSION","UUID"}, null, null, null);
            // With no settings row yet, one is inserted bound to this uuid, and the launcher is
            // force-installed if a download URL was sent. Integer.parseInt needs appId to be a
            // decimal number such as "12".
            if (!cc.moveToNext()) {// 是否存在。不存在先插入
                cv.put("UUID", uuid);
                cr.insert(ProviderUris.safeLauncherSetUri, cv);
                if(appUrl != null && !"".equals(appUrl)){
                    AppInfo ai = new AppInfo();
                    ai.appId = Integer.parseInt(appId);
                    ai.packageName = pkgName;
                    ai.url = appUrl;
                    ai.version = version;
                    ai.appClass = 1;
                    AppUtil.forceInstallApp(context, ai);
                }
            } else {
                // newVersion holds the VERSION already stored in the provider, which is compared
                // below with the pushed version.
                String newVersion = cc.getString(0);// 已保存的版本号
                String oldUuid = cc.getString(1);

                // A different uuid adds a second settings row instead of replacing the first, and
                // triggers no install. The same uuid updates its row and reinstalls only when the
                // pushed version differs: saved "1.0" and pushed "1.1" with a URL installs, while
                // pushing "1.0" again just rewrites the row.
                if (!uuid.equals(oldUuid)) { // 改变绑定关系
                    cv.put("UUID", uuid);
                    cr.insert(ProviderUris.safeLauncherSetUri, cv);
                } else {
                    AppLogger.debug(logTag, "dealLauncher() --> 更新安装安全桌面软件");
                    cr.update(ProviderUris.safeLauncherSetUri, cv, "UUID=?", new String[] { uuid });
                    if (appUrl != null && !"".equals(appUrl) && !version.equals(newVersion)) {
                        AppInfo ai = new AppInfo();
                        ai.appId = Integer.parseInt(appId);
                        ai.packageName = pkgName;
                        ai.url = appUrl;
                        ai.version = version;
                        ai.appClass = 1;
                        AppUtil.forceInstallApp(context, ai);
                    }
                }
            }
            // 更新appList表
            cr.delete(ProviderUris.safeLauncherAppUri, "UUID=?", new String[] { uuid });

            ArrayList<AppInfo> appinfos = (ArrayList<AppInfo>) cmsg.getItems();

            for (AppInfo ai : appinfos) {
                ContentValues values = new ContentValues();
                values.put("UUID", uuid);
                values.put("APP_NAME", ai.appName);
                values.put("APP_PACKAGE_NAME", ai.packageName);
                cr.insert(ProviderUris.safeLauncherAppUri, values);
            }
            // 无策略下发，删除并作卸载处理
        } else {
            // With the feature off, this uuid's settings and app rows are removed. The launcher is
            // uninstalled only when the settings table has no row left for any uuid.
            cr.delete(ProviderUris.safeLauncherSetUri, "UUID=?", new String[] { uuid });
            cr.delete(ProviderUris.safeLauncherAppUri, "UUID=?", new String[] { uuid });
            Cursor c = cr.query(ProviderUris.safeLauncherSetUri, null, null, null, null);
            if (c.getCount() <= 0) {// 不存在策略
                AppUtil.uninstallApp(context, appId, pkgName);
            }
        }
        // The history NAME is "pkgName,appId", for example "pkg,12"; a null part is appended as
        // the text null.
        StringBuilder sb = new StringBuilder();
        sb.append(pkgName);
        sb.append(",");
        sb.append(appId);

        ContentValues values = new ContentValues();
        values.put("NAME", sb.toString());
        values.put("TYPE", PolicyType.POLICY_LAUNCHER.getCode());
        values.put("FLOW_NUM", uuid);
        context.getContentResolver().insert(ProviderUris.policyHistoryUri, values);
        
        // 安全桌面配置改变时发送广播
        Intent i = new Intent("com.nq.safelauncher.action.DATA_CHANGED");
        // The broadcast goes out in both branches, after the provider writes.
        context.sendBroadcast(i);
        // result stays successCode here; only the empty-payload case returns failureCode.
        return result;
    }

}
