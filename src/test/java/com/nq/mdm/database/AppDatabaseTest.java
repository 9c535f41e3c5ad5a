package com.nq.mdm.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.nq.mdm.activity.helper.LocalDataManager;
import com.nq.mdm.database.dao.EventDao;
import com.nq.mdm.database.dao.ItemDao;
import com.nq.mdm.model.LocalAppInstalledModel;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.SimpleAppInfoModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The DAO database (nq_pineapple_app.db) through DaoProvider and LocalDataManager. A plain
 * Application stands in until MAMApp compiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pushedAppsAndActionStatesAreStored() {
        ItemDao pushedApps = DaoProvider.getPushAppInfoDao(context);
        SimpleAppInfoModel app = new SimpleAppInfoModel();
        app.setId(7);
        app.setPkgName("com.example.mail");
        app.setAppClass(1);
        assertTrue(pushedApps.insert(app));
        assertEquals(7, pushedApps.findByName("com.example.mail").getId());

        EventDao actions = DaoProvider.getProcessStrategyDao(context);
        ProcessStrategyModel action = new ProcessStrategyModel();
        action.setViolationId(30);
        action.setProcessActionId(1);
        int id = actions.insert(action);
        actions.update(id, 2);
        assertEquals(2, ((ProcessStrategyModel) actions.findByType(30).get(0)).getProcessStatus());

        pushedApps.recreate();
        assertNull(pushedApps.findByName("com.example.mail"));
    }

    @Test
    public void presetAppsKeepOneClassPerPackage() {
        LocalDataManager presets = LocalDataManager.getInstance(context);
        presets.save("com.example.crm", 1);
        presets.save("com.example.crm", 2);
        presets.save("com.example.notes", 1);
        assertEquals(2, presets.getStoredLevel("com.example.crm"));
        assertEquals(-1, presets.getStoredLevel("com.example.none"));

        presets.isAllowed("com.example.crm");
        assertEquals(-1, presets.getStoredLevel("com.example.crm"));
        List<LocalAppInstalledModel> all = presets.getAll();
        presets.release();
        boolean notesKept = false;
        for (LocalAppInstalledModel model : all) {
            notesKept |= model.getPkgName().equals("com.example.notes");
        }
        assertTrue(notesKept);
    }
}
