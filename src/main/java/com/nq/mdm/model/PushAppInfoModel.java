/*
 * App entry that travels between components as a Parcel, as Java-serialized data, or converted to
 * and from AppInfo, ordered by package name. Its six fields map one to one onto AppInfo, with
 * status carried in AppInfo.flags, so toAppInfo after the AppInfo constructor gives back the same
 * values. Parcel reading and writing must keep the same field order.
 */
package com.nq.mdm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nq.mdm.data.app.AppInfo;

import java.io.Serializable;

public class PushAppInfoModel implements Parcelable, Serializable, Comparable {
	private int id;
	private String pkgName;
	private String url;
	private String version;
	private int appClass;
	private int status;

	public PushAppInfoModel() {
	}
	
	/**
	 * Reads in the order writeToParcel writes: id, pkgName, url, version, appClass, status;
	 * changing one side alone shifts every later field.
	 */
	public PushAppInfoModel(Parcel in) {
		this.id = in.readInt();
		this.pkgName = in.readString();
		this.url = in.readString();
		this.version = in.readString();
		this.appClass = in.readInt();
		this.status = in.readInt();
	}
	
	public PushAppInfoModel(AppInfo appInfo) {
		this.id = appInfo.appId;
		this.pkgName = appInfo.packageName;
		this.url = appInfo.url;
		this.version = appInfo.version;
		this.appClass = appInfo.appClass;
		this.status = appInfo.flags;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public final String getPkgName() {
		return pkgName;
	}
	
	public final void setAppClass(int appClass) {
		this.appClass = appClass;
	}
	
	

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int compareTo(Object another) {
		PushAppInfoModel appInfoModel = (PushAppInfoModel) another;
		// Both package names must be non-null for String.compareTo; equal names compare as 0
		// whatever the other fields.
		return pkgName.compareTo(appInfoModel.pkgName);
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		// status is left out of the text.
		return "AppInfoModel [id=" + id + ", pakname=" + pkgName + ", url="
				+ url + ", version=" + version + ",class:" + appClass + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.pkgName);
		dest.writeString(this.url);
		dest.writeString(this.version);
		dest.writeInt(this.appClass);
		dest.writeInt(this.status);
		
	}
	
	/**
	 * Android finds this static field by name when unparcelling, so it must stay public, static
	 * and named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new PushAppInfoCreator();

	public final int getAppClass() {
		return appClass;
	}

	public final int getStatus() {
		return status;
	}

	public final AppInfo toAppInfo() {
		AppInfo app = new AppInfo();
		app.appId = id;
		app.packageName = pkgName;
		app.url = url;
		app.version = version;
		app.appClass = appClass;
		app.flags = status;
		return app;
	}
}
