package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface for container control, identified on the wire by the descriptor that
 * ContainerControlStub checks. Each method maps to a fixed transaction code in the stub. Any
 * change to a signature or argument order has to be made on both sides. What the Knox caller
 * (container.KnoxManager) asks of each code: 1 the status (101 unlocked, 201 none, 501 locked),
 * 2 create, 6 remove, 13 lock (true) or unlock, 7/8 install/uninstall an app, 15 set a permission,
 * 18 add an email account, 20 delete it, 32/33 add/remove blacklisted URLs, 10/11 add/remove
 * firewall deny rules, 31/34 allow rules; password policy: 23 minimum length, 24 maximum length,
 * 25 history, 26 quality, 12 enabled, 30 maximum time to lock, 28 minimum letters, 3 apply,
 * 5 clear the password.
 */
public abstract interface ContainerControl extends IInterface {
	public abstract boolean allowPackages(List paramList) throws RemoteException;

	public abstract boolean applyFlag(int paramInt, boolean paramBoolean) throws RemoteException;

	public abstract boolean applyPackage(String paramString) throws RemoteException;

	public abstract boolean blockPackages(List paramList) throws RemoteException;

	/**
	 * The stub reads these eleven arguments in exactly this order: three strings, an int, four
	 * strings, an int, then two booleans.
	 */
	public abstract boolean createContainer(String paramString1, String paramString2, String paramString3, int paramInt1,
			String paramString4, String paramString5, String paramString6, String paramString7, int paramInt2,
			boolean paramBoolean1, boolean paramBoolean2) throws RemoteException;

	public abstract boolean getFlag(int paramInt) throws RemoteException;

	public abstract long getSize(String paramString) throws RemoteException;

	public abstract int getStatus() throws RemoteException;

	public abstract boolean hasFlag(int paramInt) throws RemoteException;

	public abstract boolean hasPackage(String paramString) throws RemoteException;

	public abstract boolean isActive() throws RemoteException;

	public abstract boolean isEmpty() throws RemoteException;

	public abstract boolean isEncrypted() throws RemoteException;

	public abstract boolean isLocked() throws RemoteException;

	public abstract boolean isReady() throws RemoteException;

	public abstract boolean isSecure() throws RemoteException;

	public abstract boolean isSupported() throws RemoteException;

	public abstract boolean removePackage(String paramString) throws RemoteException;

	public abstract boolean removePackages(List paramList) throws RemoteException;

	public abstract boolean setAllowed(boolean paramBoolean) throws RemoteException;

	public abstract boolean setEnabled(boolean paramBoolean) throws RemoteException;

	public abstract boolean setEnabledFor(boolean paramBoolean, String paramString) throws RemoteException;

	public abstract boolean setLocked(boolean paramBoolean) throws RemoteException;

	public abstract boolean setNotified(boolean paramBoolean) throws RemoteException;

	public abstract boolean setPackageEnabled(String paramString, boolean paramBoolean) throws RemoteException;

	public abstract boolean setPackages(List paramList) throws RemoteException;

	public abstract boolean setVisible(boolean paramBoolean) throws RemoteException;

	public abstract boolean unblockPackages(List paramList) throws RemoteException;

	public abstract boolean unlockPackages(List paramList) throws RemoteException;

	/**
	 * The void setters return nothing, so callers learn of a failure only through a
	 * RemoteException.
	 */
	public abstract void setFlags(int paramInt) throws RemoteException;

	public abstract void setLevel(int paramInt) throws RemoteException;

	public abstract void setMode(int paramInt) throws RemoteException;

	public abstract void setState(int paramInt) throws RemoteException;

	public abstract void setTimeout(int paramInt) throws RemoteException;
}
