/*
 * Answers the SSO Binder call with the same check order as the security service: caller ownership
 * of the package, then an existing config with SSO enabled, then device registration.
 */
package com.nq.enterprise.sdk.aidl;

import com.nq.mdm.model.AppConfigModel;

final class SsoServiceImpl extends SsoServiceStub {
    final SsoService service;
    
    SsoServiceImpl(SsoService service) {
        this.service = service;
    }
    
    public final String getSsoToken(String packageName) {
        if (!SdkHelper.isCallerPackage(this.service.getApplicationContext(), packageName)) {
            // Unlike the security service, a package the caller does not own yields 1010 rather
            // than 1006.
            return SdkHelper.CODE_NOT_ALLOWED;
        }
        AppConfigModel app = SdkHelper.queryApp(this.service.getApplicationContext(), packageName);
        if (app == null) {
            return SdkHelper.CODE_APP_NOT_FOUND;
        } else if (!app.isEnableSso()) {
            return SdkHelper.CODE_NOT_ALLOWED;
        } else {
            if (!SdkHelper.isRegistered(this.service.getApplicationContext())) {
                return SdkHelper.CODE_DEVICE_NOT_REGISTERED;
            }

            // Success returns the configured SSO URL.
            return app.getSsoUrl();
        }
    }
}
