package com.nq.mdm.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nq.mdm.admin.aidl.AidlServiceStub;
import com.nq.mdm.admin.param.NAPNSettings;
import com.nq.mdm.knox.ipc.ApnControl;
import com.nq.mdm.knox.ipc.ApnControlStub;
import com.nq.mdm.knox.ipc.ApplicationControl;
import com.nq.mdm.knox.ipc.ContainerControl;
import com.nq.mdm.knox.ipc.ExchangeControl;
import com.nq.mdm.knox.ipc.FirewallControl;
import com.nq.mdm.knox.ipc.IDeviceControl;
import com.nq.mdm.knox.ipc.Kiosk;
import com.nq.mdm.knox.ipc.MailControl;
import com.nq.mdm.knox.ipc.PasswordPolicyControl;
import com.nq.mdm.knox.ipc.PasswordPolicyStub;
import com.nq.mdm.knox.ipc.SecurityControl;
import com.nq.mdm.knox.ipc.WifiControl;
import com.nq.mdm.vpn2.VpnProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the MDM admin plug-in, an outside app that answers IAidlService (the device's
 * enterprise API behind it cannot be had here). install() lists it with the package manager and lets
 * the host bind it for action com.nq.mdm.admin.aidlservice; the app then talks to it through AidlServiceProxy, so every call
 * crosses AidlServiceStub's wire codes. It records each call as "name arg..." in calls and answers
 * plainly: true, an empty traffic list, and -1 for the int codes (licence activation refused).
 * The sub-services recorded are the APN and password policy; the others are not offered (null).
 */
public class AdminPluginStandIn extends AidlServiceStub {
    public static final String ACTION = "com.nq.mdm.admin.aidlservice";
    static final ComponentName COMPONENT = new ComponentName("com.nq.mdm.admin", "com.nq.mdm.admin.AidlService");

    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Installs the plug-in on the device: bindable for the app, and listed for its action.
     */
    public static AdminPluginStandIn install(Application app) {
        return install(app, new AdminPluginStandIn());
    }

    static <T extends AdminPluginStandIn> T install(Application app, T plugin) {
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(COMPONENT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(COMPONENT, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION), COMPONENT, plugin);
        return plugin;
    }

    boolean record(Object... parts) {
        StringBuilder call = new StringBuilder();
        for (Object part : parts) {
            call.append(call.length() == 0 ? "" : " ").append(part);
        }
        calls.add(call.toString());
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override public boolean isPackageAllowed(String p) { return record("isPackageAllowed", p); }
    @Override public boolean isAccessGranted(String p, String a, String e) { return record("isAccessGranted", p, a, e); }
    @Override public boolean removePackage(String p) { return record("removePackage", p); }
    @Override public void clearPackage(String p) { record("clearPackage", p); }
    @Override public boolean isPairAllowed(String p1, String p2) { return record("isPairAllowed", p1, p2); }
    @Override public boolean isRestricted(String p) { return record("isRestricted", p); }
    @Override public boolean isEnforced(String p) { return record("isEnforced", p); }
    @Override public boolean isWhitelisted(String p) { return record("isWhitelisted", p); }
    @Override public boolean isBlocked(String p) { return record("isBlocked", p); }
    @Override public void setAllowed(int feature, boolean value) { record("setAllowed", feature, value); }
    @Override public boolean isFeatureEnabled(int feature) { return record("isFeatureEnabled", feature); }
    @Override public boolean isEnabledGlobally() { return record("isEnabledGlobally"); }
    @Override public boolean isLocked(String p) { return record("isLocked", p); }
    @Override public boolean isHidden(String p) { return record("isHidden", p); }
    @Override public boolean isInstalled(String p) { return record("isInstalled", p); }
    @Override public boolean isRequired(String p) { return record("isRequired", p); }
    @Override public int getVersionCode(String p) { record("getVersionCode", p); return -1; }
    @Override public int getUid(String p) { record("getUid", p); return -1; }
    @Override public List getProfiles() { record("getProfiles"); return new ArrayList(); }

    @Override
    public void applyVpnProfile(VpnProfile v) {
        if (v == null) {
            record("applyVpnProfile", (Object) null);
        } else {
            record("applyVpnProfile", v.name, v.server, v.type, v.username, v.password);
        }
    }

    @Override
    public ApnControl getSettingsService() {
        return new ApnControlStub() {
            @Override public boolean applyApnSettings(NAPNSettings s) { return record("applyApnSettings", s.name, s.apn); }
            @Override public boolean removeApn(int id) { return record("removeApn", id); }
            @Override public IBinder asBinder() { return this; }
        };
    }

    @Override
    public PasswordPolicyControl getPasswordPolicy() {
        return new PasswordPolicyStub() {
            @Override public boolean isEnabled() { return record("password isEnabled"); }
            @Override public boolean setVisibilityEnabled(boolean b) { return record("password setVisibilityEnabled", b); }
            @Override public boolean setMinimumLength(int n) { return record("password setMinimumLength", n); }
            @Override public boolean setHistoryLength(int n) { return record("password setHistoryLength", n); }
            @Override public boolean setMaxTimeToLock(int n) { return record("password setMaxTimeToLock", n); }
            @Override public boolean setMaxFailedAttempts(int n) { return record("password setMaxFailedAttempts", n); }
            @Override public boolean setMinChangeWord(int n) { return record("password setMinChangeWord", n); }
            @Override public IBinder asBinder() { return this; }
        };
    }

    @Override public IDeviceControl getAdminService() { return null; }
    @Override public ContainerControl getContainer() { return null; }
    @Override public ExchangeControl getCertService() { return null; }
    @Override public MailControl getContainerService() { return null; }
    @Override public ApplicationControl getAppService() { return null; }
    @Override public WifiControl getDevicePolicy() { return null; }
    @Override public SecurityControl getAuditService() { return null; }
    @Override public FirewallControl getBrowserPolicy() { return null; }
    @Override public Kiosk getNetworkService() { return null; }
}
