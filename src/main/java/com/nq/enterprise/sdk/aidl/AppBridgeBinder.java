/*
 * Answers the four bridge queries for a calling app by looking up that app's AppConfigModel. Each
 * query checks, in order, that the record exists, that its feature flag is on and that the device
 * is registered, and returns a code string at the first failure. Records come from AppBridge.cache
 * when present and from AppConfigStore otherwise. getUserInfo drops the cached record, so the next
 * query reloads it.
 */
package com.nq.enterprise.sdk.aidl;

import android.util.Log;

import com.nq.mdm.model.AppConfigModel;
import com.nq.mdm.util.AppConfigStore;

final class AppBridgeBinder extends AppBridgeStub {

	final AppBridge appBridge;

	AppBridgeBinder(AppBridge appBridge) {
		this.appBridge = appBridge;
	}

	private AppConfigModel loadAccount(String pkgName) {

		AppConfigModel account = null;
		try {

			// Any exception from the store is swallowed, so a load failure looks the same as an
			// unknown package: null, which every query reports as codeAppNotFound.
			account = AppConfigStore.getConfig(appBridge.getApplicationContext(), pkgName);

		}
		catch (Exception e) {

		}

		return account;

	}

	private AppConfigModel getCachedAccount(String pkgName) {
		AppConfigModel account;

		// Only the app that owns pkgName is answered; any other caller finds no app.
		if (!SdkHelper.isCallerPackage(appBridge.getApplicationContext(), pkgName)) {
			return null;
		}

		// A cached record is returned without asking AppConfigStore again, so a changed record is
		// only seen after getUserInfo drops the entry.
		if (AppBridge.cache.containsKey(pkgName)) {

			account = (AppConfigModel) AppBridge.cache.get(pkgName);

		}
		else {

			// A null load is not cached, so an unknown package is looked up again on every call.
			account = loadAccount(pkgName);

			if (account != null) {

				if (AppBridge.cache.containsKey(pkgName)) {
					AppBridge.cache.remove(pkgName);
				}

				AppBridge.cache.put(pkgName, account);

			}
			else {
				account = null;
			}

		}

		return account;
	}

	@Override
	public String getStatus(String pkgName) {
		String result = null;
		AppConfigModel account = getCachedAccount(pkgName);

		if (account == null) {
			result = appBridge.codeAppNotFound;

		}
		else if (!account.isEnableDataEncrypt()) {

			result = appBridge.codeAppInactive;

		}
		else if (!SdkHelper.isRegistered(appBridge.getApplicationContext())) {

			result = SdkHelper.CODE_DEVICE_NOT_REGISTERED;

		}
		else {

			result = SdkHelper.getPasscode(appBridge.getApplicationContext());

		}
		return result;
	}

	@Override
	public String getConfig(String pkgName) {

		String result = null;

		AppConfigModel account = getCachedAccount(pkgName);

		if (account == null) {
			result = appBridge.codeAppNotFound;

		}
		else if (!account.isEnableConfig()) {

			result = appBridge.codeUnknown1008;

		}
		else if (!SdkHelper.isRegistered(appBridge.getApplicationContext())) {

			result = SdkHelper.CODE_DEVICE_NOT_REGISTERED;

		}
		else {

			result = account.getExtParams();

			if (result != null) {
				// Wraps the stored parameters as the value of a config key, so a stored [1]
				// becomes {"config":[1]}; a null value is returned as null, not as a code.
				result = "{\"config\":" + result + "}";
			}
			Log.d(AppBridge.tag, "獲取到配置信息:" + result);
		}

		return result;
	}

	@Override
	public String getSecurityState(String pkgName) {
		String result = null;
		AppConfigModel account = getCachedAccount(pkgName);
		if (account == null) {
			result = appBridge.codeAppNotFound;
		}
		else if (!account.isEnableSso()) {
			result = appBridge.codeNotAllowed;
		}
		else if (!SdkHelper.isRegistered(appBridge.getApplicationContext())) {
			result = SdkHelper.CODE_DEVICE_NOT_REGISTERED;
		}
		else {
			result = account.getSsoUrl();
		}

		return result;
	}

	@Override
	public String getUserInfo(String pkgName) {

		String userinfo = null;
		AppConfigModel account = getCachedAccount(pkgName);

		if (account == null) {
			userinfo = appBridge.codeAppNotFound;

		}
		else if (!SdkHelper.isRegistered(appBridge.getApplicationContext())) {

			userinfo = SdkHelper.CODE_DEVICE_NOT_REGISTERED;

		}
		else {

			// Null fields print as the text null under String.format, and unlike the other three
			// queries no feature flag is checked here.
			userinfo = String.format("{\"udid\":\"%1$s\",\"email\":\"%2$s\",\"loginId\":\"%3$s\"}", new Object[] { account.getUdid(), account.getEmail(), account.getUserName() });

			// Dropping the entry means the next query for this package reads a fresh record from
			// AppConfigStore.
			if (AppBridge.cache.containsKey(pkgName)) {

				AppBridge.cache.remove(pkgName);

			}
		}

		return userinfo;

	}

}
