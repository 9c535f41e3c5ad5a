/*
 * Server connection settings tied to a DeviceConfig; the constructor sets host, port, user,
 * password and path to empty strings, so none starts null.
 */
package com.nq.mdm.data.app;

public final class ServerSettings {
	final DeviceConfig config;

	public String host;
	public String port;
	public String user;
	public String password;
	public String path;

	public ServerSettings(DeviceConfig config) {
		this.config = config;
		
		this.host = "";
		this.port = "";
		this.user = "";
		this.password = "";
		this.path = "";
	}
}
