/*
 * Stores MessageItem objects as rows of the url_list SQLite table by reusing the item's fields:
 * content becomes url, title becomes url_id and priority becomes url_type. insertUrls writes
 * items, findByUrlIdAndType reads them back through mapRow, and deleteByUrlIdAndType removes them.
 * onCreate builds the table, and onUpgrade drops and rebuilds it for versions below 100. recreate
 * reuses that upgrade path to wipe every row. All access goes through the inherited getDatabase.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nq.mdm.database.dao.ManagedDao;
import com.nq.mdm.model.MessageItem;

import java.util.Iterator;
import java.util.List;

public class UrlDao extends BaseDao implements ManagedDao {
	public UrlDao(Context context) {
		super(context);
	}

	/**
	 * Inserts one row per element, casting each to MessageItem, so an element of another type
	 * throws ClassCastException; insert results are ignored and 0 is returned once the list is
	 * exhausted.
	 */
	public final int insertUrls(List list) {
		Iterator iterator = list.iterator();
		while (true) {
			if (!iterator.hasNext())
				return 0;
			MessageItem item = (MessageItem) iterator.next();
			ContentValues values = new ContentValues();
			values.put("url", item.getContent());
			values.put("url_id", item.getTitle());
			values.put("url_type",
					Integer.valueOf(item.getPriority()));
			getDatabase().insert("url_list", null, values);
		}
	}

	@Override
	protected final Object mapRow(Cursor cursor) {
		MessageItem item = new MessageItem();
		// The primary key is carried back in sortOrder, while url_id and url return to title and
		// content, mirroring insertUrls.
		item.setSortOrder(cursor.getInt(cursor
				.getColumnIndex("id")));
		item.setTitle(cursor.getString(cursor
				.getColumnIndex("url_id")));
		item.setContent(cursor.getString(cursor
				.getColumnIndex("url")));
		item.setPriority(cursor.getInt(cursor
				.getColumnIndex("url_type")));
		return item;
	}

	/**
	 * Both columns must match exactly, and type is bound as its decimal string, so type 2 binds
	 * "2"; the cursor is moved to its first row before the inherited readList builds the list.
	 */
	public final List findByUrlIdAndType(String urlId, int type) {
		Cursor cursor = getDatabase().query(
				"url_list",
				new String[] { "id", "url_id", "url", "url_type" },
				"url_id=? and url_type=?",
				new String[] { urlId,
						new StringBuilder(String.valueOf(type)).toString() },
				null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		return readList(cursor);
	}

	@Override
	public final void recreate() {
		// Old version 0 is below the 100 threshold, so this always drops url_list and rebuilds it
		// empty.
		onUpgrade(getDatabase(), 0, 0);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder()
				.append("CREATE TABLE url_list(")
				.append("id INTEGER PRIMARY KEY,")
				.append("url_id TEXT,")
				.append("url TEXT,")
				.append("url_type INTEGER")
				.append(")");
		// A failing CREATE, for example when the table already exists, is only printed, so callers
		// see no error.
		try {
			db.execSQL(builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// versions below 100 get the table dropped and built again
		if (oldVersion < 100) {
			try {
				db.execSQL("DROP TABLE IF EXISTS url_list");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The rebuild runs even if the drop failed; versions 100 and above leave the table
			// untouched.
			onCreate(db);
		}
	}

	/**
	 * Unlike the finder, type arrives already as a string and is bound unchanged; true means at
	 * least one row was removed.
	 */
	public final boolean deleteByUrlIdAndType(String urlId, String type) {
		if (getDatabase().delete("url_list", "url_id=? and url_type=?",
				new String[] { urlId, type }) > 0)
			return true;
		return false;
	}

	@Override
	public final void close() {
		SQLiteDatabase database = getDatabase();
		if (database != null)
			database.close();
	}
}
