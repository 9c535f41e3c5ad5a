/*
 * Stores strategies in the app_stra table, keyed by stra_no and stra_type, each with an optional
 * name. insert uses find to skip a pair already stored, findAll lists only type 2 strategies, and
 * cursorToStrategy maps rows for both single lookups and readList. onUpgrade drops and rebuilds
 * the table, so recreate erases every row.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nq.mdm.database.dao.RuleDao;
import com.nq.mdm.model.AppStrategyModel;

import java.util.List;

public class StrategyDao extends BaseDao implements RuleDao {

    public StrategyDao(Context context) {
        super(context);
    }

    /**
     * Maps the current row and sets only the columns that are present. Returns null for a null or
     * empty cursor, which is how find reports no match.
     */
    private static AppStrategyModel cursorToStrategy(Cursor cursor) {
        AppStrategyModel appStrategyModel = null;
        if (cursor != null && cursor.getCount() > 0) {
            appStrategyModel = new AppStrategyModel();
            final int idIndex = cursor.getColumnIndex("id");
            if (idIndex >= 0) {
                appStrategyModel.setId(cursor.getInt(idIndex));
            }
            final int straNoIndex = cursor.getColumnIndex("stra_no");
            if (straNoIndex >= 0) {
                appStrategyModel.setStraNo(cursor.getInt(straNoIndex));
            }
            final int straNameIndex = cursor.getColumnIndex("stra_name");
            if (straNameIndex >= 0) {
                appStrategyModel.setStraName(cursor.getString(straNameIndex));
            }
            final int straTypeIndex = cursor.getColumnIndex("stra_type");
            if (straTypeIndex >= 0) {
                appStrategyModel.setStraType(cursor.getInt(straTypeIndex));
            }
        }
        return appStrategyModel;
    }

    /**
     * Returns the new row id, cast from long to int. Returns -1 when the model is null, when its
     * stra_no and stra_type pair already exists, or when SQLite rejects the insert.
     */
    @Override
    public final int insert(AppStrategyModel appStrategyModel) {
        int rowId = -1;
        if (appStrategyModel != null && this.find(appStrategyModel.getStraNo(), appStrategyModel.getStraType()) == null) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("stra_no", appStrategyModel.getStraNo());
            contentValues.put("stra_name", appStrategyModel.getStraName());
            contentValues.put("stra_type", appStrategyModel.getStraType());
            rowId = (int) this.getDatabase().insert("app_stra", null, contentValues);
        }
        return rowId;
    }


    @Override
    public final AppStrategyModel find(int straNo, int straType) {
        Cursor cursor=null;
        AppStrategyModel appStrategyModel = null;
        // Both keys must be positive; otherwise null is returned without a query, so insert treats
        // a model with stra_no 0 as new every time.
        if (straType > 0 && straNo > 0) {
            try {
            // Arguments are filled type first to match the "stra_type=? and stra_no=?" selection;
            // for example, find(5, 2) binds "2" and then "5".
            String[] args = new String[2];
            args[0] = new StringBuilder(String.valueOf(straType)).toString()
            ;
            args[1] = new StringBuilder(String.valueOf(straNo)).toString()
            ;
                cursor = this.getDatabase().query("app_stra", new String[]{"id", "stra_no", "stra_name", "stra_type"}, "stra_type=? and stra_no=?", args, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                appStrategyModel = cursorToStrategy(cursor);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return appStrategyModel;
    }

    @Override
    protected final Object mapRow(Cursor cursor) {
        return cursorToStrategy(cursor);
    }

    /**
     * Returns all rows whose stra_type is 2. The cursor is closed even if readList throws.
     */
    @Override
    public final List findAll() {
        List list=null;
        Cursor cursor=null;
        try {
            String[] args = new String[1];
            args[0] = new StringBuilder(String.valueOf(2))
            .toString();

            cursor = this.getDatabase().query("app_stra", new String[]{"id", "stra_no", "stra_name", "stra_type"}, "stra_type=?", args, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            }
            list = this.readList(cursor);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * id is INTEGER PRIMARY KEY, so SQLite assigns it and insert returns it. Creation errors are
     * printed and swallowed.
     */
    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE app_stra(");
        sb.append("id INTEGER PRIMARY KEY,");
        sb.append("stra_no INTEGER,");
        sb.append("stra_name TEXT,");
        sb.append("stra_type INTEGER");
        sb.append(")");
        try {
            sqLiteDatabase.execSQL(sb.toString());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the table only when oldVersion is below 100, discarding every row; newVersion is
     * ignored.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < 100) {
            try {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS app_stra");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            this.onCreate(sqLiteDatabase);
        }
    }

    /**
     * Deletes by row id and returns true only when a row was removed. Database errors are not
     * caught here.
     */
    @Override
    public final boolean deleteById(int id) {
        String[] args = new String[1];
        args[0] = new StringBuilder(String.valueOf(id))
        .toString();

        return this.getDatabase().delete("app_stra", "id=?", args)>0;
    }

    /**
     * Passing 0 as oldVersion forces onUpgrade to drop and rebuild the table, erasing all
     * strategies.
     */
    @Override
    public final void recreate() {
        this.onUpgrade(this.getDatabase(), 0, 0);
    }

    /**
     * Closes the database handle itself, so this call belongs after the DAO's other calls.
     */
    @Override
    public final void close() {
        final SQLiteDatabase database = this.getDatabase();
        if (database != null) {
            database.close();
        }
    }
}
