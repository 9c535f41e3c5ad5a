/*
 * Checks the password typed into the removal prompt against the policy's removal password. A
 * mismatch shows an error dialog whose OK reopens the prompt through RetryPasswordListener. A
 * match shows the same delete confirmation that unprotected policies get, leading to
 * DeleteConfirmListener. The expected password, flow number and name pass unchanged around this
 * loop, so the user can retry any number of times.
 */
package com.nq.mdm.activity.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.nq.mdm.R;

final class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final PolicyListAdapter adapter;
    private final String flowNum;
    private final String name;
    private final String pwd;

    /**
     * The argument order is pwd before flowNum, unlike RetryPasswordListener. All three are
     * Strings, so a swapped call still compiles.
     */
    PasswordConfirmListener(final PolicyListAdapter adapter, final String pwd, final String flowNum, final String name) {
        this.adapter = adapter;
        this.pwd = pwd;
        this.flowNum = flowNum;
        this.name = name;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The prompt field is found by id 1, which PolicyItemClickListener and
        // RetryPasswordListener give their EditText before adding it to the dialog. Changing that
        // id in one place breaks this lookup. The match is an exact, case-sensitive String.equals.
        if (!((EditText) ((AlertDialog) dialog).findViewById(1)).getText().toString().equals(this.pwd)) {
            // The error dialog's OK button starts a new prompt, so a wrong entry never ends the
            // flow. Only that prompt's Cancel button stops it.
            new AlertDialog.Builder(this.adapter.context).setTitle(this.adapter.context.getString(R.string.policy_delete_pwd_error_title))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(this.adapter.context.getString(R.string.policy_delete_pwd_error_content))
                    .setPositiveButton(this.adapter.context.getString(R.string.btn_ok), new RetryPasswordListener(this.adapter, this.flowNum, this.pwd, this.name)).show();
        } else {
            new AlertDialog.Builder(this.adapter.context).setTitle(this.adapter.context.getString(R.string.policy_delete_confirm_title))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(this.adapter.context.getString(R.string.policy_delete_confirm_content, this.name))
                    .setPositiveButton(this.adapter.context.getString(R.string.btn_ok), new DeleteConfirmListener(this.adapter, this.flowNum, this.name))
                    .setNegativeButton(this.adapter.context.getString(R.string.btn_cancel), null).show();
        }
    }
}
