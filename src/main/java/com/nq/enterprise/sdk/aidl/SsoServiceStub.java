/*
 * Server-side Binder stub for the SSO call. onTransact checks the interface token, reads the
 * package name, calls getSsoToken and replies with a no-exception header followed by the returned
 * string, which is either a URL or an error code. Descriptor probes get the descriptor, and other
 * codes go to Binder's default handling.
 */
package com.nq.enterprise.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SsoServiceStub extends Binder implements ISsoService {
  private static final String DESCRIPTOR = "com.nq.enterprise.sdk.aidl.ISsoService";

  static final int TRANSACTION_getSsoToken = IBinder.FIRST_CALL_TRANSACTION;

  public SsoServiceStub() {
    attachInterface(this, DESCRIPTOR);
  }

  public IBinder asBinder() {
    return this;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case TRANSACTION_getSsoToken: {
        data.enforceInterface(DESCRIPTOR);
        String appPackageName = data.readString();
        String _result = this.getSsoToken(appPackageName);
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
