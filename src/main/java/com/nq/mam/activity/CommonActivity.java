/*
 * Base class for pages that have a search button. Subclasses call initSearchButton after
 * setContentView, because it looks up imageButton_search in the current layout.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.nq.mdm.R;

public abstract class CommonActivity extends Activity {
	protected ImageButton searchButton;

	protected final void initSearchButton() {
		searchButton = (ImageButton) findViewById(R.id.imageButton_search);
		searchButton.setOnClickListener(new SearchButtonListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
