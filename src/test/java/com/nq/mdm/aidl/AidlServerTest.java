package com.nq.mdm.aidl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;

import com.nq.mdm.activity.helper.LocalDataManager;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.FileMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Another enterprise app asks AidlServer for the registration and the preset apps. A plain
 * Application stands in until MAMApp compiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AidlServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Parcel call(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.nq.mdm.aidl.IAidlServer");
        binder.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void answersWhatRegistrationStoredAndTheInstalledPresetApps() throws Exception {
        DeviceProfile reply = new DeviceProfile();
        reply.fileMeta = new FileMeta();
        reply.fileMeta.userId = "u-42";
        reply.fileMeta.deviceStatus = 1;
        MdmUtils.saveRegisterResponse(reply, app, 3001, "secret");

        PackageInfo crm = new PackageInfo();
        crm.packageName = "com.example.crm";
        crm.versionName = "2.0";
        crm.versionCode = 20;
        crm.applicationInfo = new ApplicationInfo();
        crm.applicationInfo.packageName = crm.packageName;
        shadowOf(app.getPackageManager()).installPackage(crm);
        LocalDataManager presets = LocalDataManager.getInstance(app);
        presets.save("com.example.crm", 1);
        presets.save("com.example.game", 2);
        presets.save("com.example.gone", 1);
        presets.release();

        IBinder binder = Robolectric.buildService(AidlServer.class).create().get().onBind(new Intent());
        assertEquals("u-42", call(binder, 2).readString());
        assertEquals(1, call(binder, 10).readInt());

        Parcel apps = call(binder, 9);
        assertEquals(1, apps.readInt());
        assertEquals(1, apps.readInt());
        assertEquals("com.example.crm", apps.readString());
        assertEquals("2.0", apps.readString());
        assertEquals(20, apps.readInt());
    }
}
