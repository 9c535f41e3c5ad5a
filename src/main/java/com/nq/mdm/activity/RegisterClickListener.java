/*
 * Handles the register button. It reads the user name, password, server address, port and tenant
 * id from RegisterActivity, validates them and checks the network. It then points the HTTP layer
 * at the new server and starts a RegisterTask with the collected values.
 */
package com.nq.mdm.activity;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.nq.mdm.R;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.task.RegisterTask;
import com.nq.mdm.net.HttpHandler;
import com.nq.mdm.util.AppUtils;
import com.nq.mdm.util.CryptoUtil;

final class RegisterClickListener implements View.OnClickListener {
	
	final RegisterActivity activity;

	private int title;
	private int mode;

	public RegisterClickListener(RegisterActivity activity, int mode) {
		super();
		this.activity = activity;
		this.title = R.string.register;
		this.mode = mode;
	}

	@Override
    public final void onClick(View view) {
		StatsTracker.trackEvent(activity.getApplicationContext(),
				"click_active");

		String userName = activity.userNameEdit.getText().toString();
		String password = activity.passwordEdit.getText().toString();
		String serverIP = activity.serviceIpEdit.getText().toString();
		String port = activity.servicePortEdit.getText().toString();
		// Dots become underscores, so "a.b" is saved as "a_b".
		String tenantId = activity.tenantIdEdit.getText().toString()
				.replace(".", "_");

		int error = RegisterActivity.checkInput(activity, userName,
				password, serverIP);
		// A non-negative result is shown as the alert's message resource; a negative result means
		// the input passed.
		if (error >= 0) {
			AppUtils.showAlert(activity, title, error);
		} else if (!MdmUtils.isNetworkAvailable(activity.appContext)) {
			AppUtils.showAlert(activity, R.string.dig_net_title,
					R.string.net_tip_error, R.string.btn_ok);
		} else {
			// The three cached URLs in HttpHandler are cleared after the new address is stored, so
			// no URL cached before the change is kept.
			MdmUtils.setServerAddress(serverIP, port);
			HttpHandler.clearUserServerUrl();
			HttpHandler.clearSecondaryUrl();
			HttpHandler.clearMamServerUrl();

			ContentValues values = new ContentValues();
			// mode 3 sends no user credentials
			if (mode != 3) {
				values.put("user_name_key", userName);
				String encrypedPassword = CryptoUtil.encrypt(password);
				// If encryption returns an empty result, the password is left out while the user
				// name is still sent.
				if (!TextUtils.isEmpty(encrypedPassword)) {
					values.put("user_password_key",
							encrypedPassword);
				}
			}

			if (tenantId != null) {
				RegisterActivity.saveTenantId(activity, tenantId);
			}

			if (activity.flowNum != null) {
				values.put("flow_num_key", activity.flowNum);
			}

			// The task receives the activity's handler and executeFlag; it starts only when
			// validation and the network check both pass.
			new RegisterTask(activity.handler, activity, values,
					activity.executeFlag).execute(new String[0]);
		}
	}
}
