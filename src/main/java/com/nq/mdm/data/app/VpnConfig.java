/*
 * One VPN entry of a device config: name, type, server, account, int auth, send and proxy flags,
 * and an optional CustomEntry. Except for the fixed DeviceConfig reference, every field starts
 * null or 0.
 */
package com.nq.mdm.data.app;

public final class VpnConfig {
	final DeviceConfig config;

	public String name;
	public String type;

	public String server;
	public String account;
	public int auth;
	public String key;
	public int send;
	public int proxy;

	public int level;
	public String id;
	public CustomEntry custom;

	public VpnConfig(DeviceConfig config) {
		this.config = config;
	}

	@Override
	public String toString() {
		// custom prints through CustomEntry.toString, and key prints exactly as stored.
		return "VPN [name=" + name + ", type=" + type + ", server=" + server + ", acount="
				+ account + ", auth=" + auth + ", key=" + key + ", send=" + send + ", proxy="
				+ proxy + ", level=" + level + ", ID=" + id + ", custom:" + custom + "]";
	}
}
