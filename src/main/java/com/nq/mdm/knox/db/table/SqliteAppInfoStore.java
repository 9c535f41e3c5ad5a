/*
 * Keeps per-package rows in the SQLite table knox_app_info and exposes them as KnoxLicense objects
 * through the AppInfoStore interface. onCreate and onUpgrade build the table, and queryAppInfo
 * looks rows up by pak_name. mapRow, an override of the BaseDao hook, turns the current cursor row
 * into a KnoxLicense. updateRecord chains these steps: it first confirms that a row for the
 * package exists, then writes the status back. All database access goes through getDatabase,
 * inherited from BaseDao.
 */
package com.nq.mdm.knox.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nq.mdm.database.BaseDao;
import com.nq.mdm.knox.db.AppInfoStore;
import com.nq.mdm.knox.model.KnoxLicense;

import java.util.List;

public class SqliteAppInfoStore extends BaseDao
  implements AppInfoStore
{
  public SqliteAppInfoStore(Context context)
  {
    super(context);
  }

  /**
   * Returns null without touching the database when the name is null or empty; otherwise it
   * returns whatever readList builds from the matching rows.
   */
  private List queryAppInfo(String name)
  {
    Cursor cursor = null;
    List list = null;
    if (!TextUtils.isEmpty(name))
    {
      try
      {
        cursor = getDatabase().query("knox_app_info", new String[] { "pak_name", "app_version", "app_name", "app_status" }, "pak_name=?", new String[] { name }, null, null, null);
        // Positions the cursor on the first row before the list is read.
        if (cursor != null)
          cursor.moveToFirst();
        list = readList(cursor);
      }
      finally
      {
        // Closing in finally releases the cursor even when readList throws.
        if (cursor != null)
          cursor.close();
      }
    }
    return list;
  }

  @Override
  protected final Object mapRow(Cursor cursor)
  {
    KnoxLicense app = null;
    // An empty or null cursor yields null instead of an empty KnoxLicense. Each column is copied
    // only if the cursor contains it, so a query with fewer columns leaves those fields unset.
    if ((cursor != null) && (cursor.getCount() > 0))
    {
      app = new KnoxLicense();
      // Column-to-setter mapping: pak_name feeds setValue, app_version setExtra, app_name setKey,
      // and app_status setType. updateRecord relies on getValue and getType matching these
      // columns.
      int index = cursor.getColumnIndex("pak_name");
      if (index >= 0)
        app.setValue(cursor.getString(index));
      index = cursor.getColumnIndex("app_version");
      if (index >= 0)
        app.setExtra(cursor.getString(index));
      index = cursor.getColumnIndex("app_name");
      if (index >= 0)
        app.setKey(cursor.getString(index));
      index = cursor.getColumnIndex("app_status");
      if (index >= 0)
        app.setType(cursor.getString(index));
    }
    return app;
  }

  @Override
  public final void close()
  {
    SQLiteDatabase db = getDatabase();
    if (db != null)
      db.close();
  }

  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    StringBuilder sql = new StringBuilder();
    // Four TEXT columns with only pak_name NOT NULL and no uniqueness constraint, so several rows
    // may share a package name. IF NOT EXISTS makes repeated calls harmless.
    sql.append("CREATE TABLE IF NOT EXISTS knox_app_info").append("(").append("pak_name").append(" TEXT NOT NULL").append(",").append("app_version").append(" TEXT").append(",").append("app_name").append(" TEXT").append(",").append("app_status").append(" TEXT").append(")");
    try
    {
      db.execSQL(sql.toString());
      return;
    }
    catch (Exception ex)
    {
      // A failure is printed and swallowed, so database creation continues without the table.
      ex.printStackTrace();
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Versions before 100 drop the table; it is then created again in every case
    if (oldVersion < 100)
      try
      {
        database.execSQL("DROP TABLE IF EXISTS knox_app_info");
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    // Because onCreate uses IF NOT EXISTS, an upgrade from version 100 or later keeps the existing
    // table and its rows.
    onCreate(database);
  }

  @Override
  public final boolean updateRecord(KnoxLicense app)
  {
    boolean flag = false;
    if (app != null)
    {
      // Only packages that already have a row are written; an unknown package gets no insert and
      // the method returns false.
      List list = queryAppInfo(app.getValue());
      if ((list != null) && (!list.isEmpty()))
      {
        try
        {
          ContentValues values = new ContentValues();
          // Only pak_name and app_status are written, so app_version and app_name keep their
          // stored values.
          values.put("pak_name", app.getValue());
          values.put("app_status", app.getType());
          // SQLiteDatabase.update returns the number of affected rows, which is never negative, so
          // any update call that returns sets the flag. Every row sharing the package name is
          // updated.
          if (getDatabase().update("knox_app_info", values, "pak_name=?", new String[] { app.getValue() }) >= 0)
            flag = true;
        }
        catch (Exception ex)
        {
          // Any exception from the write leaves the flag false.
          ex.printStackTrace();
        }
      }
    }
    return flag;
  }
}
