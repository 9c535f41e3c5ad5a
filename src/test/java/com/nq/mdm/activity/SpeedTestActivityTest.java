package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.MdmServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speed test screen, started by its intent, against the server's speed-test endpoints. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {
    private MdmServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void probesTheHttpsEndpointForThirtySecondsThenTimesTheDownload() throws Exception {
        server = new MdmServer();
        server.speedTest();
        DeviceHost host = DeviceHost.start();
        new File(DeviceConstants.baseDir).mkdirs();
        SpeedTestActivity activity = (SpeedTestActivity) host.start(new Intent(host.app, SpeedTestActivity.class));
        activity.findViewById(R.id.speed_test).performClick();
        assertTrue(activity.progressDialog.isShowing());
        host.waitFor(1000);
        assertTrue(server.speedTestProbes.get() > 0);
        // the 30 seconds of probing end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        for (int i = 0; i < 500 && activity.progressDialog.isShowing(); i++) {
            host.waitFor(20);
        }

        assertFalse(activity.progressDialog.isShowing());
        String requests = ((TextView) activity.findViewById(R.id.speed_test_request_value)).getText().toString();
        assertEquals(activity.getString(R.string.speed_test_request_unit, String.valueOf(activity.requestSize * 2)), requests);
        assertTrue(activity.requestSize > 0 && activity.requestSize <= server.speedTestProbes.get());
        String download = ((TextView) activity.findViewById(R.id.speed_test_download_value)).getText().toString();
        assertTrue(download, download.endsWith("/s") && !download.equals(activity.getString(R.string.speed_test_error)));
        assertEquals(300 * 1024, new File(DeviceConstants.speedTestFile).length());
        // the probes stopped with the count
        host.waitFor(300);
        int probes = server.speedTestProbes.get();
        host.waitFor(300);
        assertEquals(probes, server.speedTestProbes.get());
    }
}
