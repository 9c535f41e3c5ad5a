/*
 * Public string fields describe one processing action, its delay and its value; toString prints
 * all three for logging.
 */
package com.nq.mdm.model;

/**
 * 处理策略
 *
 */
public final class ProcessStrategy {
	public String processActionId;
	public String processDelayTime;
	public String processValue;
	
	
	@Override
	public final String toString() {
		return "ProcessStrategy [processActionId=" + processActionId
				+ ", processDelayTime=" + processDelayTime 
				+ ", processValue=" + processValue + "]";
	}
	
}
