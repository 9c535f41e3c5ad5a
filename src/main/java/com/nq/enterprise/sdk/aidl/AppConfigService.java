/*
 * Bound service that creates one AppConfigBinder in its constructor and returns that same binder
 * to every client.
 */
package com.nq.enterprise.sdk.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppConfigService extends Service {

	private AppConfigServiceStub stub;
	static String tag = "AppConfigService";

	public AppConfigService() {

		this.stub = new AppConfigBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.stub;
	}

}
