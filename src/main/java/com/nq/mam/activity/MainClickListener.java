/*
 * Click listener that calls the main activity's setupContent on each click.
 */
package com.nq.mam.activity;

import android.view.View;

final class MainClickListener implements View.OnClickListener {

    final MAMMainActivity activity;

    MainClickListener(MAMMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setupContent();
    }
}
