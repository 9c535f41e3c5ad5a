/*
 * Click listener that closes the web screen by finishing the owning MDMWebActivity.
 */
package com.nq.mdm.activity;

import android.view.View;

final class WebCloseListener implements View.OnClickListener {
    final MDMWebActivity activity;

    WebCloseListener(MDMWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
