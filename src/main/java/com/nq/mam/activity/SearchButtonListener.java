/*
 * Click listener that starts the activity's search by calling onSearchRequested on each click.
 */
package com.nq.mam.activity;

import android.view.View;

final class SearchButtonListener implements View.OnClickListener {

    final CommonActivity activity;

    SearchButtonListener(CommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onSearchRequested();
    }
}
