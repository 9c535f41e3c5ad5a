/*
 * Answers search-suggestion queries by lowercasing the typed keyword and matching it against the
 * names in the app's pending-download list and then its downloading list. Each hit becomes a row
 * of id, name and id, so the intent data carries the app id. Insert, update and delete change
 * nothing, and getType returns null.
 */
package com.nq.mam.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.core.AppLogger;

import java.util.List;
import java.util.Map;

/**
 * 搜索框内容提供器
 */
public class MAMProvider extends ContentProvider {
    // URI匹配器
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);
    // 匹配项编号
    private static final int SEARCH_SUGGEST = 1;
    static {
        // 设置Uri匹配项
        URI_MATCHER.addURI(
                "com.nq.mam.provider.mamprovider",
                SearchManager.SUGGEST_URI_PATH_QUERY,
                SEARCH_SUGGEST);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;
        // Any URI other than the suggest path falls through and returns a null cursor, not an
        // empty one.
        switch (URI_MATCHER.match(uri)) {
        case SEARCH_SUGGEST:
            MAMApp app = (MAMApp) getContext().getApplicationContext();
            // The keyword is taken from selectionArgs[0], so a call without selection arguments
            // fails here; because both sides are lowercased, the match ignores case.
            String key = selectionArgs[0].toLowerCase();
            AppLogger.debug("MAMProvider", "搜索关键词为：" + key);
            // An empty keyword also leaves the cursor null, so no suggestions are shown until
            // something is typed.
            if (!TextUtils.isEmpty(key)) {
                // The column names are the SearchManager suggestion columns: text 1 is shown, and
                // intent data is handed to the launched intent.
                cursor = new MatrixCursor(new String[] { "_id",
                        "suggest_text_1", "suggest_intent_data" });
                List<Map<String, String>> list = app.getPendingDownloads();
                for (Map<String, String> appInfo : list) {
                    String id = appInfo.get("id");
                    String name = appInfo.get("name");
                    // Example: the key "mail" matches the name "Gmail" because "gmail" contains
                    // "mail"; entries without a name are skipped.
                    if (name != null && name.toLowerCase().contains(key)) {
                        cursor.addRow(new String[] { id, name, id });
                    }
                }
                // The two lists are scanned one after the other with no de-duplication, so an id
                // found in both lists yields two rows.
                list = app.getDownloadingList();
                for (Map<String, String> appInfo : list) {
                    String id = appInfo.get("id");
                    String name = appInfo.get("name");
                    if (name != null && name.toLowerCase().contains(key)) {
                        cursor.addRow(new String[] { id, name, id });
                    }
                }
            }
            break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
