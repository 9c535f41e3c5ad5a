/*
 * Negative button of the Wi-Fi warning dialog. It only cancels the dialog, so the fetched list is
 * dropped and no batch starts.
 */
package com.nq.mam.view;

import android.content.DialogInterface;

final class CancelDialogClickListener
  implements DialogInterface.OnClickListener
{
  final UpdateHandler handler;

  CancelDialogClickListener(UpdateHandler handler)
  {
    this.handler = handler;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
