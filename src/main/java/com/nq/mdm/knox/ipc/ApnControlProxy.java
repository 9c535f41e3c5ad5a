package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NAPNSettings;

/**
 * Client for IApnControl. Codes 1 and 2 must match the ApnControlStub switch.
 */
final class ApnControlProxy implements ApnControl {
    private IBinder remote;

    ApnControlProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final boolean applyApnSettings(NAPNSettings settings) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ApnControlStub.DESCRIPTOR);
            // A leading 0 stands for null, 1 for settings that follow.
            if (settings != null) {
                data.writeInt(1);
                settings.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final boolean removeApn(int apnId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ApnControlStub.DESCRIPTOR);
            data.writeInt(apnId);
            remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
