/*
 * Handles command 28. It reads an app list from the pushed alert JSON in the DeviceInfo password
 * field and, for the entry with appId 1, stores its enable flag under mem_is_enable. When that
 * flag changed, it asks RemoteControlHelper to bind the related external service with the flow
 * number and an action code.
 */
package com.nq.mdm.command;

import android.content.Context;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.data.app.AppInfo;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.model.PushApsModel;
import com.nq.mdm.push.PushJsonUtil;
import com.nq.mdm.push.RemoteControlHelper;
import com.nq.mdm.util.SharedPrefs;

/** 
 * @ClassName: AppPauseHandler 
 * @Description: MDM自有应用配置暂停/使用
 */
public final class AppPauseHandler extends BaseHandler {

    /** 
     * @Title: AppPauseHandler 
     * @param context 
     */
    public AppPauseHandler(Context context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see com.nq.mdm.command.BaseHandler#execute3(com.nq.mdm.model.DeviceInfo)
     */
     @Override
    public int execute3(DeviceInfo deviceInfo) {
         AppLogger.debug(logTag, "MDM自有应用配置暂停/使用cmd=28");
         PushApsModel aps = PushJsonUtil.parseAlert(deviceInfo.getPassword());
         // 对共享参数进行操作
         SharedPrefs param = SharedPrefs.getInstance();
         param.init(context);
         AppLogger.debug(logTag, "aps=" + aps);
         // A null model or an empty list does nothing; entries with any appId other than 1 fall to
         // the default branch and are ignored.
         if (aps != null && aps.getAppList() != null && aps.getAppList().length > 0) {
                for (AppInfo app : aps.getAppList()) {
                    switch (app.appId) {
                        case 1:
                            // 有变动时
                            if(param.getInt("mem_is_enable") - app.enable != 0) {
                                param.putInt("mem_is_enable", app.enable);
                                //暂停(5)/使用(6) 关联服务
                                RemoteControlHelper.getInstance(context).bindExternalService(
                                        deviceInfo.getUserName(),
                                        app.enable == 0 ? 5 : 6);
                            }
                            break;
                        default:
                            break;
                        }
                }
            }
            // Always successCode, whether or not anything changed.
            result = successCode; 
        return result;
    }
}
