/*
 * Records locally installed packages in the LOCAL_APP_INSTALLED table, each row holding an
 * auto-numbered ID, a package name and an integer CLASS. Writes report success as a boolean: an
 * insert returning a row id, or an update or delete touching at least one row. Reads map rows
 * through cursorToModel, which BaseDao also reaches through mapRow. onCreate and onUpgrade are the
 * SchemaCallback hooks that build the table and carry it across schema versions.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.model.LocalAppInstalledModel;

import java.util.List;

public class LocalAppInstalledDao extends BaseDao{

	/**
	 * table name
	 */
	private static final String TABLE = "LOCAL_APP_INSTALLED";

	/**
	 * primary key ID
	 */
	private static final String ID = "ID";

	/**
	 * app package name
	 */
	private static final String PKG_NAME = "PKG_NAME";

	private static final String CLASS = "CLASS";

	public LocalAppInstalledDao(Context context) {
		super(context);
	}

	/**
	 * Closes the database object obtained from the helper itself, not just this table's access to
	 * it.
	 */
	public final void close(){
		SQLiteDatabase database = getDatabase();
		database.close();

	}

	//sql for creating table
	@Override
	public final void onCreate(SQLiteDatabase db){
		StringBuffer sb = new StringBuffer();
		// IF NOT EXISTS makes the statement harmless when the table is already present; SQLite
		// fills ID on each insert.
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append("(")
		.append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ")
		.append(",").append(PKG_NAME).append(" TEXT NOT NULL")
		.append(",").append(CLASS).append(" INTEGER")
		.append(")");

		String sql = sb.toString();
		AppLogger.debug("LocalAppInstalledDao", "exec sql:" + sql);
		db.execSQL(sql);
	}


	/**
	 * Reads the row the cursor is on; a null or empty cursor gives null, and a column missing from
	 * the projection leaves that field at the model's default.
	 */
	private static LocalAppInstalledModel cursorToModel(Cursor cursor){
		LocalAppInstalledModel model = null;
		if(cursor != null && cursor.getCount() > 0){
			model = new LocalAppInstalledModel();
			int idIndex = cursor.getColumnIndex(ID);
			if(idIndex >= 0){
				model.setId(cursor.getInt(idIndex));
			}

			int pkgNameIndex = cursor.getColumnIndex(PKG_NAME);
			if(pkgNameIndex >= 0){
				model.setPkgName(cursor.getString(pkgNameIndex));
			}

			int appClassIndex = cursor.getColumnIndex(CLASS);
			if(appClassIndex >= 0){
				model.setAppClass(cursor.getInt(appClassIndex));
			}
		}
		return model;
	}

	@Override
	protected final Object mapRow(Cursor cursor) {
		return cursorToModel(cursor);
	}

	// insert
	public final boolean insert(LocalAppInstalledModel model) {
		// ID is left out so SQLite assigns it; insert returns -1 on failure, which is what the >
		// -1 test checks.
		ContentValues contentValues = new ContentValues();
		contentValues.put(PKG_NAME, model.getPkgName());
		contentValues.put(CLASS, model.getAppClass());
		SQLiteDatabase database = getDatabase();
		long result = database.insert(TABLE, null, contentValues);
		return result > -1 ? true : false;
	}

	// delete
	public final boolean deleteById(int id) {
		SQLiteDatabase database = getDatabase();
		int result = database.delete(TABLE, ID + "=?",
				new String[] { id + "" });
		return result > 0 ? true : false;
	}

	// update
	public final boolean update(LocalAppInstalledModel model) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(PKG_NAME, model.getPkgName());
		contentValues.put(CLASS, model.getAppClass());
		SQLiteDatabase database = getDatabase();
		// Matches on the model's ID and returns false when no row has that ID.
		int result = database.update(TABLE, contentValues, ID + "=?",
				new String[] { model.getId() + "" });
		return result > 0 ? true : false;
	}

	public final LocalAppInstalledModel findByPkgName(String pkgName){
		SQLiteDatabase database = getDatabase();
		// Only the first matching row is mapped even if several rows share the package name; null
		// when none match.
		Cursor cursor = database.query(TABLE, new String[] { ID, PKG_NAME, CLASS }, PKG_NAME + " =?", new String[] { pkgName }, null, null, null);
		if (cursor != null) {
			LocalAppInstalledModel simpleAppInfoModel = null;
			if (cursor.moveToFirst())
				simpleAppInfoModel = cursorToModel(cursor);

			cursor.close();
			return simpleAppInfoModel;
		}
		return null;
	}

	// query all
	public final Cursor queryAll() {
		// The caller owns the returned cursor and must close it; rows come ordered by ID.
		SQLiteDatabase database = getDatabase();
		Cursor cursor = database.query(TABLE, null, null, null, null, null, ID);
		return cursor;
	}

	public final List findAll(){
		// Ordered by ID; returns null instead of a list when the query or mapping throws, as
		// queryList does.
		return this.queryList(TABLE,ID, ID , PKG_NAME ,CLASS);
	}

	// remove all
	public final void deleteAll() {
		SQLiteDatabase database = getDatabase();
		database.delete(TABLE, null, null);
	}


	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Any version below 100 drops the table with its rows and rebuilds it; a failed drop is
		// only logged, so onCreate still runs.
		if (oldVersion < 100) {
			try {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			onCreate(db);
		}
		// Only the exact step from 101 to 102 adds the CLASS column; for example an upgrade from
		// 101 to 103 skips this branch.
		if (oldVersion == 101 && newVersion == 102) {
			String upgradeTableSQL = "ALTER TABLE " + TABLE + " ADD " + CLASS
					+ " INTEGER";
			AppLogger.debug("LocalAppInstalledDao", "update table:" + upgradeTableSQL);
			db.execSQL(upgradeTableSQL);
		}
	}

}
