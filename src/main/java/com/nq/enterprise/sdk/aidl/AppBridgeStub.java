/*
 * Server side of the IAppBridge binder protocol. onTransact checks each incoming Parcel's
 * interface token, reads the package name and calls the matching abstract query, then writes an
 * empty exception header followed by the query's string. AppBridgeBinder supplies the four
 * queries.
 */
package com.nq.enterprise.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AppBridgeStub extends Binder implements IAppBridge {

	public AppBridgeStub() {

		// Registers this object under the descriptor, so a same-process queryLocalInterface lookup
		// returns this instance.
		attachInterface(this, "com.nq.enterprise.sdk.aidl.IAppBridge");
	}

	@Override
	public IBinder asBinder() {

		return this;

	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {

		switch (code) {
		case 1598968902:

			// Answers the descriptor request with the same string that the other cases enforce.
			reply.writeString("com.nq.enterprise.sdk.aidl.IAppBridge");

			return true;

		// codes 1, 2 and 7 are not supported and always answer 0
		case 1:

			// enforceInterface throws SecurityException when the caller's token does not match the
			// descriptor.
			data.enforceInterface("com.nq.enterprise.sdk.aidl.IAppBridge");

			reply.writeNoException();

			reply.writeInt(0);
			return true;

		case 2:
			data.enforceInterface("com.nq.enterprise.sdk.aidl.IAppBridge");

			// The argument is read only to consume it; its value is ignored.
			data.readString();

			reply.writeNoException();

			reply.writeInt(0);
			return true;

		case 3:
			data.enforceInterface("com.nq.enterprise.sdk.aidl.IAppBridge");

			String pkgName;

			pkgName = data.readString();

			String status = getStatus(pkgName);

			reply.writeNoException();

			reply.writeString(status);
			return true;

		case 4:
			data.enforceInterface("com.nq.enterprise.sdk.aidl.IAppBridge");

			pkgName = data.readString();

			String config = getConfig(pkgName);

			reply.writeNoException();

			reply.writeString(config);
			return true;

		case 5:
			data.enforceInterface("com.nq.enterprise.sdk.aidl.IAppBridge");

			pkgName = data.readString();

			String securityState = getSecurityState(pkgName);

			reply.writeNoException();

			reply.writeString(securityState);
			return true;

		case 6:
			data.enforceInterface("com.nq.enterprise.sdk.aidl.IAppBridge");

			pkgName = data.readString();

			String userInfo = getUserInfo(pkgName);

			reply.writeNoException();

			reply.writeString(userInfo);
			return true;

		case 7:
			data.enforceInterface("com.nq.enterprise.sdk.aidl.IAppBridge");

			data.readString();

			data.readString();

			reply.writeNoException();

			reply.writeInt(0);
			return true;

		}

		// Codes not listed here fall to Binder's own handling.
		return super.onTransact(code, data, reply, flags);

	}

}
