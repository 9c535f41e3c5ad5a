package com.nq.mdm.host;

import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * HOST: Robolectric shadow of android.app.ContextImpl that restores what a device does with the
 * service calls. Implicit service intents are refused only when the app targets SDK 21 or later;
 * a bindService that nothing installed answers returns false; starting, stopping and binding the
 * app's own services is handed to the running {@link DeviceHost}, which runs them.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowDeviceContextImpl extends ShadowContextImpl {

    @Override
    @Implementation
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
            super.validateServiceIntent(service);
        }
    }

    @Override
    @Implementation
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        Boolean bound = DeviceHost.bind(service, conn, flags);
        if (bound != null) {
            return bound;
        }
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Map<?, ?> answered = ReflectionHelpers.getField(instrumentation, "serviceConnectionDataForIntent");
        Object answer = ReflectionHelpers.getField(instrumentation, "defaultServiceConnectionData");
        // Bindable: installed (the manifest resolves it), or answered by a test's stand-in binder.
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0) == null
                && !answered.containsKey(new Intent.FilterComparison(service))
                && ReflectionHelpers.getField(answer, "binderForBindService") == null) {
            validateServiceIntent(service);
            return false;
        }
        return super.bindService(service, conn, flags);
    }

    @Override
    @Implementation
    protected void unbindService(ServiceConnection conn) {
        if (!DeviceHost.unbind(conn)) {
            super.unbindService(conn);
        }
    }

    @Override
    @Implementation
    protected android.content.ComponentName startService(Intent service) {
        android.content.ComponentName name = super.startService(service);
        DeviceHost.serviceStarted(service);
        return name;
    }

    @Override
    @Implementation
    protected boolean stopService(Intent service) {
        boolean stopped = super.stopService(service);
        DeviceHost.serviceStopped(service);
        return stopped;
    }
}
