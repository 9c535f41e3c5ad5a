/*
 * Bound service that creates one SsoServiceImpl in its constructor and returns that same binder to
 * every client.
 */
package com.nq.enterprise.sdk.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SsoService extends Service {


	private SsoServiceStub stub;

	public SsoService() {

		this.stub = new SsoServiceImpl(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.stub;
	}

}
