/*
 * Declares a single string getter and a list query over all entries.
 */
package com.nq.mdm.database.dao;

import java.util.List;

public abstract interface ConfigDao {
	public abstract String getString();

	public abstract List findAll();

}
