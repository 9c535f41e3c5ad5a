/*
 * Device control operations carried over Binder: DeviceControlStub decodes incoming calls into
 * these methods, and asInterface falls back to DeviceControlProxy for remote binders.
 */
package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceControl extends IInterface {
	void setAdminPackage(String adminPackage) throws RemoteException;

	boolean setCameraDisabled(boolean disable) throws RemoteException;

	boolean setWifiEnabled(boolean enable) throws RemoteException;

	boolean setDeviceLockEnabled(boolean enable) throws RemoteException;

	boolean isFeatureSupported(int feature) throws RemoteException;

	void setPolicy(int feature, boolean enable) throws RemoteException;
}
