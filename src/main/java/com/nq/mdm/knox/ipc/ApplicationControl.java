package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface for "com.nq.mdm.knox.aidl.IApplicationControl" (IAidlService code 26). The
 * codes are those ApplicationControlProxy sends; lists travel as string lists.
 */
public interface ApplicationControl extends IInterface {
    boolean setAppEnabled(String packageName, boolean enabled) throws RemoteException;

    boolean setAppBlocked(String packageName, boolean blocked) throws RemoteException;

    boolean addAppsToWhitelist(String listId, List packageNames) throws RemoteException;

    boolean addAppsToBlacklist(String listId, List packageNames) throws RemoteException;

    boolean isBlockingAll() throws RemoteException;

    boolean isAllowingAll() throws RemoteException;

    boolean removeAppsFromWhitelist(String listId, List packageNames) throws RemoteException;

    boolean removeAppsFromBlacklist(String listId, List packageNames) throws RemoteException;

    boolean setWhitelist(List packageNames) throws RemoteException;

    boolean setBlacklist(List packageNames) throws RemoteException;

    boolean setAllBlocked(boolean blocked) throws RemoteException;

    boolean setAllAllowed(boolean allowed) throws RemoteException;

    boolean blockApp(String packageName) throws RemoteException;

    boolean unblockApp(String packageName) throws RemoteException;

    boolean isAppBlocked(String packageName) throws RemoteException;
}
