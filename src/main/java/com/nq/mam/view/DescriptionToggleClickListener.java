/*
 * Toggles the app description between 5 and 100 visible lines, swapping the button label and the
 * arrow icon with it. The view's pending flag is true while the description is expanded.
 */
package com.nq.mam.view;

import android.view.View;

import com.nq.mdm.R;

final class DescriptionToggleClickListener
  implements View.OnClickListener
{
  final AppDetailView view;

  DescriptionToggleClickListener(AppDetailView view)
  {
    this.view = view;
  }

  public final void onClick(View v)
  {
    boolean pending = this.view.pending;
    // True means the description is expanded, so this click collapses it and clears the flag.
    if (pending)
    {
      view.descText.setMaxLines(5);

      view.expandButton.setText(view.activity.getString(R.string.app_btn_desc_more));

      view.expandButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mam_detail_arrow_down, 0, 0, 0);

      view.pending = false;
    }
    else
    {
      view.descText.setMaxLines(100);

      view.expandButton.setText(view.activity.getString(R.string.app_btn_desc_close));

      view.expandButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mam_detail_arrow_up, 0, 0, 0);

      view.pending = true;
    }
  }
}
