/*
 * Client side of the IAidlServer protocol. Each check writes the interface token and its arguments
 * into a pooled Parcel, sends a blocking transaction and reads back an int, where nonzero means
 * true. Both Parcels are recycled in finally, even when the call throws.
 */
package com.nq.mcm.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AidlProxy implements AidlServer {

	private IBinder mRemote;

	AidlProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	@Override
	public boolean checkPackage(String caller) throws RemoteException {

		Parcel data = Parcel.obtain();

		Parcel reply = Parcel.obtain();

		boolean result = false;

		try {

			data.writeInterfaceToken("com.nq.mcm.aidl.IAidlServer");

			data.writeString(caller);

			// AidlStub dispatches code 2 to checkPackage and code 1 to checkPackageLevel; flags 0
			// waits for the reply.
			mRemote.transact(2, data, reply, 0);

			reply.readException();

			result = reply.readInt() != 0;

		} finally {

			reply.recycle();

			data.recycle();

		}
		return result;

	}

	@Override
	public boolean checkPackageLevel(String caller, int index)
			throws RemoteException {

		Parcel data = Parcel.obtain();

		Parcel reply = Parcel.obtain();

		boolean result = false;

		try {
			data.writeInterfaceToken("com.nq.mcm.aidl.IAidlServer");

			data.writeString(caller);

			// Written after the string because AidlStub reads the string first.
			data.writeInt(index);

			mRemote.transact(1, data, reply, 0);

			reply.readException();

			result = reply.readInt() != 0;

		} finally {

			reply.recycle();

			data.recycle();

		}
		return result;

	}

}
