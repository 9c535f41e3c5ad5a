package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of IWifiControl: code 1 reads a boolean as an int and answers one, code 2 answers
 * only the exception header.
 */
public abstract class WifiControlStub extends Binder implements WifiControl {
    static final String DESCRIPTOR = "com.nq.mdm.knox.aidl.IWifiControl";

    /**
     * A null binder gives null. A local WifiControl is used directly, and otherwise calls go
     * through WifiControlProxy.
     */
    public static WifiControl asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof WifiControl) {
            return (WifiControl) local;
        }
        return new WifiControlProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1:
                data.enforceInterface(DESCRIPTOR);
                boolean result = setSdCardEncryption(data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                powerOff();
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
