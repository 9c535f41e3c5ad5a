package com.nq.mdm.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.receiver.HpnsReceiver;
import com.nq.mdm.receiver.ScreenReceiver;
import com.nq.mdm.util.SharedPrefs;

/**
 * The client's main service. The splash screen, registration, boot and unlock start it; before
 * registration it idles. Once the device is registered it watches the screen (ScreenReceiver can
 * only be registered at run time) and starts the push channel the server chose at registration:
 * push_type_key 3 is HPNS, any other XMPP. Admin removal and wipe stop it, and both with it.
 */
public class MDMService extends Service {
	private ScreenReceiver screenReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(this);
		if (screenReceiver == null && prefs.getBoolean("register_divice_complete", Boolean.valueOf(false))) {
			screenReceiver = new ScreenReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, filter);
			AppLogger.debug("MDMService", "push type:" + prefs.getInt("push_type_key"));
			if (prefs.getInt("push_type_key") == 3) {
				HpnsReceiver.register(this);
			} else {
				MdmUtils.connectPushServer(this, new Handler());
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			MdmUtils.stopPushService(this);
		}
		super.onDestroy();
	}
}
