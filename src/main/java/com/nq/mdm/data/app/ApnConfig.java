package com.nq.mdm.data.app;

public final class ApnConfig {
	/**
	 * Set once from the constructor argument and never reassigned.
	 */
	final DeviceConfig config;

	public String name;
	public String apn;
	public String number;
	public String user;
	public String pass;
	public String proxyHost;
	public String port;

	public String samsungName;
	public String samsungApn;
	public int samsungAuthType;
	public String samsungMcc;
	public String samsungMmsPort;
	public String samsungMmsProxy;
	public String samsungMmsc;
	public String samsungMnc;
	public String samsungPassword;
	public int samsungPort;
	public String samsungProxy;
	public String samsungServer;
	public String samsungType;
	public String samsungUser;

	/**
	 * Every string starts empty rather than null and both ints start at 0, so an untouched
	 * instance never holds null.
	 */
	public ApnConfig(DeviceConfig config) {
		this.config = config;
		this.name = "";
		this.apn = "";
		this.number = "";
		this.user = "";
		this.pass = "";
		this.proxyHost = "";
		this.port = "";
		
		this.samsungName = "";
		this.samsungApn = "";
		this.samsungAuthType=0;
		this.samsungMcc = "";
		this.samsungMmsPort = "";
		this.samsungMmsProxy = "";
		this.samsungMmsc = "";
		this.samsungMnc = "";
		this.samsungPassword = "";
		this.samsungPort=0;
		this.samsungProxy = "";
		this.samsungServer = "";
		this.samsungType = "";
		this.samsungUser = "";

	}

	/**
	 * Output labels use the sumsung prefix rather than the field names, so anything reading this
	 * text must match those labels.
	 */
	@Override
	public String toString() {
		return "APN [name=" + name + ", apn=" + apn + ", number=" + number + ", user=" + user
				+ ", pass=" + pass + ", proxyHost=" + proxyHost + ", port=" + port
				
				+ ", sumsungName=" + samsungName + ", sumsungApn=" + samsungApn
				+ ", sumsungAuthType=" + samsungAuthType + ", sumsungMcc=" + samsungMcc
				+ ", sumsungMmsPort=" + samsungMmsPort + ", sumsungMmsProxy=" + samsungMmsProxy
				+ ", sumsungMmsc=" + samsungMmsc + ", sumsungMnc=" + samsungMnc 
				+ ", sumsungPassword=" + samsungPassword + ", sumsungPort=" + samsungPort
				+ ", sumsungProxy=" + samsungProxy + ", sumsungServer=" + samsungServer
				+ ", sumsungType=" + samsungType + ", sumsungUser=" + samsungUser + "]";
	}

}
