/*
 * Reacts to app installs and removals by updating this app's local records for the affected
 * package. An install that was pending in the application's extras map gets its category saved, a
 * custom appadded broadcast and status 7 synced. Every install is then checked for compliance.
 * Removing an app tracked in the states map deletes its pushed-app record and cached config and
 * syncs status 9. Both paths key everything by the package name taken from the intent data.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nq.mam.app.MAMApp;
import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.activity.helper.LocalDataManager;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.ProviderUris;
import com.nq.mdm.database.DaoProvider;
import com.nq.mdm.database.dao.ItemDao;
import com.nq.mdm.model.AppEntryModel;
import com.nq.mdm.model.SimpleAppInfoModel;
import com.nq.mdm.util.StrategyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 包安装卸载接收器<br>
 * 
 */
public class PackageReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String pkgName = intent.getDataString();
    if (!TextUtils.isEmpty(pkgName)) {
      // The data string looks like "package:com.example.app", so cutting the 8-character prefix
      // leaves "com.example.app".
      pkgName = pkgName.substring("package:".length());
      AppLogger.debug("PackageReceiver", intent.getAction() + ", pkgName="
          + pkgName);
    } else {
      AppLogger.error("PackageReceiver", "得不到包名");
      return;
    }
    MAMApp app = (MAMApp) context.getApplicationContext();
    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
      List<String> packageNames = new ArrayList<String>();
      packageNames.add(pkgName);
      AppEntryModel appEntryModel = (AppEntryModel) app.getExtras().get(
          pkgName);
      if (appEntryModel != null) {
        LocalDataManager dataManager = LocalDataManager.getInstance(context);
        dataManager.save(pkgName, appEntryModel.category);
        dataManager.release();
        // Because the entry is removed after saving, a later reinstall of the same package no
        // longer matches this branch unless the entry is added again.
        app.getExtras().remove(pkgName);
        AppLogger.debug("PackageReceiver", "发送自定义广播：com.nq.mdm.broadcast.appadded");
        //post broadcast
        Intent i = new Intent("com.nq.mdm.broadcast.appadded");
        i.putExtra("pkg_name", pkgName);
        context.sendBroadcast(i);
        //sync app status.
        AppUtil.syncAppStatus(context, "" + appEntryModel.id, 7);
      }
      //判断程序的违规信息
      StrategyUtil.analyzeAppCompliance(context, null, null, packageNames,
          null, null);

    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
      LocalDataManager dataManager = LocalDataManager.getInstance(context);
      dataManager.isAllowed(pkgName);
      dataManager.release();
      StrategyUtil.installMemPackage(context, pkgName);

      AppEntryModel appEntryModel = (AppEntryModel) app.getStates().get(
          pkgName);
      if (appEntryModel != null) {
        ItemDao dao = DaoProvider.getPushAppInfoDao(context);
        SimpleAppInfoModel pushModel = dao.findByName(pkgName);
        // An id of 0 or less is treated as no stored record.
        if (pushModel != null && pushModel.getId() > 0) {
          AppLogger.debug("PackageReceiver", "pushModel =" + pushModel);
          if (pushModel.getAppClass() != 9) {
            pushModel.setAppClass(9);
            dao.delete(pushModel);
          }
        }
        // The DAO is closed whether or not a record was found.
        dao.close();

        //删除MAM里的缓存信息
        context.getContentResolver().delete(ProviderUris.appConfigUri, "PKG_NAME=?",
            new String[] { pkgName });

        //sync app status.
        AppUtil.syncAppStatus(context, "" + appEntryModel.id, 9);

        // The states entry is dropped last, after its id has been used for the status sync.
        app.getStates().remove(pkgName);
      }

    }
  }
}
