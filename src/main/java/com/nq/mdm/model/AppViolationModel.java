/*
 * Serializable record of one app breaking one app strategy, ordered by package name. The
 * two-object constructor copies the strategy's id into violationId along with its number and type,
 * and the app's id, package name, version and name from AppInfo. The row id stays 0 until setId is
 * called.
 */
package com.nq.mdm.model;

import com.nq.mdm.data.app.AppInfo;

import java.io.Serializable;

public final class AppViolationModel implements Serializable, Comparable {

	private int id;
	
	private int violationId;
	
	private int strategyNo;
	private int strategyType;
	
	private int appId;
	private String pkgName;
	private String appName;
	private String version;
	
	public AppViolationModel() {
	}
	
	/**
	 * Both arguments are dereferenced, so neither may be null; the fields keep the values read at
	 * construction time.
	 */
	public AppViolationModel(AppStrategyModel straModel, AppInfo appInfo) {
		this.violationId = straModel.getId();
		this.strategyNo = straModel.getStraNo();
		this.strategyType = straModel.getStraType();
		this.appId = appInfo.appId;
		this.pkgName = appInfo.packageName;
		this.version = appInfo.version;
		this.appName = appInfo.appName;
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

	public final int getViolationId() {
		return violationId;
	}
	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final void setViolationId(int violationId) {
		this.violationId = violationId;
	}

	public final int getAppId() {
		return appId;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final void setAppId(int appId) {
		this.appId = appId;
	}

	public final String getPkgName() {
		return pkgName;
	}

	public final void setStrategyNo(int strategyNo) {
		this.strategyNo = strategyNo;
	}

	public final String getAppName() {
		return appName;
	}
	
	public final void setStrategyType(int strategyType) {
		this.strategyType = strategyType;
	}

	public final String getVersion() {
		return version;
	}

	public final int getStrategyNo() {
		return strategyNo;
	}

	public final int getStrategyType() {
		return strategyType;
	}

	@Override
	public final int compareTo(Object another) {
		AppViolationModel app = (AppViolationModel) another;
		// Uses String.compareTo on package names, so pkgName must be set on both objects; two
		// records for the same package compare as 0 whatever their strategy.
		return pkgName.compareTo(app.pkgName);
	}
	
	


}
