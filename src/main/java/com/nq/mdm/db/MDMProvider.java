/*
 * Exposes the MDM database tables to other components through a content provider with the
 * authority com.nq.mdm.provider.mdmprovider. Each operation subtracts one from the URI's match
 * code to get an index into tableNames. Odd indexes are treated as single-row URIs whose last path
 * segment is the _id. The SQL runs through the DatabaseHelper set up in onCreate. Writes call
 * notifyChange and query registers its cursor on the request URI, so observers reload after
 * changes. The localapp URI is served only by query, from LocalAppInstalledDao.
 */
package com.nq.mdm.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.nq.mdm.database.LocalAppInstalledDao;

/**
 * MDM central provider
 */
public class MDMProvider extends ContentProvider {
	
	private SQLiteOpenHelper dbHelper;//DB helper for the provider.
	
	private static final UriMatcher uriMatcher;//URI matcher for the provider.
	
	/**
	 * Each table name appears twice, so that match code minus one lands on it for both the list
	 * URI and the row URI. The order must follow the codes registered in the static block.
	 */
	private static final String[] tableNames;//table name list for the provider.
	
	/**
	 * Initialize uri and table names.
	 * Odd match codes are table lists, even ones single rows; code 99 is the local app list.
	 */
	static {
		// UriMatcher returns -1 for URIs it does not match; the operations see that as index -2
		// and reject it.
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyhistories", 1);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyhistories/#", 2);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyinfos", 3);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyinfos/#", 4);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "vpnlist", 5);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "vpnlist/#", 6);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "cerhistories", 7);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "cerhistories/#", 8);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "safelauncherset", 9);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "safelauncherset/#", 10);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "safelauncherapp", 11);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "safelauncherapp/#", 12);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "appconfig", 13);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "appconfig/#", 14);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyrule", 15);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "policyrule/#", 16);
		uriMatcher.addURI("com.nq.mdm.provider.mdmprovider", "localapp", 99);
		tableNames = (new String[] {
				"POLICY_HISTORY", "POLICY_HISTORY", "POLICY_INFO", "POLICY_INFO", "VPN_LIST", "VPN_LIST", "CERT_HISTORY", 
				"CERT_HISTORY", "SAFE_LAUNCHER_SET", "SAFE_LAUNCHER_SET", "SAFE_LAUNCHER_APP", "SAFE_LAUNCHER_APP", "APP_CONFIG",
				"APP_CONFIG" ,"POLICY_RULE","POLICY_RULE"
				});
	}

	/**
	 * Delete operation of the provider.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int match = uriMatcher.match(uri) - 1;
		if (match < 0 || match >= tableNames.length)
			throw new IllegalArgumentException((new StringBuilder()).append(
					"Unknown URI ").append(uri).toString());
		int delete = 0;
		if (match % 2 == 1) {
			String rowId = (String) uri.getPathSegments().get(1);
			// The caller's selection is wrapped in parentheses so that an OR inside it cannot
			// escape the _id restriction. selectionArgs still bind only to the placeholders in
			// that selection.
			String segment = (new StringBuilder()).append("_id=").append(rowId)
					.append(
							!TextUtils.isEmpty(selection) ? (new StringBuilder())
									.append(" AND (").append(selection).append(
											")").toString() : "").toString();
			delete = db.delete(tableNames[match], segment, selectionArgs);
		} else {
			delete = db.delete(tableNames[match], selection, selectionArgs);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return delete;
	}

	/**
	 * No MIME type is reported for any URI.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Insert operation of the provider.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int match = uriMatcher.match(uri) - 1;
		if (match < 0 || match >= tableNames.length)
			throw new SQLException("Failed to insert row into " + uri);
		long rowId = db.insert(tableNames[match], null, values);
		// SQLiteDatabase.insert returns -1 on failure, which falls through to the exception. On
		// success it returns the new _id, which is appended to the request URI and used both for
		// the notification and for the result. Any id already in a row URI plays no part in the
		// insert.
		if (rowId > 0) {
			Uri rowUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		throw new SQLException((new StringBuilder()).append(
				"Failed to insert row into ").append(uri).toString());
	}

	/**
	 * Initialization of the provider.
	 */
	@Override
	public boolean onCreate() {

		// SQLiteOpenHelper opens or creates mdm.db lazily, on the first getWritableDatabase call,
		// so schema creation happens during the first provider operation rather than here.
		dbHelper = new DatabaseHelper(getContext(), "mdm.db");

		return true;

	}

	/**
	 * Query operation of the provider.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {		

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor c = null;
		int match = uriMatcher.match(uri) - 1;
		if (match < 0 || match >= tableNames.length) {
			// Only query handles localapp: its code 99 becomes 98, outside the table range. The
			// cursor comes from LocalAppInstalledDao, and no notification URI is set on it here.
			if (match == 98) {
				c = new LocalAppInstalledDao(getContext()).queryAll();
			} else {
				throw new IllegalArgumentException((new StringBuilder())
						.append("Unknown URI ").append(uri).toString());
			}
		} else {
			// SQLiteQueryBuilder joins this _id condition to the caller's selection with AND.
			if (match % 2 == 1)
				qb.appendWhere((new StringBuilder()).append("_id=").append(
						uri.getPathSegments().get(1)).toString());
			qb.setTables(tableNames[match]);
			// When the caller gives no sort order, rows come back by ascending _id, which with
			// AUTOINCREMENT is insertion order.
			String orderBy;
			if (TextUtils.isEmpty(sortOrder))
				orderBy = "_id ASC";
			else
				orderBy = sortOrder;
			c = qb.query(dbHelper.getWritableDatabase(), projection, selection,
					selectionArgs, null, null, orderBy);
			// Registering the request URI lets the notifyChange calls in insert, update and delete
			// mark this cursor's data as changed.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}
	
	/**
	 * Update operation of the provider.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int match = uriMatcher.match(uri) - 1;
		if (match < 0 || match >= tableNames.length)
			throw new IllegalArgumentException((new StringBuilder()).append(
					"Unknown URI ").append(uri).toString());
		int update = 0;
		// Follows the same row-URI rule as delete: the _id from the last path segment is ANDed
		// with the parenthesised selection. Observers are notified even when no rows change.
		if (match % 2 == 1) {
			String rowId = (String) uri.getPathSegments().get(1);
			String where = (new StringBuilder()).append("_id=").append(rowId)
					.append(
							!TextUtils.isEmpty(selection) ? (new StringBuilder())
									.append(" AND (").append(selection).append(
											")").toString() : "").toString();
			update = db.update(tableNames[match], values, where, selectionArgs);
		} else {
			update = db.update(tableNames[match], values, selection,
					selectionArgs);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return update;
	}

}
