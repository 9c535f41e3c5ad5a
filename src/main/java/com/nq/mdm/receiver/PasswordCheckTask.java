package com.nq.mdm.receiver;

import android.os.Message;

import com.nq.mdm.R;
import com.nq.mdm.util.AppUtils;

import java.security.NoSuchAlgorithmException;

final class PasswordCheckTask implements Runnable {

	final UninstallDialog dialog;
	private final String password;

	PasswordCheckTask(UninstallDialog uninstallDialog,
			String password) {
		dialog = uninstallDialog;
		this.password = password;
	}

	@Override
	public final void run() {
		String emsg = "";
		String md5Pwd = "";
		try {
			md5Pwd = AppUtils.md5("NQ_" + password + "^Sky");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		boolean isPwdCorrect = false;
		if (md5Pwd.equals(dialog.prefs
				.getString("user_password_key"))) {
			isPwdCorrect = true;
		} else {
			emsg = dialog.context
					.getString(R.string.lock_password_invalid);
		}

		int what = 0;
		if (isPwdCorrect) {
			what = 1;
		}
		Message msg = dialog.handler.obtainMessage(what, emsg);
		dialog.handler.sendMessage(msg);
	}
}
