package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Messages received per app since the last statistics post.
 */
public final class StatisticsDbHelper extends SQLiteOpenHelper
{
	private static final String TABLE = "msg_count";
	private static StatisticsDbHelper instance;

	private StatisticsDbHelper(Context context)
	{
		super(context, "hpns_statistics.db", null, 1);
	}

	public static synchronized StatisticsDbHelper getInstance(Context context)
	{
		if (instance == null)
			instance = new StatisticsDbHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " (_appId TEXT PRIMARY KEY, msgCount INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public synchronized void addMessage(int appId)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("UPDATE " + TABLE + " SET msgCount = msgCount + 1 WHERE _appId = ?", new Object[] { String.valueOf(appId) });
		ContentValues values = new ContentValues();
		values.put("_appId", String.valueOf(appId));
		values.put("msgCount", 1);
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public synchronized Cursor queryAll()
	{
		return getReadableDatabase().query(TABLE, null, null, null, null, null, null);
	}

	public synchronized void deleteAll()
	{
		getWritableDatabase().delete(TABLE, null, null);
	}
}
