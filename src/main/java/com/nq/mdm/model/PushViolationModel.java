/*
 * Carries a pushed violation rule as raw strings, which the ViolationModel constructor parses into
 * ints. processStrategyList is a raw List, and toString prints it through the list's own toString.
 */
package com.nq.mdm.model;

import java.util.List;

/**
 * 推送的违规策略
 *
 */
public final class PushViolationModel {
	public List processStrategyList;
	public String violationId;
	public String conditionType;
	public String conditionId;
	public String conditionValue;
	public String processStrategyId;
	
	@Override
	public final String toString() {
		return "PushViolationModel [violationId=" + violationId
				+ ", conditionType=" + conditionType + ", conditionId="
				+ conditionId + ", conditionValue=" + conditionValue
				+ ", processStrategyId=" + processStrategyId
				+  ", processStrategyList=" + processStrategyList
        +"]";
	}

	
	
}
