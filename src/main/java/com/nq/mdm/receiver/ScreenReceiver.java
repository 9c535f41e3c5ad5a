/*
 * Watches screen-on and screen-off events. When the screen comes on without the keyguard showing,
 * it schedules the Wi-Fi tip push through AppUtil. Screen-off and a locked screen-on are only
 * logged.
 */
package com.nq.mdm.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mam.appinstall.AppUtil;
import com.nq.mdm.core.AppLogger;

public class ScreenReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (action.compareTo(Intent.ACTION_SCREEN_ON) == 0) { // 开屏
      AppLogger.debug("ScreenReceiver", "ACTION_SCREEN_ON");
      KeyguardManager keyguardManager = (KeyguardManager) context
          .getSystemService(Context.KEYGUARD_SERVICE);
      // While the keyguard is up, nothing is scheduled for this screen-on event.
      if (keyguardManager.inKeyguardRestrictedInputMode()) {
        AppLogger.debug("ScreenReceiver", "屏幕锁定");
      } else {
        AppLogger.debug("ScreenReceiver", "屏幕开启");
        AppUtil.schedulePushWifiTip(context);
      }
    } else if (action.compareTo(Intent.ACTION_SCREEN_OFF) == 0) {// 锁屏
      AppLogger.debug("ScreenReceiver", "ACTION_SCREEN_OFF");
    }
  }
}
