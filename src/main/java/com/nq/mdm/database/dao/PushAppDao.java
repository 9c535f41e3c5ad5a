/*
 * Storage contract for PushAppInfoModel records, where insert and delete report success as a
 * boolean, alongside listing and lifecycle calls.
 */
package com.nq.mdm.database.dao;

import com.nq.mdm.model.PushAppInfoModel;

import java.util.List;

public abstract interface PushAppDao {
	public abstract List findAll();

	public abstract boolean insert(PushAppInfoModel convert);

	public abstract void recreate();

	public abstract boolean delete(PushAppInfoModel pushAppInfo);

	public abstract void close();
}
