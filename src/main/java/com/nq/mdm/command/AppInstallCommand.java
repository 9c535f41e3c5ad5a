/*
 * Installs, updates or uninstalls the apps listed in a push payload carried in the device info's
 * password field, choosing the action by the command code given at construction.
 */
package com.nq.mdm.command;

import android.content.Context;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.PushApsModel;
import com.nq.mdm.push.PushExeUtil;
import com.nq.mdm.push.PushJsonUtil;

public final class AppInstallCommand extends BaseHandler {

    /**
     * 命令标识
     */
    private int cmdCode = -1;

    public AppInstallCommand(Context context, int cmdCode) {
        super(context);
        this.cmdCode = cmdCode;
    }

    @Override
    public final int execute3(DeviceInfo dev) {
        PushApsModel aps = PushJsonUtil.parseAlert(dev.getPassword());
        // Code 16 hands the parsed app list to PushExeUtil.handlePushApps; code 17 uninstalls each
        // listed app by its id and package name; any other code leaves result unchanged.
        switch (cmdCode) {
            case 16:
                AppLogger.debug(logTag, "  安装/更新应用cmd=16");
                AppLogger.debug(logTag, "aps=" + aps);
                if (null != aps) {
                    PushExeUtil.handlePushApps(context, aps.getAppList());
                    result = 1;
                }
                break;
            case 17:// 应用卸载
                AppLogger.debug(logTag, "  卸载应用cmd=17");
                AppLogger.debug(logTag, "aps=" + aps);
                // A null payload or an empty list leaves result unchanged.
                AppInfo[] apps = null != aps ? aps.getAppList() : null;
                if (null != apps && apps.length > 0) {
                    for (AppInfo app : apps) {
                        AppUtil.uninstallApp(context, app.appId + "", app.packageName);
                    }
                    result = 1;
                }
        }
        return result;
    }

}
