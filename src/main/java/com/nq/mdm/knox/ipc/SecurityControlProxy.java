package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client for ISecurityControl. Code 1 must match the SecurityControlStub switch.
 */
final class SecurityControlProxy implements SecurityControl {
    private IBinder remote;

    SecurityControlProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void reboot(String reason) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SecurityControlStub.DESCRIPTOR);
            data.writeString(reason);
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
