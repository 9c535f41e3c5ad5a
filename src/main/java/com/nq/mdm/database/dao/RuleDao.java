/*
 * Storage contract for AppStrategyModel records: insert returns an int, find maps two int keys to
 * one model, plus listing, deletion by id and lifecycle calls.
 */
package com.nq.mdm.database.dao;

import com.nq.mdm.model.AppStrategyModel;

import java.util.List;

public abstract interface RuleDao {
	public abstract int insert(AppStrategyModel strategyModel);

	public abstract AppStrategyModel find(int first, int second);

	public abstract List findAll();

	public abstract boolean deleteById(int id);

	public abstract void recreate();

	public abstract void close();
}
