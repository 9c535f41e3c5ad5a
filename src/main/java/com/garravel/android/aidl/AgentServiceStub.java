/*
 * Server-side dispatcher for MDMAgentService. onTransact reads the transaction code, checks the
 * interface token, unmarshals the argument and calls runCommand or configure on the subclass. It
 * then writes the result in the layout AgentServiceProxy reads. asInterface returns either a local
 * object or a new AgentServiceProxy, so callers such as CommandTask use the same interface either
 * way.
 */
package com.garravel.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class AgentServiceStub extends Binder implements
		MDMAgentService {

	/**
	 * These codes must equal the ones the proxy sends, since the switch in onTransact matches on
	 * them; renumbering one side alone breaks dispatch.
	 */
	static final int TRANSACTION_runCommand = 1;
	static final int TRANSACTION_configure = 2;

	public static com.garravel.android.aidl.MDMAgentService asInterface(IBinder obj) {
		if (obj == null)
			return null;

		IInterface iin = obj.queryLocalInterface("com.garravel.android.aidl.IMDMAgentService");

		// queryLocalInterface returns an object only for a binder in this process with an
		// interface attached under this descriptor; otherwise calls go through a proxy.
		if (iin != null && iin instanceof MDMAgentService)
			return (MDMAgentService) iin;

		return new AgentServiceProxy(obj);
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {

		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.garravel.android.aidl.IMDMAgentService");
			return true;
		}
		case TRANSACTION_runCommand: {
			data.enforceInterface("com.garravel.android.aidl.IMDMAgentService");
			String commandXml = data.readString();

			ServiceResponse result = this.runCommand(commandXml);

			reply.writeNoException();

			if (result != null) {
				reply.writeInt(1);
				result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}

			return true;
		}

		case TRANSACTION_configure: {
			data.enforceInterface("com.garravel.android.aidl.IMDMAgentService");

			RegisterRequest request = null;

			if (0 != data.readInt()) {
				request = (RegisterRequest) RegisterRequest.CREATOR
						.createFromParcel(data);
			}

			ServiceResponse result = this.configure(request);

			reply.writeNoException();

			if (result != null) {
				reply.writeInt(1);
				result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}

			return true;
		}

		}

		// Codes not handled above go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
