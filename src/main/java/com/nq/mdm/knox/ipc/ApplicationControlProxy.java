/*
 * Client side of a binder channel for application control. Each method writes the descriptor token
 * and its arguments into a request parcel, makes a blocking call on the held binder with a fixed
 * transaction code, and turns the reply's first int into a boolean. The only shared state is the
 * binder given at construction, and every call borrows two pooled parcels that it hands back in a
 * finally block. The code numbers and the order in which arguments are written form the wire
 * contract, so the service side must read them in that same order.
 */
package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class ApplicationControlProxy implements ApplicationControl {
	/**
	 * Binder of the service side; the constructor stores whatever it is given without checking it,
	 * and every transaction and asBinder go through it.
	 */
	private IBinder remote;

	ApplicationControlProxy(IBinder iBinder) {
		remote = iBinder;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final boolean isBlockingAll() throws RemoteException {
		// Result stays false unless the reply holds a nonzero int, so 1 and any other nonzero
		// value both read as true.
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			// The token lets the receiving side's enforceInterface reject parcels meant for
			// another interface, so it has to come before every argument.
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			// Flag 0 makes this a two-way call that blocks until the reply parcel is filled;
			// isAllowingAll uses code 6 in the same way.
			remote.transact(5, obtain, obtain2, 0);
			// Rethrows an exception that the service wrote into the reply; it has to be read
			// before the result int, because the exception header comes first in the reply.
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			// Both parcels go back to the pool whether the call returned or threw, and neither may
			// be touched after recycle.
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean isAllowingAll() throws RemoteException {
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			remote.transact(6, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean setAllAllowed(boolean z) throws RemoteException {
		boolean z2 = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			// Booleans travel as ints, 1 for true and 0 for false, to match the nonzero test that
			// the receiver applies.
			obtain.writeInt(z ? 1 : 0);
			// Code 12 here and 11 in setAllBlocked; swapping them would change the other policy on
			// the service.
			remote.transact(12, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z2 = true;
			}
			return z2;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean setAllBlocked(boolean z) throws RemoteException {
		boolean z2 = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			obtain.writeInt(z ? 1 : 0);
			remote.transact(11, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z2 = true;
			}
			return z2;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean isAppBlocked(String str) throws RemoteException {
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			// writeString accepts null, so a null package name is sent as it is and its handling
			// is left to the service.
			obtain.writeString(str);
			remote.transact(15, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean setAppEnabled(String str, boolean z) throws RemoteException {
		// Starts true and drops to false on a zero reply, which gives the same mapping as the
		// other methods: 0 is false and any other value is true.
		boolean z2 = true;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			obtain.writeString(str);
			obtain.writeInt(z ? 1 : 0);
			// Package name first, then the flag; the receiver must read them in this order.
			remote.transact(1, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() == 0) {
				z2 = false;
			}
			return z2;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean setAppBlocked(String str, boolean z) throws RemoteException {
		boolean z2 = true;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			obtain.writeString(str);
			obtain.writeInt(z ? 1 : 0);
			// Code 2 here, against code 1 for setAppEnabled, with the same argument layout.
			remote.transact(2, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() == 0) {
				z2 = false;
			}
			return z2;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean removeAppsFromBlacklist(String str, List list) throws RemoteException {
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			obtain.writeString(str);
			// The list goes out as a count followed by each string, so the receiver rebuilds it
			// with a string-list read; the name string sent before it is a separate argument.
			obtain.writeStringList(list);
			// Code 8 removes from the blacklist and 7 from the whitelist, while 4 and 3 add to
			// them.
			remote.transact(8, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean removeAppsFromWhitelist(String str, List list) throws RemoteException {
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			obtain.writeString(str);
			obtain.writeStringList(list);
			remote.transact(7, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean addAppsToBlacklist(String str, List list) throws RemoteException {
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			obtain.writeString(str);
			obtain.writeStringList(list);
			remote.transact(4, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean addAppsToWhitelist(String str, List list) throws RemoteException {
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			obtain.writeString(str);
			obtain.writeStringList(list);
			remote.transact(3, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean blockApp(String str) throws RemoteException {
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			obtain.writeString(str);
			// Code 13 blocks a single app and 14 unblocks it, while 15 only queries it.
			remote.transact(13, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean setBlacklist(List list) throws RemoteException {
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			// Only the list is sent, with no name string before it, unlike the add and remove
			// calls; code 10 is the blacklist and 9 the whitelist.
			obtain.writeStringList(list);
			remote.transact(10, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean setWhitelist(List list) throws RemoteException {
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			obtain.writeStringList(list);
			remote.transact(9, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}

	@Override
	public final boolean unblockApp(String str) throws RemoteException {
		boolean z = false;
		Parcel obtain = Parcel.obtain();
		Parcel obtain2 = Parcel.obtain();
		try {
			obtain.writeInterfaceToken("com.nq.mdm.knox.aidl.IApplicationControl");
			obtain.writeString(str);
			remote.transact(14, obtain, obtain2, 0);
			obtain2.readException();
			if (obtain2.readInt() != 0) {
				z = true;
			}
			return z;
		} finally {
			obtain2.recycle();
			obtain.recycle();
		}
	}
}
