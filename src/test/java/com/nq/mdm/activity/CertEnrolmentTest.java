package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.security.KeyChain;

import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.host.ScepCa;
import com.nq.mdm.util.SharedPrefs;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * SCEP enrolment (CertInstallTask, the settings row of the certificate) against the stand-in CA
 * that the setting scep_server_url_key points it at.
 */
@RunWith(RobolectricTestRunner.class)
public class CertEnrolmentTest {
    private ScepCa ca;
    private DeviceHost host;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        ca = new ScepCa();
        host = DeviceHost.start();
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(host.app);
        prefs.putString("scep_server_url_key", ca.url());
        settings = (SettingActivity) host.start(new Intent(host.app, SettingActivity.class));
    }

    @After
    public void tearDown() {
        ca.stop();
    }

    /** Taps the certificate row (case 8: position 7 while the anti-virus row is hidden) and waits for the task. */
    private void enrol() throws Exception {
        new SettingItemClickListener(settings).onItemClick(null, null, 7, 7);
        assertTrue(settings.progressDialog.isShowing());
        for (int i = 0; i < 1500 && settings.progressDialog.isShowing(); i++) {
            host.waitFor(20);
        }
        assertFalse(settings.progressDialog.isShowing());
    }

    @Test
    public void theCaIssuesTheCertificateAndTheKeyGoesToTheSystemInstaller() throws Exception {
        enrol();
        assertEquals(1, ca.issued.size());
        assertEquals(1, host.outsideScreens.size());
        Intent install = host.outsideScreens.get(0);
        assertEquals(KeyChain.createInstallIntent().getAction(), install.getAction());
        KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
        pkcs12.load(new ByteArrayInputStream(install.getByteArrayExtra(KeyChain.EXTRA_PKCS12)),
                "CHANGE_ME_KEYSTORE_PASSWORD".toCharArray());
        Certificate[] chain = pkcs12.getCertificateChain("NQSKY MDM private device key");
        assertEquals(ca.issued.get(0), chain[0]);
        assertEquals(ca.certificate, chain[1]);
        assertEquals(chain[0].getPublicKey(), ca.issued.get(0).getPublicKey());
    }

    @Test
    public void aRefusedRequestIsReportedAsAFailure() throws Exception {
        ca.challenge = "another challenge";
        enrol();
        assertTrue(ca.issued.isEmpty());
        assertTrue(host.outsideScreens.isEmpty());
        assertEquals("下载证书失败", ShadowToast.getTextOfLatestToast());
    }
}
