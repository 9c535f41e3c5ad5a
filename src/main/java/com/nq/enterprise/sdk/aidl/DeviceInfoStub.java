/*
 * Server-side Binder stub for the device-info call. onTransact verifies the interface token, reads
 * one string, passes it to getDeviceInfo and replies with a no-exception header followed by the
 * returned string. Descriptor probes get the descriptor; unknown codes go to Binder's default
 * handling.
 */
package com.nq.enterprise.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DeviceInfoStub extends Binder implements IDeviceInfo {
  private static final String DESCRIPTOR = "com.nq.enterprise.sdk.aidl.IDeviceInfo";

  static final int TRANSACTION_getDeviceInfo = IBinder.FIRST_CALL_TRANSACTION;

  public DeviceInfoStub() {
    attachInterface(this, DESCRIPTOR);
  }

  public IBinder asBinder() {
    return this;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case TRANSACTION_getDeviceInfo: {
        // Throws SecurityException when the incoming parcel carries a different interface token.
        data.enforceInterface(DESCRIPTOR);
        String verifyData = data.readString();
        String _result = this.getDeviceInfo(verifyData);
        reply.writeNoException();
        reply.writeString(_result);
        return true;
      }
      case INTERFACE_TRANSACTION: {
        reply.writeString(DESCRIPTOR);
        return true;
      }
    }
    return super.onTransact(code, data, reply, flags);
  }

}
