/*
 * Serializable record of an installed app: row id, package name and integer app class, with a
 * setter and getter for each and a toString listing all three. Unlike the other app models here it
 * defines no ordering.
 */
package com.nq.mdm.model;

import java.io.Serializable;

public final class LocalAppInstalledModel implements Serializable{

	private int id;
	private String pkgName;
	private int appClass;
	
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

	public final int getAppClass() {
		return appClass;
	}

	@Override
	public final String toString() {
		return "LocalAppInstalledModel [id=" + id + ", pkg_name="
				+ pkgName + ",appClass="+appClass+"]";
	}
}
