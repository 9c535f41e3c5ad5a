/*
 * Hands out one lazily built instance per DAO type, shared by the whole process. Each getter uses
 * double-checked locking on its own lock object, so building one DAO never waits on the building
 * of another. The Context passed on the first call for a type is the one that DAO keeps; later
 * calls ignore their argument, so an application-wide Context is the natural one to pass.
 */
package com.nq.mdm.database;

import android.content.Context;

public final class DaoProvider {
	/**
	 * One lock per DAO field; the push DAO locks are declared further down but follow the same
	 * pairing.
	 */
	private static Object strategyDaoLock = new Object();
	private static Object appInfoDaoLock = new Object();
	private static Object urlDaoLock = new Object();
	private static Object violationDaoLock = new Object();
	private static Object processStrategyDaoLock = new Object();
	private static AppInfoDao appInfoDao;
	private static StrategyDao strategyDao;
	private static ViolationDao violationDao;
	private static ProcessStrategyDao processStrategyDao;
	private static UrlDao urlDao;
	private static PushAppInfoDao pushAppInfoDao;
	private static Object pushAppInfoDaoLock = new Object();
	private static PushAppInfoTipDao pushAppInfoTipDao;
	private static Object pushAppInfoTipDaoLock = new Object();

	public static PushAppInfoDao getPushAppInfoDao(final Context context) {
		// The unlocked check skips the lock once the instance exists, and the second check inside
		// the lock stops two threads that both saw null from building two instances.
		if (pushAppInfoDao == null) {
			synchronized (pushAppInfoDaoLock) {
				if (pushAppInfoDao == null) {
					pushAppInfoDao = new PushAppInfoDao(context);
				}
			}
		}
		return pushAppInfoDao;
	}

	public static PushAppInfoTipDao getPushAppInfoTipDao(final Context context) {
		if (pushAppInfoTipDao == null) {
			synchronized (pushAppInfoTipDaoLock) {
				if(pushAppInfoTipDao == null) {
					pushAppInfoTipDao = new PushAppInfoTipDao(context);
				}
			}
		}
		return pushAppInfoTipDao;

	}

	/**
	 * Same pattern as above for the remaining DAO types, each guarded by its own lock.
	 */
	public static StrategyDao getStrategyDao(final Context context) {
		if (strategyDao == null) {
			synchronized (strategyDaoLock) {
				if (strategyDao == null) {
					strategyDao = new StrategyDao(context);
				}
			}
		}
		return strategyDao;
	}

	public static AppInfoDao getAppInfoDao(final Context context) {
		if (appInfoDao == null) {
			synchronized (appInfoDaoLock) {
				if (appInfoDao == null) {
					appInfoDao = new AppInfoDao(context);
				}
			}
		}
		return appInfoDao;
	}

	public static ViolationDao getViolationDao(final Context context) {
		if (violationDao == null) {
			synchronized (violationDaoLock) {
				if (violationDao == null) {
					violationDao = new ViolationDao(context);
				}
			}
		}
		return violationDao;
	}

	public static ProcessStrategyDao getProcessStrategyDao(final Context context) {
		if(processStrategyDao == null) {
			synchronized(processStrategyDaoLock) {
				if(processStrategyDao == null) {
					processStrategyDao = new ProcessStrategyDao(context);
				}
			}
		}
		return processStrategyDao;
	}

	public static UrlDao getUrlDao(final Context context) {
		if (urlDao == null) {
			synchronized (urlDaoLock) {
				if (urlDao == null) {
					urlDao = new UrlDao(context);
				}
			}
		}
		return urlDao;
	}


}
