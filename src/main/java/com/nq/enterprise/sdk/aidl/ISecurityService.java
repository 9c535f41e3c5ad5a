/*
 * Binder interface whose one call returns a string for a string key.
 */
package com.nq.enterprise.sdk.aidl;

import android.os.IInterface;

public interface ISecurityService extends IInterface {
  public String getSecurityValue(String key);
}
