/*
 * Stores the bound MDM interface into the owning MAMApp when the service connects and clears it on
 * disconnect; MAMApp's binding and availability checks read that field.
 */
package com.nq.mam.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nq.mdm.admin.aidl.AidlServiceStub;
import com.nq.mdm.core.AppLogger;

final class MAMServiceConnection implements ServiceConnection {

    /** 所属实例。 */
    final MAMApp owner;

    /**
     * @param app 所属实例。
     */
    MAMServiceConnection(final MAMApp app) {
        owner = app;
    }

    /** {@inheritDoc} */
    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        AppLogger.debug("MAMApp", "MDM管理组件绑定成功");
        owner.mdmService = AidlServiceStub.asInterface(service);
    }

    /** {@inheritDoc} */
    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // Clearing the field lets the next bindMdmService call issue a new bind.
        owner.mdmService = null;
    }
}
