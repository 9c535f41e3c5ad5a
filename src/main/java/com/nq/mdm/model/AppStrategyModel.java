/*
 * Serializable strategy record holding id, number, type and name, ordered by id. The PushApsModel
 * constructor parses the app list id and type strings into number and type, leaving id at 0 and
 * name null.
 */
package com.nq.mdm.model;

import java.io.Serializable;

public final class AppStrategyModel implements Serializable, Comparable {

	private int id;
	private int straNo;
	private int straType;
	private String straName;
	
	public AppStrategyModel() {
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException when either string is null or not a decimal
	 * integer, so both must be present and numeric.
	 */
	public AppStrategyModel(PushApsModel item) {
		this.straNo = Integer.parseInt(item.getAppListId());
		this.straType = Integer.parseInt(item.getAppListType());
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setStraName(String straName) {
		this.straName = straName;
	}

	public final int getStraType() {
		return straType;
	}

	public final void setStraType(int straType) {
		this.straType = straType;
	}

	public final int getStraNo() {
		return straNo;
	}

	public final void setStraNo(int straNo) {
		this.straNo = straNo;
	}

	public final String getStraName() {
		return straName;
	}
	
	@Override
	public final int compareTo(Object another) {
		AppStrategyModel stra = (AppStrategyModel) another;
		// Ascending by id through subtraction, so ids 3 and 7 give -4.
		return id - stra.id;
	}

	@Override
	public final String toString() {
		return "AppStraModel [id=" + id + ", stra_no=" + straNo + ", stra_name="
				+ straName + ", stra_type=" + straType + "]";
	}

}
