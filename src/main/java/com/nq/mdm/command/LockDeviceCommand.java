/*
 * Locks the screen on a push command. When the alert JSON in the password field carries a pwd, it
 * first clears the password policy and sets that password.
 */
package com.nq.mdm.command;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.activity.helper.DeviceAdminHelper;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.PasswordInfo;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.PushApsModel;
import com.nq.mdm.push.PushJsonUtil;

/**
 * 锁定设备。
 * 
 */
public final class LockDeviceCommand extends BaseHandler {

	public LockDeviceCommand(Context context) {
		super(context);
	}

	/**
	 * @see BaseHandler#execute3(DeviceInfo)
	 */
	@Override
	public int execute3(DeviceInfo msg) {
		AppLogger.debug(logTag, "   锁定设备cmd=11");
		PushApsModel aps = PushJsonUtil.parseAlert(msg.getPassword());
		AppLogger.debug(logTag, "aps=" + aps);
		DeviceAdminHelper helper = DeviceAdminHelper.getInstance(context);
		if (aps != null && !TextUtils.isEmpty(aps.getPwd())) {
			helper.applyPasswordPolicy((PasswordInfo) null);
			helper.resetPassword(aps.getPwd());
		}
		// Only the lock outcome is returned, and the reset outcome is not checked. A missing alert
		// or an empty pwd goes straight to locking.
		return helper.lockScreen() ? 1 : 0;
	}

}
