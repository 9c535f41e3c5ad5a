package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NAPNSettings;

/**
 * Service side of IApnControl. Code 1 reads a presence int and then the settings, code 2 the APN
 * id; both answer a boolean as an int.
 */
public abstract class ApnControlStub extends Binder implements ApnControl {
    static final String DESCRIPTOR = "com.nq.mdm.knox.aidl.IApnControl";

    /**
     * A null binder gives null. A local ApnControl is used directly, and otherwise calls go
     * through ApnControlProxy.
     */
    public static ApnControl asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ApnControl) {
            return (ApnControl) local;
        }
        return new ApnControlProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result;
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case 1:
                data.enforceInterface(DESCRIPTOR);
                NAPNSettings settings = null;
                if (data.readInt() != 0) {
                    settings = (NAPNSettings) NAPNSettings.CREATOR.createFromParcel(data);
                }
                result = applyApnSettings(settings);
                break;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                result = removeApn(data.readInt());
                break;
            default:
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
    }
}
