/*
 * Server-side Binder base that decodes incoming IDeviceControl transactions and passes them to the
 * abstract methods a subclass supplies. asInterface gives callers the registered in-process object
 * when there is one, otherwise a DeviceControlProxy. For each code, onTransact checks the
 * descriptor and reads arguments in write order. It then calls the method and writes the
 * no-exception header plus any boolean result as 1 or 0.
 */
package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DeviceControlStub extends Binder implements
		IDeviceControl {
	public static IDeviceControl asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface local = binder
				.queryLocalInterface("com.nq.mdm.knox.aidl.IDeviceControl");
		// The instanceof test guards the cast: a local object of another type is still reached
		// through a proxy.
		return (local == null || !(local instanceof IDeviceControl)) ? new DeviceControlProxy(
				binder) : (IDeviceControl) local;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean enable = false;
		boolean result;
		switch (code) {
		case 1:
			data.enforceInterface("com.nq.mdm.knox.aidl.IDeviceControl");
			int feature = data.readInt();
			// The feature is read before the flag, matching the write order; any non-zero flag
			// means true.
			if (data.readInt() != 0) {
				enable = true;
			}
			setPolicy(feature, enable);
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("com.nq.mdm.knox.aidl.IDeviceControl");
			result = isFeatureSupported(data.readInt());
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		case 3:
			data.enforceInterface("com.nq.mdm.knox.aidl.IDeviceControl");
			if (data.readInt() != 0) {
				enable = true;
			}
			result = setDeviceLockEnabled(enable);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		case 4:
			data.enforceInterface("com.nq.mdm.knox.aidl.IDeviceControl");
			if (data.readInt() != 0) {
				enable = true;
			}
			result = setCameraDisabled(enable);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		case 5:
			data.enforceInterface("com.nq.mdm.knox.aidl.IDeviceControl");
			if (data.readInt() != 0) {
				enable = true;
			}
			result = setWifiEnabled(enable);
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		case 6:
			data.enforceInterface("com.nq.mdm.knox.aidl.IDeviceControl");
			setAdminPackage(data.readString());
			reply.writeNoException();
			return true;
		// Descriptor queries are answered without enforceInterface, and any other code falls to
		// Binder's default handling.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.nq.mdm.knox.aidl.IDeviceControl");
			return true;
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
