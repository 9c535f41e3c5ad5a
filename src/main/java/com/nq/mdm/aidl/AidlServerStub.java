/*
 * Receives IAidlServer transactions and sends each one to the abstract getters that AidlServerImpl
 * implements. Each code from 1 to 10 checks the interface token, calls one getter, writes the
 * no-exception header and then the result, so callers must read the header before the value.
 * Strings go out with writeString, booleans as the int 1 or 0, and the app list as a typed
 * Parcelable list. Any other code falls back to Binder.onTransact.
 */
package com.nq.mdm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class AidlServerStub extends Binder implements IAidlServer {
    
    /**
     * Registering this object under the descriptor lets queryLocalInterface return it directly to
     * callers in the same process.
     */
    public AidlServerStub() {
        attachInterface(this, "com.nq.mdm.aidl.IAidlServer");
    }
    
    @Override
    public IBinder asBinder() {
        return this;
    }
    
    /**
     * Code mapping: 1 server IP, 2 user ID, 3 user name, 4 mem IP, 5 mem port, 6 mem email, 7
     * mem-data-delivered flag, 8 tenant ID, 9 app list, 10 registration-complete flag. A client
     * must send the same numbers.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
            {
                // enforceInterface throws if the caller's token differs from this descriptor, so a
                // client with a mismatched token gets an error instead of a value.
                data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
                String serverIp = this.getServerIp();
                reply.writeNoException();
                reply.writeString(serverIp);
                return true;
            }
            case 2:
            {
                data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
                String userId = this.getUserId();
                reply.writeNoException();
                reply.writeString(userId);
                return true;
            }
            case 3:
            {
                data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
                String userName = this.getUserName();
                reply.writeNoException();
                reply.writeString(userName);
                return true;
            }
            case 4:
            {
                data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
                String memIp = this.getMemIp();
                reply.writeNoException();
                reply.writeString(memIp);
                return true;
            }
            case 5:
            {
                data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
                String memPort = this.getMemPort();
                reply.writeNoException();
                reply.writeString(memPort);
                return true;
            }
            case 6:
            {
                data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
                String memEmail = this.getMemEmail();
                reply.writeNoException();
                reply.writeString(memEmail);
                return true;
            }
            case 7:
            {
                data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
                boolean delivered = this.isMemDataDelivered();
                reply.writeNoException();
                // Booleans cross the binder as ints: true becomes 1 and false becomes 0.
                int deliveredFlag;
                if (delivered) {
                    deliveredFlag = 1;
                }
                else {
                    deliveredFlag = 0;
                }
                reply.writeInt(deliveredFlag);
                return true;
            }
            case 8:
            {
                data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
                String tenantId = this.getTenantId();
                reply.writeNoException();
                reply.writeString(tenantId);
                return true;
            }
            case 9:
            {
                data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
                List appList = getAppList();
                reply.writeNoException();
                // writeTypedList writes a length and then each element through writeToParcel, so
                // every entry must be a Parcelable such as PAppInfo. A null list is written as
                // length -1.
                reply.writeTypedList(appList);
                return true;
            }
            case 10:
            {
                data.enforceInterface("com.nq.mdm.aidl.IAidlServer");
                boolean registered = this.isRegisterDeviceComplete();
                reply.writeNoException();
                int n;
                if (registered) {
                    n = 1;
                }
                else {
                    n = 0;
                }
                reply.writeInt(n);
                return true;
            }
            // interface descriptor query
            case 1598968902:
            {
                reply.writeString("com.nq.mdm.aidl.IAidlServer");
                return true;
            }
            default:
                break;
        }
        // Unknown codes go to Binder, which handles the framework's own transactions or returns
        // false.
        return super.onTransact(code, data, reply, flags);
    }
}
