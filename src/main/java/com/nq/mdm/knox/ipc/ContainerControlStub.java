/*
 * Service-side dispatcher for the container control binder interface: each incoming transaction is
 * routed by its code to one abstract method, its arguments are read from the request parcel, and
 * its result is written to the reply. asInterface is the entry point for callers that hold a raw
 * binder, and it hands back either the in-process implementation or a proxy that marshals calls
 * into this dispatcher. Each numbered case first checks the descriptor token, then reads arguments
 * in the exact order the proxy wrote them, calls the method, and writes a no-exception header
 * before any result. Codes it does not know fall through to the Binder base class.
 */
package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ContainerControlStub extends Binder implements ContainerControl {
	/**
	 * Returns null for a null binder. If the binder's local interface for this descriptor
	 * implements ContainerControl, that object is used directly and no parcels are involved;
	 * otherwise calls go through a new ContainerControlProxy.
	 */
	public static ContainerControl asInterface(IBinder iBinder) {
		ContainerControl containerControl = null;
		if (iBinder == null) {
			return containerControl;
		} else {
			IInterface queryLocalInterface = iBinder.queryLocalInterface("com.nq.mdm.knox.aidl.IContainerControl");
			return (queryLocalInterface == null || !(queryLocalInterface instanceof ContainerControl))
					? new ContainerControlProxy(iBinder) : (ContainerControl) queryLocalInterface;
		}
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		// Reports the code as handled; only the default branch replaces it with the base class's
		// answer.
		boolean z = true;
		// Scratch slot for decoding a boolean argument: a case sets it to true only when the int
		// it reads is nonzero, so a 0 leaves it false.
		boolean z2 = false;
		switch (code) {
			case 1:
				// enforceInterface throws SecurityException when the token at the front of the
				// parcel differs from this descriptor, so the method never runs on a mismatched
				// request.
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				int state = getStatus();
				// The no-exception header must come before the result, because the proxy reads the
				// exception header first and only then the int.
				reply.writeNoException();
				reply.writeInt(state);
				break;
			case 2:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isActive = isActive();
				reply.writeNoException();
				reply.writeInt(isActive ? 1 : 0);
				break;
			case 3:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isSecure = isSecure();
				reply.writeNoException();
				reply.writeInt(isSecure ? 1 : 0);
				break;
			case 4:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isLocked = isLocked();
				reply.writeNoException();
				reply.writeInt(isLocked ? 1 : 0);
				break;
			case 5:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isReady = isReady();
				reply.writeNoException();
				reply.writeInt(isReady ? 1 : 0);
				break;
			case 6:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isEmpty = isEmpty();
				reply.writeNoException();
				reply.writeInt(isEmpty ? 1 : 0);
				break;
			case 7:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean applyPackage = applyPackage(data.readString());
				reply.writeNoException();
				reply.writeInt(applyPackage ? 1 : 0);
				break;
			case 8:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean removePackage = removePackage(data.readString());
				reply.writeNoException();
				reply.writeInt(removePackage ? 1 : 0);
				break;
			case 9:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (data.readInt() != 0) {
					z2 = true;
				}
				// The flag is read before the string, so the caller must write the int first even
				// though the method takes it first and the string second, in the same positions.
				boolean enabledFor = setEnabledFor(z2, data.readString());
				reply.writeNoException();
				reply.writeInt(enabledFor ? 1 : 0);
				break;
			case 10:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				// createStringArrayList rebuilds a list written by writeStringList, and a list
				// sent as null arrives as null.
				boolean packages = setPackages(data.createStringArrayList());
				reply.writeNoException();
				reply.writeInt(packages ? 1 : 0);
				break;
			case 11:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean removePackages = removePackages(data.createStringArrayList());
				reply.writeNoException();
				reply.writeInt(removePackages ? 1 : 0);
				break;
			case 12:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (data.readInt() != 0) {
					z2 = true;
				}
				boolean enabled = setEnabled(z2);
				reply.writeNoException();
				reply.writeInt(enabled ? 1 : 0);
				break;
			case 13:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (data.readInt() != 0) {
					z2 = true;
				}
				boolean locked = setLocked(z2);
				reply.writeNoException();
				reply.writeInt(locked ? 1 : 0);
				break;
			case 14:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (data.readInt() != 0) {
					z2 = true;
				}
				boolean visible = setVisible(z2);
				reply.writeNoException();
				reply.writeInt(visible ? 1 : 0);
				break;
			case 15:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				// Two ints in a row: the first is passed through as the flag number and the second
				// becomes the boolean, so data 7 then 1 gives applyFlag(7, true).
				int readInt = data.readInt();
				if (data.readInt() != 0) {
					z2 = true;
				}
				boolean applyFlag = applyFlag(readInt, z2);
				reply.writeNoException();
				reply.writeInt(applyFlag ? 1 : 0);
				break;
			case 16:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (data.readInt() != 0) {
					z2 = true;
				}
				boolean allowed = setAllowed(z2);
				reply.writeNoException();
				reply.writeInt(allowed ? 1 : 0);
				break;
			case 17:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				String readString = data.readString();
				if (data.readInt() != 0) {
					z2 = true;
				}
				boolean packageEnabled = setPackageEnabled(readString, z2);
				reply.writeNoException();
				reply.writeInt(packageEnabled ? 1 : 0);
				break;
			case 18:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				// Eleven values are read in the order of createContainer's parameters: three
				// strings, an int, four strings, an int, then two booleans, the first into z3 and
				// the second into z2. A caller that writes them in another order shifts every
				// later value.
				String readString2 = data.readString();
				String readString3 = data.readString();
				String readString4 = data.readString();
				int readInt2 = data.readInt();
				String readString5 = data.readString();
				String readString6 = data.readString();
				String readString7 = data.readString();
				String readString8 = data.readString();
				int readInt3 = data.readInt();
				boolean z3 = data.readInt() != 0;
				if (data.readInt() != 0) {
					z2 = true;
				}
				boolean allowed2 = createContainer(readString2, readString3, readString4, readInt2, readString5,
						readString6, readString7, readString8, readInt3, z3, z2);
				reply.writeNoException();
				reply.writeInt(allowed2 ? 1 : 0);
				break;
			case 19:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				long size = getSize(data.readString());
				reply.writeNoException();
				// A long, not an int, is written here, so the caller has to read it back with
				// readLong.
				reply.writeLong(size);
				break;
			case 20:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean hasPackage = hasPackage(data.readString());
				reply.writeNoException();
				reply.writeInt(hasPackage ? 1 : 0);
				break;
			case 21:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isEncrypted = isEncrypted();
				reply.writeNoException();
				reply.writeInt(isEncrypted ? 1 : 0);
				break;
			case 22:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isSupported = isSupported();
				reply.writeNoException();
				reply.writeInt(isSupported ? 1 : 0);
				break;
			case 23:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				// setState, setMode, setTimeout, setFlags and setLevel return nothing, so their
				// replies carry only the no-exception header.
				setState(data.readInt());
				reply.writeNoException();
				break;
			case 24:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				setMode(data.readInt());
				reply.writeNoException();
				break;
			case 25:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				setTimeout(data.readInt());
				reply.writeNoException();
				break;
			case 26:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				setFlags(data.readInt());
				reply.writeNoException();
				break;
			case 27:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (data.readInt() != 0) {
					z2 = true;
				}
				boolean notified = setNotified(z2);
				reply.writeNoException();
				reply.writeInt(notified ? 1 : 0);
				break;
			case 28:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean flag = getFlag(data.readInt());
				reply.writeNoException();
				reply.writeInt(flag ? 1 : 0);
				break;
			case 29:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean hasFlag = hasFlag(data.readInt());
				reply.writeNoException();
				reply.writeInt(hasFlag ? 1 : 0);
				break;
			case 30:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				setLevel(data.readInt());
				reply.writeNoException();
				break;
			case 31:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean allowPackages = allowPackages(data.createStringArrayList());
				reply.writeNoException();
				reply.writeInt(allowPackages ? 1 : 0);
				break;
			case 32:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean blockPackages = blockPackages(data.createStringArrayList());
				reply.writeNoException();
				reply.writeInt(blockPackages ? 1 : 0);
				break;
			case 33:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean unblockPackages = unblockPackages(data.createStringArrayList());
				reply.writeNoException();
				reply.writeInt(unblockPackages ? 1 : 0);
				break;
			case 34:
				data.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				// Code 34 dispatches to unlockPackages, while code 33 goes to unblockPackages.
				boolean unblockPackages2 = unlockPackages(data.createStringArrayList());
				reply.writeNoException();
				reply.writeInt(unblockPackages2 ? 1 : 0);
				break;
			// interface transaction: reply with the descriptor
			case INTERFACE_TRANSACTION:
				// No enforceInterface here, because this query carries no token and only asks for
				// the descriptor.
				reply.writeString("com.nq.mdm.knox.aidl.IContainerControl");
				break;
			default:
				// Unknown codes go to Binder.onTransact, and its boolean result is returned as the
				// handled flag.
				z = super.onTransact(code, data, reply, flags);
				break;
		}
		return z;
	}
}
