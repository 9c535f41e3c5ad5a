/*
 * Binder interface for password policy operations. Each of its seven calls returns a boolean
 * result and may throw RemoteException when crossing processes. PasswordPolicyStub dispatches
 * incoming transactions with codes 1 to 7 onto these methods.
 */
package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface PasswordPolicyControl extends IInterface
{
    public abstract boolean isEnabled()
            throws RemoteException;

    public abstract boolean setVisibilityEnabled(boolean enabled)
            throws RemoteException;

    public abstract boolean setMinimumLength(int length)
            throws RemoteException;

    public abstract boolean setHistoryLength(int length)
            throws RemoteException;


    public abstract boolean setMaxTimeToLock(int time)
            throws RemoteException;

    public abstract boolean setMaxFailedAttempts(int attempts)
            throws RemoteException;

    public abstract boolean setMinChangeWord(int count)
            throws RemoteException;
}
