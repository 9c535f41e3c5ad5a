/*
 * Public-field record pairing an id and package name with category, priority and state; the
 * two-argument constructor leaves those three at 0, and toString prints only id and package name.
 */
package com.nq.mdm.model;

public final class AppEntryModel {

	public int id;
	public String pkgName;
	public int category;
	public int priority;
	public int state;
	
	public AppEntryModel(int id, String pkgName) {
		this.id = id;
		this.pkgName = pkgName;
	}
	public AppEntryModel(int id, String pkgName, int category, int priority,
			int state) {
		this.id = id;
		this.pkgName = pkgName;
		this.category = category;
		this.priority = priority;
		this.state = state;
	}
	
	

	@Override
	public final String toString() {
		return "id:"+id+",pkgName:"+pkgName;
	}
}
