/*
 * Bound service that builds one DeviceInfoBinder in its constructor and gives that binder to every
 * client.
 */
package com.nq.enterprise.sdk.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DeviceInfoService extends Service {

	private DeviceInfoStub stub;

	public DeviceInfoService() {

		this.stub = new DeviceInfoBinder(this);
	}

	@Override
	public IBinder onBind(Intent intent) {

		return this.stub;
	}

}
