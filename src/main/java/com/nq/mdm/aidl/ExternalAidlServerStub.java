package com.nq.mdm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ExternalAidlServerStub extends Binder implements ExternalAidlServer {

    public static ExternalAidlServer asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.nq.mdm.aidl.IExternalAidlServer");
        if (queryLocalInterface != null && (queryLocalInterface instanceof ExternalAidlServer)) {
            return (ExternalAidlServer) queryLocalInterface;
        }
        return new ExternalAidlServerProxy(iBinder);
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (i) {
            case 1:
                parcel.enforceInterface("com.nq.mdm.aidl.IExternalAidlServer");
                boolean registerPackage = registerPackage(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(registerPackage ? 1 : 0);
                return true;
            case 2:
                parcel.enforceInterface("com.nq.mdm.aidl.IExternalAidlServer");
                boolean isPackageAllowed = isPackageAllowed(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(isPackageAllowed ? 1 : 0);
                return true;
            // interface descriptor query
            case 1598968902:
                parcel2.writeString("com.nq.mdm.aidl.IExternalAidlServer");
                return true;
            default:
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
