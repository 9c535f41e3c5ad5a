/*
 * One Wi-Fi entry of a device config as public fields, with the owning DeviceConfig fixed at
 * construction.
 */
package com.nq.mdm.data.app;

public final class WifiConfig {
	final DeviceConfig config;

	public String ssid;
	public int auto;
	public int hide;
	public String type;
	public String pass;
	public int proxy;
	public String ip;
	public String port;
	public String gateway;
	public String dns;
	public String domain;
	public String extra;

	public WifiConfig(DeviceConfig config) {
		this.config = config;
	}

	@Override
	public String toString() {
		// Prints only SSID through proxy, with pass included; ip, port, gateway, dns, domain and
		// extra are left out.
		return "Wifi [SSID=" + ssid + ", auto=" + auto + ", hide=" + hide + ", type=" + type
				+ ", pass=" + pass + ", proxy=" + proxy + "]";
	}
}
