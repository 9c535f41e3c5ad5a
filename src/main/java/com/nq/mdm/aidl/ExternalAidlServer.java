/*
 * Binder interface to register a package name with an int and to ask whether a package is allowed.
 */
package com.nq.mdm.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public  interface ExternalAidlServer extends IInterface {
    boolean registerPackage(String packageName, int i) throws RemoteException;

    boolean isPackageAllowed(String packageName) throws RemoteException;
}
