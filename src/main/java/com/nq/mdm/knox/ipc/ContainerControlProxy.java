/*
 * Client-side Binder proxy that turns each ContainerControl call into a synchronous transaction on
 * a remote IBinder. Every method follows one pattern. It obtains a request and a reply Parcel and
 * writes the interface descriptor, then the arguments in a fixed order. It calls transact with a
 * method-specific code, lets readException rethrow anything the remote side reported, and then
 * decodes the result. Booleans travel as ints: 1 or 0 going out, and any non-zero value coming
 * back reads as true. The only shared state is the binder captured at construction, and both
 * Parcels are recycled in finally whatever happens.
 */
package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class ContainerControlProxy implements ContainerControl {
	/**
	 * Binder of the remote service that every call goes through. It is assigned only in the
	 * constructor and returned unchanged by asBinder.
	 */
	private IBinder remote;

	/**
	 * The binder is stored with no null check, so a null binder only shows up on the first call,
	 * as a NullPointerException from transact after both Parcels were obtained.
	 */
	ContainerControlProxy(IBinder binder) {
		this.remote = binder;
	}

	@Override
	public final boolean allowPackages(List packageList) throws RemoteException {
		// False is the starting value and is replaced only after a clean reply. When transact or
		// readException throws, the exception leaves the method and this value is never returned.
		boolean bool = false;
		// Both Parcels come from Android's pool and go back through recycle in finally, so they
		// are released even when transact or readException throws. Neither may be touched after
		// recycle.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The descriptor goes first because the receiving side checks it with enforceInterface
			// before reading any argument, so a mismatched caller is rejected there instead of
			// having its data misread.
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeStringList(packageList);
			// Flag 0 makes this a two-way synchronous call: the calling thread blocks until the
			// remote side has written the reply. Code 31 selects the operation, and that handler
			// must read a string list next.
			this.remote.transact(31, data, reply, 0);
			// readException must come before the result: it consumes the status header and
			// rethrows any exception the remote method wrote. Skipping it would read that header
			// as the result int.
			reply.readException();
			// Any non-zero reply counts as true, so 1 or 2 both give true and only 0 gives false.
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final boolean blockPackages(List packageList) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeStringList(packageList);
			// The payload is identical to allowPackages, and only code 32 tells the receiver which
			// operation to run, so exchanging the two codes would silently run the other
			// operation.
			this.remote.transact(32, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean getFlag(int flag) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(flag);
			// getFlag and hasFlag send the same single int; codes 28 and 29 alone tell them apart.
			this.remote.transact(28, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean hasFlag(int flag) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(flag);
			this.remote.transact(29, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setLevel(int flag) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(flag);
			this.remote.transact(30, data, reply, 0);
			// Void methods still read the reply header so that remote exceptions surface in the
			// caller; no result int follows.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setFlags(int flag) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(flag);
			// setFlags, setLevel, setMode, setTimeout and setState each send one int and expect no
			// result, distinguished only by codes 26, 30, 24, 25 and 23.
			this.remote.transact(26, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setMode(int policy) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(policy);
			this.remote.transact(24, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean applyFlag(int flag, boolean onOrOff) throws RemoteException {
		// Starts at true and drops to false only on a zero reply, which is the same mapping as the
		// non-zero test used by the methods that start at false.
		boolean bool = true;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(flag);
			// The boolean is encoded as 1 or 0 after the flag, so the receiver must read the flag
			// first and then this int.
			data.writeInt(onOrOff ? 1 : 0);
			this.remote.transact(15, data, reply, 0);
			reply.readException();
			if (reply.readInt() == 0) {
				bool = false;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean hasPackage(String packageName) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeString(packageName);
			// A single string is sent with writeString, so the receiver must read it with
			// readString, not as a list.
			this.remote.transact(20, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isReady() throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			this.remote.transact(5, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setPackages(List packageList) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeStringList(packageList);
			this.remote.transact(10, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isEmpty() throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			this.remote.transact(6, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setPackageEnabled(String packageName, boolean onOrOff) throws RemoteException {
		boolean bool = true;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			// The string goes first, then the enable int. setEnabledFor sends the same two kinds
			// of value in the opposite order under code 9, so the two calls are not
			// interchangeable.
			data.writeString(packageName);
			data.writeInt(onOrOff ? 1 : 0);
			this.remote.transact(17, data, reply, 0);
			reply.readException();
			if (reply.readInt() == 0) {
				bool = false;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Eleven values go out in a fixed order: name, password and salt, then type, then desc, tag,
	 * flags and key, then encryption, then the two booleans as ints. The receiver must read
	 * exactly this count in exactly this order.
	 */
	@Override
	public final boolean createContainer(String name, String password, String salt, int type, String desc, String tag, String flags,
			String key, int encryption, boolean remote, boolean level) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeString(name);
			data.writeString(password);
			data.writeString(salt);
			data.writeInt(type);
			data.writeString(desc);
			data.writeString(tag);
			data.writeString(flags);
			data.writeString(key);
			data.writeInt(encryption);
			data.writeInt(remote ? 1 : 0);
			data.writeInt(level ? 1 : 0);
			// In this method the boolean parameter named remote hides the field, so this.remote is
			// required to reach the binder.
			this.remote.transact(18, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setLocked(boolean onOrOff) throws RemoteException {
		boolean bool = true;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(onOrOff ? 1 : 0);
			// setLocked, setEnabled, setVisible, setNotified and setAllowed each send just one
			// boolean as an int and differ only by codes 13, 12, 14, 27 and 16.
			this.remote.transact(13, data, reply, 0);
			reply.readException();
			if (reply.readInt() == 0) {
				bool = false;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isLocked() throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			this.remote.transact(4, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isSecure() throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			// Like the other is-queries, this sends only the descriptor, so code 3 alone picks
			// which state is reported.
			this.remote.transact(3, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setTimeout(int timeout) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			// The timeout is passed through unchanged, with no range or unit check on this side.
			data.writeInt(timeout);
			this.remote.transact(25, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setEnabled(boolean onOrOff) throws RemoteException {
		boolean bool = true;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(onOrOff ? 1 : 0);
			this.remote.transact(12, data, reply, 0);
			reply.readException();
			if (reply.readInt() == 0) {
				bool = false;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isSupported() throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			this.remote.transact(22, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isEncrypted() throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			this.remote.transact(21, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean isActive() throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			this.remote.transact(2, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean removePackages(List packageList) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeStringList(packageList);
			// removePackages sends a list under code 11, while removePackage sends one string
			// under code 8, and each handler must read its matching payload type.
			this.remote.transact(11, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean removePackage(String packageName) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeString(packageName);
			this.remote.transact(8, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean applyPackage(String packageName) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeString(packageName);
			this.remote.transact(7, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean unblockPackages(List packageList) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeStringList(packageList);
			// unblockPackages and unlockPackages send the same list payload and differ only by
			// codes 33 and 34.
			this.remote.transact(33, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean unlockPackages(List packageList) throws RemoteException {
		boolean bool = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeStringList(packageList);
			this.remote.transact(34, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				bool = true;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setNotified(boolean onOrOff) throws RemoteException {
		boolean bool = true;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(onOrOff ? 1 : 0);
			this.remote.transact(27, data, reply, 0);
			reply.readException();
			if (reply.readInt() == 0) {
				bool = false;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final long getSize(String packageName) throws RemoteException {
		// -1 is only a starting value, not a failure marker: a failed call throws, so any returned
		// size came from the reply.
		long size = -1L;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeString(packageName);
			this.remote.transact(19, data, reply, 0);
			reply.readException();
			// The result is read as a 64-bit long, so the receiver must write a long here; an int
			// would leave the read misaligned.
			size = reply.readLong();
			return size;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final int getStatus() throws RemoteException {
		int state = -1;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			this.remote.transact(1, data, reply, 0);
			reply.readException();
			// The status int is returned raw, and this proxy attaches no meaning to its values.
			state = reply.readInt();
			return state;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setAllowed(boolean onOrOff) throws RemoteException {
		boolean bool = true;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(onOrOff ? 1 : 0);
			this.remote.transact(16, data, reply, 0);
			reply.readException();
			if (reply.readInt() == 0) {
				bool = false;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void setState(int setting) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(setting);
			this.remote.transact(23, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setVisible(boolean onOrOff) throws RemoteException {
		boolean bool = true;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			data.writeInt(onOrOff ? 1 : 0);
			this.remote.transact(14, data, reply, 0);
			reply.readException();
			if (reply.readInt() == 0) {
				bool = false;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean setEnabledFor(boolean onOrOff, String packageName) throws RemoteException {
		boolean bool = true;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.nq.mdm.knox.aidl.IContainerControl");
			// Here the int is written before the string, and the handler for code 9 must read them
			// in that order.
			data.writeInt(onOrOff ? 1 : 0);
			data.writeString(packageName);
			this.remote.transact(9, data, reply, 0);
			reply.readException();
			if (reply.readInt() == 0) {
				bool = false;
			}
			return bool;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
