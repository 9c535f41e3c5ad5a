/*
 * Bound Android service that hands every client the same AppBridgeBinder, built in the
 * constructor. The static cache holds per-package AppConfigModel records that the binder fills and
 * drops.
 */
package com.nq.enterprise.sdk.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class AppBridge extends Service {

	static String tag = "AppBridge";
	private AppBridgeStub binder;
	/**
	 * Shared by all binder calls: keyed by package name, valued by AppConfigModel, and cleared for
	 * a package by getUserInfo.
	 */
	public static Map cache = new HashMap();

	String codeAppNotFound = "1006";
	String codeAppInactive = "1007";
	String codeUnknown1008 = "1008";

	String codeNotAllowed = "1010";

	private String sdkMakeName = "nq.enterprise.sdk_make";
	private String defaultConfig = "{\"config\":[{\"name\":\"cc\",\"value\":\"dd\"},{\"name\":\"aaa\",\"value\":\"bbb\"}]}";

	public AppBridge() {

		this.binder = new AppBridgeBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}


}
