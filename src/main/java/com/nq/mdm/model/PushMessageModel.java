/*
 * Holder for a push message's header (app id and version, device id, push type) and body (type,
 * id, text, URL, subtype, title) plus an item list. Most getters return the string 0 when their
 * field is null or empty, so callers never get null from them. getPushType, getMsgSubtype and
 * getItems return the stored value as it is.
 */
package com.nq.mdm.model;

import java.util.ArrayList;

public final class PushMessageModel {
	private String appId;
	private String appVersion;
	private String deviceId;
	private String pushType;

	private String msgType;
	private String msgId;
	private String msgBody;
	private String msgUrl;
	private String msgSubtype;
	private String msgTitle;

	/**
	 * Raw ArrayList with no element type; setItems stores the caller's list itself, so later
	 * changes to that list show here.
	 */
	private ArrayList items;

	public final String getAppId() {
		// Example: a null or empty appId returns 0 as a string, while a single space is returned
		// unchanged since only the empty string is checked.
		return appId != null && !"".equals(appId) ? appId : "0";
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final String getAppVersion() {
		return appVersion != null && !"".equals(appVersion) ? appVersion
				: "0";
	}

	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public final String getDeviceId() {
		return deviceId != null && !"".equals(deviceId) ? deviceId : "0";
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getPushType() {
		return pushType;
	}

	public final void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public final String getMsgType() {
		return msgType != null && !"".equals(msgType) ? msgType : "0";
	}

	public final void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public final String getMsgId() {
		return msgId != null && !"".equals(msgId) ? msgId : "0";
	}

	public final void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public final String getMsgBody() {
		return msgBody != null && !"".equals(msgBody) ? msgBody : "0";
	}

	public final void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public final String getMsgUrl() {
		return msgUrl != null && !"".equals(msgUrl) ? msgUrl : "0";
	}

	public final void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}

	public final String getMsgSubtype() {
		return msgSubtype;
	}

	public final void setMsgSubtype(String msgSubtype) {
		this.msgSubtype = msgSubtype;
	}

	public final String getMsgTitle() {
		return msgTitle != null && !"".equals(msgTitle) ? msgTitle : "0";
	}

	public final void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public final ArrayList getItems() {
		return items;
	}
}
