/*
 * Shows a dialog with OK and Cancel buttons; OK runs the first passed action through
 * ActionClickListener, and Cancel only closes it.
 */
package com.nq.mdm.util;

import android.app.AlertDialog;
import android.content.Context;

import com.nq.mdm.R;

/**
 * 模式对话框
 */
public final class ConfirmDialog
{

    public static final void show(final Context context,
                                   final String title,
                                   final String msg,
                                   final Action... actions)
    {
        // setCanceledOnTouchOutside is applied to the dialog returned by show(), so outside
        // touches do not dismiss it. No action runs on Cancel.
        new AlertDialog.Builder(context).setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info).setMessage(msg)
                .setPositiveButton(context.getString(R.string.btn_ok), new ActionClickListener(actions))
                .setNegativeButton(context.getString(R.string.btn_cancel), null).show().setCanceledOnTouchOutside(false);
    }

}
