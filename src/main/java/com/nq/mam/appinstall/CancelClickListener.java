/*
 * Cancels the Wi-Fi download prompt when its cancel button is pressed.
 */
package com.nq.mam.appinstall;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
