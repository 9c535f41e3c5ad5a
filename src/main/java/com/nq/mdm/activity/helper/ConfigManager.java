package com.nq.mdm.activity.helper;

import android.content.Context;

import com.nq.mdm.util.SharedPrefs;

/**
 * The activation state saved at registration: whether it completed, the account and the server.
 */
public final class ConfigManager {

	private final SharedPrefs prefs = SharedPrefs.getInstance();

	private ConfigManager(Context context) {
		prefs.init(context);
	}

	public static ConfigManager getInstance(Context context) {
		return new ConfigManager(context);
	}

	public final boolean isActivated() {
		return prefs.getBoolean("register_divice_complete", false);
	}

	public final String getActivationAccount() {
		return prefs.getString("user_name_key");
	}

	public final String getActivationServer() {
		return prefs.getString("server_ip");
	}
}
