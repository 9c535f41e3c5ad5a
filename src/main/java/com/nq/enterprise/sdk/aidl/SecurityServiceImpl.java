/*
 * Answers the security-value Binder call by running checks in order. The caller must own the named
 * package, its config must exist with data encryption enabled, and the device must be registered.
 * Each failure returns an error code string, and success returns the result of
 * SdkHelper.getPasscode.
 */
package com.nq.enterprise.sdk.aidl;

import com.nq.mdm.model.AppConfigModel;

final class SecurityServiceImpl extends SecurityServiceStub { 
    final SecurityService service;
    SecurityServiceImpl(SecurityService service) {
        this.service = service;
    }
    
    public final String getSecurityValue(String packageName) {
        if (!SdkHelper.isCallerPackage(this.service.getApplicationContext(), packageName)) {
            return SdkHelper.CODE_APP_NOT_FOUND;
        }
        AppConfigModel app = SdkHelper.queryApp(this.service.getApplicationContext(), packageName);
        if (app == null) {
            return SdkHelper.CODE_APP_NOT_FOUND;
        } else if (!app.isEnableDataEncrypt()) {
            return SdkHelper.CODE_APP_INACTIVE;
        } else {
            if (!SdkHelper.isRegistered(this.service.getApplicationContext())) {
                return SdkHelper.CODE_DEVICE_NOT_REGISTERED;
            }

            return SdkHelper.getPasscode(this.service.getApplicationContext());
        }
    }
}
