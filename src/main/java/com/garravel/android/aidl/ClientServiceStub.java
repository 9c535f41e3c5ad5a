/*
 * Server-side dispatcher for the client interface the agent calls into. The constructor attaches
 * this object under the IMDMClientService descriptor so that local callers get it directly.
 * onTransact maps each code to register, configurationComplete or requestConfiguration on the
 * subclass. Every handled call replies with an exception header, then either 1 and a parcelled
 * ServiceResponse, or 0 when the result is null.
 */
package com.garravel.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class ClientServiceStub extends Binder implements
		MDMClientInterface {

	/**
	 * The numbering must match the caller's. Code 3 has no method in MDMClientInterface and is
	 * answered inline below.
	 */
	static final int TRANSACTION_register = 1;
	static final int TRANSACTION_configurationComplete = 2;
	static final int TRANSACTION_queryCommandStatus = 3;
	static final int TRANSACTION_requestConfiguration = 4;

	public ClientServiceStub() {
		this.attachInterface(this, "com.garravel.android.aidl.IMDMClientService");
	}

	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {

		switch (code) {
		// The descriptor query answers with the same string the constructor attaches, so a caller
		// can confirm which interface this binder serves.
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.garravel.android.aidl.IMDMClientService");
			return true;
		}

		case TRANSACTION_register: {
			data.enforceInterface("com.garravel.android.aidl.IMDMClientService");

			RegisterRequest request = null;

			// A 0 flag means the caller sent a null request, which reaches register as null.
			if (data.readInt() != 0) {
				request = (RegisterRequest) RegisterRequest.CREATOR.createFromParcel(data);
			}

			ServiceResponse result = this.register(request);

			reply.writeNoException();
			if (result != null) {
				reply.writeInt(1);
				result.writeToParcel(reply,
						Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}

			return true;
		}

		case TRANSACTION_configurationComplete: {
			data.enforceInterface("com.garravel.android.aidl.IMDMClientService");

			String correlationId = data.readString();

			ServiceResponse result = this.configurationComplete(correlationId);

			reply.writeNoException();

			if (result != null) {
				reply.writeInt(1);
				result.writeToParcel(reply,
						Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}

			return true;
		}

		case TRANSACTION_requestConfiguration: {
			data.enforceInterface("com.garravel.android.aidl.IMDMClientService");

			ServiceResponse result = this.requestConfiguration();

			reply.writeNoException();

			if (result != null) {
				reply.writeInt(1);
				result.writeToParcel(reply,
						Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}

			return true;
		}

		case TRANSACTION_queryCommandStatus: {
			data.enforceInterface("com.garravel.android.aidl.IMDMClientService");

			// The correlation id is read but no status is ever reported
			data.readString();

			reply.writeNoException();
			reply.writeInt(0);

			return true;
		}
		}
		// Codes other than the four above and the descriptor query go to Binder's default
		// handling.
		return super.onTransact(code, data, reply, flags);
	}

}
