package com.nq.mdm.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * What this app tells the other enterprise apps that bind AidlServer (descriptor
 * com.nq.mdm.aidl.IAidlServer; codes 1-10 in AidlServerStub's order).
 */
public interface IAidlServer extends IInterface {
    String getServerIp() throws RemoteException;

    String getUserId() throws RemoteException;

    String getUserName() throws RemoteException;

    String getMemIp() throws RemoteException;

    String getMemPort() throws RemoteException;

    String getMemEmail() throws RemoteException;

    boolean isMemDataDelivered() throws RemoteException;

    String getTenantId() throws RemoteException;

    /** PAppInfo of the preset apps of class 1 that are installed. */
    List getAppList() throws RemoteException;

    boolean isRegisterDeviceComplete() throws RemoteException;
}
