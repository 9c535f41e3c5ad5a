/*
 * Binder interface returning a string for a given package name.
 */
package com.nq.enterprise.sdk.aidl;

import android.os.IInterface;

public interface ISsoService extends IInterface { 
  public String getSsoToken(String appPackageName);
}
