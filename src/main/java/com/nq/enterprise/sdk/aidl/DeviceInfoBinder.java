/*
 * Returns udid, email and loginId for a calling app as a JSON string. It first checks that
 * SdkHelper knows the package, that the caller owns it and that the device is registered.
 */
package com.nq.enterprise.sdk.aidl;

import com.nq.mdm.model.AppConfigModel;

final class DeviceInfoBinder extends DeviceInfoStub {
	final DeviceInfoService mDeviceInfoService;

	DeviceInfoBinder(DeviceInfoService deviceService) {

		mDeviceInfoService = deviceService;
	}

	@Override
	public String getDeviceInfo(String packageName) {

		String result = null;

		AppConfigModel model = SdkHelper.queryApp(
				mDeviceInfoService.getApplicationContext(), packageName);

		if (model == null || !SdkHelper.isCallerPackage(
				mDeviceInfoService.getApplicationContext(), packageName)) {

			result = SdkHelper.CODE_APP_NOT_FOUND;

		} else if (!SdkHelper.isRegistered(mDeviceInfoService
				.getApplicationContext())) {

			result = SdkHelper.CODE_DEVICE_NOT_REGISTERED;

		} else {

			try {

				// Any exception while formatting is swallowed, and the method then returns null
				// instead of a code.
				result = String
						.format("{\"udid\":\"%1$s\",\"email\":\"%2$s\",\"loginId\":\"%3$s\"}",
								new Object[] { model.getUdid(),
										model.getEmail(), model.getUserName() });

			} catch (Exception e) {

			}
		}
		return result;
	}
}
