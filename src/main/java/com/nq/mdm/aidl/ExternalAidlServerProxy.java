/*
 * Client-side proxy that turns ExternalAidlServer calls into synchronous transactions on a remote
 * binder. It uses code 1 for registerPackage and code 2 for isPackageAllowed, matching
 * ExternalAidlServerStub.
 */
package com.nq.mdm.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ExternalAidlServerProxy implements ExternalAidlServer {

    private IBinder remote;

    ExternalAidlServerProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    /**
     * Writes the token and the name, then waits for the reply. readException rethrows any remote
     * exception, and the int that follows means allowed when it is non-zero. Both parcels are
     * recycled even when the call throws.
     */
    @Override
    public final boolean isPackageAllowed(String packageName) throws RemoteException {
        boolean allowed = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.nq.mdm.aidl.IExternalAidlServer");
            data.writeString(packageName);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                allowed = true;
            }
            return allowed;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Arguments go out as the name and then the int, matching the order the stub reads them. A
     * reply of 0 means false; any other value means true.
     */
    @Override
    public final boolean registerPackage(String packageName, int i) throws RemoteException {
        boolean registered = true;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.nq.mdm.aidl.IExternalAidlServer");
            data.writeString(packageName);
            data.writeInt(i);
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            if (reply.readInt() == 0) {
                registered = false;
            }
            return registered;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
