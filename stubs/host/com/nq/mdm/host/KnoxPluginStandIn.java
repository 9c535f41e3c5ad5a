package com.nq.mdm.host;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.nq.mdm.knox.ipc.ApplicationControl;
import com.nq.mdm.knox.ipc.ApplicationControlStub;
import com.nq.mdm.knox.ipc.ContainerControl;
import com.nq.mdm.knox.ipc.ContainerControlStub;
import com.nq.mdm.knox.ipc.FirewallControl;
import com.nq.mdm.knox.ipc.FirewallControlStub;
import com.nq.mdm.knox.ipc.SecurityControl;
import com.nq.mdm.knox.ipc.SecurityControlStub;
import com.nq.mdm.knox.ipc.WifiControl;
import com.nq.mdm.knox.ipc.WifiControlStub;

import java.util.List;

/**
 * STAND-IN for the MDM plug-in on a Samsung device, where it wraps the SAFE and Knox APIs (an
 * outside app over a device's enterprise API and Samsung's licence server, none of which can be
 * had here). It is the admin plug-in stand-in plus its SAFE and Knox side; installed, it is listed
 * with the package manager, so the app sees an enterprise device that supports Knox. It records
 * every call. Its licence server always refuses: asked to activate the SAFE licence (code 21) or
 * the Knox licence (code 22), the plug-in broadcasts the refusal 203 on com.nq.nqmdm.license.safe
 * (safe_extra) or com.nq.nqmdm.license.container (container_extra), so no licence is ever
 * injected. Without a Knox licence there is no container: its status stays 201 (none), every
 * container call is refused (false), and after a create, remove, lock or unlock the plug-in
 * broadcasts the status on com.nq.nqmdm.status.container. The SAFE policies (device policy,
 * restart, browser lists, app policy) are recorded and answered true, as the root codes are.
 */
public class KnoxPluginStandIn extends AdminPluginStandIn {
    public static final int REFUSED = 203;
    public static final int NO_CONTAINER = 201;

    private final Application app;

    private KnoxPluginStandIn(Application app) {
        this.app = app;
    }

    /** Installs the plug-in on the device: bindable, and listed for its action. */
    public static KnoxPluginStandIn install(Application app) {
        return install(app, new KnoxPluginStandIn(app));
    }

    @Override
    public int getVersionCode(String safeLicence) {
        int refused = super.getVersionCode(safeLicence);
        app.sendBroadcast(new Intent("com.nq.nqmdm.license.safe").putExtra("safe_extra", REFUSED));
        return refused;
    }

    @Override
    public int getUid(String knoxLicence) {
        int refused = super.getUid(knoxLicence);
        app.sendBroadcast(new Intent("com.nq.nqmdm.license.container").putExtra("container_extra", REFUSED));
        return refused;
    }

    /** A container operation, refused for want of a Knox licence; the plug-in then tells the status. */
    private boolean operate(Object... call) {
        refuse(call);
        app.sendBroadcast(new Intent("com.nq.nqmdm.status.container").putExtra("container_extra", NO_CONTAINER));
        return false;
    }

    private boolean refuse(Object... call) {
        Object[] parts = new Object[call.length + 1];
        parts[0] = "container";
        System.arraycopy(call, 0, parts, 1, call.length);
        record(parts);
        return false;
    }

    @Override
    public ContainerControl getContainer() {
        return new ContainerControlStub() {
            @Override public int getStatus() { return NO_CONTAINER; }
            @Override public boolean isActive() { return operate("create"); }
            @Override public boolean isEmpty() { return operate("remove"); }
            @Override public boolean setLocked(boolean lock) { return operate(lock ? "lock" : "unlock"); }
            @Override public boolean applyPackage(String apk) { return refuse("install", apk); }
            @Override public boolean removePackage(String p) { return refuse("uninstall", p); }
            @Override public boolean applyFlag(int permission, boolean b) { return refuse("permission", permission, b); }
            @Override public boolean createContainer(String account, String a2, String a3, int a4, String a5, String a6,
                    String a7, String a8, int a9, boolean a10, boolean a11) { return refuse("addEmailAccount", account); }
            @Override public boolean hasPackage(String account) { return refuse("deleteEmailAccount", account); }
            @Override public boolean blockPackages(List urls) { return refuse("addUrlBlacklist", urls); }
            @Override public boolean unblockPackages(List urls) { return refuse("removeUrlBlacklist", urls); }
            @Override public boolean setPackages(List ips) { return refuse("addDenyRules", ips); }
            @Override public boolean removePackages(List ips) { return refuse("removeDenyRules", ips); }
            @Override public boolean allowPackages(List ips) { return refuse("addAllowRules", ips); }
            @Override public boolean unlockPackages(List ips) { return refuse("removeAllowRules", ips); }
            @Override public void setState(int n) { refuse("passwordMinLength", n); }
            @Override public void setMode(int n) { refuse("passwordMaxLength", n); }
            @Override public void setTimeout(int n) { refuse("passwordHistory", n); }
            @Override public void setFlags(int n) { refuse("passwordQuality", n); }
            @Override public void setLevel(int n) { refuse("maxTimeToLock", n); }
            @Override public boolean getFlag(int n) { return refuse("passwordMinLetters", n); }
            @Override public boolean setEnabled(boolean b) { return refuse("passwordEnabled", b); }
            @Override public boolean isSecure() { return refuse("applyPasswordPolicy"); }
            @Override public boolean isReady() { return refuse("clearPassword"); }
            @Override public boolean hasFlag(int n) { return refuse("hasFlag", n); }
            @Override public long getSize(String s) { refuse("getSize", s); return 0; }
            @Override public boolean isEncrypted() { return refuse("isEncrypted"); }
            @Override public boolean isLocked() { return refuse("isLocked"); }
            @Override public boolean isSupported() { return refuse("isSupported"); }
            @Override public boolean setAllowed(boolean b) { return refuse("setAllowed", b); }
            @Override public boolean setEnabledFor(boolean b, String s) { return refuse("setEnabledFor", b, s); }
            @Override public boolean setNotified(boolean b) { return refuse("setNotified", b); }
            @Override public boolean setPackageEnabled(String s, boolean b) { return refuse("setPackageEnabled", s, b); }
            @Override public boolean setVisible(boolean b) { return refuse("setVisible", b); }
            @Override public IBinder asBinder() { return this; }
        };
    }

    @Override
    public WifiControl getDevicePolicy() {
        return new WifiControlStub() {
            @Override public boolean setSdCardEncryption(boolean b) { return record("setSdCardEncryption", b); }
            @Override public void powerOff() { record("powerOff"); }
            @Override public IBinder asBinder() { return this; }
        };
    }

    @Override
    public SecurityControl getAuditService() {
        return new SecurityControlStub() {
            @Override public void reboot(String reason) { record("reboot", reason); }
            @Override public IBinder asBinder() { return this; }
        };
    }

    @Override
    public FirewallControl getBrowserPolicy() {
        return new FirewallControlStub() {
            @Override public boolean addBlockedPackages(List urls) { return record("addUrlBlacklist", urls); }
            @Override public boolean addAllowedPackages(List urls) { return record("addUrlWhitelist", urls); }
            @Override public boolean removeBlockedPackages(List urls) { return record("removeUrlBlacklist", urls); }
            @Override public boolean removeAllowedPackages(List urls) { return record("removeUrlWhitelist", urls); }
            @Override public boolean addRestrictedPackages(List l) { return record("addRestrictedPackages", l); }
            @Override public boolean removeRestrictedPackages(List l) { return record("removeRestrictedPackages", l); }
            @Override public boolean isBlockingEnabled() { return record("isBlockingEnabled"); }
            @Override public boolean isFirewallEnabled() { return record("isFirewallEnabled"); }
            @Override public IBinder asBinder() { return this; }
        };
    }

    @Override
    public ApplicationControl getAppService() {
        return new ApplicationControlStub() {
            @Override public boolean setAppEnabled(String p, boolean b) { return record("setUninstallable", p, b); }
            @Override public boolean setAppBlocked(String p, boolean b) { return record("setAppBlocked", p, b); }
            @Override public boolean addAppsToWhitelist(String id, List l) { return record("addAppsToWhitelist", id, l); }
            @Override public boolean addAppsToBlacklist(String id, List l) { return record("addAppsToBlacklist", id, l); }
            @Override public boolean removeAppsFromWhitelist(String id, List l) { return record("removeAppsFromWhitelist", id, l); }
            @Override public boolean removeAppsFromBlacklist(String id, List l) { return record("removeAppsFromBlacklist", id, l); }
            @Override public boolean setWhitelist(List l) { return record("setWhitelist", l); }
            @Override public boolean setBlacklist(List l) { return record("setBlacklist", l); }
            @Override public boolean setAllBlocked(boolean b) { return record("setAllBlocked", b); }
            @Override public boolean setAllAllowed(boolean b) { return record("setAllAllowed", b); }
            @Override public boolean isBlockingAll() { return record("isBlockingAll"); }
            @Override public boolean isAllowingAll() { return record("isAllowingAll"); }
            @Override public boolean blockApp(String p) { return record("blockApp", p); }
            @Override public boolean unblockApp(String p) { return record("unblockApp", p); }
            @Override public boolean isAppBlocked(String p) { return record("isAppBlocked", p); }
            @Override public IBinder asBinder() { return this; }
        };
    }
}
