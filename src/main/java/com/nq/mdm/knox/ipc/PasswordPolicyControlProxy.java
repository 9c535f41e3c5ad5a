package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client for IPasswordPolicyControl. Codes 1 to 7 must match the PasswordPolicyStub switch; each
 * int argument and boolean result travels as one int.
 */
final class PasswordPolicyControlProxy implements PasswordPolicyControl {
    private IBinder remote;

    PasswordPolicyControlProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Sends the optional int argument under code and reads back the boolean result.
     */
    private boolean call(int code, Integer argument) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.nq.mdm.knox.aidl.IPasswordPolicyControl");
            if (argument != null) {
                data.writeInt(argument);
            }
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean isEnabled() throws RemoteException {
        return call(1, null);
    }

    @Override
    public final boolean setMinimumLength(int length) throws RemoteException {
        return call(2, length);
    }

    @Override
    public final boolean setHistoryLength(int length) throws RemoteException {
        return call(3, length);
    }

    @Override
    public final boolean setVisibilityEnabled(boolean enabled) throws RemoteException {
        return call(4, enabled ? 1 : 0);
    }

    @Override
    public final boolean setMaxTimeToLock(int time) throws RemoteException {
        return call(5, time);
    }

    @Override
    public final boolean setMaxFailedAttempts(int attempts) throws RemoteException {
        return call(6, attempts);
    }

    @Override
    public final boolean setMinChangeWord(int count) throws RemoteException {
        return call(7, count);
    }
}
