package com.nq.mdm.command;

import com.nq.mdm.model.DeviceInfo;

/**
 * 命令回调。
 * 
 */
public interface CommandCallback {

	/**
	 * @param deviceInfo
	 *            设备信息
	 */
	int applyRule(final DeviceInfo deviceInfo);

	/**
	 * @param deviceInfo
	 *            设备信息
	 */
	int revertRule(final DeviceInfo deviceInfo);
}
