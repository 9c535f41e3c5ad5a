package com.nq.mdm.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.nq.mdm.aidl.ExternalAidlServerStub;
import com.nq.mdm.host.DeviceHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app hands a command to its companion apps (MEM, MCM) over their AIDL services. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlHelperTest {

    @Test
    public void anInstalledCompanionGetsTheCommandOnceAndAnAbsentOneIsSkipped() throws Exception {
        DeviceHost host = DeviceHost.start();
        // the helper keeps the first context it is given: the application of this test
        Field instance = RemoteControlHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the MEM app is installed, the MCM app is not
        final List<String> calls = new ArrayList<String>();
        ExternalAidlServerStub mem = new ExternalAidlServerStub() {
            public boolean registerPackage(String flowNum, int cmd) {
                return calls.add(flowNum + " " + cmd);
            }

            public boolean isPackageAllowed(String packageName) {
                return true;
            }

            public IBinder asBinder() {
                return this;
            }
        };
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.nq.mdm.aidl.IExternalAidlServer"),
                new ComponentName("com.example.mem", "com.example.mem.ExternalService"), mem);

        RemoteControlHelper helper = RemoteControlHelper.getInstance(host.app);
        helper.bindExternalService("F7", 5);
        helper.bindMcmService("F7", 5);
        host.idle();

        assertEquals(Arrays.asList("F7 5"), calls);
        assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
    }
}
