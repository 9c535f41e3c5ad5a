package com.nq.mdm.admin.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NNetworkStat;
import com.nq.mdm.knox.ipc.ApnControl;
import com.nq.mdm.knox.ipc.ApnControlStub;
import com.nq.mdm.knox.ipc.ApplicationControl;
import com.nq.mdm.knox.ipc.ApplicationControlStub;
import com.nq.mdm.knox.ipc.ContainerControl;
import com.nq.mdm.knox.ipc.ContainerControlStub;
import com.nq.mdm.knox.ipc.DeviceControlStub;
import com.nq.mdm.knox.ipc.ExchangeControl;
import com.nq.mdm.knox.ipc.ExchangeControlStub;
import com.nq.mdm.knox.ipc.FirewallControl;
import com.nq.mdm.knox.ipc.FirewallControlStub;
import com.nq.mdm.knox.ipc.IDeviceControl;
import com.nq.mdm.knox.ipc.Kiosk;
import com.nq.mdm.knox.ipc.KioskStub;
import com.nq.mdm.knox.ipc.MailControl;
import com.nq.mdm.knox.ipc.MailControlStub;
import com.nq.mdm.knox.ipc.PasswordPolicyControl;
import com.nq.mdm.knox.ipc.PasswordPolicyStub;
import com.nq.mdm.knox.ipc.SecurityControl;
import com.nq.mdm.knox.ipc.SecurityControlStub;
import com.nq.mdm.knox.ipc.WifiControl;
import com.nq.mdm.knox.ipc.WifiControlStub;
import com.nq.mdm.vpn2.VpnProfile;

import java.util.List;

/**
 * Client side of IAidlService. Each method sends the transaction code and arguments exactly as
 * AidlServiceStub reads them: the interface token first, Strings as strings, ints as ints,
 * booleans as 1 or 0, and a VpnProfile behind a presence int.
 */
final class AidlServiceProxy implements IAidlService {
    private static final String DESCRIPTOR = "com.nq.mdm.admin.aidl.IAidlService";

    private IBinder remote;

    AidlServiceProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Sends the call and returns the reply positioned after the exception header. The caller
     * reads the result and recycles the reply.
     */
    private Parcel transact(int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            for (Object arg : args) {
                if (arg instanceof Integer) {
                    data.writeInt((Integer) arg);
                } else if (arg instanceof Boolean) {
                    data.writeInt((Boolean) arg ? 1 : 0);
                } else if (arg instanceof VpnProfile) {
                    data.writeInt(1);
                    ((VpnProfile) arg).writeToParcel(data, 0);
                } else {
                    data.writeString((String) arg);
                }
            }
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private void callVoid(int code, Object... args) throws RemoteException {
        transact(code, args).recycle();
    }

    private boolean callBoolean(int code, Object... args) throws RemoteException {
        Parcel reply = transact(code, args);
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    private int callInt(int code, String arg) throws RemoteException {
        Parcel reply = transact(code, arg);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    /**
     * The sub-services come back as binders; a null binder stays null.
     */
    private IBinder callBinder(int code) throws RemoteException {
        Parcel reply = transact(code);
        try {
            return reply.readStrongBinder();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public final boolean isPackageAllowed(String packageName) throws RemoteException {
        return callBoolean(1, packageName);
    }

    @Override
    public final boolean isAccessGranted(String plugin, String account, String email) throws RemoteException {
        return callBoolean(2, plugin, account, email);
    }

    @Override
    public final boolean removePackage(String packageName) throws RemoteException {
        return callBoolean(3, packageName);
    }

    @Override
    public final void applyVpnProfile(VpnProfile profile) throws RemoteException {
        // A null profile is sent as the presence int 0 alone.
        callVoid(4, profile == null ? Integer.valueOf(0) : profile);
    }

    @Override
    public final void clearPackage(String packageName) throws RemoteException {
        callVoid(5, packageName);
    }

    @Override
    public final boolean isPairAllowed(String packageName1, String packageName2) throws RemoteException {
        return callBoolean(6, packageName1, packageName2);
    }

    @Override
    public final boolean isRestricted(String packageName) throws RemoteException {
        return callBoolean(7, packageName);
    }

    @Override
    public final boolean isEnforced(String packageName) throws RemoteException {
        return callBoolean(8, packageName);
    }

    @Override
    public final boolean isWhitelisted(String packageName) throws RemoteException {
        return callBoolean(9, packageName);
    }

    @Override
    public final boolean isBlocked(String packageName) throws RemoteException {
        return callBoolean(10, packageName);
    }

    @Override
    public final void setAllowed(int feature, boolean value) throws RemoteException {
        callVoid(11, feature, value);
    }

    @Override
    public final boolean isFeatureEnabled(int feature) throws RemoteException {
        return callBoolean(12, feature);
    }

    @Override
    public final List getProfiles() throws RemoteException {
        Parcel reply = transact(13);
        try {
            return reply.createTypedArrayList(NNetworkStat.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public final boolean isLocked(String packageName) throws RemoteException {
        return callBoolean(14, packageName);
    }

    @Override
    public final boolean isHidden(String packageName) throws RemoteException {
        return callBoolean(15, packageName);
    }

    @Override
    public final boolean isInstalled(String packageName) throws RemoteException {
        return callBoolean(16, packageName);
    }

    @Override
    public final boolean isRequired(String packageName) throws RemoteException {
        return callBoolean(17, packageName);
    }

    @Override
    public final IDeviceControl getAdminService() throws RemoteException {
        return DeviceControlStub.asInterface(callBinder(18));
    }

    @Override
    public final ApnControl getSettingsService() throws RemoteException {
        return ApnControlStub.asInterface(callBinder(19));
    }

    @Override
    public final boolean isEnabledGlobally() throws RemoteException {
        return callBoolean(20);
    }

    @Override
    public final int getVersionCode(String packageName) throws RemoteException {
        return callInt(21, packageName);
    }

    @Override
    public final int getUid(String packageName) throws RemoteException {
        return callInt(22, packageName);
    }

    @Override
    public final ContainerControl getContainer() throws RemoteException {
        return ContainerControlStub.asInterface(callBinder(23));
    }

    @Override
    public final ExchangeControl getCertService() throws RemoteException {
        return ExchangeControlStub.asInterface(callBinder(24));
    }

    @Override
    public final MailControl getContainerService() throws RemoteException {
        return MailControlStub.asInterface(callBinder(25));
    }

    @Override
    public final ApplicationControl getAppService() throws RemoteException {
        return ApplicationControlStub.asInterface(callBinder(26));
    }

    @Override
    public final WifiControl getDevicePolicy() throws RemoteException {
        return WifiControlStub.asInterface(callBinder(27));
    }

    @Override
    public final SecurityControl getAuditService() throws RemoteException {
        return SecurityControlStub.asInterface(callBinder(28));
    }

    @Override
    public final FirewallControl getBrowserPolicy() throws RemoteException {
        return FirewallControlStub.asInterface(callBinder(29));
    }

    @Override
    public final Kiosk getNetworkService() throws RemoteException {
        return KioskStub.asInterface(callBinder(30));
    }

    @Override
    public final PasswordPolicyControl getPasswordPolicy() throws RemoteException {
        return PasswordPolicyStub.asInterface(callBinder(31));
    }
}
