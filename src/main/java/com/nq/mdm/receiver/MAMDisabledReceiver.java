/*
 * Turns the disablemam and enablemam broadcasts into the stored mam_disabled flag and tells the
 * user with a long toast. Any other action changes nothing, and a null intent returns before
 * preferences are touched.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.util.SharedPrefs;

/**
* 自定义广播
* <p>广播分类：
* <li>disablemam = 禁用MAM
* <li>enablemam = 启用MAM
*
*
*/
public class MAMDisabledReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    AppLogger.debug("MAMDisabledReceiver", "onReceive:" + intent.getAction());
    String action = intent.getAction();
    SharedPrefs preference = SharedPrefs.getInstance();
    preference.init(context);
    // Putting the constant first keeps a null action from throwing; a null action simply matches
    // neither branch.
    if ("com.nq.mdm.broadcast.disablemam".equals(action)) {
      preference.putBoolean("mam_disabled", true);
      Toast.makeText(context, context.getString(R.string.toast_mam_disabled),
          Toast.LENGTH_LONG).show();
    } else if ("com.nq.mdm.broadcast.enablemam".equals(action)) {
      preference.putBoolean("mam_disabled", false);
      Toast.makeText(context, context.getString(R.string.toast_mam_enabled),
          Toast.LENGTH_LONG).show();
    }
  }
}
