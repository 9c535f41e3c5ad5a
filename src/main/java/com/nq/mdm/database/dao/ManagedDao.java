/*
 * Lifecycle contract that UrlDao implements to rebuild its table and close the database.
 */
package com.nq.mdm.database.dao;

public abstract interface ManagedDao {

	public abstract void recreate();

	public abstract void close();

}
