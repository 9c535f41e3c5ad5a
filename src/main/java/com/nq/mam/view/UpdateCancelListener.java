/*
 * When the progress dialog is cancelled, it stops the list-fetch thread only if the thread exists
 * and is still running. A fetch that already finished is left alone.
 */
package com.nq.mam.view;

import android.content.DialogInterface;

final class UpdateCancelListener
  implements DialogInterface.OnCancelListener
{
  final AppUpdateView owner;

  UpdateCancelListener(AppUpdateView owner)
  {
    this.owner = owner;
  }

  public final void onCancel(DialogInterface dialog)
  {
    if (this.owner.updateThread != null)
    {
      if (this.owner.updateThread.isAlive())
        this.owner.updateThread.stopDownload();
    }
  }
}
