package com.obvivex.androidpn;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the push server's reply to a send request: {"result":..,"data":..,"messid":..}.
 */
public final class SendResultParser {

	/** Called through StrLoadTask by reflection; a reply that is no JSON object throws. */
	public Object analySendJson(String json) throws JSONException {
		JSONObject reply = new JSONObject(json);
		HashMap result = new HashMap();
		result.put("result", reply.optString("result"));
		result.put("data", reply.optString("data"));
		result.put("messid", reply.optString("messid"));
		return result;
	}
}
