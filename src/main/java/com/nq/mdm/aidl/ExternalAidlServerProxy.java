package com.nq.mdm.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ExternalAidlServerProxy implements ExternalAidlServer {

    private IBinder remote;

    ExternalAidlServerProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    @Override
    public final boolean isPackageAllowed(String str) throws RemoteException {
        boolean z = false;
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.nq.mdm.aidl.IExternalAidlServer");
            obtain.writeString(str);
            this.remote.transact(2, obtain, obtain2, 0);
            obtain2.readException();
            if (obtain2.readInt() != 0) {
                z = true;
            }
            return z;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final boolean registerPackage(String str, int i) throws RemoteException {
        boolean z = true;
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.nq.mdm.aidl.IExternalAidlServer");
            obtain.writeString(str);
            obtain.writeInt(i);
            this.remote.transact(1, obtain, obtain2, 0);
            obtain2.readException();
            if (obtain2.readInt() == 0) {
                z = false;
            }
            return z;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
