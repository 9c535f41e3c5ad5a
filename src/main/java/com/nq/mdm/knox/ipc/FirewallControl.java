/*
 * Binder interface for firewall package lists and two state queries. The allowed, blocked and
 * restricted lists each have an add and a remove method that take a raw List of package names, and
 * every method returns a boolean.
 */
package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public abstract interface FirewallControl
  extends IInterface
{
  /**
   * Proxies write the list with writeStringList, and the stub rebuilds it with
   * createStringArrayList, so only string elements make the trip.
   */
  public abstract boolean addAllowedPackages(List packageNames)
    throws RemoteException;
  
  public abstract boolean addBlockedPackages(List packageNames)
    throws RemoteException;
  
  public abstract boolean addRestrictedPackages(List packageNames)
		  throws RemoteException;
  
  public abstract boolean isBlockingEnabled()
    throws RemoteException;
  
  public abstract boolean isFirewallEnabled()
    throws RemoteException;
  
  public abstract boolean removeAllowedPackages(List packageNames)
    throws RemoteException;
  
  public abstract boolean removeBlockedPackages(List packageNames)
    throws RemoteException;
  
  public abstract boolean removeRestrictedPackages(List packageNames)
		  throws RemoteException;
}
