package com.nq.mdm.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.util.SharedPrefs;

final class TokenUploadTask implements Runnable {

	final HpnsReceiver receiver;
	private int retryCount;
	private final SharedPrefs prefs;
	private final Context context;

	TokenUploadTask(HpnsReceiver receiver, SharedPrefs prefs,
			Context context) {
		this.receiver = receiver;
		this.prefs = prefs;
		this.context = context;
		retryCount = 0;
	}

	@Override
	public final void run() {
		AppLogger.debug("HpnsReceiver", "检查token是否上传成功");
		String hpnsToken = prefs
				.getString("hpns_token_key");
		String uploadedToken = prefs
				.getString("hpns_uploaded_token_key");
		if ((!TextUtils.isEmpty(hpnsToken))
				&& ((TextUtils.isEmpty(uploadedToken)) || (!uploadedToken
						.equals(hpnsToken)))) {
			if (this.retryCount++ <= 5) {
				AppLogger.debug("HpnsReceiver", "token上传失败，重新上传");
				OperatorOrderExecutor.executeOrder(context, new Limits(3010),
						null);
				receiver.handler.postDelayed(this, 60000L);
				return;
			}
			AppLogger.debug("HpnsReceiver", "token上传重试次数超过5，取消重试");
			return;
		}

	}
}
