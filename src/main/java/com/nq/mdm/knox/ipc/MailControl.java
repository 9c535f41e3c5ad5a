/*
 * Binder interface for mail account control: switching mail or an account on or off, and
 * configuring, adding, removing and blocking accounts. addAccount returns a long, and every other
 * method returns a boolean.
 */
package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface MailControl
  extends IInterface
{
  public abstract long addAccount(String applicationPath) throws RemoteException;
  
  public abstract boolean setAccountEnabled(String adminPassword, boolean enable) throws RemoteException;
  
  public abstract boolean blockAccount(String exchangeAccountId) throws RemoteException;
  
  public abstract boolean removeAccount(String exchangeAccountId) throws RemoteException;
  
  /**
   * The stub reads these eleven values in declaration order, with silentMode and serviceType as
   * plain ints and the last two booleans as ints where nonzero means true.
   */
  public abstract boolean configureAccount(String packageName,
          String version,
          String hash,
          int silentMode,
          String username,
          String password,
          String email,
          String domain,
          int serviceType,
          boolean isRoamingEnabled,
          boolean isHtmlVisible) throws RemoteException;
  
  public abstract boolean setMailEnabled(boolean enable) throws RemoteException;
}
