package com.nq.mdm.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nq.mdm.R;

/**
 * The find-password button: a forgotten password is reset by the help line the screen's tip names,
 * so the tip is shown in an alert.
 */
final class FindPasswordClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	FindPasswordClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		new AlertDialog.Builder(activity).setTitle(((Button) view).getText())
				.setMessage(((TextView) activity.findViewById(R.id.tv_tip_three)).getText())
				.setPositiveButton(R.string.btn_ok, null).show();
	}
}
