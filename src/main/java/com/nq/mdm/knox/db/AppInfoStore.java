package com.nq.mdm.knox.db;

import com.nq.mdm.knox.model.KnoxAppInfo;

/**
 * Persists KnoxAppInfo records. updateRecord reports whether the write went through.
 */
public abstract interface AppInfoStore
{
  public abstract void close();

  public abstract boolean updateRecord(KnoxAppInfo appInfo);
}
