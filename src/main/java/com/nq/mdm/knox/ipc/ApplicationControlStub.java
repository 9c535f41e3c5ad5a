package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of IApplicationControl: each code of ApplicationControlProxy is unpacked into one
 * interface call, and its boolean result is written back as an int.
 */
public abstract class ApplicationControlStub extends Binder implements ApplicationControl {
    private static final String DESCRIPTOR = "com.nq.mdm.knox.aidl.IApplicationControl";

    /**
     * A null binder gives null. A local ApplicationControl is used directly, and otherwise calls
     * go through ApplicationControlProxy.
     */
    public static ApplicationControl asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ApplicationControl) {
            return (ApplicationControl) local;
        }
        return new ApplicationControlProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code < 1 || code > 15) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        boolean result;
        switch (code) {
            case 1:
                result = setAppEnabled(data.readString(), data.readInt() != 0);
                break;
            case 2:
                result = setAppBlocked(data.readString(), data.readInt() != 0);
                break;
            case 3:
                result = addAppsToWhitelist(data.readString(), data.createStringArrayList());
                break;
            case 4:
                result = addAppsToBlacklist(data.readString(), data.createStringArrayList());
                break;
            case 5:
                result = isBlockingAll();
                break;
            case 6:
                result = isAllowingAll();
                break;
            case 7:
                result = removeAppsFromWhitelist(data.readString(), data.createStringArrayList());
                break;
            case 8:
                result = removeAppsFromBlacklist(data.readString(), data.createStringArrayList());
                break;
            case 9:
                result = setWhitelist(data.createStringArrayList());
                break;
            case 10:
                result = setBlacklist(data.createStringArrayList());
                break;
            case 11:
                result = setAllBlocked(data.readInt() != 0);
                break;
            case 12:
                result = setAllAllowed(data.readInt() != 0);
                break;
            case 13:
                result = blockApp(data.readString());
                break;
            case 14:
                result = unblockApp(data.readString());
                break;
            default:
                result = isAppBlocked(data.readString());
                break;
        }
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
    }
}
