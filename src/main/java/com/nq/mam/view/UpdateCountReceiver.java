/*
 * Handles the updateappnum broadcast. The label shows the count, so num 3 gives app_can_update
 * followed by "(3)". A count of 0, or a missing "num" extra, hides the control layout and the
 * button. Any other count shows both.
 */
package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nq.mdm.R;

final class UpdateCountReceiver extends BroadcastReceiver
{
  final AppUpdateView owner;

  UpdateCountReceiver(AppUpdateView owner)
  {
    this.owner = owner;
  }

  public final void onReceive(Context context, Intent intent)
  {
    int count = intent.getIntExtra("num", 0);
    this.owner.updateText.setText(context.getString(R.string.app_can_update) + "(" + count + ")");
    if (count == 0)
    {
      this.owner.hideControls();
      this.owner.updateAllButton.setVisibility(View.GONE);
      return;
    }
    this.owner.showControls();
    this.owner.updateAllButton.setVisibility(View.VISIBLE);
  }
}
