package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.R;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.host.AdminPluginStandIn;
import com.nq.mdm.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Settings → VPN: the profiles pushed by cmd 22 (rows of the vpn list provider), connect and
 * disconnect through the admin plug-in, and the toast when no plug-in is there.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnListActivityTest {
    private DeviceHost host;
    private MAMApp app;

    @Before
    public void pushProfile() {
        host = DeviceHost.start();
        app = (MAMApp) host.app;
        // The row cmd 22 (VpnConfigHandler) inserts for a pushed PPTP profile.
        ContentValues values = new ContentValues();
        values.put("NAME", "office");
        values.put("SERVER", "vpn.example.com");
        values.put("TYPE", "PPTP");
        values.put("USER_NAME", "pushed");
        values.put("PWD", "pushedpwd");
        values.put("STATUS", "0");
        values.put("REMEMBER_PWD", "0");
        app.getContentResolver().insert(ProviderUris.vpnListUri, values);
    }

    private View row() {
        ListView list = (ListView) host.top().findViewById(R.id.listVpns);
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }

    private String column(String name) {
        Cursor cursor = app.getContentResolver().query(ProviderUris.vpnListUri, new String[] {name}, null, null, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    @Test
    public void connectsWithCredentialsAndDisconnectsThroughThePlugIn() {
        AdminPluginStandIn plugin = AdminPluginStandIn.install(app);
        app.bindMdmService(); // as the splash screen does at start
        host.start(new Intent(app, VpnListActivity.class));
        assertEquals("office", ((TextView) row().findViewById(R.id.radioActive)).getText().toString());
        assertEquals(app.getString(R.string.notconnected), ((TextView) row().findViewById(R.id.txtStateMsg)).getText().toString());

        row().findViewById(R.id.tgbtnConn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText("alice");
        ((EditText) dialog.findViewById(R.id.userpwd)).setText("secret");
        ((CheckBox) dialog.findViewById(R.id.rememberPwd)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();

        assertEquals("applyVpnProfile alice vpn.example.com 0 alice secret", plugin.calls.get(plugin.calls.size() - 1));
        assertEquals("2", column("STATUS"));
        assertEquals("1", column("REMEMBER_PWD"));
        assertEquals("secret", column("PWD"));
        assertEquals(app.getString(R.string.connected), ((TextView) row().findViewById(R.id.txtStateMsg)).getText().toString());
        assertTrue(((ToggleButton) row().findViewById(R.id.tgbtnConn)).isChecked());

        row().findViewById(R.id.tgbtnConn).performClick();
        host.idle();
        assertEquals("clearPackage null", plugin.calls.get(plugin.calls.size() - 1));
        assertEquals("0", column("STATUS"));
        assertFalse(((ToggleButton) row().findViewById(R.id.tgbtnConn)).isChecked());

        // The remembered credentials fill the next dialog.
        row().findViewById(R.id.tgbtnConn).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("secret", ((EditText) dialog.findViewById(R.id.userpwd)).getText().toString());
        assertTrue(((CheckBox) dialog.findViewById(R.id.rememberPwd)).isChecked());
    }

    @Test
    public void withoutThePlugInTheToggleAsksForItAndSpringsBack() {
        app.bindMdmService();
        host.start(new Intent(app, VpnListActivity.class));
        ToggleButton toggle = (ToggleButton) row().findViewById(R.id.tgbtnConn);
        toggle.performClick();
        assertEquals(app.getString(R.string.need_mdm_admin), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        host.waitFor(600);
        assertFalse(toggle.isChecked());
        assertEquals("0", column("STATUS"));
    }
}
