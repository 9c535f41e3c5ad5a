/*
 * Persists ViolationModel objects in the six-column violation SQLite table and reads them back.
 * Each query asks for the same columns and moves the cursor to its first row. It then converts the
 * result with the inherited readList, or with readViolation for a single model, and closes the
 * cursor in finally. insert consults findByProcessStrategyAndViolation first, so a given process
 * strategy id and violation id pair is stored once. Apart from mapRow and the schema hooks,
 * methods are synchronized on the instance, so this check-then-insert does not interleave with the
 * other synchronized calls on the same object.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nq.mdm.database.dao.ViolationDataSource;
import com.nq.mdm.model.ViolationModel;

import java.util.List;

public class ViolationDao extends BaseDao implements ViolationDataSource {
	public ViolationDao(Context context) {
		super(context);
	}

	/**
	 * Builds a model from the cursor's current row only, or returns null when the cursor is null
	 * or empty; each column is copied only if the query returned it, so an omitted column leaves
	 * that field at the model's default.
	 */
	private synchronized ViolationModel readViolation(Cursor cursor) {
		ViolationModel model;
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			model = null;
		} else {
			model = new ViolationModel();
			int idIndex = cursor.getColumnIndex("id");
			if (idIndex >= 0)
				model.setId(cursor.getInt(idIndex));
			int violationIdIndex = cursor.getColumnIndex("violation_id");
			if (violationIdIndex >= 0)
				model.setViolationId(cursor.getInt(violationIdIndex));
			int typeIndex = cursor.getColumnIndex("condition_type");
			if (typeIndex >= 0)
				model.setConditionType(cursor.getInt(typeIndex));
			int valueIndex = cursor.getColumnIndex("condition_value");
			if (valueIndex >= 0)
				model.setConditionValue(cursor.getString(valueIndex));
			int conditionIdIndex = cursor.getColumnIndex("condition_id");
			if (conditionIdIndex >= 0)
				model.setConditionId(cursor.getInt(conditionIdIndex));
			int strategyIndex = cursor.getColumnIndex("process_strategy_id");
			if (strategyIndex >= 0)
				model.setProcessStrategyId(cursor.getInt(strategyIndex));
		}
		return model;
	}

	/**
	 * Returns -1 for a null model or when a row with the same process strategy id and violation id
	 * exists; otherwise it returns the row id from SQLiteDatabase.insert cast to int. That id is
	 * itself -1 on failure, such as a null condition value hitting the NOT NULL column. The
	 * duplicate check only finds rows for a strategy id of 0 or more and a violation id above 0,
	 * so a model with violation id 0 is always inserted.
	 */
	@Override
	public final synchronized int insert(ViolationModel violationModel) {
		int rowId;
		if (violationModel == null) {
			rowId = -1;
		} else if (null != findByProcessStrategyAndViolation(
				violationModel.getProcessStrategyId(),
				violationModel.getViolationId())) {
			// a matching row already exists
			rowId = -1;
		} else {
			ContentValues values = new ContentValues();
			values.put("violation_id",
					Integer.valueOf(violationModel.getViolationId()));
			values.put("condition_type",
					Integer.valueOf(violationModel.getConditionType()));
			values.put("condition_id",
					Integer.valueOf(violationModel.getConditionId()));
			values.put("condition_value",
					violationModel.getConditionValue());
			values.put("process_strategy_id",
					Integer.valueOf(violationModel.getProcessStrategyId()));
			rowId = (int) getDatabase().insert("violation", null,
					values);
		}
		return rowId;
	}

	/**
	 * This is the BaseDao row hook, and it delegates to readViolation so list reads build models
	 * the same way as single reads.
	 */
	@Override
	protected final Object mapRow(Cursor cursor) {
		return readViolation(cursor);
	}

	/**
	 * Passes the table name, the clause id DESC and all six column names to the inherited
	 * queryList.
	 */
	@Override
	public final synchronized List findAll() {
		return queryList("violation", "id DESC", "id", "violation_id",
				"condition_type", "condition_value", "condition_id",
				"process_strategy_id");
	}

	/**
	 * A violation id of 0 or below yields null rather than an empty list, so callers must check
	 * for null; the list is built before the finally block closes the cursor.
	 */
	@Override
	public final synchronized List findByViolationId(int violationId) {
		if (violationId <= 0)
			return null;
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(
					"violation",
					new String[] { "id", "violation_id", "condition_type",
							"condition_value", "condition_id",
							"process_strategy_id" }, "violation_id=?",
					new String[] { new StringBuilder(String.valueOf(violationId))
							.toString() }, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();
			List list = readList(cursor);
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * condition_value is a TEXT column and the int is bound as its decimal string, so 7 matches
	 * stored "7" but not "07". Only conditionValue is range-checked: 0 or below yields null, while
	 * any conditionId is queried.
	 */
	@Override
	public final synchronized List findByConditionValueAndId(int conditionValue, int conditionId) {
		if (conditionValue <= 0) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = getDatabase()
					.query("violation",
							new String[] { "id", "violation_id",
									"condition_type", "condition_value",
									"condition_id", "process_strategy_id" },
							"condition_value=? and condition_id =? ",
							new String[] {
									new StringBuilder(String
											.valueOf(conditionValue)).toString(),
									new StringBuilder(String
											.valueOf(conditionId)).toString() },
							null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			List violationList = readList(cursor);
			return violationList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The NOT NULL on condition_value is what makes insert fail for a model without a condition
	 * value; a CREATE error, such as an existing table, is printed and swallowed.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder()
				.append("CREATE TABLE violation(").append("id INTEGER PRIMARY KEY,")
				.append("violation_id INTEGER,")
				.append("condition_type INTEGER,")
				.append("condition_id INTEGER,")
				.append("condition_value TEXT NOT NULL,")
				.append("process_strategy_id INTEGER")
				.append(")");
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
				db.execSQL("DROP TABLE IF EXISTS violation");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// onCreate runs even when the drop failed; from version 100 up the table and its rows
			// are left alone.
			onCreate(db);
		}
	}

	/**
	 * Returns the first matching row as one model, or null when nothing matches, when psId is
	 * negative or when violationId is not positive; a psId of 0 is accepted.
	 */
	@Override
	public final synchronized ViolationModel findByProcessStrategyAndViolation(
			int psId, int violationId) {
		ViolationModel violationModel = null;
		if ((psId >= 0) && (violationId > 0)) {
			Cursor cursor = null;
			try {
				cursor = getDatabase()
						.query("violation",
								new String[] { "id", "violation_id",
										"condition_type", "condition_value",
										"condition_id", "process_strategy_id" },
								"process_strategy_id=? and violation_id=?",
								new String[] {
										new StringBuilder(String.valueOf(psId))
												.toString(),
										new StringBuilder(String
												.valueOf(violationId))
												.toString() }, null, null, null);
				if (cursor != null)
					cursor.moveToFirst();
				violationModel = readViolation(cursor);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return violationModel;
	}

	/**
	 * Unlike the other lookups this has no range check, so any condition id, including 0 or a
	 * negative one, is queried.
	 */
	@Override
	public final synchronized List findByConditionId(int conditionId) {
		Cursor cursor = null;

		try {
			cursor = getDatabase().query(
					"violation",
					new String[] { "id", "violation_id", "condition_type",
							"condition_value", "condition_id",
							"process_strategy_id" }, "condition_id =? ",
					new String[] { new StringBuilder(String
							.valueOf(conditionId)).toString() }, null, null,
					null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			List violationList = readList(cursor);
			return violationList;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Always wipes the table, since old version 0 is below the 100 threshold in onUpgrade.
	 */
	@Override
	public final synchronized void recreate() {
		onUpgrade(getDatabase(), 0, 0);
	}

	@Override
	public final synchronized void close() {
		SQLiteDatabase database = getDatabase();
		if (database != null)
			database.close();
	}

	/**
	 * A false result covers three cases alike: a violation id of 0 or below, no matching rows, or
	 * an exception from the delete, which is printed and swallowed.
	 */
	@Override
	public final synchronized boolean deleteByViolationId(int violationId) {
		boolean deleted = false;
		if (violationId <= 0) {
			return deleted;
		} else {
			int deletedRows;
			try {
				deletedRows = getDatabase()
						.delete("violation",
								"violation_id=?",
								new String[] { new StringBuilder(String
										.valueOf(violationId)).toString() });
				if (deletedRows > 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deleted;
	}
}
