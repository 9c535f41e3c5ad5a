package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client for IFirewallControl. Codes are 1 add allowed, 2 remove allowed, 3 firewall enabled, 4
 * add blocked, 5 remove blocked, 6 blocking enabled, 7 add restricted and 8 remove restricted. The
 * receiving switch must use the same numbers.
 */
final class FirewallControlProxy implements FirewallControl
{
  private IBinder remote;
  
  FirewallControlProxy(IBinder paramIBinder)
  {
    this.remote = paramIBinder;
  }
  
  public final IBinder asBinder()
  {
    return this.remote;
  }
  
  public final boolean isFirewallEnabled()
    throws RemoteException
  {
    // Stays false unless the reply int is nonzero. An exception from readException skips the
    // return entirely.
    boolean bool = false;
    
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      // The token goes first, or enforceInterface on the other side rejects the call.
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      // Flags 0 makes the call synchronous, so it waits for the reply.
      this.remote.transact(3, localParcel1, localParcel2, 0);
      // Rethrows any exception the remote side recorded, before the result int is read.
      localParcel2.readException();
      int i = localParcel2.readInt();
      if (i != 0) {
        bool = true;
      }
    }
    finally
    {
      // Both parcels go back to the pool in finally, even when the call throws.
      localParcel2.recycle();
      localParcel1.recycle();
    }
    return bool;
  }
  
  public final boolean addAllowedPackages(List packageNames)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    boolean bool = false;
    try
    {
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      // A null list arrives as null on the other side.
      localParcel1.writeStringList(packageNames);
      // Code 1.
      this.remote.transact(1, localParcel1, localParcel2, 0);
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
  
  public final boolean isBlockingEnabled()
    throws RemoteException
  {
    boolean bool = false;
    
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      // Code 6.
      this.remote.transact(6, localParcel1, localParcel2, 0);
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
  
  public final boolean removeAllowedPackages(List packageNames)
    throws RemoteException
  {
    boolean bool = false;
    
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      localParcel1.writeStringList(packageNames);
      // Code 2.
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
  
  public final boolean addBlockedPackages(List packageNames)
    throws RemoteException
  {
    boolean bool = false;
    
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      localParcel1.writeStringList(packageNames);
      // Code 4.
      this.remote.transact(4, localParcel1, localParcel2, 0);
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
  
  public final boolean removeBlockedPackages(List packageNames)
    throws RemoteException
  {
    boolean bool = false;
    
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      localParcel1.writeStringList(packageNames);
      // Code 5.
      this.remote.transact(5, localParcel1, localParcel2, 0);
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

@Override
public final boolean addRestrictedPackages(List packageNames) throws RemoteException {
	boolean bool = false;
    
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      localParcel1.writeStringList(packageNames);
      // Code 7.
      this.remote.transact(7, localParcel1, localParcel2, 0);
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

@Override
public final boolean removeRestrictedPackages(List packageNames) throws RemoteException {
	boolean bool = false;
    
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      localParcel1.writeStringList(packageNames);
      // Code 8.
      this.remote.transact(8, localParcel1, localParcel2, 0);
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
}
