package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.nq.mdm.activity.helper.AppSettings;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.util.BroadcastState;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPrefs;

public class UnmountReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		AppLogger.debug("UnmountReceiver", "action:" + action);
		if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			if (intent.getData() != null) {
				String path = intent.getData().getPath();
				System.out.println("path:" + path);
				BroadcastState.onMediaUnmounted(path);
			}
		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			if (AppSettings.getInstance(context).isRegisterComplete()) {
				SharedPrefs prefs = SharedPrefs.getInstance();
				prefs.init(context);
				String path = DeviceUtil.getStoragePath();
				if (!TextUtils.isEmpty(path)) {
					prefs.putString("sdcard_path", path);
				}
				boolean disable = prefs.getBoolean(
						"disable_sdcard_key", Boolean.valueOf(false));
				AppLogger.debug("UnmountReceiver", "是否禁用sd卡：" + disable);
				if (disable) {
					AppLogger.debug("UnmountReceiver", "sd卡被禁用，进行卸载");
					BroadcastState.unmountSdcard(path);
				}

				Handler handler = new Handler();
				handler.post(new UnmountActionTask(this, context));
			}
		}
	}
}
