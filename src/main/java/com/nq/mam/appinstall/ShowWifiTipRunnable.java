/*
 * Runs on the handler's thread after WifiTipThread's delay and opens AlertPushWifiTipActivity with
 * extra type 1. NEW_TASK allows it to start from a context that is not an activity.
 */
package com.nq.mam.appinstall;

import android.content.Context;
import android.content.Intent;

import com.nq.mdm.activity.AlertPushWifiTipActivity;

final class ShowWifiTipRunnable
  implements Runnable
{
  final WifiTipThread pushThread;
  private final Context context;

  ShowWifiTipRunnable(WifiTipThread pushThread, Context context)
  {
    this.pushThread = pushThread;
    this.context = context;
  }

  public final void run()
  {
    Intent intent = new Intent(this.context, AlertPushWifiTipActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("type", 1);
    this.context.startActivity(intent);
  }
}
