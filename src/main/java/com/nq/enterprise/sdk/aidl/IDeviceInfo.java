/*
 * Binder interface with one call that maps a string to a string.
 */
package com.nq.enterprise.sdk.aidl;

import android.os.IInterface;

public interface IDeviceInfo extends IInterface {
  public String getDeviceInfo(String key);
}
