/*
 * Contract that ViolationDao implements for ViolationModel rows; there, insert yields the new row
 * id or -1, and several lookups return null for non-positive keys.
 */
package com.nq.mdm.database.dao;

import com.nq.mdm.model.ViolationModel;

import java.util.List;

public abstract interface ViolationDataSource {
	public abstract int insert(ViolationModel vModel);

	public abstract List findAll();

	public abstract List findByViolationId(int violationId);

	public abstract List findByConditionValueAndId(int conditionValue, int conditionId);

	/**
	 * In ViolationDao this yields at most one model, the first matching row, or null.
	 */
	public abstract ViolationModel findByProcessStrategyAndViolation(
			int psId, int violationId);

	public abstract List findByConditionId(int conditionId);

	public abstract void recreate();

	public abstract void close();

	/**
	 * In ViolationDao, false also covers a non-positive id and a failed delete.
	 */
	public abstract boolean deleteByViolationId(int vId);

}
