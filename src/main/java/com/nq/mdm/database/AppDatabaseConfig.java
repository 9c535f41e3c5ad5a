/*
 * Lazily created singleton describing one SQLite database: getString returns its file name and
 * findAll returns the DAO classes listed for it.
 */
package com.nq.mdm.database;

import com.nq.mdm.database.dao.ConfigDao;
import com.nq.mdm.knox.db.table.SqliteAppInfoStore;

import java.util.ArrayList;
import java.util.List;

public final class AppDatabaseConfig implements ConfigDao {

    private static AppDatabaseConfig instance;

    public static AppDatabaseConfig getInstance() {
        if (instance == null) {
            instance = new AppDatabaseConfig();
        }
        return instance;
    }

    @Override
    public final String getString() {
        return "nq_pineapple_app.db";
    }

    /**
     * Builds a fresh list on every call, so callers may change it without affecting later calls.
     * The entries are Class objects, not DAO instances.
     */
    @Override
    public final List findAll() {
        List list = new ArrayList();
        list.add(PushAppInfoDao.class);
        list.add(PushAppInfoTipDao.class);
        list.add(StrategyDao.class);
        list.add(AppInfoDao.class);
        list.add(ViolationDao.class);
        list.add(ProcessStrategyDao.class);
        list.add(UrlDao.class);
        list.add(LocalAppInstalledDao.class);
        list.add(SqliteAppInfoStore.class);
        return list;
    }
}
