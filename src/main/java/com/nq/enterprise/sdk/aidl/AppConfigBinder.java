/*
 * Serves a single config query. After confirming that the caller owns pkgName, it reads the app
 * record through SdkHelper.queryApp, bypassing AppBridge's cache. It then applies the same config,
 * registration and wrapping rules as AppBridgeBinder.getConfig.
 */
package com.nq.enterprise.sdk.aidl;

import android.util.Log;

import com.nq.mdm.model.AppConfigModel;

final class AppConfigBinder extends AppConfigServiceStub {

	final AppConfigService appConfigService;

	AppConfigBinder(AppConfigService appConfigService) {
		this.appConfigService = appConfigService;
	}

	@Override
	public String query(String pkgName) {
		String result = null;
		// A caller asking about another package gets the same answer as for an unknown app.
		if (!SdkHelper.isCallerPackage(appConfigService.getApplicationContext(), pkgName)) {
			return SdkHelper.CODE_APP_NOT_FOUND;
		}
		AppConfigModel account = SdkHelper.queryApp(appConfigService.getApplicationContext(), pkgName);

		if (account == null) {

			result = SdkHelper.CODE_APP_NOT_FOUND;

		}
		else if (!account.isEnableConfig()) {

			result = SdkHelper.CODE_UNKNOWN_1008;

		}
		else if (!SdkHelper.isRegistered(appConfigService.getApplicationContext())) {

			result = SdkHelper.CODE_DEVICE_NOT_REGISTERED;

		}
		else {

			result = account.getExtParams();

			if (result != null) {

				result = "{\"config\":" + result + "}";

			}

			Log.d(AppConfigService.tag, "獲取到配置信息:" + result);
		}

		return result;

	}

}
