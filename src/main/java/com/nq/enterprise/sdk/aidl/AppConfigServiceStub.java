/*
 * Server-side Binder stub for one string lookup. onTransact checks the interface token, reads one
 * string and passes it to query, then writes a no-exception header and the result string.
 * Descriptor probes get the descriptor back, and any other code falls through to Binder's default
 * handling.
 */
package com.nq.enterprise.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AppConfigServiceStub extends Binder implements ConfigQueryBinder {
  private static final String DESCRIPTOR = "com.nq.enterprise.sdk.aidl.IAppConfigService";

  /**
   * Same value as FIRST_CALL_TRANSACTION, so clients send 1 to reach this call.
   */
  static final int TRANSACTION_getConfig = 1;

  public AppConfigServiceStub() {
    attachInterface(this, DESCRIPTOR);
  }

  public IBinder asBinder() {
    return this;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case TRANSACTION_getConfig: {
        data.enforceInterface(DESCRIPTOR);
        String key = data.readString();
        String _result = this.query(key);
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
