/*
 * Maps a pushed command code to a new handler instance. Codes that share a handler class (0 and 1,
 * 16 and 17, 34 to 37) pass the code into its constructor.
 */
package com.nq.mdm.command;

import android.content.Context;

public final class HandlerFactory {

	/**
	 * A fresh handler is built on every call, so per-instance state such as BaseHandler.result
	 * never carries over. The method never returns null, since every branch assigns a handler.
	 */
	public synchronized static BaseHandler create(Context context, int command) {
		BaseHandler handler = null;

		switch (command) {
		case -1:
		    handler = new ListCommand(context);
		    break;
        case 0:
        case 1:
            handler = new AlertNotifyCommand(context, command);
            break;
        case 7: // 设备信息查询
            handler = new DeviceInfoHandler(context);
            break;
        case 11:
            handler = new LockDeviceCommand(context);
            break;
		case 16:
		case 17:
		    handler = new AppInstallCommand(context, command);
			break;
        case 19: // 下发限制策略
            handler = new RestrictionHandler(context);
            break ;
		case 23:
		    handler = new ApnConfigCommand(context);
			break;
		case 22:
		    handler = new VpnConfigHandler(context);
			break;
        case 21:
            handler = new WifiConfigHandler(context);
            break;
		case 26:
	            handler = new CertInstallCommand(context);
	            break;
		case 27:
		    handler = new MemConfigCommand(context);
            break;
		case 28: // MDM自有应用配置暂停/使用
		    handler = new AppPauseHandler(context);
		    break;
        case 29:
            handler = new FolderDeleteCommand(context);
            break;
        case 30:
            handler = new ViolationPolicyHandler(context);
            break ;
        case 31:
            handler = new BrowserBlacklistHandler(context);
            break;
        case 32: // 下发TouchDown配置
            handler = new TouchDownHandler(context);
            break ;
		case 33:
            handler = new AppConfigCommand(context);
			break;
        case 34:
        case 35:
        case 36:
        case 37:
            handler = new KnoxCommand(context, command);
            break;
		case 38: // 安全桌面配置
		    handler = new AppLauncherHandler(context);
            break;
        case 40: // 检测mdm更新
            handler = new UpdateCheckHandler(context);
            break;
        case 401:
            handler = new PushMessageHandler(context);
            break;

        // Any code not listed above goes to DeviceCommand, which receives the code itself.
        default:
            handler = new DeviceCommand(context, command);
            break;
        }

		return handler;
	}

}
