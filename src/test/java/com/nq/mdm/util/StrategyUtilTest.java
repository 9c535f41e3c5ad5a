package com.nq.mdm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.database.AppDatabaseHelper;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.StrategyDao;
import com.nq.mdm.host.MdmServer;
import com.nq.mdm.model.AppStrategyModel;
import com.nq.mdm.model.AppViolationModel;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The compliance rules: whether a stored rule is still violated (the re-check a violation action
 * makes before it acts), which stored rules a check evaluates, and when a disabled function is
 * given back.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() throws Exception {
        // the helper keeps the first context it is given, as in one process
        Field instance = AppDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ViolationModel storedRule(int violationId, int conditionId, String value) {
        ViolationModel rule = new ViolationModel();
        rule.setViolationId(violationId);
        rule.setConditionId(conditionId);
        rule.setConditionValue(value);
        rule.setProcessStrategyId(violationId);
        DaoProvider.getViolationDao(app).insert(rule);
        return rule;
    }

    private void storedAction(int violationId, int actionId, int status) {
        ProcessStrategyModel action = new ProcessStrategyModel();
        action.setViolationId(violationId);
        action.setProcessStrategyId(violationId);
        action.setProcessActionId(actionId);
        action.setProcessValue("");
        action.setProcessStatus(status);
        DaoProvider.getProcessStrategyDao(app).insert(action);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void storedList(int number, int type, String pkg) {
        StrategyDao lists = DaoProvider.getStrategyDao(app);
        AppStrategyModel list = new AppStrategyModel();
        list.setStraNo(number);
        list.setStraType(type);
        lists.insert(list);
        list = lists.find(number, type);
        AppInfo app = new AppInfo();
        app.appId = 1;
        app.packageName = pkg;
        DaoProvider.getAppInfoDao(this.app).insert(new AppViolationModel(list, app));
    }

    @Test
    public void requiredAppIsViolatedWhileMissing() {
        ViolationModel rule = storedRule(901, 303, "com.example.required");
        assertTrue(StrategyUtil.isViolationActive(app, rule));
        install("com.example.required");
        assertFalse(StrategyUtil.isViolationActive(app, rule));
    }

    @Test
    public void whitelistIsViolatedByAnAppOutsideIt() {
        storedList(77, 1, "com.example.allowed");
        ViolationModel rule = storedRule(902, 302, "77");
        install("com.example.allowed");
        assertFalse(StrategyUtil.isViolationActive(app, rule));
        install("com.example.rogue");
        assertTrue(StrategyUtil.isViolationActive(app, rule));
    }

    @Test
    public void blacklistIsViolatedWhileABlacklistedAppIsInstalled() {
        storedList(78, 2, "com.example.game");
        ViolationModel rule = storedRule(903, 301, "78");
        install("com.example.other");
        assertFalse(StrategyUtil.isViolationActive(app, rule));
        install("com.example.game");
        assertTrue(StrategyUtil.isViolationActive(app, rule));
    }

    @Test
    public void onlyStoredRulesAreViolated() {
        ViolationModel rule = new ViolationModel();
        rule.setViolationId(904);
        rule.setConditionId(303);
        rule.setConditionValue("com.example.required");
        rule.setProcessStrategyId(904);
        assertFalse(StrategyUtil.isViolationActive(app, rule));
        // a SIM or SD card change stays a violation once recorded
        assertTrue(StrategyUtil.isViolationActive(app, storedRule(905, 104, "")));
    }

    @Test
    public void systemBelowTheRequiredVersionIsViolated() {
        assertTrue(StrategyUtil.isViolationActive(app, storedRule(906, 101, "99.0")));
        assertFalse(StrategyUtil.isViolationActive(app, storedRule(907, 101, "4.0.3")));
    }

    @Test
    public void policiesNotUpdatedWithinTheHoursAreViolated() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(app);
        ViolationModel rule = storedRule(908, 106, "1");
        // the first check only starts the clock
        assertFalse(StrategyUtil.isViolationActive(app, rule));
        assertFalse(prefs.getString("strategylastuploadtime").isEmpty());
        prefs.putString("strategylastuploadtime", DateUtil.formatMillis(System.currentTimeMillis() - 30 * 60 * 1000L));
        assertFalse(StrategyUtil.isViolationActive(app, rule));
        prefs.putString("strategylastuploadtime", DateUtil.formatMillis(System.currentTimeMillis() - 2 * 3600 * 1000L));
        assertTrue(StrategyUtil.isViolationActive(app, rule));
    }

    @Test
    public void aCheckReportsOnlyRulesWhoseActionsAreNeitherRunningNorDone() throws Exception {
        MdmServer server = new MdmServer();
        MdmUtils.setServerAddress("127.0.0.1", server.address().split(":")[1]);
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.init(app);
        prefs.putString("imsi", "460001111111111");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460002222222222");
        storedRule(911, 104, "");
        storedAction(911, -1, 2);
        storedRule(912, 104, "");
        storedAction(912, -1, 3);
        storedRule(913, 104, "");
        storedAction(913, -1, 0);

        StrategyUtil.checkLocalCompliance(app, 104);
        server.stop();
        assertEquals(1, server.requests.size());
        assertEquals("913", server.last(3117).text("VioliationId"));
        assertEquals("460002222222222", prefs.getString("imsi"));
    }

    @Test
    public void aBlacklistRuleIsReportedOnlyOnceABlacklistedAppIsInstalled() throws Exception {
        MdmServer server = new MdmServer();
        MdmUtils.setServerAddress("127.0.0.1", server.address().split(":")[1]);
        storedList(78, 2, "com.example.game");
        storedRule(914, 301, "78");
        storedAction(914, -1, 0);
        install("com.example.other");
        StrategyUtil.checkLocalCompliance(app, 301);
        install("com.example.game");
        StrategyUtil.checkLocalCompliance(app, 301);
        server.stop();
        assertEquals(1, server.requests.size());
        assertEquals("com.example.game", server.last(3117).text("ViolationValue"));
    }

    @Test
    public void cameraComesBackOnlyWhenNoRuleOrPolicyStillDisablesIt() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
        shadowOf(dpm).setActiveAdmin(admin);
        dpm.setCameraDisabled(admin, true);
        // the rule that disabled it is met again: the required app is installed
        storedRule(921, 303, "com.example.required");
        storedAction(921, 11, 3);
        install("com.example.required");
        ContentValues restriction = new ContentValues();
        restriction.put("FLOW_NUM", "F19");
        restriction.put("TYPE", 19);
        restriction.put("DATA", "{\"disableCamera\":\"1\"}");
        app.getContentResolver().insert(ProviderUris.policyHistoryUri, restriction);

        StrategyUtil.analyzeRecoveredCompliance(app);
        assertTrue(dpm.getCameraDisabled(admin));

        app.getContentResolver().delete(ProviderUris.policyHistoryUri, null, null);
        StrategyUtil.analyzeRecoveredCompliance(app);
        assertFalse(dpm.getCameraDisabled(admin));
        ProcessStrategyModel action = (ProcessStrategyModel) DaoProvider.getProcessStrategyDao(app).findByType(921).get(0);
        // rolled back, so the next check does not give it back again
        assertEquals(5, action.getProcessStatus());
    }
}
