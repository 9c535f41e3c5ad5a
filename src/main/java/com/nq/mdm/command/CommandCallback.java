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
	int handleSuccess(final DeviceInfo deviceInfo);

	/**
	 * @param deviceInfo
	 *            设备信息
	 */
	int handleFailure(final DeviceInfo deviceInfo);
}
