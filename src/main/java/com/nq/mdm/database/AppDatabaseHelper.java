package com.nq.mdm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nq.mdm.database.dao.ConfigDao;

/**
 * The one helper of the DAO database: its name comes from the config, and each table class the
 * config lists, built with its (Context) constructor, creates and upgrades its own table.
 */
public final class AppDatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 102;

	private static AppDatabaseHelper instance;

	private final Context context;
	private final ConfigDao config;

	private AppDatabaseHelper(Context context, ConfigDao config) {
		super(context, config.getString(), null, VERSION);
		this.context = context;
		this.config = config;
	}

	public static synchronized AppDatabaseHelper getInstance(Context context, ConfigDao config) {
		if (instance == null) {
			instance = new AppDatabaseHelper(context.getApplicationContext(), config);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Object type : config.findAll()) {
			table((Class) type).onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Object type : config.findAll()) {
			table((Class) type).onUpgrade(db, oldVersion, newVersion);
		}
	}

	private SchemaCallback table(Class type) {
		try {
			return (SchemaCallback) type.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new IllegalStateException("cannot build table " + type, e);
		}
	}
}
