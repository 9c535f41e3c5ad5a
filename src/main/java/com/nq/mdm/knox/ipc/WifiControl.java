package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for "com.nq.mdm.knox.aidl.IWifiControl" (IAidlService code 27, the device
 * policy). Codes are 1 SD card encryption and 2 power off.
 */
public interface WifiControl extends IInterface {
    boolean setSdCardEncryption(boolean enabled) throws RemoteException;

    void powerOff() throws RemoteException;
}
