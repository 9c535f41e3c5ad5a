/*
 * Holder for a push payload: alert text, sound, badge count and password, plus an app list
 * described by id, type, name and extra strings, the AppInfo entries themselves and a separate raw
 * item list. The id and type strings feed AppStrategyModel, which parses them as integers.
 * toString lists appList through Arrays.toString, which prints null for a missing array, and
 * leaves out appListName, appListExtra and appItems.
 */
package com.nq.mdm.model;

import com.nq.mdm.data.app.AppInfo;

import java.util.Arrays;
import java.util.List;

public final class PushApsModel {

	private String alert;
	private String sound;
	/**
	 * Has a setter but no getter, so it is only visible through toString.
	 */
	private int badge;
	private String pwd;

	private String appListId;
	private String appListType;
	private String appListName;
	private String appListExtra;
	private AppInfo[] appList;

	private List appItems;

	public final String getAlert() {
		return alert;
	}

	public final void setBadge(int badge) {
		this.badge = badge;
	}

	public final void setAlert(String alert) {
		this.alert = alert;
	}

	public final void setAppItems(List appItems) {
		this.appItems = appItems;
	}

	public final void setAppList(AppInfo[] appList) {
		this.appList = appList;
	}

	public final AppInfo[] getAppList() {
		return appList;
	}

	public final void setSound(String sound) {
		this.sound = sound;
	}

	public final String getAppListId() {
		return appListId;
	}

	public final void setAppListId(String appListId) {
		this.appListId = appListId;
	}

	public final String getAppListType() {
		return appListType;
	}

	public final void setAppListType(String appListType) {
		this.appListType = appListType;
	}

	public final String getPwd() {
		return pwd;
	}

	public final void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public final String getAppListName() {
		return appListName;
	}

	public final void setAppListName(String appListName) {
		this.appListName = appListName;
	}

	public final String getAppListExtra() {
		return appListExtra;
	}

	public final void setAppListExtra(String appListExtra) {
		this.appListExtra = appListExtra;
	}

	public final List getAppItems() {
		return appItems;
	}

	@Override
	public final String toString() {
		return "PushApsModel [alert=" + alert + ", sound=" + sound + ", pwd="
				+ pwd + ", badge=" + badge + ", appListId=" + appListId
				+ ", appListType=" + appListType + ", appList="
				+ Arrays.toString(appList) + "]";
	}

}
