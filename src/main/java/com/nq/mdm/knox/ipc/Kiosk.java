/*
 * Binder interface for kiosk mode: two void calls enter and leave it, and a third reports as a
 * boolean whether a named package is allowed.
 */
package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface Kiosk
  extends IInterface
{
  public abstract void enterKioskMode()
    throws RemoteException;
  
  public abstract void exitKioskMode()
    throws RemoteException;
  
  public abstract boolean isPackageAllowed(String packageName)
    throws RemoteException;
}
