package com.nq.mdm.admin.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.nq.mdm.knox.ipc.ApnControl;
import com.nq.mdm.knox.ipc.ApplicationControl;
import com.nq.mdm.knox.ipc.ContainerControl;
import com.nq.mdm.knox.ipc.ExchangeControl;
import com.nq.mdm.knox.ipc.FirewallControl;
import com.nq.mdm.knox.ipc.IDeviceControl;
import com.nq.mdm.knox.ipc.Kiosk;
import com.nq.mdm.knox.ipc.MailControl;
import com.nq.mdm.knox.ipc.PasswordPolicyControl;
import com.nq.mdm.knox.ipc.SecurityControl;
import com.nq.mdm.knox.ipc.WifiControl;
import com.nq.mdm.vpn2.VpnProfile;

import java.util.List;

/**
 * Binder contract for the admin service. Any call can fail with RemoteException when it crosses
 * processes. The transaction code for each method is fixed in AidlServiceStub and does not follow
 * the order declared here, so reordering these methods does not change what goes over the wire.
 * What the callers ask of each code: 16 install an APK, 3 remove a package, 10/9/1/7 add to the
 * black/white list and remove from it, 8/14 prepare and add a browser URL, 15/17 prepare and
 * remove one, 4 connect a VPN profile, 5 disconnect it, 11 set a restriction, 13 network stats,
 * 21 activate a licence (0 = OK). The Knox side of the same plug-in (MAMApp.getKnoxService): 22
 * activate the Knox licence, 11 grant a container permission, 23 the container, 25 its email
 * policy (6 point it at an account, 1 enable it).
 */
public interface IAidlService extends IInterface {
    boolean removePackage(String packageName) throws RemoteException;

    boolean isPackageAllowed(String packageName) throws RemoteException;

    boolean isAccessGranted(String plugin, String account, String email) throws RemoteException;

    void clearPackage(String packageName) throws RemoteException;

    boolean isPairAllowed(String packageName1, String packageName2) throws RemoteException;

    boolean isRestricted(String packageName) throws RemoteException;

    boolean isEnforced(String packageName) throws RemoteException;

    boolean isWhitelisted(String packageName) throws RemoteException;

    boolean isBlocked(String packageName) throws RemoteException;

    void setAllowed(int feature, boolean value) throws RemoteException;

    boolean isFeatureEnabled(int feature) throws RemoteException;

    boolean isEnabledGlobally() throws RemoteException;

    boolean isLocked(String packageName) throws RemoteException;

    boolean isHidden(String packageName) throws RemoteException;

    boolean isInstalled(String packageName) throws RemoteException;

    boolean isRequired(String packageName) throws RemoteException;

    int getVersionCode(String packageName) throws RemoteException;

    int getUid(String packageName) throws RemoteException;

    /**
     * The stub writes this list with writeTypedList, so each element must be Parcelable at
     * runtime.
     */
    List getProfiles() throws RemoteException;

    void applyVpnProfile(VpnProfile profile) throws RemoteException;

    /**
     * The getters below return sub-interfaces that are sent as binders. A null result reaches the
     * caller as a null binder, not as an error.
     */
    IDeviceControl getAdminService() throws RemoteException;

    ApnControl getSettingsService() throws RemoteException;

    ContainerControl getContainer() throws RemoteException;

    ExchangeControl getCertService() throws RemoteException;

    MailControl getContainerService() throws RemoteException;

    ApplicationControl getAppService() throws RemoteException;

    WifiControl getDevicePolicy() throws RemoteException;

    SecurityControl getAuditService() throws RemoteException;

    FirewallControl getBrowserPolicy() throws RemoteException;

    Kiosk getNetworkService() throws RemoteException;

    PasswordPolicyControl getPasswordPolicy() throws RemoteException;

}
