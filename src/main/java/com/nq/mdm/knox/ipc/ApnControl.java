package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NAPNSettings;

/**
 * Binder interface for "com.nq.mdm.knox.aidl.IApnControl" (IAidlService code 19). Codes are 1
 * apply and 2 remove.
 */
public interface ApnControl extends IInterface {
    boolean applyApnSettings(NAPNSettings settings) throws RemoteException;

    boolean removeApn(int apnId) throws RemoteException;
}
