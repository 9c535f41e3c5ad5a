/*
 * Four package-keyed queries, each answering with a string; AppBridgeStub maps transaction codes 3
 * to 6 onto them in this order.
 */
package com.nq.enterprise.sdk.aidl;

import android.os.IInterface;

public interface IAppBridge extends IInterface {

	public String getStatus(String pkgName);

	public String getConfig(String pkgName);

	public String getSecurityState(String pkgName);

	public String getUserInfo(String pkgName);

}
