/*
 * Serializable record of one handling step attached to a violation: which process strategy and
 * action apply, the delay before acting, a string parameter and a status. The second constructor
 * converts a ProcessStrategy item whose numeric fields arrive as strings. Instances sort by
 * processStrategyId alone.
 */
package com.nq.mdm.model;

import android.text.TextUtils;

import java.io.Serializable;

public final class ProcessStrategyModel implements Serializable, Comparable {

	private int id; // id
	private int violationId; // 关联违规项id
	private int processStrategyId;
	private int processActionId;
	private int processDelayTime; // 处理行为延时时间
	private String processValue; // 处理行为参数
	private int processStatus;

	public ProcessStrategyModel() {
	}
	
	/**
	 * Null or empty action id and delay strings leave those fields at 0; a non-empty string that
	 * is not a decimal integer makes parseInt throw. processValue is taken as it is, null
	 * included, and status always starts at 1.
	 */
	public ProcessStrategyModel(int violationId, int processStrategyId,
			ProcessStrategy item) {
		this.violationId = violationId;
		this.processStrategyId = processStrategyId;
		if (!TextUtils.isEmpty(item.processActionId))
			this.processActionId = Integer.parseInt(item.processActionId);
		if (!TextUtils.isEmpty(item.processDelayTime))
			this.processDelayTime = Integer.parseInt(item.processDelayTime);
		this.processValue = item.processValue;
		this.processStatus = 1;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setProcessValue(String processValue) {
		this.processValue = processValue;
	}

	public final int getViolationId() {
		return violationId;
	}

	public final void setViolationId(int violationId) {
		this.violationId = violationId;
	}

	public final int getProcessStrategyId() {
		return processStrategyId;
	}

	public final void setProcessStrategyId(int processStrategyId) {
		this.processStrategyId = processStrategyId;
	}

	public final int getProcessActionId() {
		return processActionId;
	}

	public final void setProcessActionId(int processActionId) {
		this.processActionId = processActionId;
	}

	public final int getProcessDelayTime() {
		return processDelayTime;
	}

	public final void setProcessDelayTime(int processDelayTime) {
		this.processDelayTime = processDelayTime;
	}

	public final String getProcessValue() {
		return processValue;
	}

	public final void setProcessStatus(int processStatus) {
		this.processStatus = processStatus;
	}

	public final int getProcessStatus() {
		return processStatus;
	}

	@Override
	public final int compareTo(Object another) {
		ProcessStrategyModel app = (ProcessStrategyModel) another;
		// Ascending by processStrategyId through subtraction, e.g. 2 against 5 gives -3; id and
		// violationId are ignored.
		return this.processStrategyId - app.processStrategyId;
	}

	@Override
	public final String toString() {
		return "ProcessStrategyModel [id=" + id + ", violation_id="
				+ violationId + ", process_strategy_id=" + processStrategyId
				+ ", process_action_id=" + processActionId
				+ ", process_delay_time=" + processDelayTime
				+ ", process_value=" + processValue + ", process_status="
				+ processStatus + "]";
	}
}
