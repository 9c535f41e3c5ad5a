package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MailControlStub
  extends Binder
  implements MailControl
{
  /**
   * A null binder gives null. A local MailControl is returned directly, and otherwise a
   * MailControlProxy wraps the binder.
   */
  public static MailControl asInterface(IBinder paramIBinder)
  {
      MailControl iInterface;
    if (paramIBinder == null) {
      return null;
    }
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.nq.mdm.knox.aidl.IMailControl");
    if ((localIInterface == null) || (!(localIInterface instanceof MailControl))) {
        iInterface = new MailControlProxy(paramIBinder);
    } else {
      iInterface = (MailControl)localIInterface;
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
    // IBinder.INTERFACE_TRANSACTION writes the descriptor and needs no token.
    case 1598968902: 
      paramParcel2.writeString("com.nq.mdm.knox.aidl.IMailControl");
      return true;
    case 1: 
      // Throws SecurityException if the token names another interface.
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      // Any nonzero int means enabled.
      boolean bool = setMailEnabled(paramParcel1.readInt() != 0);
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool ? 1 : 0);
      return true;
    case 2: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      // Reads the string first and then the flag, so the caller must write them in that order.
      boolean bool1 = setAccountEnabled(paramParcel1.readString(), paramParcel1.readInt() != 0);
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool1 ? 1 : 0);
      return true;
    case 3: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      // Arguments are read left to right: three strings, an int, four strings, an int, then two
      // booleans as ints.
      boolean bool2 = configureAccount(paramParcel1.readString(), 
    		  paramParcel1.readString(), 
    		  paramParcel1.readString(), 
    		  paramParcel1.readInt(), 
    		  paramParcel1.readString(), 
    		  paramParcel1.readString(), 
    		  paramParcel1.readString(), 
    		  paramParcel1.readString(),
    		  paramParcel1.readInt(), 
    		  paramParcel1.readInt() != 0, 
    		  paramParcel1.readInt() != 0);
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool2 ? 1 : 0);
      return true;
    case 4: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      Long localLong = Long.valueOf(addAccount(paramParcel1.readString()));
      // The marker goes before the long, matching readException followed by readLong on the
      // reading side.
      paramParcel2.writeNoException();
      paramParcel2.writeLong(localLong.longValue());
      return true;
    case 5: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      boolean bool3 = removeAccount(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool3 ? 1 : 0);
      return true;
    case 6: 
      paramParcel1.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      boolean bool4 = blockAccount(paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(bool4 ? 1 : 0);
      return true;
    }
  }
}
