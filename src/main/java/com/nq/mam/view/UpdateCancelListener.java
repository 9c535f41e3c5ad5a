package com.nq.mam.view;

import android.content.DialogInterface;

final class UpdateCancelListener
  implements DialogInterface.OnCancelListener
{
  final AppUpdateView owner;

  UpdateCancelListener(AppUpdateView paramAppUpdateView)
  {
    this.owner = paramAppUpdateView;
  }

  /**
   * Backing out of the progress dialog asks a query thread that is still alive to stop.
   */
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    if (this.owner.updateThread != null)
    {
      boolean bool = this.owner.updateThread.isAlive();
      if (bool)
        this.owner.updateThread.stopDownload();
    }
  }
}
