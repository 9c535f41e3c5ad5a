/*
 * Handles a tap on a policy row's delete area: it logs a stats event, then picks the first dialog
 * of the removal flow from the row's removable code. A code equal to PasswordMode.NEED_PWD opens a
 * masked password prompt checked by PasswordConfirmListener. Any other code goes straight to the
 * delete confirmation handled by DeleteConfirmListener. All five values are read from the row's
 * bound text views in PolicyListAdapter.getView.
 */
package com.nq.mdm.activity.list;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.nq.mdm.R;
import com.nq.mdm.core.PasswordMode;
import com.nq.mdm.core.StatsTracker;

final class PolicyItemClickListener implements View.OnClickListener {
    final PolicyListAdapter adapter;
    private final String flowNum;
    private final String name;
    private final String removable;
    private final String removalPwd;

    PolicyItemClickListener(final PolicyListAdapter adapter, final String removable, final String flowNum, final String removalPwd, final String name) {
        this.adapter = adapter;
        this.removable = removable;
        this.flowNum = flowNum;
        this.removalPwd = removalPwd;
        this.name = name;
    }

    @Override
    public final void onClick(final View view) {
        StatsTracker.trackEventWithLabel(this.adapter.context, "click_settings", "policy_del");
        // removable comes from TextView text, so it is never null. Rows with the NEVER code have
        // their delete area hidden by the adapter, and every code other than NEED_PWD falls to the
        // plain confirmation.
        if (this.removable.equals(PasswordMode.NEED_PWD.getCodeText())) {// 删除时需要密码确认
            final EditText input = new EditText(this.adapter.context);
            // Id 1 is the key PasswordConfirmListener uses to find this field inside the dialog.
            // RetryPasswordListener sets the same id on its own prompt.
            input.setId(1);
            // The TEXT class combined with the PASSWORD variation masks characters as they are
            // typed.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Cancel has no listener, so it only closes the prompt and nothing is removed.
            new AlertDialog.Builder(this.adapter.context).setTitle(this.adapter.context.getString(R.string.policy_delete_pwd_title))
                    .setIcon(android.R.drawable.ic_dialog_info).setView(input)
                    .setPositiveButton(this.adapter.context.getString(R.string.btn_ok), new PasswordConfirmListener(this.adapter, this.removalPwd, this.flowNum, this.name))
                    .setNegativeButton(this.adapter.context.getString(R.string.btn_cancel), null).show();
        } else {
            // This confirmation is the same one PasswordConfirmListener shows after a correct
            // password, so both paths end in DeleteConfirmListener.
            new AlertDialog.Builder(this.adapter.context).setTitle(this.adapter.context.getString(R.string.policy_delete_confirm_title))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(this.adapter.context.getString(R.string.policy_delete_confirm_content, this.name))
                    .setPositiveButton(this.adapter.context.getString(R.string.btn_ok), new DeleteConfirmListener(this.adapter, this.flowNum, this.name))
                    .setNegativeButton(this.adapter.context.getString(R.string.btn_cancel), null).show();
        }
    }
}
