/*
 * Client proxy for the exchange-control binder. Each call writes the interface token and then its
 * arguments in parameter order. It transacts synchronously with code 1 for the detailed request, 2
 * for the short request or 3 for the status check. It rethrows any exception the service reported
 * and then reads either a long or an int-encoded boolean. The parcels are recycled in finally on
 * every path.
 */
package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ExchangeControlProxy implements ExchangeControl {
	/**
	 * Remote binder that all three transactions use and that asBinder hands back.
	 */
	private IBinder remote;

	ExchangeControlProxy(IBinder remote) {
		this.remote = remote;
	}

	/**
	 * Only argument position reaches the wire. The ten values are written in this order as six
	 * strings and four ints, with silentMode and update as 1 or 0, which is the order
	 * ExchangeControlStub reads them back.
	 */
	@Override
	public final long submitDetailedRequest(String adminPassword, String cmd,
			String packageUri, String packageName, int serviceType,
			int issueTime, boolean silentMode, String apkPath,
			boolean update, String updatePackageName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IExchangeControl");
			data.writeString(adminPassword);
			data.writeString(cmd);
			data.writeString(packageUri);
			data.writeString(packageName);
			data.writeInt(serviceType);
			data.writeInt(issueTime);
			data.writeInt(silentMode ? 1 : 0);
			data.writeString(apkPath);
			data.writeInt(update ? 1 : 0);
			data.writeString(updatePackageName);
			remote.transact(1, data, reply, 0);
			reply.readException();
			// Returns the long the stub writes right after its no-exception header.
			return reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean checkStatus(long requestId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IExchangeControl");
			data.writeLong(requestId);
			// Code 3 carries only the long id after the token.
			remote.transact(3, data, reply, 0);
			reply.readException();
			// Reply int 0 gives false and any other value gives true.
			return reply.readInt() != 0 ? true : false;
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
	public final long submitRequest(String cmd, String packageName,
			String type) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IExchangeControl");
			data.writeString(cmd);
			data.writeString(packageName);
			data.writeString(type);
			// Code 2 sends just the three strings in parameter order.
			remote.transact(2, data, reply, 0);
			reply.readException();
			return reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
