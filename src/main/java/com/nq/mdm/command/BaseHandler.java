/*
 * Base for command handlers: execute forwards to execute3, which subclasses override, and
 * sendWithFlowNum builds a request stamped with a flow number.
 */
package com.nq.mdm.command;

import android.content.Context;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.MdmUtils;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.model.DeviceInfo;

public abstract class BaseHandler {

	protected final int successCode = 1;

	protected final int failureCode = 0;
	
	/**
	 * Per-instance result that some subclasses set and return; HandlerFactory builds a new handler
	 * for each command, so it starts at 0, the failureCode value.
	 */
	protected int result = 0;

	protected String logTag;

	protected Context context;

	public BaseHandler(Context context) {
		this.context = context;
		this.logTag = this.getClass().getName();
	}

	public int execute(DeviceInfo deviceInfo) {
		return execute3(deviceInfo);
	}

	/**
	 * Used by subclasses that do not override it, and always reports failure.
	 */
	public int execute3(DeviceInfo deviceInfo) {
		return failureCode;
	}

	/**
	 * The flow number is stored twice. It goes in as a string under flow_num_key before MdmUtils
	 * fills the order params, so a null becomes "null". It then goes in raw under FlowNum on the
	 * filled result.
	 */
	protected final RequestData sendWithFlowNum(String flowNum) {
		RequestData reqData = new RequestData();
		reqData.values.put("flow_num_key", flowNum + "");
		AppLogger.debug(this.getClass().getName(), "Flownum=" + flowNum);
		RequestData filledData = MdmUtils.fillOrderParams(context, new Limits(), reqData);
		filledData.values.put("FlowNum", flowNum);
		return filledData;
	}
}
