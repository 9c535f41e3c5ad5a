/*
 * Turns a pushed alert into a status-bar notification and, when alertType is 1, also into an
 * in-app alert with a sound. execute3 parses the payload and checks whether the text carries
 * another app's @SF: routing suffix. It then passes the message, a notification id and a target
 * package and class to showNotification. showNotification either opens this app's main tab, or
 * opens the named activity with the full message, but only if isExportedActivity confirms that
 * activity is exported.
 */
package com.nq.mdm.command;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.R;
import com.nq.mdm.activity.MainTabActivity;
import com.nq.mdm.activity.helper.AlarmPlayer;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.PushApsModel;
import com.nq.mdm.push.PushExeUtil;
import com.nq.mdm.push.PushJsonUtil;
import com.nq.mdm.util.DbLogExporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送
 */
public final class AlertNotifyCommand extends BaseHandler {

    /**
     * Set by the caller; a value of 1 also shows a dialog through PushExeUtil.showAlert and plays
     * the alarm.
     */
    private int alertType;

    public AlertNotifyCommand(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    @Override
    public final int execute3(DeviceInfo dev) {
        AppLogger.debug(logTag, "PUSH_OPERO_ALERT");
        // The alert JSON arrives in the device info's password field; a null result skips both
        // branches below.
        PushApsModel aps = PushJsonUtil.parseAlert(dev.getPassword());
        System.out.println("aps=" + aps);
        if (null != aps && !TextUtils.isEmpty(aps.getAlert())) {
            String alert = aps.getAlert();
			/*
			 * 其他应用使用 @SF: 格式传递参数，例如：
			 * 信息内容@SF:{"title":"..."}@SF:标识:包名:类名
			 * 标识在 validPackages 中的位置用作 notify 的 id，包名和类名用于启动目标Activity
			 */
            String[] params = alert.split("@SF:");
            // The third part must hold tag:package:class. Fewer than three colon-separated fields
            // fall back to the default notification.
            if (params.length == 3 && params[2].split(":").length >= 3) {
                // Example: "Hi@SF:{"title":"T"}@SF:tag:com.x:Main" splits into "Hi", the JSON and
                // "tag:com.x:Main", so the tag is "tag" and the target activity is com.x.Main.
                String notifyParm = params[2];
                String[] strs = notifyParm.split(":");
                // The tag is added first so the loop can find it. id is the index of the last
                // entry equal to the tag in a list copy of validPackages, so it follows that
                // collection's iteration order; it stays -1 if nothing matches.
                MAMApp.validPackages.add(strs[0]);
                List<String> objs = new ArrayList<String>(MAMApp.validPackages);
                int id = -1;
                for (int i = 0, j = objs.size(); i < j; i++) {
                    if (objs.get(i).equals(strs[0])) {
                        id = i;
                    }
                }
                // Only the routing part is dropped; the JSON part is kept because showNotification
                // splits on @SF: again to read the title.
                showNotification(params[0] + "@SF:" + params[1], id, strs[1],
                        strs[1] + "." + strs[2]);
            } else {
                // 显示通知信息
                showNotification(alert, 10000, "com.nq.mdm",
                        "com.nq.mdm.MainTabActivity");
            }
            // Checked after the notification, so the debug keyword is also shown as a message
            // before the logs are exported.
            if ("cmd_mdm_debug".equals(aps.getAlert())) {
                DbLogExporter.exportLogs(context);
            }
            this.result = 1;
        }
        // Runs even when the alert text is empty, as long as the payload parsed.
        if (alertType == 1 && null != aps) {
            PushExeUtil.showAlert(context, dev.getUserName(), aps.getAlert());
            AlarmPlayer.getInstance(context).play();
            this.result = 1;
        }
        return result;
    }

    private void showNotification(String msgContent, int id, String pkn,
                                  String cln) {
		/*
		 * 其他应用 调用 @SF: 格式，入 SF 完成 信息通知方式
		 */
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the package name picks this branch; for this app cln is ignored and MainTabActivity
        // opens with switch2Msg set.
        if ("com.nq.mdm".equals(pkn)) {
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.icon_app,
                    msgContent, when);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            String title = context.getString(R.string.mdm_msg_notification);
            Intent notificationIntent = new Intent(
                    context.getApplicationContext(), MainTabActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.putExtra("switch2Msg", true);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this branch
            // share one PendingIntent, whose extras the latest call replaces.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(context, title, msgContent,
                    pendingIntent);
            notificationManager.notify(id, notification);
        } else {
            // Notifications for other apps are dropped silently unless the activity exists and is
            // exported.
            if (!isExportedActivity(new ComponentName(pkn, cln))) {
                return;
            }
            try {
                String[] contents = msgContent.split("@SF:");
                // contents[1] must be a JSON object; if parsing fails, or the title is missing or
                // null, nothing is shown.
                JSONObject jsTitle = new JSONObject(contents[1]);
                if (!jsTitle.isNull("title")) {
                    String title = jsTitle.getString("title");
                    long when = System.currentTimeMillis();
                    Notification notification = new Notification(
                            R.drawable.icon_app, title, when);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    String text = contents[0];
                    ComponentName cn = new ComponentName(pkn, cln);
                    Intent intent = new Intent();
                    // The target activity receives the whole message, including the JSON part, not
                    // only the text shown.
                    intent.putExtra("msg", msgContent);
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.setLatestEventInfo(context, title, text,
                            pendingIntent);
                    notificationManager.notify(id, notification);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * A missing package or activity counts as not exported.
     */
    private boolean isExportedActivity(ComponentName cn) {
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(cn, 0);
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
