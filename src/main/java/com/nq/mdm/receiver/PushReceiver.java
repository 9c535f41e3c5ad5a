/*
 * Receives push notifications broadcast by the androidpn client and forwards the message body to
 * PushExecuteService, the same service HpnsReceiver feeds. Only SHOW_NOTIFICATION intents are
 * handled.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.service.PushExecuteService;

public final class PushReceiver extends BroadcastReceiver
{
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    System.out.println("action = " + action);

    if ("com.obvivex.androidpn.SHOW_NOTIFICATION".equals(action))
    {
      String notificationId = intent.getStringExtra("NOTIFICATION_ID");
      intent.getStringExtra("NOTIFICATION_API_KEY");
      intent.getStringExtra("NOTIFICATION_TITLE");
      intent.getStringExtra("NOTIFICATION_FROM");
      intent.getStringExtra("PACKET_ID");
      String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");

      System.out.println("notificationId = " + notificationId);

      System.out.println("message = " + notificationMessage);

      Intent i = new Intent(context, PushExecuteService.class);
      i.putExtra("action", 1);
      // The first 9 and last 2 characters are trimmed from the body, so a 20-character message
      // keeps characters 9 to 17. The message must be at least 11 characters long.
      i.putExtra("msg", notificationMessage.substring(9, notificationMessage.length() - 2));
      context.startService(i);
    }
  }
}
