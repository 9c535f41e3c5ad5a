package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client for IKiosk. Codes 1, 2 and 3 must match the KioskStub switch.
 */
final class KioskProxy implements Kiosk
{
  private IBinder remote;
  
  KioskProxy(IBinder paramIBinder)
  {
    this.remote = paramIBinder;
  }
  
  public final IBinder asBinder()
  {
    return this.remote;
  }
  
  public final void enterKioskMode()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IKiosk");
      // Flags 0 waits until the remote enterKioskMode returns.
      this.remote.transact(1, localParcel1, localParcel2, 0);
      // There is no result to read, but remote exceptions are still rethrown here.
      localParcel2.readException();
      // The finally block still recycles both parcels after this return.
      return;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
  
  public final boolean isPackageAllowed(String paramString)
    throws RemoteException
  {
    boolean bool = false;
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IKiosk");
      // A null name is written as a null string and read back as null.
      localParcel1.writeString(paramString);
      this.remote.transact(2, localParcel1, localParcel2, 0);
      localParcel2.readException();
      int i = localParcel2.readInt();
      if (i != 0) {
        bool = true;
      }
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
    return bool;
  }
  
  public final void exitKioskMode()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IKiosk");
      this.remote.transact(3, localParcel1, localParcel2, 0);
      localParcel2.readException();
      return;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
}
