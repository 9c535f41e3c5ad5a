/*
 * Negative-button handler of the update alert: it closes the activity and starts no install,
 * ignoring the dialog and the button index.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;

final class UpdateAlertCancelListener
    implements DialogInterface.OnClickListener
{
    final UpdateAlertActivity activity;
    UpdateAlertCancelListener(UpdateAlertActivity updateAlertActivity)
    {
        activity = updateAlertActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
