/*
 * Server-side base for the kiosk binder. A subclass implements the three operations, and
 * onTransact checks the token, dispatches codes 1 to 3 and writes the reply. asInterface returns
 * null for a null binder, the local object when it is in this process, and otherwise a KioskProxy.
 */
package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class KioskStub
  extends Binder
  implements Kiosk
{
  public static Kiosk asInterface(IBinder iBinder)
  {
      Kiosk iInterface;
    if (iBinder == null) {
      return null;
    }
      // Same-process binders registered under this descriptor are used directly, with no
      // parceling.
      IInterface local = iBinder.queryLocalInterface("com.nq.mdm.knox.aidl.IKiosk");
    if ((local == null) || (!(local instanceof Kiosk))) {
        iInterface = new KioskProxy(iBinder);
    } else {
      iInterface = (Kiosk)local;
    }
    return iInterface;
  }
  
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    // Listed last in effect: only codes with no case below reach Binder's default handling.
    default: 
      return super.onTransact(code, data, reply, flags);
    case INTERFACE_TRANSACTION: 
      reply.writeString("com.nq.mdm.knox.aidl.IKiosk");
      return true;
    case 1: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IKiosk");
      enterKioskMode();
      // Void calls reply with just the no-exception header, which the proxy consumes with
      // readException.
      reply.writeNoException();
      return true;
    case 2: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IKiosk");
      boolean allowed = isPackageAllowed(data.readString());
      reply.writeNoException();
      // Encoded as 1 for allowed and 0 otherwise, matching the proxy's nonzero test.
      int allowedValue = 0;
      if (allowed) {
        allowedValue = 1;
      }
      reply.writeInt(allowedValue);
      return true;
    case 3: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IKiosk");
      exitKioskMode();
      reply.writeNoException();
      return true;
    }
  }
}
