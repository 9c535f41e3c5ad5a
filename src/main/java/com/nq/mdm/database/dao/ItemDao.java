/*
 * Storage contract for SimpleAppInfoModel records, looked up by package name, with
 * boolean-reporting insert and delete.
 */
package com.nq.mdm.database.dao;

import com.nq.mdm.model.SimpleAppInfoModel;

public interface ItemDao {
	public void recreate();

	public boolean insert(SimpleAppInfoModel saInfo);

	public SimpleAppInfoModel findByName(String appPkg);

	public void close();

	public boolean delete(SimpleAppInfoModel installedAppInfo);
}
