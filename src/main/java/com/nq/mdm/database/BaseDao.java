/*
 * Base for table access objects: each subclass reaches the app's database through getDatabase and
 * turns the cursor's current row into a model object in mapRow. readList walks a cursor from its
 * first row and calls mapRow once per row. queryList wraps a whole-table query around readList and
 * closes the cursor however the call ends.
 */
package com.nq.mdm.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao implements SchemaCallback {
	private final Context context;
	public BaseDao(Context context) {
		this.context = context;
	}

	protected final SQLiteDatabase getDatabase() {
		return AppDatabaseHelper.getInstance(context, AppDatabaseConfig.getInstance()).getWritableDatabase();
	}

	protected final List readList(Cursor cursor) {
		int srcCount = cursor.getCount();
		List result = new ArrayList();
		cursor.moveToFirst();
		int readCount = 0;
		// Stops at the cursor's end or after getCount rows, whichever comes first, so an empty
		// cursor yields an empty list rather than null.
		while((cursor.isAfterLast() == false)&&(readCount<srcCount)) {
			Object object = this.mapRow(cursor);
			result.add(object);
			cursor.moveToNext();
			readCount++;
		}
		return result;
	}

	// returns null when the query or the row mapping fails
	protected final List queryList(String tableName, String orderBy, String... columns) {
		Cursor cursor = null;
		try {
			SQLiteDatabase datbase = this.getDatabase();
			cursor = datbase.query(tableName, columns, null, null, null, null, orderBy);
			List result = this.readList(cursor);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	protected abstract Object mapRow(Cursor cursor);

}
