/*
 * Client proxy for the firewall binder. Every method writes the interface token and, for the list
 * methods, the package names, then transacts synchronously, rethrows any service exception and
 * turns the reply int into a boolean. The codes pair with the stub cases as 1/2 add/remove
 * allowed, 3 firewall state, 4/5 add/remove blocked, 6 blocking state and 7/8 add/remove
 * restricted.
 */
package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class FirewallControlProxy implements FirewallControl
{
  /**
   * Remote binder that every transaction goes through.
   */
  private IBinder remote;
  
  FirewallControlProxy(IBinder iBinder)
  {
    this.remote = iBinder;
  }
  
  public final IBinder asBinder()
  {
    return this.remote;
  }
  
  public final boolean isFirewallEnabled()
    throws RemoteException
  {
    // Stays false unless the reply int is nonzero. If transact or readException throws, the
    // exception leaves after the finally block, and this value is never returned.
    boolean bool = false;
    
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      // Code 3 carries nothing after the token.
      this.remote.transact(3, data, reply, 0);
      reply.readException();
      if (reply.readInt() != 0) {
        bool = true;
      }
    }
    finally
    {
      // Recycling before the return is harmless because the result is already copied into a local.
      reply.recycle();
      data.recycle();
    }
    return bool;
  }
  
  public final boolean addAllowedPackages(List packageNames)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    boolean bool = false;
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      // writeStringList writes the element count and then each string; a null list goes out as a
      // count of -1.
      data.writeStringList(packageNames);
      // Code 1 pairs with case 1 of FirewallControlStub, which calls addAllowedPackages.
      this.remote.transact(1, data, reply, 0);
      reply.readException();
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
  
  public final boolean isBlockingEnabled()
    throws RemoteException
  {
    boolean bool = false;
    
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      // Code 6 also has no arguments; the reply int carries the blocking state.
      this.remote.transact(6, data, reply, 0);
      reply.readException();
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
  
  public final boolean removeAllowedPackages(List packageNames)
    throws RemoteException
  {
    boolean bool = false;
    
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      data.writeStringList(packageNames);
      // Code 2 is the removal counterpart of code 1 for the allowed list.
      this.remote.transact(2, data, reply, 0);
      reply.readException();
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
  
  public final boolean addBlockedPackages(List packageNames)
    throws RemoteException
  {
    boolean bool = false;
    
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      data.writeStringList(packageNames);
      // Code 4 adds to the blocked list, and code 5 below removes from it.
      this.remote.transact(4, data, reply, 0);
      reply.readException();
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
  
  public final boolean removeBlockedPackages(List packageNames)
    throws RemoteException
  {
    boolean bool = false;
    
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      data.writeStringList(packageNames);
      this.remote.transact(5, data, reply, 0);
      reply.readException();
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

@Override
public final boolean addRestrictedPackages(List packageNames) throws RemoteException {
	boolean bool = false;
    
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      data.writeStringList(packageNames);
      // The restricted-list calls use codes 7 and 8, after the six earlier ones.
      this.remote.transact(7, data, reply, 0);
      reply.readException();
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

@Override
public final boolean removeRestrictedPackages(List packageNames) throws RemoteException {
	boolean bool = false;
    
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.nq.mdm.knox.aidl.IFirewallControl");
      data.writeStringList(packageNames);
      // Code 8 must match the stub's removeRestrictedPackages case; reusing 7 would add instead of
      // remove.
      this.remote.transact(8, data, reply, 0);
      reply.readException();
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
}
