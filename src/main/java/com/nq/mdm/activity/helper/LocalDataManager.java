package com.nq.mdm.activity.helper;

import android.content.Context;

import com.nq.mdm.database.LocalAppInstalledDao;
import com.nq.mdm.model.LocalAppInstalledModel;

import java.util.List;

/**
 * The preset apps the device keeps (table LOCAL_APP_INSTALLED): package name and app class.
 * Each instance works through its own DAO; release and close close its database handle.
 */
public final class LocalDataManager {

	private final LocalAppInstalledDao dao;

	private LocalDataManager(Context context) {
		dao = new LocalAppInstalledDao(context);
	}

	public static LocalDataManager getInstance(Context context) {
		return new LocalDataManager(context);
	}

	public final List<LocalAppInstalledModel> getAll() {
		return dao.findAll();
	}

	/** Inserts the package, or updates the class of its stored row. */
	public final void save(String pkgName, int appClass) {
		LocalAppInstalledModel model = dao.findByPkgName(pkgName);
		if (model == null) {
			model = new LocalAppInstalledModel();
			model.setPkgName(pkgName);
			model.setAppClass(appClass);
			dao.insert(model);
		} else {
			model.setAppClass(appClass);
			dao.update(model);
		}
	}

	/** The stored class of the package, or -1 when it has no row. */
	public final int getStoredLevel(String pkgName) {
		LocalAppInstalledModel model = dao.findByPkgName(pkgName);
		return model == null ? -1 : model.getAppClass();
	}

	/**
	 * Forgets the package (it was removed or is about to be uninstalled). Returns whether it had a
	 * row.
	 */
	public final boolean isAllowed(String pkgName) {
		LocalAppInstalledModel model = dao.findByPkgName(pkgName);
		return model != null && dao.deleteById(model.getId());
	}

	public final void clearAll() {
		dao.deleteAll();
	}

	public final void release() {
		dao.close();
	}

	public final void close() {
		dao.close();
	}
}
