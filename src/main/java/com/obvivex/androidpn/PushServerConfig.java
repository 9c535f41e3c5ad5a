package com.obvivex.androidpn;

/**
 * The push server's address, as the MDM client last configured it.
 */
public final class PushServerConfig {

	/** The push server's base URL (R.string.push_server_url with the server ip). */
	public static String serverUrl;

	private PushServerConfig() {
	}
}
