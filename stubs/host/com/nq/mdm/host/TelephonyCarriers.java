package com.nq.mdm.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * HOST: the device's APN table, content://telephony/carriers, which Robolectric lacks (a real
 * device lets only privileged apps write it). register() installs it for the current application;
 * rows live in an in-memory table with an _id, addressed by row URI or by selection.
 */
public class TelephonyCarriers extends ContentProvider {
    private SQLiteDatabase db;

    public static TelephonyCarriers register() {
        return Robolectric.setupContentProvider(TelephonyCarriers.class, "telephony");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, apn TEXT,"
                + " type TEXT, numeric TEXT, mcc TEXT, mnc TEXT, proxy TEXT, port TEXT, mmsproxy TEXT,"
                + " mmsport TEXT, user TEXT, server TEXT, password TEXT, mmsc TEXT, current INTEGER)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String row = "_id=" + ContentUris.parseId(uri);
        return selection == null ? row : row + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("carriers", projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("carriers", null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("carriers", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("carriers", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
