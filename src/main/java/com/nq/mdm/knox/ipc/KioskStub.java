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
  /**
   * A null binder gives null. A local Kiosk is used directly, and otherwise calls go through
   * KioskProxy.
   */
  public static Kiosk asInterface(IBinder paramIBinder)
  {
      Kiosk iInterface;
    if (paramIBinder == null) {
      return null;
    }
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.nq.mdm.knox.aidl.IKiosk");
    if ((localIInterface == null) || (!(localIInterface instanceof Kiosk))) {
        iInterface = new KioskProxy(paramIBinder);
    } else {
      iInterface = (Kiosk)localIInterface;
    }
    return iInterface;
  }
  
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    switch (paramInt1)
    {
    default: 
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    // IBinder.INTERFACE_TRANSACTION returns the descriptor without a token check.
    case 1598968902: 
      paramParcel2.writeString("com.nq.mdm.knox.aidl.IKiosk");
      return true;
    case 1: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IKiosk");
      enterKioskMode();
      // Void methods still write the marker, since the proxy always calls readException.
      paramParcel2.writeNoException();
      return true;
    case 2: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IKiosk");
      // The reply is int 1 when the package is allowed and 0 otherwise.
      boolean bool = isPackageAllowed(paramParcel1.readString());
      paramParcel2.writeNoException();
      int i = 0;
      if (bool) {
        i = 1;
      }
      paramParcel2.writeInt(i);
      return true;
    case 3: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IKiosk");
      exitKioskMode();
      paramParcel2.writeNoException();
      return true;
    }
  }
}
