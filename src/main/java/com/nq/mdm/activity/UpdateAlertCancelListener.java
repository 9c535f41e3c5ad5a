package com.nq.mdm.activity;

import android.content.DialogInterface;

final class UpdateAlertCancelListener
    implements DialogInterface.OnClickListener
{
    final UpdateAlertActivity activity;
    UpdateAlertCancelListener(UpdateAlertActivity uaalertactivity)
    {
        activity = uaalertactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
