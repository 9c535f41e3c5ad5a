/*
 * Stores app-to-strategy rows in the app_stra_info table, each linking an app (id, package,
 * version, name) to a strategy (stra_id, stra_no, stra_type). Queries build string arguments, run
 * on BaseDao's database, move the cursor to its first row and map rows with cursorToAppInfo, one
 * at a time or through readList. insert also updates, depending on whether the model already has
 * an id. onUpgrade drops and rebuilds the table, so recreate erases every row.
 */
package com.nq.mdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nq.mdm.database.dao.RecordDao;
import com.nq.mdm.model.AppViolationModel;

import java.util.List;

public class AppInfoDao extends BaseDao implements RecordDao {

    public AppInfoDao(Context context) {
        super(context);
    }

    /**
     * Looks up the row that matches both app_id and stra_id. Returns null when appId is 0 or
     * negative, or when no row matches. insert uses it to avoid storing the same app and strategy
     * pair twice.
     */
    private AppViolationModel findByAppAndStrategy( int appId, int violationId) {
        Cursor cursor=null;
        AppViolationModel appViolationModel = null;
        if (appId > 0) {
            try {
                final String[] array = new String[2];
                // Selection arguments must be strings, so both ids are converted; for example,
                // appId 12 and violationId 3 become "12" and "3".
                array[0] = new StringBuilder(String.valueOf(appId)).toString();
                array[1] = new StringBuilder(String.valueOf(violationId)).toString();

                cursor = this.getDatabase().query("app_stra_info", new String[]{"id", "stra_id", "stra_no", "stra_type", "pak_name", "app_id", "app_version", "app_name"}, "app_id=? and stra_id=?", array, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                appViolationModel = cursorToAppInfo(cursor);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return appViolationModel;
    }

    /**
     * Maps the cursor's current row to a model and reads each column only when the cursor has it,
     * so a query with fewer columns leaves those fields unset. Returns null for a null or empty
     * cursor, which is how the lookups signal that nothing matched.
     */
    private static AppViolationModel cursorToAppInfo(Cursor cursor) {
        AppViolationModel appViolationModel = null;
        if (cursor != null && cursor.getCount() > 0) {
            appViolationModel = new AppViolationModel();
            final int idIndex = cursor.getColumnIndex("id");
            if (idIndex >= 0) {
                appViolationModel.setId(cursor.getInt(idIndex));
            }
            final int straIdIndex = cursor.getColumnIndex("stra_id");
            if (straIdIndex >= 0) {
                appViolationModel.setViolationId(cursor.getInt(straIdIndex));
            }
            final int straNoIndex = cursor.getColumnIndex("stra_no");
            if (straNoIndex >= 0) {
                appViolationModel.setStrategyNo(cursor.getInt(straNoIndex));
            }
            final int straTypeIndex = cursor.getColumnIndex("stra_type");
            if (straTypeIndex >= 0) {
                appViolationModel.setStrategyType(cursor.getInt(straTypeIndex));
            }
            final int pakNameIndex = cursor.getColumnIndex("pak_name");
            if (pakNameIndex >= 0) {
                appViolationModel.setPkgName(cursor.getString(pakNameIndex));
            }
            final int appIdIndex = cursor.getColumnIndex("app_id");
            if (appIdIndex >= 0) {
                appViolationModel.setAppId(cursor.getInt(appIdIndex));
            }
            final int appVersionIndex = cursor.getColumnIndex("app_version");
            if (appVersionIndex >= 0) {
                appViolationModel.setVersion(cursor.getString(appVersionIndex));
            }
            final int appNameIndex = cursor.getColumnIndex("app_name");
            if (appNameIndex >= 0) {
                appViolationModel.setAppName(cursor.getString(appNameIndex));
            }
        }
        return appViolationModel;
    }

    /**
     * Counts the rows whose stra_type is 1 by running a query and taking the cursor's row count.
     * Returns 0 if the query gives no cursor.
     */
    @Override
    public final int count() {
        Cursor rawQuery = null;
        int count = 0;
        try {
            String[] array = new String[1];
            array[0] = new StringBuilder(String.valueOf(1)).toString();
            
            rawQuery = this.getDatabase().query("app_stra_info", new String[]{"id", "stra_id", "stra_no", "stra_type", "pak_name", "app_id", "app_version", "app_name"}, "stra_type=?", array, null, null, null);
            
            if (rawQuery != null) {
                count = rawQuery.getCount();
            }
            return count;
        }
        finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
    }

    /**
     * Per-row mapping hook overridden from BaseDao; it delegates to cursorToAppInfo.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        return cursorToAppInfo(cursor);
    }

    /**
     * Returns every row for one stra_id, or null when strategyId is 0 or negative. The cursor is
     * placed on its first row before readList and is closed afterwards, even if reading fails.
     */
    @Override
    public final List findByKind(int strategyId) {
        List list=null;
        Cursor cursor=null;
        if (strategyId > 0) {
            try {
                String[] args = new String[1];
                args[0] = new StringBuilder(String.valueOf(strategyId))
                .toString();
                cursor = this.getDatabase().query("app_stra_info", new String[]{"id", "stra_id", "stra_no", "stra_type", "pak_name", "app_id", "app_version", "app_name"}, "stra_id=?", args, null, null, null);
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
        }
        return list;
    }

    /**
     * Filters by pak_name and stra_type; for example, pkg "x" with type 2 selects the rows where
     * pak_name is "x" and stra_type is 2. Returns null when pkg is null or empty, or when the type
     * is not positive.
     */
    @Override
    public final List findByUrlIdAndType(String pkg, int strategyType) {
        List list = null;
        Cursor cursor=null;
        if (!TextUtils.isEmpty(pkg) && strategyType>0) {
            try {
                String[] args = new String[2];
                args[0] = pkg;
                args[1] = new StringBuilder(String.valueOf(strategyType))
                .toString();
                cursor = this.getDatabase().query("app_stra_info", new String[]{"id", "stra_id", "stra_no", "stra_type", "pak_name", "app_id", "app_version", "app_name"}, "pak_name=? and stra_type=?", args, null, null, null);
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
        }
        return list;
    }
    
    /**
     * id is INTEGER PRIMARY KEY, so SQLite assigns it on insert. pak_name is NOT NULL, so a model
     * without a package name cannot be stored. Errors such as an already existing table are
     * printed and swallowed.
     */
    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE app_stra_info(");
        sb.append("id INTEGER PRIMARY KEY,");
        sb.append("stra_id INTEGER,");
        sb.append("stra_no INTEGER,");
        sb.append("stra_type INTEGER,");
        sb.append("app_id INTEGER,");
        sb.append("pak_name TEXT NOT NULL,");
        sb.append("app_version TEXT,");
        sb.append("app_name TEXT");
        sb.append(")");
        try {
            sqLiteDatabase.execSQL(sb.toString());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops and recreates the table only when oldVersion is below 100, discarding all rows;
     * newVersion is ignored. For example, 99 to 100 rebuilds the table, while 100 to 101 leaves it
     * untouched.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < 100) {
            try {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS app_stra_info");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            this.onCreate(sqLiteDatabase);
        }
    }

    // inserts a new row when the id is unset, otherwise updates the existing one
    @Override
    public final boolean insert(AppViolationModel appViolationModel) {
        // The result is false for a null model, or when any database call throws, because the
        // exception is printed and swallowed here.
        boolean updated = false;
        try {
            if (appViolationModel != null) {
                if (appViolationModel.getId() <= 0) {
                    boolean inserted;
                    // A new row is added only when findByAppAndStrategy finds no row with the same
                    // app_id and stra_id. An appId of 0 or below skips that check, so such models
                    // are always inserted. For example, app 5 with strategy 7 already stored
                    // returns false without writing.
                    if (appViolationModel != null && this.findByAppAndStrategy(appViolationModel.getAppId(), appViolationModel.getViolationId()) == null) {
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("stra_id", appViolationModel.getViolationId());
                        contentValues.put("stra_no", appViolationModel.getStrategyNo());
                        contentValues.put("stra_type", appViolationModel.getStrategyType());
                        contentValues.put("app_id", appViolationModel.getAppId());
                        contentValues.put("pak_name", appViolationModel.getPkgName());
                        contentValues.put("app_version", appViolationModel.getVersion());
                        contentValues.put("app_name", appViolationModel.getAppName());
                        // SQLiteDatabase.insert returns -1 on failure, such as a null package name
                        // hitting the NOT NULL column, so any other row id counts as success.
                        if (this.getDatabase().insert("app_stra_info", null, contentValues) > -1L) {
                            inserted = true;
                        }
                        else {
                            inserted = false;
                        }
                    }
                    else {
                        inserted = false;
                    }
                    return inserted;
                }
                else {
                    if (appViolationModel != null) {
                        if (appViolationModel.getId() > 0) {
                            // Every column is rewritten from the model, so the caller must pass a
                            // fully filled model, not only the changed fields.
                            final ContentValues contentValues = new ContentValues();
                            contentValues.put("stra_id", appViolationModel.getViolationId());
                            contentValues.put("stra_no", appViolationModel.getStrategyNo());
                            contentValues.put("stra_type", appViolationModel.getStrategyType());
                            contentValues.put("app_id", appViolationModel.getAppId());
                            contentValues.put("pak_name", appViolationModel.getPkgName());
                            contentValues.put("app_version", appViolationModel.getVersion());
                            contentValues.put("app_name", appViolationModel.getAppName());

                            String[] args = new String[1];
                            args[0] = new StringBuilder(String.valueOf(appViolationModel.getId()))
                            .toString();
                            final int update = this.getDatabase().update("app_stra_info", contentValues, "id=?", args);
                            if (update >= 0) {
                                updated = true;
                            }
                            return updated;
                        }
                    }
                    return false;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Passes oldVersion 0, so onUpgrade always drops and rebuilds the table, erasing all rows.
     */
    @Override
    public final void recreate() {
        this.onUpgrade(this.getDatabase(), 0, 0);
    }

    /**
     * Deletes every row with this stra_id, not by row id; for example, violationId 4 removes all
     * apps linked to strategy 4. Returns true only when at least one row was removed. Returns
     * false for ids of 0 or below, for no matches and for a database error.
     */
    @Override
    public final boolean deleteById(int violationId) {
        boolean result=false;
        if (violationId > 0) {
            try {
                String[] args = new String[1];
                args[0] = new StringBuilder(String.valueOf(violationId))
                .toString();
                int delete = this.getDatabase().delete("app_stra_info", "stra_id=?", args);
                if (delete > 0) {
                    result = true;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return result;
            }
        }
        return result;
    }

    /**
     * Closes the handle from getDatabase itself, not just a cursor, so this call belongs after the
     * DAO's other calls.
     */
    @Override
    public final void close() {
        final SQLiteDatabase database = this.getDatabase();
        if (database != null) {
            database.close();
        }
    }
}
