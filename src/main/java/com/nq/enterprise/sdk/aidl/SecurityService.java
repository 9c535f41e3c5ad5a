/*
 * Bound service that creates one SecurityServiceImpl in its constructor and returns that same
 * binder to every client.
 */
package com.nq.enterprise.sdk.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SecurityService extends Service {

	private SecurityServiceStub stub;

	public SecurityService() {

		this.stub = new SecurityServiceImpl(this);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.stub;
	}

}
