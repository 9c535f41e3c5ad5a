/*
 * Reports whether text is an empty JSON array, also answering true for null, empty or unparseable
 * text.
 */
package com.nq.mdm.util;

import android.text.TextUtils;

import org.json.JSONArray;

public final class JsonArrayUtil {

	public static final boolean isEmptyJsonArray(String json) {
		boolean result = true;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				result = (jsonArray.length() == 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
