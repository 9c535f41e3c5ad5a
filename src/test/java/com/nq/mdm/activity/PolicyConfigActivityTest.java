package com.nq.mdm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nq.mdm.R;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.host.DeviceHost;
import com.nq.mdm.push.PushCommandManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Settings → policies: the pushed policies, and deleting one as its removal mode asks. */
@RunWith(RobolectricTestRunner.class)
public class PolicyConfigActivityTest {
    private DeviceHost host;

    private void push(String flowNum, String name, String removable) {
        PushCommandManager.getInstance(host.app).executePush(("{'cmd':['21'],'flownum':'" + flowNum + "','name':'" + name
                + "','isRemovable':'" + removable + "','RemovalPassword':'secret','wifi':[{'SSID':'" + name
                + "','encryptionType':'WPA','password':'pw','autoJoin':'1','hiddenNetwork':'0'}]}").replace('\'', '"'));
    }

    private View row(ListView list, String name) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.textView_name)).getText().toString())) return row;
        }
        return null;
    }

    private AlertDialog answer(String typed) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (typed != null) ((EditText) dialog.findViewById(1)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aPasswordPolicyIsDeletedWithItsPasswordAndANeverRemovableOneOffersNoDelete() {
        host = DeviceHost.start();
        ReflectionHelpers.setStaticField(PushCommandManager.class, "sInstance", null);
        push("F1", "office", "1");
        push("F2", "branch", "2");
        PolicyConfigActivity activity = (PolicyConfigActivity) host.start(new Intent(host.app, PolicyConfigActivity.class));
        ListView list = activity.getListView();
        assertEquals(View.GONE, row(list, "branch").findViewById(R.id.layout_del).getVisibility());

        row(list, "office").findViewById(R.id.layout_del).performClick();
        host.idle();
        AlertDialog error = answer("wrong");
        assertEquals(activity.getString(R.string.policy_delete_pwd_error_content), shadowOf(error).getMessage().toString());
        answer(null); // OK asks again
        AlertDialog confirm = answer("secret");
        assertEquals(activity.getString(R.string.policy_delete_confirm_content, "office"), shadowOf(confirm).getMessage().toString());
        AlertDialog done = answer(null);

        assertEquals(activity.getString(R.string.policy_delete_success_content, "office"), shadowOf(done).getMessage().toString());
        Cursor cursor = host.app.getContentResolver().query(ProviderUris.policyInfoUri, new String[] {"NAME"}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        assertEquals(1, wifi.getConfiguredNetworks().size());
        assertTrue(wifi.getConfiguredNetworks().get(0).SSID.contains("branch"));
    }
}
