/*
 * Lazily creates one SqliteAppInfoStore and hands that same instance to every caller. The null
 * check is repeated inside the lock, so concurrent first calls construct it only once, and the
 * Context passed on any later call is ignored.
 */
package com.nq.mdm.knox.db;

import android.content.Context;

import com.nq.mdm.knox.db.table.SqliteAppInfoStore;

public final class StoreProvider
{
  /**
   * Set on the first getInstance call and never replaced afterwards.
   */
  private static SqliteAppInfoStore instance;
  /**
   * Monitor that serialises the first construction; it is never used for anything else.
   */
  private static Object lock = new Object();

  public static SqliteAppInfoStore getInstance(Context context)
  {
    if (instance == null)
      synchronized (lock)
      {
        // Checked again under the lock because another thread may have created the instance
        // between the unlocked check and acquiring the monitor.
        if (instance == null)
          instance = new SqliteAppInfoStore(context);
      }
    return instance;
  }
}
