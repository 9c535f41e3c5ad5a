package com.nq.mdm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.nq.mdm.activity.helper.LocalDataManager;
import com.nq.mdm.core.PolicyType;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.model.AppConfigModel;
import com.nq.mdm.util.AppConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The policy store (mdm.db) behind the app's content provider. A plain Application stands in
 * until MAMApp compiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDMProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void servesPolicyRowsAndPresetApps() {
        ContentValues values = new ContentValues();
        values.put("FLOW_NUM", "f1");
        values.put("TYPE", PolicyType.POLICY_PWD.getCode());
        values.put("DATA", "{\"pwLength\":\"6\"}");
        Uri row = resolver.insert(ProviderUris.policyHistoryUri, values);
        Cursor cursor = resolver.query(row, new String[] {"DATA"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("{\"pwLength\":\"6\"}", cursor.getString(0));
        cursor.close();
        assertEquals(1, resolver.delete(ProviderUris.policyHistoryUri, "FLOW_NUM=?", new String[] {"f1"}));

        LocalDataManager presets = LocalDataManager.getInstance(app);
        presets.save("com.example.crm", 1);
        presets.release();
        cursor = resolver.query(ProviderUris.localAppUri, null, null, null, null);
        boolean served = false;
        while (cursor.moveToNext()) {
            served |= "com.example.crm".equals(cursor.getString(cursor.getColumnIndex("PKG_NAME")));
        }
        cursor.close();
        assertTrue(served);
    }

    @Test
    public void unknownUriIsRefused() {
        try {
            resolver.delete(Uri.parse("content://com.nq.mdm.provider.mdmprovider/nothing"), null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void appConfigIsReplacedPerPackage() {
        AppConfigStore.saveConfig(app, "5", "com.example.crm", "{\"enableAppConf\":false}");
        AppConfigStore.saveConfig(app, "5", "com.example.crm",
                "{\"enableAppConf\":true,\"ssoConf\":{\"enableSso\":true,\"url\":\"http://sso\"}}");
        AppConfigModel config = AppConfigStore.getConfig(app, "com.example.crm");
        assertTrue(config.isEnableConfig());
        assertEquals("http://sso", config.getSsoUrl());
        Cursor cursor = resolver.query(ProviderUris.appConfigUri, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
