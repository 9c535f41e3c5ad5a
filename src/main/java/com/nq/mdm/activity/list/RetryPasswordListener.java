/*
 * Reopens the removal password prompt after a wrong entry. It builds the same masked field and
 * dialog as PolicyItemClickListener, so PasswordConfirmListener can check the next attempt. Each
 * retry creates a fresh dialog and listener that carry the same expected password, flow number and
 * name.
 */
package com.nq.mdm.activity.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.nq.mdm.R;

final class RetryPasswordListener implements DialogInterface.OnClickListener {
    final PolicyListAdapter adapter;
    private final String pwd;
    private final String flowNum;
    private final String name;

    /**
     * flowNum comes before pwd here, matching the call in PasswordConfirmListener, whose own
     * constructor takes pwd first.
     */
    RetryPasswordListener(final PolicyListAdapter adapter, final String flowNum, final String pwd, final String name) {
        this.adapter = adapter;
        this.flowNum = flowNum;
        this.pwd = pwd;
        this.name = name;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final EditText input = new EditText(this.adapter.context);
        // This must stay 1 for PasswordConfirmListener's findViewById lookup.
        input.setId(1);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this.adapter.context).setTitle(this.adapter.context.getString(R.string.policy_delete_pwd_title)).setIcon(android.R.drawable.ic_dialog_info).setView(input)
                .setPositiveButton(this.adapter.context.getString(R.string.btn_ok), new PasswordConfirmListener(this.adapter, this.pwd, this.flowNum, this.name))
                .setNegativeButton(this.adapter.context.getString(R.string.btn_cancel), null).show();
    }
}
