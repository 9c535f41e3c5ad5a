/*
 * Server side of the password-policy Binder interface. asInterface gives callers a
 * PasswordPolicyControl for a binder, using the local object when queryLocalInterface finds one
 * and wrapping the binder in a PasswordPolicyControlProxy otherwise. onTransact verifies the
 * interface token, decodes any int argument, and calls the matching abstract method a subclass
 * implements. It then writes a no-exception marker followed by the boolean result as 1 or 0. Codes
 * map 1 to isEnabled, 2 setMinimumLength, 3 setHistoryLength, 4 setVisibilityEnabled, 5
 * setMaxTimeToLock, 6 setMaxFailedAttempts and 7 setMinChangeWord, and a proxy must use the same
 * numbers.
 */
package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PasswordPolicyStub extends Binder
        implements PasswordPolicyControl
{
    public static PasswordPolicyControl asInterface(IBinder obj)
    {
        PasswordPolicyControl in = null;
        // A null binder yields null rather than a proxy.
        if (obj == null)
            in = null;
        else
        {
            IInterface iin = obj.queryLocalInterface("com.nq.mdm.knox.aidl.IPasswordPolicyControl");
            // A local object of another type, or none at all, means the caller is talking to a
            // remote binder, so calls go through the proxy instead of a direct cast.
            if ((iin == null) || (!(iin instanceof PasswordPolicyControl)))
                in = new PasswordPolicyControlProxy(obj);
            else
                in = (PasswordPolicyControl)iin;
        }

        return in;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        boolean ret;
        switch (code)
        {
            default:
                // Codes not handled here go to Binder's own handling, and its return value becomes
                // the result.
                ret = super.onTransact(code, data, reply, flags);
                break;
            case INTERFACE_TRANSACTION:
                // Answers descriptor queries with the same string that every case checks.
                reply.writeString("com.nq.mdm.knox.aidl.IPasswordPolicyControl");
                ret = true;
                break;
            case 1:
                // enforceInterface throws if the caller wrote a different token, so a mismatched
                // client never reaches the implementation.
                data.enforceInterface("com.nq.mdm.knox.aidl.IPasswordPolicyControl");
                boolean _result = isEnabled();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                ret = true;
                break;
            case 4:
                data.enforceInterface("com.nq.mdm.knox.aidl.IPasswordPolicyControl");
                // The flag arrives as an int; any nonzero value means true.
                boolean _result6 = setVisibilityEnabled(data
                        .readInt() != 0);
                reply.writeNoException();
                reply.writeInt(_result6 ? 1 : 0);
                ret = true;
                break;
            case 2:
                data.enforceInterface("com.nq.mdm.knox.aidl.IPasswordPolicyControl");
                // The int is passed straight through with no range check here, so validating
                // length values is left to the implementing subclass.
                boolean _result1 = setMinimumLength(data
                        .readInt());
                reply.writeNoException();
                reply.writeInt(_result1 ? 1 : 0);
                ret = true;
                break;

            case 3:
                data.enforceInterface("com.nq.mdm.knox.aidl.IPasswordPolicyControl");
                boolean _result2 = setHistoryLength(data
                        .readInt());
                reply.writeNoException();
                reply.writeInt(_result2 ? 1 : 0);
                ret = true;
                break;
            case 5:
                data.enforceInterface("com.nq.mdm.knox.aidl.IPasswordPolicyControl");
                boolean _result3 = setMaxTimeToLock(data
                        .readInt());
                reply.writeNoException();
                reply.writeInt(_result3 ? 1 : 0);
                ret = true;
                break;
            case 6:
                data.enforceInterface("com.nq.mdm.knox.aidl.IPasswordPolicyControl");
                boolean _result4 = setMaxFailedAttempts(data
                        .readInt());
                reply.writeNoException();
                reply.writeInt(_result4 ? 1 : 0);
                ret = true;
                break;
            case 7:
                data.enforceInterface("com.nq.mdm.knox.aidl.IPasswordPolicyControl");
                boolean _result5 = setMinChangeWord(data
                        .readInt());
                reply.writeNoException();
                reply.writeInt(_result5 ? 1 : 0);
                ret = true;
        }
        // True for every handled code; for other codes, whatever Binder.onTransact returned.
        return ret;
    }
}
