/*
 * Binder connection used by RemoteControlHelper for one remote call. Once connected, it wraps the
 * binder as the stub type chosen by the mode, passes the stored flow number and command, and
 * unbinds itself.
 */
package com.nq.mdm.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.nq.mcm.aidl.AidlServer;
import com.nq.mcm.aidl.AidlStub;
import com.nq.mdm.aidl.ExternalAidlServer;
import com.nq.mdm.aidl.ExternalAidlServerStub;
import com.nq.mdm.core.AppLogger;

final class RemoteServiceConnection implements ServiceConnection {
    /**
     * These are the mode values. onServiceConnected compares against the literals 1 and 2, so any
     * other mode connects without calling anything.
     */
    public static final int EXTERNAL_CONNECTION = 1;
    public static final int MCM_CONNECTION = 2;
    private Context mContext;
    private String mFlowNum;
    private int mCommand = -1;
    private ExternalAidlServer mExternalServer = null;
    private AidlServer mMcmServer = null;
    private int mMode;
    final RemoteControlHelper mOwner;

    public RemoteServiceConnection(RemoteControlHelper owner, Context context, String flowNum,
            int command, int mode) {
        mOwner = owner;
        mCommand = command;
        mFlowNum = flowNum;
        mContext = context;
        mMode = mode;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Mode 1 calls registerPackage on the external interface, and mode 2 calls
        // checkPackageLevel on the other. Unbinding inside the same try, right after the call,
        // makes each connection object serve a single call.
        if (mMode == 1) {
            mExternalServer = ExternalAidlServerStub.asInterface(service);
            AppLogger.debug("RemoteControlHelper", "开始service");
            try {
                mExternalServer.registerPackage(mFlowNum, mCommand);//控制mem数据
                AppLogger.debug("RemoteControlHelper", "IExternalAidlServer controlMemData("
                        + mFlowNum + "," + mCommand
                        + ")");
                mContext.unbindService(this);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mMode == 2) {
            mMcmServer = AidlStub.asInterface(service);
            AppLogger.debug("RemoteControlHelper", "开始service");
            try {
                mMcmServer.checkPackageLevel(mFlowNum, mCommand);//针对mcm
                AppLogger.debug("RemoteControlHelper", "IAidlServer controlMcmData("
                        + mFlowNum + "," + mCommand
                        + ")");
                mContext.unbindService(this);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears both interface references so a lost service is not reached through a stale
        // binder; the flow number, command and mode remain.
        mExternalServer = null;
        mMcmServer = null;
        AppLogger.debug("RemoteControlHelper", "断开service");
    }

}
