/*
 * Opens the detail screen for a tapped row and logs a stats event first. The app id is read from
 * the row's id TextView, which the adapter set in init fills from the row map's id key.
 */
package com.nq.mam.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nq.mam.activity.AppDetailActivity;
import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final AppListView owner;

    ItemClickListener(AppListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        TextView idTextView = (TextView) view
                .findViewById(R.id.textView_id);

        // A view without the id TextView starts nothing and logs no event.
        if (idTextView != null) {
            StatsTracker.trackEventWithLabel(owner.activity, "click_app",
                    "showdetail");

            Intent intent = new Intent(owner.activity,
                    AppDetailActivity.class);
            intent.putExtra("id", idTextView.getText().toString());
            owner.activity.startActivity(intent);
        }
    }
}
