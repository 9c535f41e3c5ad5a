package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side half of the interface. The implementation extends this class and supplies the
 * ContainerControl methods, while onTransact decodes each incoming call by its code and writes the
 * result back.
 */
public abstract class ContainerControlStub extends Binder implements ContainerControl {
	/**
	 * Returns null for a null binder. If the binder lives in this process and already implements
	 * ContainerControl, it is returned as is and calls skip parceling. Otherwise calls go through
	 * a ContainerControlProxy.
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
	public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
		boolean z = true;
		// Shared boolean argument, false unless the case reads a nonzero int. Each case sets it at
		// most once before breaking.
		boolean z2 = false;
		switch (i) {
			case 1:
				// Throws SecurityException before any argument is read if the caller's leading
				// token names a different interface.
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				int state = getStatus();
				parcel2.writeNoException();
				parcel2.writeInt(state);
				break;
			case 2:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isActive = isActive();
				parcel2.writeNoException();
				parcel2.writeInt(isActive ? 1 : 0);
				break;
			case 3:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isSecure = isSecure();
				parcel2.writeNoException();
				parcel2.writeInt(isSecure ? 1 : 0);
				break;
			case 4:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isLocked = isLocked();
				parcel2.writeNoException();
				parcel2.writeInt(isLocked ? 1 : 0);
				break;
			case 5:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isReady = isReady();
				parcel2.writeNoException();
				parcel2.writeInt(isReady ? 1 : 0);
				break;
			case 6:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isEmpty = isEmpty();
				parcel2.writeNoException();
				parcel2.writeInt(isEmpty ? 1 : 0);
				break;
			case 7:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean applyPackage = applyPackage(parcel.readString());
				parcel2.writeNoException();
				parcel2.writeInt(applyPackage ? 1 : 0);
				break;
			case 8:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean removePackage = removePackage(parcel.readString());
				parcel2.writeNoException();
				parcel2.writeInt(removePackage ? 1 : 0);
				break;
			case 9:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (parcel.readInt() != 0) {
					z2 = true;
				}
				boolean enabledFor = setEnabledFor(z2, parcel.readString());
				parcel2.writeNoException();
				parcel2.writeInt(enabledFor ? 1 : 0);
				break;
			case 10:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean packages = setPackages(parcel.createStringArrayList());
				parcel2.writeNoException();
				parcel2.writeInt(packages ? 1 : 0);
				break;
			case 11:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean removePackages = removePackages(parcel.createStringArrayList());
				parcel2.writeNoException();
				parcel2.writeInt(removePackages ? 1 : 0);
				break;
			case 12:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (parcel.readInt() != 0) {
					z2 = true;
				}
				boolean enabled = setEnabled(z2);
				parcel2.writeNoException();
				parcel2.writeInt(enabled ? 1 : 0);
				break;
			case 13:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (parcel.readInt() != 0) {
					z2 = true;
				}
				boolean locked = setLocked(z2);
				parcel2.writeNoException();
				parcel2.writeInt(locked ? 1 : 0);
				break;
			case 14:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (parcel.readInt() != 0) {
					z2 = true;
				}
				boolean visible = setVisible(z2);
				parcel2.writeNoException();
				parcel2.writeInt(visible ? 1 : 0);
				break;
			case 15:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				// The flag id comes before the boolean; reading them in the other order would swap
				// them.
				int readInt = parcel.readInt();
				if (parcel.readInt() != 0) {
					z2 = true;
				}
				boolean applyFlag = applyFlag(readInt, z2);
				parcel2.writeNoException();
				parcel2.writeInt(applyFlag ? 1 : 0);
				break;
			case 16:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (parcel.readInt() != 0) {
					z2 = true;
				}
				boolean allowed = setAllowed(z2);
				parcel2.writeNoException();
				parcel2.writeInt(allowed ? 1 : 0);
				break;
			case 17:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				String readString = parcel.readString();
				if (parcel.readInt() != 0) {
					z2 = true;
				}
				boolean packageEnabled = setPackageEnabled(readString, z2);
				parcel2.writeNoException();
				parcel2.writeInt(packageEnabled ? 1 : 0);
				break;
			case 18:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				String readString2 = parcel.readString();
				String readString3 = parcel.readString();
				String readString4 = parcel.readString();
				int readInt2 = parcel.readInt();
				String readString5 = parcel.readString();
				String readString6 = parcel.readString();
				String readString7 = parcel.readString();
				String readString8 = parcel.readString();
				int readInt3 = parcel.readInt();
				// The tenth argument goes into z3 and the eleventh into z2, matching the last two
				// parameters of createContainer.
				boolean z3 = parcel.readInt() != 0;
				if (parcel.readInt() != 0) {
					z2 = true;
				}
				boolean allowed2 = createContainer(readString2, readString3, readString4, readInt2, readString5,
						readString6, readString7, readString8, readInt3, z3, z2);
				parcel2.writeNoException();
				parcel2.writeInt(allowed2 ? 1 : 0);
				break;
			case 19:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				long size = getSize(parcel.readString());
				parcel2.writeNoException();
				// The size goes back as a long, so the caller must read it with readLong rather
				// than readInt.
				parcel2.writeLong(size);
				break;
			case 20:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean hasPackage = hasPackage(parcel.readString());
				parcel2.writeNoException();
				parcel2.writeInt(hasPackage ? 1 : 0);
				break;
			case 21:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isEncrypted = isEncrypted();
				parcel2.writeNoException();
				parcel2.writeInt(isEncrypted ? 1 : 0);
				break;
			case 22:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean isSupported = isSupported();
				parcel2.writeNoException();
				parcel2.writeInt(isSupported ? 1 : 0);
				break;
			case 23:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				// Void calls reply with only the no-exception header.
				setState(parcel.readInt());
				parcel2.writeNoException();
				break;
			case 24:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				setMode(parcel.readInt());
				parcel2.writeNoException();
				break;
			case 25:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				setTimeout(parcel.readInt());
				parcel2.writeNoException();
				break;
			case 26:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				setFlags(parcel.readInt());
				parcel2.writeNoException();
				break;
			case 27:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				if (parcel.readInt() != 0) {
					z2 = true;
				}
				boolean notified = setNotified(z2);
				parcel2.writeNoException();
				parcel2.writeInt(notified ? 1 : 0);
				break;
			case 28:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean flag = getFlag(parcel.readInt());
				parcel2.writeNoException();
				parcel2.writeInt(flag ? 1 : 0);
				break;
			case 29:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean hasFlag = hasFlag(parcel.readInt());
				parcel2.writeNoException();
				parcel2.writeInt(hasFlag ? 1 : 0);
				break;
			case 30:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				setLevel(parcel.readInt());
				parcel2.writeNoException();
				break;
			case 31:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean allowPackages = allowPackages(parcel.createStringArrayList());
				parcel2.writeNoException();
				parcel2.writeInt(allowPackages ? 1 : 0);
				break;
			case 32:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean blockPackages = blockPackages(parcel.createStringArrayList());
				parcel2.writeNoException();
				parcel2.writeInt(blockPackages ? 1 : 0);
				break;
			case 33:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean unblockPackages = unblockPackages(parcel.createStringArrayList());
				parcel2.writeNoException();
				parcel2.writeInt(unblockPackages ? 1 : 0);
				break;
			case 34:
				parcel.enforceInterface("com.nq.mdm.knox.aidl.IContainerControl");
				boolean unblockPackages2 = unlockPackages(parcel.createStringArrayList());
				parcel2.writeNoException();
				parcel2.writeInt(unblockPackages2 ? 1 : 0);
				break;
			// interface transaction: reply with the descriptor
			case INTERFACE_TRANSACTION:
				parcel2.writeString("com.nq.mdm.knox.aidl.IContainerControl");
				break;
			default:
				// Unknown codes fall through to Binder, which answers the system codes it knows
				// and returns false for the rest.
				z = super.onTransact(i, parcel, parcel2, i2);
				break;
		}
		return z;
	}
}
