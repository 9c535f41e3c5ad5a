/*
 * Holds one APN entry of a device config as public fields: a general set (name, apn, numeric,
 * credentials, proxy) and a parallel set whose names start with sam. The constructor sets every
 * String field to an empty string and both int fields to 0, so no field is null until a caller
 * assigns one. toString prints every field, the password fields included.
 */
package com.nq.mdm.data.app;

public final class ApnConfig {
	/**
	 * Reference to the owning DeviceConfig, fixed at construction; no code in this class reads it.
	 */
	final DeviceConfig config;

	public String name;
	public String apn;
	public String numeric;
	public String username;
	public String password;
	public String proxyHost;
	public String proxyPort;

	public String samName;
	public String samApn;
	public int samAuthType;
	public String samMcc;
	public String samMmsPort;
	public String samMmsProxy;
	public String samMmsc;
	public String samMnc;
	public String samPassword;
	public int samPort;
	public String samProxy;
	public String samServer;
	public String samType;
	public String samUser;

	public ApnConfig(DeviceConfig config) {
		this.config = config;
		this.name = "";
		this.apn = "";
		this.numeric = "";
		this.username = "";
		this.password = "";
		this.proxyHost = "";
		this.proxyPort = "";
		
		this.samName = "";
		this.samApn = "";
		this.samAuthType=0;
		this.samMcc = "";
		this.samMmsPort = "";
		this.samMmsProxy = "";
		this.samMmsc = "";
		this.samMnc = "";
		this.samPassword = "";
		this.samPort=0;
		this.samProxy = "";
		this.samServer = "";
		this.samType = "";
		this.samUser = "";

	}

	@Override
	public String toString() {
		// The sam fields print under labels spelled sumsung, so searches through this output must
		// use that spelling.
		return "APN [name=" + name + ", apn=" + apn + ", numeric=" + numeric + ", username=" + username
				+ ", password=" + password + ", proxyHost=" + proxyHost + ", proxyPort=" + proxyPort
				
				+ ", sumsungName=" + samName + ", sumsungApn=" + samApn
				+ ", sumsungAuthType=" + samAuthType + ", sumsungMcc=" + samMcc
				+ ", sumsungMmsPort=" + samMmsPort + ", sumsungMmsProxy=" + samMmsProxy
				+ ", sumsungMmsc=" + samMmsc + ", sumsungMnc=" + samMnc 
				+ ", sumsungPassword=" + samPassword + ", sumsungPort=" + samPort
				+ ", sumsungProxy=" + samProxy + ", sumsungServer=" + samServer
				+ ", sumsungType=" + samType + ", sumsungUser=" + samUser + "]";
	}

}
