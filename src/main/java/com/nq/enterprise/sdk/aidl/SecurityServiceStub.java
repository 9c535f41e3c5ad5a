/*
 * Server-side Binder stub for the security-value call. onTransact checks the interface token,
 * reads the package name string, calls getSecurityValue and replies with a no-exception header and
 * the returned string, which may be an error code or null. Descriptor probes get the descriptor,
 * and other codes go to Binder's default handling.
 */
package com.nq.enterprise.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SecurityServiceStub extends Binder implements ISecurityService {
  private static final String DESCRIPTOR = "com.nq.enterprise.sdk.aidl.ISecurityService";

  static final int TRANSACTION_getSecurityValue = IBinder.FIRST_CALL_TRANSACTION;

  public SecurityServiceStub() {
    attachInterface(this, DESCRIPTOR);
  }

  public IBinder asBinder() {
    return this;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case TRANSACTION_getSecurityValue: {
        data.enforceInterface(DESCRIPTOR);
        String key = data.readString();
        String _result = this.getSecurityValue(key);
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
