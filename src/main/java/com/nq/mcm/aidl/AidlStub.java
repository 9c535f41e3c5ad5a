/*
 * Server half of the IAidlServer protocol, plus its asInterface helper. onTransact checks the
 * token, reads the arguments in the order AidlProxy writes them, calls the subclass's check and
 * returns the boolean as 1 or 0.
 */
package com.nq.mcm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AidlStub extends Binder implements AidlServer {

	public static AidlServer asInterface(IBinder obj) {

		if (obj == null)
			return null;

		IInterface iin = obj
				.queryLocalInterface("com.nq.mcm.aidl.IAidlServer");

		// A binder with no local AidlServer under this descriptor, such as one from another
		// process, is wrapped in an AidlProxy.
		if (!(iin != null && iin instanceof AidlServer))
			return new AidlProxy(obj);

		return ((AidlServer) iin);

	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {

		switch (code) {

		case 1598968902:
			reply.writeString("com.nq.mcm.aidl.IAidlServer");
			return true;

		case 1:
			data.enforceInterface("com.nq.mcm.aidl.IAidlServer");
			String app;

			app = data.readString();
			int level = data.readInt();

			boolean checkpkgResult = checkPackageLevel(app, level);

			reply.writeNoException();
			reply.writeInt((checkpkgResult) ? 1 : 0);
			return true;

		case 2:
			data.enforceInterface("com.nq.mcm.aidl.IAidlServer");

			app = data.readString();

			boolean checkpkgLevelResult = checkPackage(app);

			reply.writeNoException();
			reply.writeInt(checkpkgLevelResult ? 1 : 0);
			return true;
		}

		return super.onTransact(code, data, reply, flags);

	}

}
