/*
 * Wraps one private SharedPreferences file, named from the package name plus a suffix, behind a
 * lazily created singleton. init must run before any put, remove or clear call, because those use
 * the stored preferences and editor without a null check. The getters fall back to defaults while
 * preferences is null. Every method locks the instance, so reads and commits do not interleave.
 */
package com.nq.mdm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nq.mdm.core.AppLogger;

/**
 * wrapper for shared preferences.
 */
public final class SharedPrefs {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Appended to the package name to form the preferences file name.
     */
    private String suffix = "_mPreferences";

    private SharedPrefs() {
    }

    // singleton
    private static SharedPrefs instance = null;

    private static final Object lock = new Object();

    public static SharedPrefs getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SharedPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * init.
     */
    public synchronized void init(Context context) {
        // Calling init again replaces both the preferences and the editor.
        preferences = context.getSharedPreferences(
                context.getPackageName() + suffix, Context.MODE_PRIVATE);
        // One editor is shared by all writes. Each write commits at once and returns only after
        // the commit.
        editor = preferences.edit();
    }

    /**
     * remove preference.
     */
    public synchronized void remove(String key) {
        // Commits only when the key exists.
        if (preferences.contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * put one preference item. Integer value.
     */
    public synchronized void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * put one preference item. Boolean value.
     */
    public synchronized void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * put one preference item.
     */
    public synchronized void putString(String key, String value) {
        // A null value is ignored, leaving any stored string in place.
        if (value != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * get boolean value by key.
     */
    public synchronized Boolean getBoolean(String key, Boolean defaultValue) {
        if (this.preferences == null) {
            AppLogger.logRegister("SharedPreferenceUtil", "mSharedPreferences is null");
            AppLogger.debug("SharedPreferenceUtil", "mSharedPreferences is null:" + Thread.getAllStackTraces());
            return defaultValue;
        } else {
            return this.preferences.getBoolean(key, defaultValue);
        }
    }

    /**
     * get string value by key.
     */
    public synchronized String getString(String key) {
        if (preferences == null) {
            return "";
        }
        // A missing key and an uninitialised wrapper both give the empty string.
        return preferences.getString(key, "");
    }

    /**
     * clear all preferences, keep the object.
     */
    public synchronized void clear() {
        editor.clear();
        editor.commit();
    }

    /**
     * get int value by key.
     */
    public synchronized int getInt(String key) {
        // A stored -1 cannot be told apart from a missing key or an uninitialised wrapper.
        return (preferences != null) ? preferences.getInt(key, -1) : -1;
    }

}
