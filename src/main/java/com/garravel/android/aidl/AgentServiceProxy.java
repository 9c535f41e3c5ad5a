/*
 * Client-side proxy for MDMAgentService. It writes each call into a Parcel and sends it through
 * the remote binder with the transaction code that AgentServiceStub dispatches on. Each method
 * writes the interface token first, then its argument. It then reads back an exception header, a
 * 1/0 presence flag and, when the flag is 1, a ServiceResponse.
 */
package com.garravel.android.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AgentServiceProxy implements MDMAgentService {

	private IBinder remote;

	AgentServiceProxy(IBinder iBinder) {
		remote = iBinder;
	}

	public final IBinder asBinder() {
		return remote;
	}

	public final ServiceResponse runCommand(String commandXml)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.garravel.android.aidl.IMDMAgentService");

			data.writeString(commandXml);

			remote.transact(AgentServiceStub.TRANSACTION_runCommand, data, reply, 0);

			// Rethrows any exception the remote side reported. It must run before the flag is
			// read, because it consumes the exception header.
			reply.readException();

			ServiceResponse result = null;

			if (0 != reply.readInt()) {
				result = (ServiceResponse) ServiceResponse.CREATOR.createFromParcel(reply);
			}

			return result;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public final ServiceResponse configure(RegisterRequest request)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.garravel.android.aidl.IMDMAgentService");

			// A leading 1 or 0 tells the stub whether a RegisterRequest follows, so a null request
			// arrives as null on the other side.
			if (request != null) {
				data.writeInt(1);
				request.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}

			remote.transact(AgentServiceStub.TRANSACTION_configure, data, reply, 0);

			reply.readException();

			ServiceResponse result = null;
			if (0 != reply.readInt()) {
				result = (ServiceResponse) ServiceResponse.CREATOR.createFromParcel(reply);
			}

			return result;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}
