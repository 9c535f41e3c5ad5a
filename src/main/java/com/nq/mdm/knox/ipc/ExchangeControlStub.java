/*
 * Server-side base for the exchange-control binder. A subclass implements the three methods, and
 * onTransact decodes each incoming call, checks the interface token, invokes the method and writes
 * a no-exception header plus the result. asInterface gives callers either the in-process object
 * itself or an ExchangeControlProxy around a remote binder.
 */
package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ExchangeControlStub extends Binder implements
		ExchangeControl {
	public static ExchangeControl asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		// queryLocalInterface finds an object only when the binder lives in this process under
		// this descriptor; otherwise calls must be marshalled through the proxy.
		IInterface iin = obj
				.queryLocalInterface("com.nq.mdm.knox.aidl.IExchangeControl");
		if (iin != null && iin instanceof ExchangeControl) {
			return (ExchangeControl) iin;
		}
		return new ExchangeControlProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the framework's descriptor query without a token check.
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.nq.mdm.knox.aidl.IExchangeControl");
			return true;
		}
		case 1: {
			data.enforceInterface("com.nq.mdm.knox.aidl.IExchangeControl");
			// Java evaluates arguments left to right, so these reads consume the parcel in exactly
			// the order the proxy wrote it; for example, the seventh and ninth values are ints
			// turned back into booleans.
			long result = submitDetailedRequest(data.readString(),
					data.readString(), data.readString(), data.readString(),
					data.readInt(), data.readInt(), data.readInt() != 0,
					data.readString(), data.readInt() != 0, data.readString());
			reply.writeNoException();
			reply.writeLong(result);
			return true;
		}
		case 2: {
			data.enforceInterface("com.nq.mdm.knox.aidl.IExchangeControl");
			long result = submitRequest(data.readString(), data.readString(),
					data.readString());
			reply.writeNoException();
			reply.writeLong(result);
			return true;
		}
		case 3: {
			data.enforceInterface("com.nq.mdm.knox.aidl.IExchangeControl");
            boolean status = checkStatus(data.readLong());
			reply.writeNoException();
			reply.writeInt(status ? 1 : 0);
			return true;
		}
		}
		// Codes other than 1 to 3 fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
