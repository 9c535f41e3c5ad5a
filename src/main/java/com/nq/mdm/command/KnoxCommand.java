/*
 * Routes Knox push commands, by the cmdType fixed at construction, to the matching KnoxManager
 * call and returns its result code. License and container commands always run. Safe policies run
 * only on enterprise devices, and Knox policies only where Knox is supported. An unrecognised
 * cmdType returns the inherited result untouched.
 */
package com.nq.mdm.command;

import android.content.Context;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.knox.json.KnoxManager;
import com.nq.mdm.model.DeviceInfo;
import com.nq.mdm.util.DeviceUtil;

/**
 * KNOX命令处理器。<br/>
 * 包括命令：
 * <ul>
 * <li>34：注册KNOX License</li>
 * <li>35：管理KNOX容器</li>
 * <li>36：下发Enterprise SAFE策略</li>
 * <li>37：下发Knox策略</li>
 * </ul>
 * 
 */
public final class KnoxCommand extends BaseHandler {
	/** 用于存放下发命令类型。
	 * <li>34：注册KNOX License</li>
     * <li>35：管理KNOX容器</li>
     * <li>36：下发Enterprise SAFE策略</li>
     * <li>37：下发Knox策略</li> */
	private int cmdType;

	/**
	 * 创建一个KnoxCommand
	 * 
	 * @param context
	 * 							上下文 
	 * @param cmdType
	 * 							命令类型。
	 */
	public KnoxCommand(Context context, int cmdType) {
		super(context);
		this.cmdType = cmdType;
	}

	/**
	 * 根据不同的命令类型调用相关的Knox操作。
	 */
	@Override
	public int execute3(DeviceInfo msg) {
		KnoxManager knoxManager = KnoxManager.getInstance(context);
		switch (cmdType) {
		case 34:
			AppLogger.debug(logTag, "注册三星License");
			result = knoxManager.injectLicense(msg.getKnoxLicense());
			break;
		case 35:
			AppLogger.debug(logTag, "管理Knox容器cmd=35");
			result = knoxManager.dealKnoxSafeOper(msg);
			break;
		case 36:
			AppLogger.debug(logTag, "收到Safe策略");
			if (DeviceUtil.isEnterpriseDevice(context)) {
				result = knoxManager.applySafePolicy(msg);
				break;
			}
			// The capability check comes before any KnoxManager call, so an unsupported device
			// returns 0 without storing it in result. Case 37 does the same.
			return 0;
		case 37:
			AppLogger.debug(logTag, "收到Knox策略");
			if (DeviceUtil.isKnoxSupported(context)) {
				result = knoxManager.applyKnoxPolicy(msg);
				break;
			}
			return 0;
		}
		return result;
	}
}
