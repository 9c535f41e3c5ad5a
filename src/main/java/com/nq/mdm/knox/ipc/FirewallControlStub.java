/*
 * Server-side base for the firewall binder. A subclass supplies the eight operations, and
 * onTransact checks the token, rebuilds any package list, calls the matching method and replies
 * with a no-exception header and a 1 or 0. asInterface returns null for a null binder, the local
 * object when it is in this process, and otherwise a FirewallControlProxy around the binder.
 */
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
  public static FirewallControl asInterface(IBinder iBinder)
  {
      FirewallControl iInterface;
    if (iBinder == null) {
      return null;
    }

      // A local object that is not a FirewallControl is ignored, and the binder is wrapped in a
      // proxy as if it were remote.
      IInterface local = iBinder.queryLocalInterface("com.nq.mdm.knox.aidl.IFirewallControl");
    if ((local == null) || (!(local instanceof FirewallControl))) {
        iInterface = new FirewallControlProxy(iBinder);
    } else {
      iInterface = (FirewallControl)local;
    }
    return iInterface;
  }
  
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    // Although default comes first in the source, the switch matches by value, so this branch only
    // handles codes not listed below and passes them on to Binder.
    default: 
      return super.onTransact(code, data, reply, flags);
    // The descriptor query is answered without reading or checking the data parcel.
    case INTERFACE_TRANSACTION: 
      reply.writeString("com.nq.mdm.knox.aidl.IFirewallControl");
      return true;
    case 1: 
      // enforceInterface throws if the caller's token differs, before any argument is read or the
      // method runs.
      data.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      // createStringArrayList reads the count and strings written by writeStringList and returns
      // null when the count is -1.
      boolean allowedAdded = addAllowedPackages(data.createStringArrayList());
      // If the method throws, execution leaves onTransact before this line, so no success header
      // or result is written.
      reply.writeNoException();
      // The boolean goes on the wire as 1 or 0, which the proxy reads as nonzero meaning true.
      int allowedAddedValue = 0;
      if (allowedAdded) {
        allowedAddedValue = 1;
      }
      reply.writeInt(allowedAddedValue);
      return true;
    case 2: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      boolean allowedRemoved = removeAllowedPackages(data.createStringArrayList());
      reply.writeNoException();
      int allowedRemovedValue = 0;
      if (allowedRemoved) {
        allowedRemovedValue = 1;
      }
      reply.writeInt(allowedRemovedValue);
      return true;
    case 3: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      // Query codes 3 and 6 read nothing after the token.
      boolean firewallEnabled = isFirewallEnabled();
      reply.writeNoException();
      int firewallEnabledValue = 0;
      if (firewallEnabled) {
        firewallEnabledValue = 1;
      }
      reply.writeInt(firewallEnabledValue);
      return true;
    case 4: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      boolean blockedAdded = addBlockedPackages(data.createStringArrayList());
      reply.writeNoException();
      int blockedAddedValue = 0;
      if (blockedAdded) {
        blockedAddedValue = 1;
      }
      reply.writeInt(blockedAddedValue);
      return true;
    case 5: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      boolean blockedRemoved = removeBlockedPackages(data.createStringArrayList());
      reply.writeNoException();
      int blockedRemovedValue = 0;
      if (blockedRemoved) {
        blockedRemovedValue = 1;
      }
      reply.writeInt(blockedRemovedValue);
      return true;
    case 6: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
      boolean blockingEnabled = isBlockingEnabled();
      reply.writeNoException();
      int blockingEnabledValue = 0;
      if (blockingEnabled) {
        blockingEnabledValue = 1;
      }
      reply.writeInt(blockingEnabledValue);
      return true;
    // Cases 7 and 8 repeat the list pattern for the restricted list, using the codes the proxy
    // sends.
    case 7:
    	data.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
    	boolean restrictedAdded = addRestrictedPackages(data.createStringArrayList());
        reply.writeNoException();
        int restrictedAddedValue = 0;
      if (restrictedAdded) {
     	  restrictedAddedValue = 1;
      }
      reply.writeInt(restrictedAddedValue);
      return true;
    case 8:
    	data.enforceInterface("com.nq.mdm.knox.aidl.IFirewallControl");
    	boolean restrictedRemoved = removeRestrictedPackages(data.createStringArrayList());
        reply.writeNoException();
        int restrictedRemovedValue = 0;
      if (restrictedRemoved) {
     	  restrictedRemovedValue = 1;
      }
      reply.writeInt(restrictedRemovedValue);
      return true;
    }
  }
}
