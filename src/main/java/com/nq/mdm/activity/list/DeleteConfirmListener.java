/*
 * Final step of policy removal: the policy's flow number is passed to
 * PushExeUtil.processFlowNumber with the adapter's context, then a dialog confirms the removal by
 * name. It is reached from the plain confirmation, either straight from a row tap or after a
 * correct password.
 */
package com.nq.mdm.activity.list;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nq.mdm.R;
import com.nq.mdm.push.PushExeUtil;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PolicyListAdapter adapter;
    private final String flowNum;
    private final String name;

    DeleteConfirmListener(final PolicyListAdapter adapter, final String flowNum, final String name) {
        this.adapter = adapter;
        this.flowNum = flowNum;
        this.name = name;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The success dialog is built only after processFlowNumber returns. Its OK button has no
        // listener, so closing it ends the removal flow.
        PushExeUtil.processFlowNumber(this.adapter.context, this.flowNum);
        new AlertDialog.Builder(this.adapter.context).setTitle(this.adapter.context.getString(R.string.policy_delete_success_title)).setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(this.adapter.context.getString(R.string.policy_delete_success_content, this.name))
                .setPositiveButton(this.adapter.context.getString(R.string.btn_ok), null).show();
    }
}
