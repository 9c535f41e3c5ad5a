/*
 * Device-admin callbacks that react when the user tries to remove, or removes, this app's admin
 * rights, and when the password is about to expire. onDisableRequested warns only after
 * registration is complete, and it may broadcast a disable intent that StartupReceiver turns into
 * an uninstall dialog. onDisabled resets the admin state; for a registered device it also starts
 * StopServiceThread and runs order 3108 with Status "0". Password-expiry events show a toast with
 * the hours left or overdue, while the other password callbacks and onEnabled do nothing.
 */
package com.nq.mdm.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mdm.R;
import com.nq.mdm.activity.helper.AppSettings;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.AdminUtils;
import com.nq.mdm.util.SharedPrefs;

/**
 * 设备管理激活状态接收器
 * 
 */
public class DeviceManagerReceiver extends DeviceAdminReceiver {
	
	@Override
	public void onPasswordChanged(Context context, Intent intent) {
	}

	@Override
	public void onPasswordFailed(Context context, Intent intent) {
	}

	@Override
	public void onPasswordSucceeded(Context context, Intent intent) {
	}

	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		// Returning null means no warning text appears in the system disable dialog, which is the
		// case before registration completes.
		CharSequence charSequence = null;
		SharedPrefs sharedPrefs = SharedPrefs.getInstance();
		sharedPrefs.init(context);
		//仅当注册成功后显示提示框。
		if(sharedPrefs.getBoolean("register_divice_complete", false)){
			// enable_unregister_pop defaults to true, so the broadcast is sent unless that flag
			// was stored as false.
			if(sharedPrefs.getBoolean("enable_unregister_pop", true)) {
				context.sendBroadcast(new Intent("com.nq.mdm.device.manager.disable"));
			}
			charSequence = context.getString(R.string.admin_receiver_status_disable_warning);
		}
		return charSequence;
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		SharedPrefs sharedPrefs = SharedPrefs.getInstance();
		sharedPrefs.init(context);
		AppLogger.logRegister("DeviceManagerReceiver", "用户取消激活了设备管理。");
		AdminUtils.resetAdminState();

		boolean registerDiviceComplete = 
				AppSettings.getInstance(context).isRegisterComplete();
	    AppLogger.debug("DeviceManagerReceiver", "REGISTER_DIVICE_COMPLETE_KEY："+registerDiviceComplete);
	    
	    // An unregistered device only gets its admin state reset; the stop thread, the toast and
	    // order 3108 run only after registration.
	    if (registerDiviceComplete) {
	    	StopServiceThread stoper = new StopServiceThread(this, context);
	    	stoper.start();
	    	showStatusToast(context, context.getString(R.string.admin_receiver_status_disabled));
	    	RequestData requestData = new RequestData();
	    	requestData.values.put("Status", "0");
	    	Limits limits = new Limits(3108);
	    	OperatorOrderExecutor.executeOrder(context, limits, requestData);
	    }
	}

	private static void showStatusToast(Context context, String status) {
		Toast.makeText(context, context.getString(R.string.admin_receiver_status, status), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPasswordExpiring(Context context, Intent intent) {
		DevicePolicyManager devicePolicyManager = 
				(DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		long expr = devicePolicyManager.getPasswordExpiration(
				new ComponentName(context, DeviceManagerReceiver.class));
		// Example: an expiry 5,400,000 ms ahead gives delta/1000/60/60 = 1 hour, because integer
		// division drops the half hour. A past expiry gives a negative delta, which picks the
		// past-tense string and shows the absolute hours.
		long delta = expr - System.currentTimeMillis();
		boolean expired = delta < 0L;
		showStatusToast(context, context.getString(
				expired ? R.string.expiration_status_past : R.string.expiration_status_future,
				String.valueOf(Math.abs(delta / 1000L / 60L / 60L))));
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
	}
}
