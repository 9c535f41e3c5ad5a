/*
 * Handles the result of registration on the UI thread. A what of 0 means success, and only when
 * executeFlag is 3001 does it start the MDM service and open the main tab. Any other value is an
 * error code: with flag 3101 the flag is reset and the loading dialog closed. The switch then
 * picks the message to show, and unknown codes fall back to the generic register error.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;

import com.nq.mdm.R;
import com.nq.mdm.util.AppUtils;

final class RegisterHandler extends Handler {
	
	final RegisterActivity activity;

	RegisterHandler(RegisterActivity registerActivity) {
		super();
		this.activity = registerActivity;
	}

	@Override
    public final void handleMessage(Message message) {
		// On success with any flag other than 3001, nothing happens here.
		if (message.what == 0) {
			if (activity.executeFlag == 3001) {
				RegisterActivity.startMdmService(activity);
				RegisterActivity.openMainTab(activity);
			}
		} else {
			// The reset and dismissal run before the message is chosen, for every error code.
			if (activity.executeFlag == 3101) {
				RegisterActivity.setDefaultExecuteFlag(activity);

				if (activity.loadingDialog != null)
					activity.loadingDialog.dismiss();
			}

			switch (message.what) {
			default:
				activity.showRegisterError(R.string.register_tip_error);
				break;

			case 3:// Wrong password
				activity.showRegisterError(R.string.register_tip_password_error);
				activity.userNameEdit.requestFocus();
				break;

			case 4:// Device number does not exist or does not match
				activity.showRegisterError(R.string.register_tip_device_no_match_error);
				break;

			case 5:// UID over limit
			case 11:// UID over limit
				activity.showRegisterError(R.string.register_tip_uid_get_beyond);
				break;

			case 9:// System error
				activity.showRegisterError(R.string.dig_register_sys_error);
				break;

			// Codes 61 and 29 show a titled alert with an OK button instead of using
			// showRegisterError.
			case 61:
				AppUtils.showAlert(activity, R.string.dig_register_error_title,
						R.string.net_tip_service_error, R.string.btn_ok);
				break;

			case 10:// Log on with a rooted device, we will not allow
				activity.showRegisterError(R.string.register_tip_device_root_not_allowed);
				break;

			case 12:// User has been suspended
				activity.showRegisterError(R.string.register_tip_user_paused_error);
				break;

			case 13:// Device number does not match
				activity.showRegisterError(R.string.register_tip_device_no_match_error);
				break;

			case 19:
				activity.showRegisterError(R.string.tips_error_service_out_num);
				break;

			case 20:// MDM service expired
				activity.showRegisterError(R.string.tips_error_service_expire);
				break;

			case 29:// Network error
				AppUtils.showAlert(activity, R.string.dig_register_error_title,
						R.string.net_tip_error, R.string.btn_ok);
				break;

			case 40:
				activity.showRegisterError(R.string.tips_error_tenantid);
				break;

			// Code 123 shows a toast instead of an error dialog.
			case 123:
				if ((activity.executeFlag == 3101)
						&& (activity.loadingDialog != null))
					activity.loadingDialog.dismiss();

				AppUtils.showToast(activity.appContext);
				break;
			}
		}
	}
}
