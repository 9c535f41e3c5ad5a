package com.nq.mdm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.data.app.DeviceProfile;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.util.SharedPrefs;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MAMApp compiles
public class AccountProcessorTest {

    private Context context;
    private SharedPrefs prefs;
    private MdmServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the battery state a device reports with its data
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", 2).putExtra("level", 80));
        prefs = SharedPrefs.getInstance();
        prefs.init(context);
        prefs.putString("TenantID", "acme");
        server = new MdmServer();
        MdmUtils.setServerAddress("127.0.0.1", server.address().split(":")[1]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DeviceProfile send(int command) {
        RequestData data = MdmUtils.fillOrderParams(context, new Limits(command), new RequestData());
        return new AccountProcessor(context).sendCommand(command, data, null);
    }

    @Test
    public void registrationStoresWhatTheServerAssigned() {
        DeviceProfile reply = send(3001);
        assertEquals(1, reply.fileMeta.resultCode);
        MdmUtils.saveRegisterResponse(reply, context, 3001, "secret");

        MdmServer.Request request = server.last(3001);
        assertEquals("acme", request.text("TenantID"));
        assertNotNull(request.text("Model"));
        MdmServer.Device device = request.device;
        assertEquals(device.uid, prefs.getString("user_id"));
        assertEquals(server.address(), prefs.getString("server_ip"));
        assertTrue(prefs.getBoolean("register_divice_complete", false));
        assertEquals(device.userName, prefs.getString("user_name_key"));
        assertEquals(device.deviceName, prefs.getString("user_device_name_key"));
        assertEquals(1, prefs.getInt("push_type_key"));
        assertEquals(device.uid, prefs.getString("push_user_name"));
    }

    @Test
    public void noServerGives61() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        MdmUtils.setServerAddress("127.0.0.1", String.valueOf(port));
        assertEquals(61, send(3002).fileMeta.resultCode);
    }
}
