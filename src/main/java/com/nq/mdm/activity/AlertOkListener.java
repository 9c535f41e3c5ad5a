/*
 * On OK, stops the shared alarm, sends order 4011 marking the message with this uuid as status
 * "1", and finishes the AlertActivity.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

import com.nq.mdm.activity.helper.AlarmPlayer;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.data.app.Limits;

final class AlertOkListener implements DialogInterface.OnClickListener {

    final AlertActivity activity;

    private final String uuid;

    AlertOkListener(AlertActivity activity, String uuid) {
        super();
        this.activity = activity;
        this.uuid = uuid;
    }

    public final void onClick(DialogInterface dialog, int which) {
        AlarmPlayer.getInstance(activity.getApplicationContext()).stop();
        RequestData requestData = new RequestData();
        requestData.values.put("Uuid", uuid);
        requestData.values.put("MessageStatus", "1");
        OperatorOrderExecutor.executeOrder(activity, new Limits(4011), requestData);
        // The activity is closed only after the order call returns.
        activity.finish();
    }
}
