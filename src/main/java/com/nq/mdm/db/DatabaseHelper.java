/*
 * Creates the SQLite schema of the MDM central database: eight tables for policy history, policy
 * info and rules, VPN entries, certificate history, safe-launcher settings and apps, and per-app
 * configuration. Each table has an autoincrement _id key, which MDMProvider relies on for row URIs
 * and default ordering. onCreate builds each CREATE statement piece by piece, logs it and executes
 * it. onUpgrade reruns the same statements, so the class keeps no state beyond what
 * SQLiteOpenHelper holds.
 */
package com.nq.mdm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * MDM central database access helper
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Passing 11 as the schema version makes the framework call onCreate when no file exists, and
	 * onUpgrade when it opens a file stored with a lower version; the null argument selects the
	 * default cursor factory.
	 */
	public DatabaseHelper(Context c, String dbname) {
		super(c, dbname, null, 11);
	}


	// called once, when the database is created
	@Override
	public final void onCreate(SQLiteDatabase database) {

		// Every statement uses CREATE TABLE IF NOT EXISTS, so running onCreate on a database that
		// already has some tables only adds the missing ones, without error. onUpgrade depends on
		// this.
		StringBuffer sb_policy = new StringBuffer();
		sb_policy.append("CREATE TABLE IF NOT EXISTS POLICY_HISTORY");
		sb_policy.append("(");
		sb_policy.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sb_policy.append(",FLOW_NUM TEXT");
		sb_policy.append(",PRIORITY INTEGER");
		sb_policy.append(",ORGIN_ID TEXT");
		sb_policy.append(",NAME TEXT");
		sb_policy.append(",DATA TEXT");
		sb_policy.append(",TYPE INTEGER");
		sb_policy.append(")");
		Log.d("DBHelper", "exec sql:" + sb_policy.toString());
		database.execSQL(sb_policy.toString());

		StringBuffer sb_policy_info = new StringBuffer();
		sb_policy_info.append("CREATE TABLE IF NOT EXISTS POLICY_INFO");
		sb_policy_info.append("(");
		sb_policy_info.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sb_policy_info.append(",FLOW_NUM TEXT");
		sb_policy_info.append(",DESC TEXT");
		sb_policy_info.append(",NAME TEXT");
		sb_policy_info.append(",IS_REMOVABLE TEXT");
		sb_policy_info.append(",REMOVAL_PWD TEXT");
		sb_policy_info.append(")");
		Log.d("DBHelper", "exec sql:" + sb_policy_info.toString());
		database.execSQL(sb_policy_info.toString());

		StringBuffer sb_vpn = new StringBuffer();
		sb_vpn.append("CREATE TABLE IF NOT EXISTS VPN_LIST");
		sb_vpn.append("(");
		sb_vpn.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sb_vpn.append(",NAME TEXT");
		sb_vpn.append(",TYPE TEXT");
		sb_vpn.append(",SERVER TEXT");
		sb_vpn.append(",USER_NAME TEXT");
		sb_vpn.append(",PWD TEXT");
		sb_vpn.append(",STATUS TEXT");
		sb_vpn.append(",REMEMBER_PWD TEXT");
		sb_vpn.append(")");
		Log.d("DBHelper", "exec sql:" + sb_vpn.toString());
		database.execSQL(sb_vpn.toString());
		
		StringBuffer sb_cert = new StringBuffer();
		sb_cert.append("CREATE TABLE IF NOT EXISTS CERT_HISTORY");
		sb_cert.append("(");
		sb_cert.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sb_cert.append(",CERT_ID TEXT");
		sb_cert.append(",CERT_NAME TEXT");
		sb_cert.append(",CERT_TYPE TEXT");
		sb_cert.append(")");
		Log.d("DBHelper", "exec sql:" + sb_cert.toString());
		database.execSQL(sb_cert.toString());
		
		// SAFE_LAUNCHER_SET and SAFE_LAUNCHER_APP both carry a UUID TEXT column, but the schema
		// declares no key linking them, so any pairing by UUID is done by the code that reads
		// them.
		StringBuffer sb_safe_launcher = new StringBuffer();		
		sb_safe_launcher.append("CREATE TABLE IF NOT EXISTS SAFE_LAUNCHER_SET");
		sb_safe_launcher.append("(");
		sb_safe_launcher.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sb_safe_launcher.append(",UUID TEXT");
		sb_safe_launcher.append(",ALLOW_LAUNCHER TEXT");
		sb_safe_launcher.append(",REQ_AUTH_WHEN_ACCESS_OTHER_APPS TEXT");
		sb_safe_launcher.append(",REQ_AUTH_WHEN_ACCESS_MDM TEXT");
		sb_safe_launcher.append(",PASSWORD TEXT");
		sb_safe_launcher.append(",APP_URL TEXT");
		sb_safe_launcher.append(",ALLOW_NOTIFICATION_BAR TEXT");
		sb_safe_launcher.append(",ALLOW_UNINSTALL_APP_FROM_MDM TEXT");
		sb_safe_launcher.append(",VERSION TEXT");
		sb_safe_launcher.append(")");
		Log.d("DBHelper", "exec sql:" + sb_safe_launcher.toString());
		database.execSQL(sb_safe_launcher.toString());
		
		StringBuffer sb_safe_app = new StringBuffer();		
		sb_safe_app.append("CREATE TABLE IF NOT EXISTS SAFE_LAUNCHER_APP");
		sb_safe_app.append("(");
		sb_safe_app.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sb_safe_app.append(",UUID TEXT");
		sb_safe_app.append(",APP_NAME TEXT");
		sb_safe_app.append(",APP_PACKAGE_NAME TEXT");
		sb_safe_app.append(")");
		Log.d("DBHelper", "exec sql:" + sb_safe_app.toString());
		database.execSQL(sb_safe_app.toString());

		StringBuffer sb_app_config = new StringBuffer();		
		sb_app_config.append("CREATE TABLE IF NOT EXISTS APP_CONFIG");
		sb_app_config.append("(");
		sb_app_config.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sb_app_config.append(",APP_ID TEXT");
		sb_app_config.append(",PKG_NAME TEXT");
		sb_app_config.append(",CONFIG TEXT");
		sb_app_config.append(")");
		Log.d("DBHelper", "exec sql:" + sb_app_config.toString());
		database.execSQL(sb_app_config.toString());
		
		// A table is reachable through the provider only if MDMProvider also registers a list code
		// and a row code for it and lists its name twice in tableNames, at the matching positions.
		StringBuffer sb_policy_rule = new StringBuffer();
		sb_policy_rule.append("CREATE TABLE IF NOT EXISTS POLICY_RULE");
		sb_policy_rule.append("(");
		sb_policy_rule.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		sb_policy_rule.append(",FLOW_NUM TEXT");
		sb_policy_rule.append(",DATA TEXT");
		sb_policy_rule.append(",TIME_RULE TEXT");
		sb_policy_rule.append(",LOC_RULE TEXT");
		sb_policy_rule.append(",ACTIVED INTEGER");
		sb_policy_rule.append(")");
		Log.d("DBHelper", "exec sql:" + sb_policy_rule.toString());
		database.execSQL(sb_policy_rule.toString());	
		
	}
	
	// called whenever the database needs an upgrade
	@Override
	public final void onUpgrade(SQLiteDatabase database, int old, int newone) {
		// An upgrade from any older version only creates the tables missing from the file. Tables
		// already present keep their columns and data, because nothing is dropped or altered. For
		// example, a file holding every table except POLICY_RULE gains only POLICY_RULE.
		onCreate(database);
	}

}
