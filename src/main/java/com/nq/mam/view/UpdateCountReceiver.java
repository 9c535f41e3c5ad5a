package com.nq.mam.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.nq.mdm.R;

final class UpdateCountReceiver extends BroadcastReceiver
{
  final AppUpdateView owner;

  UpdateCountReceiver(AppUpdateView paramAppUpdateView)
  {
    this.owner = paramAppUpdateView;
  }

  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    // A missing num extra counts as 0, and the label gets the count appended, e.g. "(3)".
    int i = paramIntent.getIntExtra("num", 0);
    AppUpdateView localAppUpdateView = this.owner;
    String str1 = paramContext.getString(R.string.app_can_update) + "(" + i + ")";
    localAppUpdateView.updateText.setText(str1);
    // With 0, the whole control area and the button are hidden; any other count shows both.
    if (i == 0)
    {
      this.owner.hideControls();
      Button localButton3 = this.owner.updateAllButton;
      localButton3.setVisibility(View.GONE);
      return;
    }
    this.owner.showControls();
    Button localButton1 = this.owner.updateAllButton;
    localButton1.setVisibility(View.VISIBLE);
  }
}
