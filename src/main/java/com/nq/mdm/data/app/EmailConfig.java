/*
 * Holds one email account setting of a device config as public strings. The flag fields such as
 * isSSL and uploadEnabled are stored as text, not as booleans. Every field except the DeviceConfig
 * reference starts null. toString joins the fields as name:value pairs separated by commas, with
 * pwd included and null shown as null.
 */
package com.nq.mdm.data.app;

public final class EmailConfig {
	final DeviceConfig config;

	public String email;
	public String server;
	public String domain;
	public String user;
	public String pwd;

	public String isSSL;
	public String disableCopyPaste;
	public String allowStorageCard;
	public String downloadEnabled;
	public String uploadEnabled;

	public EmailConfig(DeviceConfig config) {
		this.config = config;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("email:").append(email).append(",server:").append(server)
				.append(",domain:").append(domain).append(",user:").append(user).append(",pwd:")
				.append(pwd).append(",isSSL:").append(isSSL).append(",disableCopyPaste:")
				.append(disableCopyPaste).append(",allowStorageCard:").append(allowStorageCard)
				.append(",downloadEnabled:").append(downloadEnabled)
				.append(",uploadEnabled:").append(uploadEnabled);

		return buffer.toString();
	}
}
