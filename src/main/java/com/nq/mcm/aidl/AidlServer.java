/*
 * Two boolean package checks served over a binder: AidlStub serves them, and AidlProxy calls them
 * remotely.
 */
package com.nq.mcm.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface AidlServer extends IInterface {

	public boolean checkPackage(String caller) throws RemoteException;

	public boolean checkPackageLevel(String caller, int index)
			throws RemoteException;

}
