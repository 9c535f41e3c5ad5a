/*
 * Answers the IAidlServer calls for remote clients, using values held in SharedPrefs and an app
 * list built from local records. Each getter fetches the SharedPrefs singleton, calls init with
 * the owning service's application context and reads one key, so this object keeps no state beyond
 * the service reference. getAppList instead reads installed-app records from LocalDataManager and
 * adds version data from PackageManager. Calls arrive through AidlServerStub.onTransact.
 */
package com.nq.mdm.aidl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nq.mdm.activity.helper.LocalDataManager;
import com.nq.mdm.aidl.param.PAppInfo;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.model.LocalAppInstalledModel;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

final class AidlServerImpl extends AidlServerStub {

    /**
     * Owning service, used for its application context and its PackageManager.
     */
    final AidlServer service;

    AidlServerImpl(AidlServer service) {
        this.service = service;
    }

    /**
     * Each getter calls init with the application context before reading, so no read depends on
     * another getter having run first.
     */
    @Override
    public final String getUserId() {
        SharedPrefs instance = SharedPrefs.getInstance();
        instance.init(service.getApplicationContext());
        return instance.getString("user_id");
    }

    @Override
    public final String getUserName() {
        final SharedPrefs instance = SharedPrefs.getInstance();
        instance.init(service.getApplicationContext());
        return instance.getString("user_name_key");
    }

    @Override
    public final String getServerIp() {
        SharedPrefs instance = SharedPrefs.getInstance();
        instance.init(service.getApplicationContext());
        return instance.getString("server_ip");
    }

    @Override
    public final String getMemIp() {
        SharedPrefs instance = SharedPrefs.getInstance();
        instance.init(service.getApplicationContext());
        return instance.getString("mem_ip_key");
    }

    @Override
    public final String getMemPort() {
        SharedPrefs instance = SharedPrefs.getInstance();
        instance.init(service.getApplicationContext());
        return instance.getString("mem_prot_key");
    }

    @Override
    public final String getMemEmail() {
        SharedPrefs instance = SharedPrefs.getInstance();
        instance.init(service.getApplicationContext());
        return instance.getString("mem_email_key");
    }

    /**
     * Returns false when the key has never been written.
     */
    @Override
    public final boolean isMemDataDelivered() {
        final SharedPrefs instance = SharedPrefs.getInstance();
        instance.init(service.getApplicationContext());
        return instance.getBoolean("mem_data_delievered_key", false);
    }

    @Override
    public final String getTenantId() {
        SharedPrefs instance = SharedPrefs.getInstance();
        instance.init(service.getApplicationContext());
        return instance.getString("TenantID");
    }

    /**
     * Loads every local app record, closes the data manager and keeps only records whose app class
     * is 1. For each kept record, PackageManager supplies versionName and versionCode. A null list
     * from getAll gives an empty result. Example: three records with classes 1, 2 and 1, where the
     * second class-1 package is no longer installed, give a one-element list.
     */
    @Override
    public final List getAppList() {
        LocalDataManager dataManager = LocalDataManager.getInstance(service.getApplicationContext());
        List allAppInfo = dataManager.getAll();
        dataManager.close();
        List mdmAppList = new ArrayList();
        int size = allAppInfo == null ? 0 : allAppInfo.size();
        for(int i=0; i<size; i++) {
            LocalAppInstalledModel lAppInfo = (LocalAppInstalledModel) allAppInfo.get(i);
            if( lAppInfo.getAppClass()==1 ) {
                String pkg = lAppInfo.getPkgName();
                try {
                    PackageInfo pkgInfo = service.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
                    PAppInfo appInfo = new PAppInfo();
                    appInfo.setPackageName(pkg);
                    appInfo.setVersionName(pkgInfo.versionName);
                    appInfo.setVersionCode(pkgInfo.versionCode);
                    mdmAppList.add(appInfo);
                } catch (PackageManager.NameNotFoundException pf) {
                    pf.printStackTrace();
                    AppLogger.error("AidlServer", "程序不存在：" + pkg);
                }
            }
        }
        return mdmAppList;
    }

    /**
     * Returns false until the registration flag key has been written as true.
     */
    @Override
    public final boolean isRegisterDeviceComplete() {
        final SharedPrefs instance = SharedPrefs.getInstance();
        instance.init(service.getApplicationContext());
        return instance.getBoolean("register_divice_complete", false);
    }
}
