/*
 * Runs boot-time work and handles the device-admin disable broadcast. After boot it starts
 * MDMService if auto-start is enabled. For a registered device only, it also saves the storage
 * path, sends order 3102 when the device has changed and posts StartupActionTask. The disable
 * broadcast sent by DeviceManagerReceiver.onDisableRequested makes it add an UninstallDialog.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.nq.mdm.activity.helper.AppSettings;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.OperatorOrderExecutor;
import com.nq.mdm.data.app.Limits;
import com.nq.mdm.request.RequestData;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPrefs;

public class StartupReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    AppLogger.debug("StartupReceiver", " action = " + action);
    if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
      AppSettings appSettings = AppSettings.getInstance(context);
      // Whether MDMService starts depends only on the auto-start setting, not on registration.
      if (appSettings.isAutoStartup()) {
        Intent i = new Intent(context, MDMService.class);
        context.startService(i);
      }

      boolean checkFlag = appSettings.isRegisterComplete();
      AppLogger.debug("StartupReceiver", "checkDeviceChange :" + checkFlag);
      if (checkFlag) {
        String storagePath = DeviceUtil.getStoragePath();
        // An empty path leaves any previously saved sdcard_path unchanged.
        if (!TextUtils.isEmpty(storagePath)) {
          SharedPrefs preference = SharedPrefs.getInstance();
          preference.init(context);
          preference.putString("sdcard_path", storagePath);
        }
        if (appSettings.isDeviceChanged()) {
          RequestData requestData = new RequestData();
          requestData.values.put("ClientIP", "ip");
          Limits limits = new Limits(3102);
          OperatorOrderExecutor.executeOrder(context, limits, requestData);
        }
        // The Handler uses the receiving thread's looper, so the task runs after onReceive returns
        // rather than inside it.
        Handler handler = new Handler();
        StartupActionTask startupActionTask = new StartupActionTask(this, context);
        handler.post(startupActionTask);
      }
    } else if ("com.nq.mdm.device.manager.disable".equals(action)) {
      UninstallDialog uninstallDialog = new UninstallDialog(this, context);
      uninstallDialog.add();
    }
  }
}
