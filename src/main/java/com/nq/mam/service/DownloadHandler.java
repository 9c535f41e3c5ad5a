/*
 * Shows toasts for messages sent to AppDownloadService. For what=2 it shows a download-error
 * string, with msg.obj appended if present. For what=10 it shows msg.obj itself as short text.
 * Other codes are ignored. It overrides dispatchMessage, so a Runnable posted to this Handler
 * would not run.
 */
package com.nq.mam.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nq.mdm.R;

final class DownloadHandler extends Handler {
	final AppDownloadService service;
	DownloadHandler(AppDownloadService service) {
		super();
		this.service = service;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		int mType = msg.what;
		switch (mType) {
		case 2:
			if (msg.obj != null) {
				Toast.makeText(
						service.getApplicationContext(),
						service.getApplicationContext().getString(
								R.string.app_download_error2)
								+ msg.obj, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						service.getApplicationContext(),
						service.getApplicationContext().getString(
								R.string.app_download_error1),
						Toast.LENGTH_LONG).show();
			}
			break;
		case 10:
			Toast.makeText(service.getApplicationContext(), "" + msg.obj,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

}
