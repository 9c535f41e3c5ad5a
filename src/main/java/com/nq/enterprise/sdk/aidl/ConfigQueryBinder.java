/*
 * Binder interface with one query: a package name in, a string out.
 */
package com.nq.enterprise.sdk.aidl;

import android.os.IInterface;

public interface ConfigQueryBinder extends IInterface {

	public String query(String packageName);

}
