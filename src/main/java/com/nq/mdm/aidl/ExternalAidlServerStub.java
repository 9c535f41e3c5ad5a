/*
 * Server side of ExternalAidlServer. asInterface turns a binder into a callable interface, and
 * onTransact unpacks codes 1 and 2 into registerPackage and isPackageAllowed, sending the booleans
 * back as 1 or 0.
 */
package com.nq.mdm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ExternalAidlServerStub extends Binder implements ExternalAidlServer {

    /**
     * Returns null for a null binder. If the binder holds a local object registered under this
     * descriptor, that object is returned; otherwise the result is a proxy that forwards calls
     * across processes.
     */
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
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface("com.nq.mdm.aidl.IExternalAidlServer");
                // Arguments are read in the order the proxy writes them: the string first, then
                // the int.
                boolean registerPackage = registerPackage(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(registerPackage ? 1 : 0);
                return true;
            case 2:
                data.enforceInterface("com.nq.mdm.aidl.IExternalAidlServer");
                boolean isPackageAllowed = isPackageAllowed(data.readString());
                reply.writeNoException();
                reply.writeInt(isPackageAllowed ? 1 : 0);
                return true;
            // interface descriptor query
            case 1598968902:
                reply.writeString("com.nq.mdm.aidl.IExternalAidlServer");
                return true;
            default:
                // Other codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
