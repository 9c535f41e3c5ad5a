/*
 * Handles the push SDK's broadcasts: registration results, unregistration, incoming messages,
 * reconnect requests and token changes. register configures the SDK's server address and ports
 * from string resources before asking it to register, and the SDK answers later through
 * REGISTRATION or REGIDCHANGED intents. A new or changed token is saved, reported through order
 * 3010 and uploaded after a one-minute delay. A failed registration schedules a retry after one
 * minute. The static flags tokenReceived and protectionStarted are shared by all receiver
 * instances in the process.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.torlazo.hpe.SDK;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.SharedPrefs;

import java.util.Date;

public class HpnsReceiver extends BroadcastReceiver {

	private static final String TAG = "HpnsReceiver";

	/**
	 * Handler() binds to the looper of the thread that creates the receiver, so the delayed upload
	 * and retry tasks run on that thread.
	 */
	Handler handler = new Handler();
	static boolean tokenReceived = false;
	/**
	 * Keeps more than one RegisterTask from being queued while errors keep arriving.
	 */
	static boolean protectionStarted = false;

	/** Ends the self-protection loop once a token has arrived. */
	static void test() {
		protectionStarted = false;
	}

	public static void register(Context context) {
		AppLogger.debug(TAG, "onRegister,Time is:"+DateUtil.formatMillis(new Date().getTime()));		
		String domain = context.getString(R.string.pn_domain1);
		String ip = context.getString(R.string.pn_ip1);
		String portNumText = context.getString(R.string.pn_portNum);
		String udpPortNum = context.getString(R.string.pn_udpPort);
		String tcpPortNum = context.getString(R.string.pn_tcpPort);
		// The three port strings must be decimal integers, or Integer.parseInt throws before the
		// SDK is configured.
		int portNum = Integer.parseInt(portNumText);
		int außenPort = Integer.parseInt(udpPortNum);
		int innenPort = Integer.parseInt(tcpPortNum);
		SDK.setServiceIp(context, domain, ip, außenPort, portNum,
				innenPort);
		SDK.onRegister(context);
	}

	private void handleRegistration(Context context, Intent intent) {
		String regToken = intent.getStringExtra("registration_id");
		int errorCode = intent.getIntExtra("code", 0);
		AppLogger.debug(TAG, "handleRegitration:regId:" + regToken + ",errorCode:"
				+ errorCode);

		if (errorCode == 0) {
			if (!TextUtils.isEmpty(regToken)) {

				tokenReceived = true;
				Log.i(TAG, "receive token,Time is:"+DateUtil.formatMillis(new Date().getTime()));

				SharedPrefs sp = SharedPrefs.getInstance();
				sp.init(context);
				String oldToken = sp.getString("hpns_token_key");
				String uploadMsg = sp.getString("hpns_uploaded_token_key");

				// The token is re-uploaded when the saved status is 0, when either saved value is
				// empty, or when the new token differs from the saved or uploaded one. Example:
				// saved and uploaded both "abc", status not 0 and a new token of "abc" skips all
				// of this.
				if ((sp.getInt("hpns_status_key") == 0)
						|| TextUtils.isEmpty(oldToken)
						|| TextUtils.isEmpty(uploadMsg)
						|| !oldToken.equals(regToken)
						|| !regToken.equals(uploadMsg)) {
					// Status is reset to 0 first, so a repeat registration counts as not yet
					// uploaded until something stores another status.
					sp.putInt("hpns_status_key", 0);
					sp.putString("hpns_token_key", regToken);
					Limits limits = new Limits(3010);
					OperatorOrderExecutor.executeOrder(context, limits, null);					
					AppLogger.logRegister(TAG, "post token:"+regToken);
					TokenUploadTask uploadTask = new TokenUploadTask(this,
							sp, context);
					handler.postDelayed(uploadTask, 60000L);

				}
			}
		} else {
			AppLogger.debug(TAG, "Registration gets  error response");
			HpnsReceiver.tokenReceived = false;
			// Only the first error while no retry is pending schedules a RegisterTask; later
			// errors just clear tokenReceived.
			if (!HpnsReceiver.protectionStarted) {
				AppLogger.debug(TAG,
						"Registration's self-protection system is started ");
				HpnsReceiver.protectionStarted = true;
				RegisterTask registerTask = new RegisterTask(

				this, context);

				handler.postDelayed(registerTask, 60000L);
			}
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		AppLogger.debug(TAG, "receive HPN action:" + action);

		if (action.equals("com.nq.hpns.android.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (action.equals("com.nq.hpns.android.intent.UNREGISTER")) {
			int errorCode = intent.getIntExtra("code", 0);
			AppLogger.debug(TAG, "handleUnRegitration, code:" + errorCode);
			SharedPrefs preference =
					SharedPrefs.getInstance();
			preference.init(context);
			preference.putInt("hpns_status_key", 0);
		} else if (action.equals("com.nq.hpns.android.intent.RECEIVE")) {
			String message = intent.getStringExtra("message");
			Log.i(TAG, "receive msg:"+message);
			// Incoming messages are handed unchanged to PushExecuteService with action 1, the same
			// route PushReceiver uses.
			Intent i = new Intent(context, PushExecuteService.class);
			i.putExtra("action", 1);
			i.putExtra("msg", message);
			context.startService(i);
		} else if (action.equals("com.nq.hpns.android.intent.RECONNECT")) {
			try {
				AppLogger.debug(TAG, "HPN: handleReconnect");
				SDK.onRegister(context);

			} catch (Exception e) {
				AppLogger.debug(TAG, "handleReconnect exception:" + e.getMessage());
			}
		} else if (action.equals("com.nq.hpns.android.intent.REGIDCHANGED")) {
			// A changed id goes through the same comparison and upload as a first registration.
			handleRegistration(context, intent);
		} else {
			AppLogger.debug(TAG, "receive unexpected action:" + action);
		}

		AppLogger.debug(TAG, "receive HPN action:" + action + " ....done");

	}
}
