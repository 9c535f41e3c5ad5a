/*
 * Binder interface for submitting requests and checking them: both submit methods return a long,
 * and checkStatus takes a long request id.
 */
package com.nq.mdm.knox.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface ExchangeControl extends IInterface
{
    boolean checkStatus(long requestId) throws RemoteException;

    /**
     * The proxy and the stub carry these ten arguments in declaration order, with each boolean
     * sent as an int.
     */
    long submitDetailedRequest(String emailAddress, String domain, String password, 
            String ewsServer, int syncDays , int skn, boolean isRoamingEnabled, 
            String exchangeDescription, boolean isHtmlVisible,
            String attachmentPolicy) throws RemoteException;

    long submitRequest(String emailAddress, String password, String exchangeDescription) throws RemoteException;
}
