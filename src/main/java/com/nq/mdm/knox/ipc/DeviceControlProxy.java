/*
 * Client-side binder proxy for the device-control service. Each method packs its arguments into a
 * pooled Parcel after the interface token, sends them with a fixed transaction code and waits for
 * the reply. It then rethrows any exception the service reported and, where a boolean is returned,
 * reads back an int in which any nonzero value means true. The codes are 1 policy, 2 feature
 * query, 3 device lock, 4 camera, 5 Wi-Fi and 6 admin package, and the receiving side must use the
 * same numbers and read the arguments in the same order.
 */
package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DeviceControlProxy implements IDeviceControl {

	/**
	 * Binder of the remote service; every transaction and asBinder go through this one reference.
	 */
	private IBinder remote;

	DeviceControlProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final void setPolicy(int policyId, boolean enabled)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			// The token must equal the descriptor the receiving side enforces, or the call fails
			// there before any argument is read.
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IDeviceControl");
			data.writeInt(policyId);
			data.writeInt(enabled ? 1 : 0);
			// Flags 0 make the call synchronous, so reply is filled in before transact returns.
			remote.transact(1, data, reply, 0);
			// Rethrows an exception the service wrote into the reply header, before any result is
			// read.
			reply.readException();
		} finally {
			// Both parcels go back to the pool even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setAdminPackage(String name) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IDeviceControl");
			data.writeString(name);
			remote.transact(6, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isFeatureSupported(int policyId)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IDeviceControl");
			data.writeInt(policyId);
			remote.transact(2, data, reply, 0);
			reply.readException();
			// The reply holds the exception header followed by one int: 1 or any other nonzero
			// value gives true, and 0 gives false.
			return reply.readInt() != 0 ? true : false;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setDeviceLockEnabled(boolean enabled)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IDeviceControl");
			data.writeInt(enabled ? 1 : 0);
			remote.transact(3, data, reply, 0);
			reply.readException();
			return reply.readInt() == 0 ? false : true;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final boolean setCameraDisabled(boolean disabled)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IDeviceControl");
			data.writeInt(disabled ? 1 : 0);
			remote.transact(4, data, reply, 0);
			reply.readException();
			return reply.readInt() == 0 ? false : true;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setWifiEnabled(boolean enable) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IDeviceControl");
			data.writeInt(enable ? 1 : 0);
			remote.transact(5, data, reply, 0);
			reply.readException();
			return reply.readInt() == 0 ? false : true;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
