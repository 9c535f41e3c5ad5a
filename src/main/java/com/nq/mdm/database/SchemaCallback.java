/*
 * Callback pair for building a schema and upgrading it between integer versions.
 */
package com.nq.mdm.database;

import android.database.sqlite.SQLiteDatabase;

public interface SchemaCallback {
	void onCreate(SQLiteDatabase db);

	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
