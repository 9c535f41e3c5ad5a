/*
 * Handles the OK button of a dialog shown by SFAlertActivity. It stops the shared AlarmPlayer,
 * then reports the message with this uuid through OperatorOrderExecutor as order 4011 with status
 * "1". After that it launches the component named in params and closes the activity.
 */
package com.nq.mdm.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mdm.activity.helper.AlarmPlayer;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.data.app.Limits;

final class AlertOkClickListener implements DialogInterface.OnClickListener {
    
    final SFAlertActivity activity;

    private final String uuid;
    /**
     * Needs at least three entries: params[0] and params[1] build the "msg" extra, and params[2]
     * names the target component.
     */
    private final String[] params;

    AlertOkClickListener(SFAlertActivity sfAlertActivity, String uuid, String params[]) {
        super();
        this.activity = sfAlertActivity;
        this.uuid = uuid;
        this.params = params;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AlarmPlayer.getInstance(activity.getApplicationContext()).stop();

        RequestData requestData = new RequestData();
        requestData.values.put("Uuid", uuid);
        requestData.values.put("MessageStatus", "1");
        OperatorOrderExecutor.executeOrder(activity, new Limits(4011), requestData);

        // params[2] has the form "package:class"
        String parts[] = params[2].split(":");
        // For "com.a:Main" the package is "com.a" and the class is "com.a.Main"; without a colon,
        // both are the whole string.
        String className = params[2].replace(":", ".");
        ComponentName componentName = new ComponentName(parts[0], className);
        try {
            Intent intent = new Intent();
            intent.putExtra("msg", (new StringBuilder(String.valueOf(params[0]))).append("@SF:")
                    .append(params[1]).toString());
            intent.setComponent(componentName);
            activity.startActivity(intent);
        } catch (Exception exception) {
            // If no activity matches the component, startActivity throws and this toast is shown
            // instead; the activity is still finished below.
            Toast.makeText(activity, "\u6CA1\u6709\u627E\u5230\u5E94\u7528\u7A0B\u5E8F", Toast.LENGTH_SHORT).show();
        }

        activity.finish();
    }
}
