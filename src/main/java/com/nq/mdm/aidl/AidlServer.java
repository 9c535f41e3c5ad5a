/*
 * Bound service that hands every client the same AidlServerImpl binder, which is created once with
 * this service.
 */
package com.nq.mdm.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AidlServer extends Service {

    private AidlServerStub binder = new AidlServerImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

}
