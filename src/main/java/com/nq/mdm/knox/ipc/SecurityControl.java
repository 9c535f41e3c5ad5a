package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for "com.nq.mdm.knox.aidl.ISecurityControl" (IAidlService code 28, the
 * restart policy). Code 1 reboots with the given reason.
 */
public interface SecurityControl extends IInterface {
    void reboot(String reason) throws RemoteException;
}
