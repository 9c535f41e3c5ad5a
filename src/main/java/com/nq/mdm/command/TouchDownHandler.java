/*
 * Applies a mail-client agent configuration pushed as JSON in the DeviceInfo manufacturer field.
 * parseConfig reads it into an EmailConfig. applyConfig registers with the agent service through
 * MDMClientService and waits one second. It then either sends a wipe command, or stores the
 * configure XML, posts a notification that opens the agent's restore wizard, and sends a policy
 * command. The wipe flag alone decides which path runs.
 */
package com.nq.mdm.command;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garravel.android.aidl.AgentCommandXml;
import com.garravel.android.aidl.MDMClientService;
import com.garravel.android.aidl.RegisterRequest;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.DeviceConfig;
import com.nq.mdm.data.app.EmailConfig;
import com.nq.mdm.model.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: TouchDownHandler 
 * @Description: 下发TouchDown配置
 */
public final class TouchDownHandler extends BaseHandler {

    /** 
     * @Title: TouchDownHandler 
     * @param context 
     */
    public TouchDownHandler(Context context) {
        super(context);
    }
    
    /**
     * 应用配置
     * @param cf
     * @return 成功或失败码
     */
    private int applyConfig(EmailConfig cf) {
        // Returns failureCode only for a null config; a missing agent package is logged, and the
        // commands are still sent.
        boolean result = false;
        AppLogger.debug(logTag,"Touchdown Config:"+cf);
        // 安全策略配置
        if (cf != null) {// 存在策略配置
            // 查找是否安装那智oes
            RegisterRequest request = new RegisterRequest();
            // A null package name means the agent app was not found on the device, and binding is
            // skipped.
            request.packageName = MDMClientService.findNitroDeskPackage(context); // 判断是否安装了TouchDown
            if (request.packageName == null) {
                Log.d("MDM-TEST", "TouchDown package not found on device");
            }else {
                request.className = "com.garravel.android.aidl.MDMAgentService";
                request.clientPackage = context.getPackageName();
                request.clientService = "com.garravel.android.aidl.MDMClientService";
                request.mode = 0;
                request.clientName = "SampleMDM";
                MDMClientService.bindWithRegistration(context, request);
            }
            // Blocks the calling thread for 1000 ms before any command is sent, whether or not
            // binding was attempted; an interrupt only shortens the wait.
            try {
                // 等待OES service和我方service连接上
                Thread.sleep(1000);
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            // uploadEnabled holds the JSON "wipe" value. Exactly "1" sends the wipe command; any
            // other value, including a missing key, takes the configure path.
            if("1".equals(cf.uploadEnabled)){
                // 需要清空服务器的数据和删除历史纪录（清空添加账户数据）
                String cmds = AgentCommandXml.wipeCommand();
                MDMClientService.sendCommand(context, cmds);
            } else {
                
                // 设置TouchDown
                String cmds = AgentCommandXml.configureCommand(cf.user, cf.pwd, cf.email, cf.domain, cf.server);  
                Context MDMclient = context;
                String XMLstr = cmds;
                // The configure XML is not sent as a command. It is only stored in the static
                // MDMClientService.clientName field, and a notification is posted.
                MDMClientService.clientName = XMLstr;
                Notification n = new Notification();
                n.icon = android.R.drawable.stat_notify_error;
                Intent mIntent = new Intent("windroid.MDMRESTORE_WIZARD");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("windroid.extra.REQUEST_MDM_CONFIG", true);
                // The request code and the notification id are both 1005. FLAG_ONE_SHOT lets the
                // PendingIntent fire only once, and the intent carries the REQUEST_MDM_CONFIG
                // extra set to true.
                PendingIntent pIntent =  PendingIntent.getActivity(context, 1005, mIntent, PendingIntent.FLAG_ONE_SHOT);
                n.setLatestEventInfo(context, MDMclient.getString(R.string.notify_touchdown_config_titile),
                        MDMclient.getString(R.string.notify_touchdown_config_content), pIntent);
                n.tickerText = MDMclient.getString(R.string.notify_touchdown_config_titile);
                // AUTO_CANCEL removes the notification when it is tapped, and ONLY_ALERT_ONCE
                // keeps a repost under id 1005 from alerting again.
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
                NotificationManager m = (NotificationManager)MDMclient.getSystemService(Context.NOTIFICATION_SERVICE);
                if (m != null) {
                    m.notify(1005, n);
                }
                // 配置TouchDown服务
                String cmd = AgentCommandXml.setPoliciesCommand(cf.disableCopyPaste, cf.allowStorageCard, cf.downloadEnabled);
                // The copy-paste, storage-card and attachment-download settings go out as a
                // separate policy command after the notification.
                MDMClientService.sendCommand(context, cmd);
            }
            // true here means a config was present, not that the agent accepted the commands.
            result = true;
        }
        return result ? successCode : failureCode;
    }
    /**
     * Invalid JSON yields null, which applyConfig turns into failureCode. optString never returns
     * null, so every field is non-null even when its key is absent. The JSON key "ip" fills
     * server, "password" fills pwd, "AttachmentsEnabled" fills downloadEnabled and "wipe" fills
     * uploadEnabled.
     */
    private static EmailConfig parseConfig(String jsonData){
        EmailConfig cf = null;
        try {
            JSONObject json = new JSONObject(jsonData);
            //touchDown 1
            cf = new EmailConfig(new DeviceConfig());
            cf.email = json.optString("email");
            cf.server = json.optString("ip");
            cf.domain = json.optString("domain");
            cf.user = json.optString("user");
            cf.pwd = json.optString("password");
            cf.isSSL = json.optString("isSSL");
            cf.disableCopyPaste = json.optString("DisableCopyPaste");
            cf.allowStorageCard = json.optString("AllowStorageCard");
            cf.downloadEnabled = json.optString("AttachmentsEnabled");
            cf.uploadEnabled = json.optString("wipe");
            
        }catch (JSONException e){
            e.printStackTrace();
            cf = null;
        }
        return cf;
    }

    /* (non-Javadoc)
     * @see com.nq.mdm.command.BaseHandler#execute3(com.nq.mdm.model.DeviceInfo)
     */
    @Override
    public int execute3(DeviceInfo deviceInfo) {
        AppLogger.debug(logTag, "示例TouchDown");
        result = applyConfig(parseConfig(deviceInfo.getManufacturer()));
        return result;
    }
}
