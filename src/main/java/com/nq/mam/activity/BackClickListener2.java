/*
 * Click listener that finishes the search result activity it was built with.
 */
package com.nq.mam.activity;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {

    final AppSearchResultActivity activity;

    BackClickListener2(AppSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
