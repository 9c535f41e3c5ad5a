package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FirewallControlStub
  extends Binder
  implements FirewallControl
{
  /**
   * A null binder gives null. A local FirewallControl is returned as is, so same-process calls
   * skip parceling. Otherwise a FirewallControlProxy wraps the binder.
   */
  public static FirewallControl asInterface(IBinder paramIBinder)
  {
      FirewallControl iInterface;
    if (paramIBinder == null) {
      return null;
    }

      IInterface localIInterface = paramIBinder.queryLocalInterface("com.nq.mdm.knox.aidl.IFirewallControl");
    if ((localIInterface == null) || (!(localIInterface instanceof FirewallControl))) {
        iInterface = new FirewallControlProxy(paramIBinder);
    } else {
      iInterface = (FirewallControl)localIInterface;
    }
    return iInterface;
  }
  
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    switch (paramInt1)
    {
    default: 
      // Unknown codes fall back to Binder's default handling.
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    // IBinder.INTERFACE_TRANSACTION answers with the descriptor before any token check.
    case 1598968902: 
      paramParcel2.writeString("com.nq.mdm.knox.aidl.IFirewallControl");
      return true;
    case 1: 
      // A token naming another interface makes this throw SecurityException before the method
      // runs.
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      // A list sent as null arrives as null, and an empty list arrives empty, so implementations
      // see both cases.
      boolean bool1 = addAllowedPackages(paramParcel1.createStringArrayList());
      // The marker is written first and the result second, as int 1 or 0. The proxy reads them in
      // that order.
      paramParcel2.writeNoException();
      int i2 = 0;
      if (bool1) {
        i2 = 1;
      }
      paramParcel2.writeInt(i2);
      return true;
    case 2: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      boolean bool2 = removeAllowedPackages(paramParcel1.createStringArrayList());
      paramParcel2.writeNoException();
      int i3 = 0;
      if (bool2) {
        i3 = 1;
      }
      paramParcel2.writeInt(i3);
      return true;
    case 3: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      // Codes 3 and 6 carry no arguments after the token.
      boolean bool3 = isFirewallEnabled();
      paramParcel2.writeNoException();
      int i4 = 0;
      if (bool3) {
        i4 = 1;
      }
      paramParcel2.writeInt(i4);
      return true;
    case 4: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      boolean bool4 = addBlockedPackages(paramParcel1.createStringArrayList());
      paramParcel2.writeNoException();
      int i5 = 0;
      if (bool4) {
        i5 = 1;
      }
      paramParcel2.writeInt(i5);
      return true;
    case 5: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      boolean bool5 = removeBlockedPackages(paramParcel1.createStringArrayList());
      paramParcel2.writeNoException();
      int i6 = 0;
      if (bool5) {
        i6 = 1;
      }
      paramParcel2.writeInt(i6);
      return true;
    case 6: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      boolean bool6 = isBlockingEnabled();
      paramParcel2.writeNoException();
      int i7 = 0;
      if (bool6) {
        i7 = 1;
      }
      paramParcel2.writeInt(i7);
      return true;
    case 7:
    	paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
    	// Codes 7 and 8 use the same list layout as codes 1, 2, 4 and 5.
    	boolean bool7 = addRestrictedPackages(paramParcel1.createStringArrayList());
        paramParcel2.writeNoException();
        int i8 = 0;
      if (bool7) {
     	  i8 = 1;
      }
      paramParcel2.writeInt(i8);
      return true;
    case 8:
    	paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
    	boolean bool8 = removeRestrictedPackages(paramParcel1.createStringArrayList());
        paramParcel2.writeNoException();
        int i9 = 0;
      if (bool8) {
     	  i9 = 1;
      }
      paramParcel2.writeInt(i9);
      return true;
    }
  }
}
