/*
 * Receives Binder calls for the admin service and runs them on a local implementation, and turns a
 * raw IBinder into an IAidlService for callers. asInterface hands back the in-process object when
 * the binder carries one and otherwise wraps the binder in AidlServiceProxy. onTransact matches
 * each numeric code to one abstract method, which a subclass implements. Every handled code first
 * checks the descriptor token, then reads arguments in a fixed order, calls the method, and writes
 * an exception header before any result. Booleans are sent as the ints 1 and 0, and sub-services
 * are sent as binder handles.
 */
package com.nq.mdm.admin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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
 * Concrete services extend this class and supply every IAidlService method. The transaction
 * numbers in onTransact are the whole wire contract, so a sender and this class must agree on each
 * code and its argument order.
 */
public abstract class AidlServiceStub extends Binder implements IAidlService {
    /**
     * A null binder yields null. A binder whose local interface for the descriptor is an
     * IAidlService is cast and used directly, with no parceling. Any other binder, including a
     * remote one, gets a new AidlServiceProxy on each call.
     */
    public static IAidlService asInterface(IBinder iBinder) {
        Object aidlServiceProxy;
        if (iBinder == null) {
            aidlServiceProxy = null;
        } else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.nq.mdm.admin.aidl.IAidlService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAidlService)) {
                aidlServiceProxy = new AidlServiceProxy(iBinder);
            } else {
                aidlServiceProxy = (IAidlService) queryLocalInterface;
            }
        }
        return (IAidlService) aidlServiceProxy;
    }

    /**
     * Returns true for codes 1 to 31 and for the interface query. Anything that a service method
     * throws escapes before writeNoException, so no result is written for that call.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Every binder-returning case writes this variable, so a getter that returns null sends a
        // null binder rather than an error.
        IBinder iBinder = null;
        // Only code 11 uses this, as the decoded flag. It starts true so that only an explicit 0
        // turns it off.
        boolean value = true;
        boolean result;
        switch (code) {
            case 1:
                // Throws SecurityException if the caller did not write the same descriptor first,
                // so calls built for another interface are rejected before any argument is read.
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = isPackageAllowed(data.readString());
                // The reply layout is always the exception header first and the result second. A
                // reader that skips the header would read the header word as the boolean.
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 2:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // The three strings are read in the order plugin, account and email, so the sender
                // must write them in that same order.
                result = isAccessGranted(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 3:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = removePackage(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 4:
                VpnProfile vpnProfile;
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // A nullable parcelable is preceded by a presence int. For example, an int of 0
                // means no profile bytes follow and applyVpnProfile receives null, while any
                // nonzero value means a VpnProfile is read from the parcel next.
                if (data.readInt() != 0) {
                    vpnProfile = VpnProfile.CREATOR.createFromParcel(data);
                } else {
                    vpnProfile = null;
                }
                applyVpnProfile(vpnProfile);
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // A void method writes only the exception header, so the reply carries no payload.
                clearPackage(data.readString());
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // The two package names are passed as first and second in the order they arrive.
                result = isPairAllowed(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 7:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = isRestricted(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 8:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = isEnforced(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 9:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = isWhitelisted(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 10:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = isBlocked(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 11:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // The feature id comes before the flag. The flag is treated as true for any
                // nonzero int, so 2 or -1 both give setAllowed(feature, true).
                int feature = data.readInt();
                if (data.readInt() == 0) {
                    value = false;
                }
                setAllowed(feature, value);
                reply.writeNoException();
                return true;
            case 12:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // Unlike code 11, this reads only the feature id and returns its state as 1 or 0.
                result = isFeatureEnabled(data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 13:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // The raw list goes to writeTypedList, so its elements must be Parcelable. A null
                // list is written as a length of -1 instead of failing.
                List profiles = getProfiles();
                reply.writeNoException();
                reply.writeTypedList(profiles);
                return true;
            case 14:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = isLocked(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 15:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = isHidden(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 16:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = isInstalled(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 17:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                result = isRequired(data.readString());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 18:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // This pattern repeats for codes 18 to 31: the getter's object is sent as its
                // binder, so the caller receives a live handle into this process rather than a
                // copy of any state.
                IDeviceControl adminService = getAdminService();
                reply.writeNoException();
                if (adminService != null) {
                    iBinder = adminService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            case 19:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                ApnControl settingsService = getSettingsService();
                reply.writeNoException();
                if (settingsService != null) {
                    iBinder = settingsService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            case 20:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // This is the only boolean query that takes no arguments, so nothing is read after
                // the token.
                result = isEnabledGlobally();
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 21:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // Int results are written as they are, with no 1/0 encoding, so a return of 0
                // reaches the caller as 0.
                int versionCode = getVersionCode(data.readString());
                reply.writeNoException();
                reply.writeInt(versionCode);
                return true;
            case 22:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // The package name is passed through unchanged, and the service's int is written
                // back as the uid.
                int uid = getUid(data.readString());
                reply.writeNoException();
                reply.writeInt(uid);
                return true;
            case 23:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // The local variable names in these cases do not always match the getter or the
                // type. Only the returned object's binder matters on the wire.
                ContainerControl vpnService = getContainer();
                reply.writeNoException();
                if (vpnService != null) {
                    iBinder = vpnService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            case 24:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                ExchangeControl certService = getCertService();
                reply.writeNoException();
                if (certService != null) {
                    iBinder = certService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            case 25:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                MailControl containerService = getContainerService();
                reply.writeNoException();
                if (containerService != null) {
                    iBinder = containerService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            case 26:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                ApplicationControl appService = getAppService();
                reply.writeNoException();
                if (appService != null) {
                    iBinder = appService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            case 27:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                // The getter name and return type come from IAidlService, and a change to either
                // must be made in the interface too.
                WifiControl policyService = getDevicePolicy();
                reply.writeNoException();
                if (policyService != null) {
                    iBinder = policyService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            case 28:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                SecurityControl auditService = getAuditService();
                reply.writeNoException();
                if (auditService != null) {
                    iBinder = auditService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            case 29:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                FirewallControl restrictionService = getBrowserPolicy();
                reply.writeNoException();
                if (restrictionService != null) {
                    iBinder = restrictionService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            case 30:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                Kiosk networkService = getNetworkService();
                reply.writeNoException();
                if (networkService != null) {
                    iBinder = networkService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            case 31:
                data.enforceInterface("com.nq.mdm.admin.aidl.IAidlService");
                PasswordPolicyControl securityService = getPasswordPolicy();
                reply.writeNoException();
                if (securityService != null) {
                    iBinder = securityService.asBinder();
                }
                reply.writeStrongBinder(iBinder);
                return true;
            // This code has the value of IBinder.INTERFACE_TRANSACTION. It answers a descriptor
            // query, so it skips enforceInterface and writes only the descriptor string, with no
            // exception header.
            case 1598968902:
                reply.writeString("com.nq.mdm.admin.aidl.IAidlService");
                return true;
            default:
                // Codes outside this switch go to Binder's own handling, which covers the
                // framework's standard codes and reports any other code as not handled.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
