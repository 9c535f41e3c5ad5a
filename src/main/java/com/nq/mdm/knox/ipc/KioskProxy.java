/*
 * Client proxy for the kiosk binder, using code 1 to enter kiosk mode, 2 for the package query and
 * 3 to exit. Each call writes the interface token, transacts synchronously and rethrows any
 * exception the service wrote. Only the query reads a result int after that.
 */
package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class KioskProxy implements Kiosk
{
  /**
   * Binder of the remote kiosk service, also returned by asBinder.
   */
  private IBinder remote;
  
  KioskProxy(IBinder iBinder)
  {
    this.remote = iBinder;
  }
  
  public final IBinder asBinder()
  {
    return this.remote;
  }
  
  public final void enterKioskMode()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IKiosk");
      this.remote.transact(1, data, reply, 0);
      // For the void calls the reply holds only the exception header, so this is the only sign
      // that the call failed.
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public final boolean isPackageAllowed(String packageName)
    throws RemoteException
  {
    boolean bool = false;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IKiosk");
      data.writeString(packageName);
      this.remote.transact(2, data, reply, 0);
      reply.readException();
      // A reply int of 0 leaves the default false, and any other value gives true.
      if (reply.readInt() != 0) {
        bool = true;
      }
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
    return bool;
  }
  
  public final void exitKioskMode()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IKiosk");
      // Code 3 must match the stub's exitKioskMode case; 1 would enter kiosk mode instead.
      this.remote.transact(3, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
