package com.nq.mdm.activity.helper;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.PasswordInfo;
import com.nq.mdm.push.PushExeUtil;
import com.nq.mdm.push.PushJsonUtil;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import org.json.JSONObject;

/**
 * Device control through DevicePolicyManager with this app's admin, DeviceManagerReceiver. Each
 * call answers false when the system refuses it (the admin is not active).
 */
public final class DeviceAdminHelper {

	/** Password quality for pwComplexity 0-5, weakest first. */
	private static final int[] QUALITIES = {DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED,
			DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, DevicePolicyManager.PASSWORD_QUALITY_NUMERIC,
			DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC,
			DevicePolicyManager.PASSWORD_QUALITY_COMPLEX};

	private final Context context;
	private final DevicePolicyManager dpm;
	private final ComponentName admin;

	private DeviceAdminHelper(Context context) {
		this.context = context.getApplicationContext();
		dpm = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		admin = new ComponentName(this.context, DeviceManagerReceiver.class);
	}

	/** The helper holds no state of its own, so each call gets a fresh one. */
	public static DeviceAdminHelper getInstance(Context context) {
		return new DeviceAdminHelper(context);
	}

	public final boolean lockScreen() {
		try {
			dpm.lockNow();
			return true;
		} catch (SecurityException e) {
			AppLogger.error("DeviceAdminHelper", "lock refused: " + e);
			return false;
		}
	}

	/**
	 * Enterprise wipe: the app's registration, policies and data are wiped (PushExeUtil.wipeDevice),
	 * the external storage is erased too when includeExternal, the app is told (broadcast
	 * com.nq.mdm.broadcast.removedevice) and it gives up its device administrator.
	 */
	public final boolean removeDevice(boolean includeExternal) {
		PushExeUtil.wipeDevice(context, includeExternal);
		context.sendBroadcast(new Intent("com.nq.mdm.broadcast.removedevice"));
		if (dpm.isAdminActive(admin)) {
			dpm.removeActiveAdmin(admin);
		}
		return true;
	}

	/** Factory reset of the device. */
	public final boolean wipeData(boolean includeExternal) {
		try {
			dpm.wipeData(includeExternal ? DevicePolicyManager.WIPE_EXTERNAL_STORAGE : 0);
			return true;
		} catch (SecurityException e) {
			AppLogger.error("DeviceAdminHelper", "wipe refused: " + e);
			return false;
		}
	}

	/** Applies the password policy; null clears every requirement. */
	public final boolean applyPasswordPolicy(PasswordInfo info) {
		PasswordInfo p = info != null ? info : new PasswordInfo(null);
		try {
			int complexity = Math.max(0, Math.min(p.pwComplexity, QUALITIES.length - 1));
			dpm.setPasswordQuality(admin, QUALITIES[complexity]);
			dpm.setPasswordMinimumLength(admin, p.pwLength);
			dpm.setPasswordExpirationTimeout(admin, p.maxPINAgeInDays * 24L * 3600 * 1000);
			dpm.setMaximumFailedPasswordsForWipe(admin, p.maxFailedAttempts);
			dpm.setPasswordHistoryLength(admin, p.pinHistory);
			dpm.setMaximumTimeToLock(admin, p.maxInactivity * 60L * 1000);
			dpm.setPasswordMinimumLetters(admin, p.minChars);
			dpm.setPasswordMinimumLowerCase(admin, p.minLowerChars);
			dpm.setPasswordMinimumUpperCase(admin, p.minUpperChars);
			dpm.setPasswordMinimumNonLetter(admin, p.minNonalphabetic);
			dpm.setPasswordMinimumNumeric(admin, p.minNumeric);
			return true;
		} catch (SecurityException e) {
			AppLogger.error("DeviceAdminHelper", "password policy refused: " + e);
			return false;
		}
	}

	public final boolean resetPassword(String password) {
		try {
			return dpm.resetPassword(password, 0);
		} catch (RuntimeException e) {
			AppLogger.error("DeviceAdminHelper", "password reset refused: " + e);
			return false;
		}
	}

	public final boolean setStorageEncrypted(boolean encrypted) {
		try {
			return dpm.setStorageEncryption(admin, encrypted) != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
		} catch (SecurityException e) {
			AppLogger.error("DeviceAdminHelper", "encryption refused: " + e);
			return false;
		}
	}

	public final boolean setCameraDisabled(boolean disabled) {
		try {
			dpm.setCameraDisabled(admin, disabled);
			return true;
		} catch (SecurityException e) {
			AppLogger.error("DeviceAdminHelper", "camera change refused: " + e);
			return false;
		}
	}

	/**
	 * Applies a restriction policy: {"disableCamera":"1","disableSDCard":"1"} disables the camera
	 * through the device admin and bans the SD card (kept in disable_sdcard_key, unmounted where
	 * root allows); the sam-s-allow* form ({"sam-s-allowCamera":"0",...}, 0 = disallowed) also goes
	 * to the admin plug-in. An empty policy restricts nothing. The SD card unmount is best effort.
	 */
	public final boolean restrictDevice(String restrictionJson) {
		boolean cameraDisabled = false;
		boolean applied = true;
		if (!TextUtils.isEmpty(restrictionJson)) {
			int allowCamera = jsonInt(restrictionJson, "sam-s-allowCamera");
			cameraDisabled = allowCamera != -1 ? allowCamera == 0 : jsonInt(restrictionJson, "disableCamera") == 1;
			if (PushJsonUtil.isSdCardAllowed(restrictionJson)) {
				applied = PushExeUtil.setRestrictions(context, restrictionJson, true);
			} else if (jsonInt(restrictionJson, "disableSDCard") == 1) {
				PushExeUtil.disableSdCard(context, true);
			}
		}
		return setCameraDisabled(cameraDisabled) && applied;
	}

	/** Lifts the restrictions of a policy; null lifts the camera and SD card bans. */
	public final void clearAllRestrictions(String restrictionJson) {
		setCameraDisabled(false);
		if (PushJsonUtil.isSdCardAllowed(restrictionJson)) {
			PushExeUtil.setRestrictions(context, restrictionJson, false);
		} else if (restrictionJson == null || jsonInt(restrictionJson, "disableSDCard") == 1) {
			PushExeUtil.disableSdCard(context, false);
		}
	}

	public final void clearRestrictions() {
		clearAllRestrictions(null);
	}

	/** The key's number, or -1 when it is absent or the text is not JSON. */
	private static int jsonInt(String json, String key) {
		try {
			JSONObject object = new JSONObject(json);
			return object.isNull(key) ? -1 : Integer.parseInt(object.getString(key));
		} catch (Exception e) {
			return -1;
		}
	}
}
