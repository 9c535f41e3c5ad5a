/*
 * Client-side Binder proxy for MailControl. Each method writes the interface token and its
 * arguments into a pooled Parcel, makes a synchronous transact call with a fixed code, rethrows
 * any exception reported by the remote side, and then decodes the reply. Both Parcels are recycled
 * in finally on every path, including a thrown RemoteException. Booleans travel as ints, 1 or 0
 * outgoing and nonzero meaning true on return. Codes 1 to 6 and the argument order must match what
 * the receiving stub reads.
 */
package com.nq.mdm.knox.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class MailControlProxy implements MailControl
{
    /**
     * The binder every call is sent through; asBinder hands it back unchanged.
     */
    private IBinder remote;

    MailControlProxy(IBinder iBinder)
    {
        this.remote = iBinder;
    }

    @Override
    public final IBinder asBinder()
    {
        return this.remote;
    }

    @Override
    public final long addAccount(String account)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token is written first so the receiving side can verify the interface before
            // reading the arguments.
            _data.writeInterfaceToken("com.nq.mdm.knox.aidl.IMailControl");
            _data.writeString(account);
            // Code 4 selects addAccount; flag 0 makes the call wait for the reply.
            this.remote.transact(4, _data, _reply, 0);
            // Throws here if the remote method raised an exception, so the result is read only
            // after a normal return.
            _reply.readException();
            long _result = _reply.readLong();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean removeAccount(String account)
            throws RemoteException {
        // Starts false and turns true only for a nonzero reply. This maps replies the same way as
        // the methods that start true and clear on zero.
        boolean _result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.nq.mdm.knox.aidl.IMailControl");
            _data.writeString(account);
            // Code 5 selects removeAccount.
            this.remote.transact(5, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() != 0) {
                _result = true;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final boolean configureAccount(
            String account, String serviceDomainName, String serviceName,
            int serverPort, String protocolName, String syncSchedule,
            String caCertificateFile, String userName, int password,
            boolean readOnly, boolean noSync)
            throws RemoteException {
        boolean _result = true;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.nq.mdm.knox.aidl.IMailControl");
            // Eleven values in fixed order: five strings, the port as an int, three more strings,
            // the password as an int, then the two flags as 1 or 0. Reordering these writes breaks
            // decoding on the other side.
            _data.writeString(account);
            _data.writeString(serviceDomainName);
            _data.writeString(serviceName);
            _data.writeInt(serverPort);
            _data.writeString(protocolName);
            _data.writeString(syncSchedule);
            _data.writeString(caCertificateFile);
            _data.writeString(userName);
            _data.writeInt(password);
            _data.writeInt(readOnly ? 1 : 0);
            _data.writeInt(noSync ? 1 : 0);
            // Code 3 selects configureAccount.
            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
            // A zero reply means false; any other value keeps true.
            if (_reply.readInt() == 0) {
                _result = false;
            }
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean setAccountEnabled(String account, boolean enabled)
            throws RemoteException {
        boolean _result = true;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.nq.mdm.knox.aidl.IMailControl");
            _data.writeString(account);
            _data.writeInt(enabled ? 1 : 0);
            // Code 2 selects setAccountEnabled.
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() == 0) {
                _result = false;
            }
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean setMailEnabled(boolean enabled)
            throws RemoteException {
        boolean _result = true;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.nq.mdm.knox.aidl.IMailControl");
            _data.writeInt(enabled ? 1 : 0);
            // Code 1 selects setMailEnabled; the only argument is the flag encoded as 1 or 0.
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() == 0) {
                _result = false;
            }
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean blockAccount(String sender)
            throws RemoteException {
        boolean _result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.nq.mdm.knox.aidl.IMailControl");
            _data.writeString(sender);
            // Code 6 selects blockAccount; the sender string is the sole argument.
            this.remote.transact(6, _data, _reply, 0);
            _reply.readException();
            if (_reply.readInt() != 0) {
                _result = true;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

}
