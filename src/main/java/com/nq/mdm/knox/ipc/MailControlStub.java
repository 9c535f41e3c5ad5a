/*
 * Server-side base for the mail-control binder. For codes 1 to 6, onTransact checks the token,
 * decodes the arguments in the order each method declares them and calls setMailEnabled (1),
 * setAccountEnabled (2), configureAccount (3), addAccount (4), removeAccount (5) or blockAccount
 * (6). It then writes a no-exception header followed by an int-encoded boolean or, for code 4, a
 * long. asInterface returns null for null, the in-process object when present, or else a
 * MailControlProxy.
 */
package com.nq.mdm.knox.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MailControlStub
  extends Binder
  implements MailControl
{
  public static MailControl asInterface(IBinder iBinder)
  {
      MailControl iInterface;
    if (iBinder == null) {
      return null;
    }
    // The descriptor must be the same string the onTransact cases enforce for a local object to be
    // found.
    IInterface local = iBinder.queryLocalInterface("com.nq.mdm.knox.aidl.IMailControl");
    if ((local == null) || (!(local instanceof MailControl))) {
        iInterface = new MailControlProxy(iBinder);
    } else {
      iInterface = (MailControl)local;
    }
    return iInterface;
  }
  
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    // Codes outside 1 to 6 and the descriptor query go to Binder's default handling.
    default: 
      return super.onTransact(code, data, reply, flags);
    case INTERFACE_TRANSACTION: 
      reply.writeString("com.nq.mdm.knox.aidl.IMailControl");
      return true;
    case 1: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      // Any nonzero int is taken as enabling mail; for example, 1 or 5 both pass true.
      boolean mailEnabled = setMailEnabled(data.readInt() != 0);
      reply.writeNoException();
      reply.writeInt(mailEnabled ? 1 : 0);
      return true;
    case 2: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      // The string is read before the flag, so a caller must write the password first and the flag
      // second.
      boolean accountEnabled = setAccountEnabled(data.readString(), data.readInt() != 0);
      reply.writeNoException();
      reply.writeInt(accountEnabled ? 1 : 0);
      return true;
    case 3: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      // Reads three strings, an int, four strings, an int and two int-encoded booleans, which is
      // the parameter order of configureAccount.
      boolean configured = configureAccount(data.readString(), 
    		  data.readString(), 
    		  data.readString(), 
    		  data.readInt(), 
    		  data.readString(), 
    		  data.readString(), 
    		  data.readString(), 
    		  data.readString(),
    		  data.readInt(), 
    		  data.readInt() != 0, 
    		  data.readInt() != 0);
      reply.writeNoException();
      reply.writeInt(configured ? 1 : 0);
      return true;
    case 4: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      // Boxing to Long and back leaves the value unchanged; the reply carries it as a long after
      // the header.
      Long result = Long.valueOf(addAccount(data.readString()));
      reply.writeNoException();
      reply.writeLong(result.longValue());
      return true;
    case 5: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      // Codes 5 and 6 both take one account id string and reply with 1 or 0.
      boolean removed = removeAccount(data.readString());
      reply.writeNoException();
      reply.writeInt(removed ? 1 : 0);
      return true;
    case 6: 
      data.enforceInterface("com.nq.mdm.knox.aidl.IMailControl");
      boolean blocked = blockAccount(data.readString());
      reply.writeNoException();
      reply.writeInt(blocked ? 1 : 0);
      return true;
    }
  }
}
