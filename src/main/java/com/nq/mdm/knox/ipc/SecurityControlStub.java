package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of ISecurityControl: code 1 reads the reason and answers the exception header.
 */
public abstract class SecurityControlStub extends Binder implements SecurityControl {
    static final String DESCRIPTOR = "com.nq.mdm.knox.aidl.ISecurityControl";

    /**
     * A null binder gives null. A local SecurityControl is used directly, and otherwise calls go
     * through SecurityControlProxy.
     */
    public static SecurityControl asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof SecurityControl) {
            return (SecurityControl) local;
        }
        return new SecurityControlProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1:
                data.enforceInterface(DESCRIPTOR);
                reboot(data.readString());
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
