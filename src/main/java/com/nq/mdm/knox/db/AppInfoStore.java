package com.nq.mdm.knox.db;

import com.nq.mdm.knox.model.KnoxLicense;

/**
 * Persists KnoxLicense records. updateRecord reports whether the write went through.
 */
public abstract interface AppInfoStore
{
  public abstract void close();

  public abstract boolean updateRecord(KnoxLicense appInfo);
}
