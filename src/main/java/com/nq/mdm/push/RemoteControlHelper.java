/*
 * Singleton that asks two outside services to act on a flow number and command, binding to each by
 * its intent action string. Each bind creates a fresh RemoteServiceConnection that carries the
 * flow number, command and mode. That connection makes its one call once connected and then
 * unbinds itself.
 */
package com.nq.mdm.push;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.core.AppLogger;

/**
 * 远程控制协助者
 */
public final class RemoteControlHelper {
    private static final Object sLock = new Object();

    /** 单实例 */
    private static RemoteControlHelper sInstance;

    private Context mAppContext;

    /**
     * 获取单实例
     * @param context 上下文
     * @return 远程控制协助者
     */
    public static final RemoteControlHelper getInstance(Context context) {
        // The first caller's context is reduced to the application context, so the singleton holds
        // no activity; context arguments on later calls are ignored.
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new RemoteControlHelper(context);
                }
            }
        }
        return sInstance;
    }

    /** 构造方法 */
    private RemoteControlHelper(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /** 绑定外部服务，控制mem数据 */
    public final void bindExternalService(String flowNum, int cmd) {
        Intent intent = new Intent("com.nq.mdm.aidl.IExternalAidlServer");
        RemoteServiceConnection mConnection = new RemoteServiceConnection(this, mAppContext, flowNum,
                cmd, RemoteServiceConnection.EXTERNAL_CONNECTION);
        AppLogger.debug("RemoteControlHelper", "mConnection=" + mConnection);
        // Returns before the remote call happens, since the call runs later in onServiceConnected.
        // Here the bind result is neither logged nor checked.
        mAppContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /** 绑定第三方服务，控制mcm */
    public final void bindMcmService(String flowNum, int cmd) {
        Intent intent = new Intent("com.nq.mcm.aidl.IAidlServer");
        RemoteServiceConnection mConnection = new RemoteServiceConnection(this, mAppContext, flowNum,
                cmd, RemoteServiceConnection.MCM_CONNECTION);
        AppLogger.debug("RemoteControlHelper", "mConnection=" + mConnection);
        boolean bl = mAppContext.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE);
        AppLogger.debug("RemoteControlHelper", "bind MCM AIDL:" + bl);
    }

}
