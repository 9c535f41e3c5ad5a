/*
 * Stores process strategies in the process_strategy table: rows keyed by id and grouped by
 * violation_id, each with an action, a delay, a text value and a status. insert routes a model to
 * insertStrategy when its id is 0 or less and to updateStrategy otherwise. Reads go through
 * BaseDao.readList, which calls mapRow and so cursorToModel once per row. Every public method
 * except onCreate and onUpgrade is synchronized on the instance, so those calls on one DAO run one
 * at a time. recreate replays onUpgrade with version 0 to drop and rebuild the table.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nq.mdm.database.dao.EventDao;
import com.nq.mdm.model.ProcessStrategyModel;

import java.util.List;

public class ProcessStrategyDao extends BaseDao implements EventDao{
	public ProcessStrategyDao(Context context) {
		super(context);
	}

	@Override
	public final synchronized void close() {
		SQLiteDatabase sqliteDatabase = this.getDatabase();
		if(sqliteDatabase != null) {
			sqliteDatabase.close();
		}
	}

	// inserts a new strategy or updates the existing one with the same id
	@Override
	public final synchronized int insert(ProcessStrategyModel strategy) {
		// Returns -1 for null input or any caught exception; otherwise the new row id from an
		// insert, or the count of changed rows from an update.
		int result = -1;
		if(strategy != null){
			try {
				int id = strategy.getId();
				if (id <= 0) {
					result = insertStrategy(strategy);
				} else {
					result = updateStrategy(strategy);
				}
			}catch(Exception exception) {
				exception.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * id is omitted so SQLite assigns it as the INTEGER PRIMARY KEY; the long row id is cast to
	 * int, and -1 still means the insert failed.
	 */
	private synchronized int insertStrategy(ProcessStrategyModel strategy) {
		int result = -1;
		if(strategy == null) {
			return result;
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("violation_id", Integer.valueOf(strategy.getViolationId()));
			contentValues.put("process_strategy_id", Integer.valueOf(strategy.getProcessStrategyId()));
			contentValues.put("process_action_id", Integer.valueOf(strategy.getProcessActionId()));
			contentValues.put("process_delay_time", Integer.valueOf(strategy.getProcessDelayTime()));
			contentValues.put("process_value", strategy.getProcessValue());
			contentValues.put("process_status", Integer.valueOf(strategy.getProcessStatus()));
			result = (int)this.getDatabase().insert("process_strategy", null, contentValues);
		}
		return result;
	}

	/**
	 * Unlike insertStrategy, process_strategy_id is not written, so an update keeps the stored
	 * value; returns 0 when no row has this id.
	 */
	private synchronized int updateStrategy(ProcessStrategyModel strategy) {
		int result = -1;
		if(strategy == null || strategy.getId() <= 0) {
			return result;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put("violation_id", Integer.valueOf(strategy.getViolationId()));
		contentValues.put("process_action_id", Integer.valueOf(strategy.getProcessActionId()));
		contentValues.put("process_delay_time", Integer.valueOf(strategy.getProcessDelayTime()));
		contentValues.put("process_value", strategy.getProcessValue());
		contentValues.put("process_status", Integer.valueOf(strategy.getProcessStatus()));
		return this.getDatabase().update("process_strategy", contentValues, "id=?", new String[]{String.valueOf(strategy.getId())});

	}


	@Override
	protected final Object mapRow(Cursor cursor) {
		return this.cursorToModel(cursor);
	}

	/**
	 * Reads the current row; a null or empty cursor gives null, and a column absent from the
	 * projection leaves that field at the model's default.
	 */
	private synchronized ProcessStrategyModel cursorToModel(Cursor cursor) {
		ProcessStrategyModel result = null;
		if(cursor != null && cursor.getCount() > 0) {
			result = new ProcessStrategyModel();
			int fieldId = cursor.getColumnIndex("id");
			if(fieldId >= 0) {
				result.setId(cursor.getInt(fieldId));
			}

			int fieldViolationId = cursor.getColumnIndex("violation_id");
			if(fieldViolationId >= 0) {
				result.setViolationId(cursor.getInt(fieldViolationId));
			}

			int fieldProcessStatId = cursor.getColumnIndex("process_strategy_id");
			if(fieldProcessStatId >= 0) {
				result.setProcessStrategyId(cursor.getInt(fieldProcessStatId));
			}

			int fieldProcessActionId = cursor.getColumnIndex("process_action_id");
			if(fieldProcessActionId >= 0) {
				result.setProcessActionId(cursor.getInt(fieldProcessActionId));
			}

			int fieldProcessDelayTime = cursor.getColumnIndex("process_delay_time");
			if(fieldProcessDelayTime >= 0) {
				result.setProcessDelayTime(cursor.getInt(fieldProcessDelayTime));
			}

			int fieldProcessValue = cursor.getColumnIndex("process_value");
			if(fieldProcessValue >= 0) {
				result.setProcessValue(cursor.getString(fieldProcessValue));
			}

			int fieldProcessStatus = cursor.getColumnIndex("process_status");
			if(fieldProcessStatus >= 0) {
				result.setProcessStatus(cursor.getInt(fieldProcessStatus));
			}


		}

		return result;
	}
	/**
	 * Passing old version 0 sends onUpgrade into its below-100 branch, so the table and all its
	 * rows are dropped and the table is created empty.
	 */
	@Override
	public final synchronized void recreate() {
		SQLiteDatabase sqliteDatabase = this.getDatabase();
		this.onUpgrade(sqliteDatabase, 0, 0);
	}

	/**
	 * The argument is matched against violation_id, not id, so every strategy of that violation is
	 * removed; true when at least one row went.
	 */
	@Override
	public final synchronized boolean deleteById(int id) {
		SQLiteDatabase sqliteDatabase = this.getDatabase();
		int res = sqliteDatabase.delete("process_strategy", "violation_id=?", new String[]{String.valueOf(id)});
		return res > 0;
	}

	@Override
	public final synchronized void update(int id, int status) {
		// Changes only process_status of the row with this id; the updated-row count is discarded,
		// so a missing id passes silently.
		SQLiteDatabase sqLiteDatabase = this.getDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("process_status", Integer.valueOf(status));
		sqLiteDatabase.update("process_strategy", contentValues, "id=?", new String[]{String.valueOf(id)});
	}

	@Override
	public final void onCreate(SQLiteDatabase sqliteDatabase) {
		StringBuilder stringBuilder = new StringBuilder();
		// Without IF NOT EXISTS this throws on an existing table; the catch only logs it and the
		// existing table stays as it was.
		stringBuilder.append("CREATE TABLE ").append("process_strategy");
		stringBuilder.append("(");
		stringBuilder.append("id").append(" INTEGER PRIMARY KEY,");
		stringBuilder.append("violation_id").append(" INTEGER,");
		stringBuilder.append("process_strategy_id").append(" INTEGER,");
		stringBuilder.append("process_action_id").append(" INTEGER,");
		stringBuilder.append("process_delay_time").append(" INTEGER,");
		stringBuilder.append("process_value").append(" TEXT,");
		stringBuilder.append("process_status").append(" INTEGER");
		stringBuilder.append(")");

		try {
			sqliteDatabase.execSQL(stringBuilder.toString());
		}catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * type is matched against violation_id. Exceptions from the query reach the caller, unlike
	 * BaseDao.queryList, but the finally block still closes the cursor.
	 */
	@Override
	public final synchronized List findByType(int type) {
		String table = "process_strategy";
		String[] fieldsInfo = new String[]{"id", "violation_id", "process_strategy_id", "process_action_id", "process_delay_time",
				"process_value", "process_status"};
		String value = "violation_id=?";
		String[] valueArgs = new String[]{String.valueOf(type)};
		List queryList = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase sqLiteDatabase = this.getDatabase();
			cursor = sqLiteDatabase.query(table, fieldsInfo, value, valueArgs, null, null, null);
			if(cursor != null) {
				cursor.moveToFirst();
			}

			queryList = this.readList(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return queryList;
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqliteDatabase, int old, int newVersion) {
		// From version 100 up this table is left untouched; below 100 it is dropped and recreated
		// empty.
		if (old < 100) {
			try {
				String sql = "DROP TABLE IF EXISTS " +"process_strategy";
				sqliteDatabase.execSQL(sql);
			}catch (Exception exception) {
				exception.printStackTrace();
			}
			this.onCreate(sqliteDatabase);
		}
	}

	/**
	 * Returns only rows whose process_status equals 3, not the whole table; an empty list when
	 * none match.
	 */
	@Override
	public final synchronized List findAll() {
		List queryList = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase sqLiteDatabase = this.getDatabase();
			String table = "process_strategy";
			String[] fieldsInfo = new String[]{"id", "violation_id", "process_strategy_id", "process_action_id", "process_delay_time",
					"process_value", "process_status"};
			String value = "process_status=?";
			String[] valueArgs = new String[]{String.valueOf(3)};
			cursor = sqLiteDatabase.query(table, fieldsInfo, value, valueArgs, null, null, null);
			if(cursor != null) {
				cursor.moveToFirst();
			}

			queryList = this.readList(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return queryList;
	}
}
