/*
 * Turns a cancelled dialog into message 123 on the activity's handler, the code SpeedTestHandler
 * treats as a cancel.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class SpeedTestCancelListener implements DialogInterface.OnCancelListener
{
    final SpeedTestActivity activity;
    SpeedTestCancelListener(SpeedTestActivity speedTestActivity)
    {
        activity = speedTestActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.handler.sendMessage(activity.handler.obtainMessage(123));
    }
}
