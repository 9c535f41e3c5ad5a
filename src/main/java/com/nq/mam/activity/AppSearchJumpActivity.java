/*
 * Routes system search intents. ACTION_SEARCH forwards the query as "keyWord" to the search result
 * page. ACTION_VIEW forwards the intent's data string as "id" to the detail page. Both branches
 * then finish this activity, and any other action leaves it open with no content.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.StatsTracker;

public class AppSearchJumpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		System.out.println(intent.getAction());
		String action = intent.getAction();
		AppLogger.debug("AppSearchJumpActivity", action);
		if (Intent.ACTION_SEARCH.equals(action)) {
			String key = intent.getStringExtra(SearchManager.QUERY);
			Intent searchIntent = new Intent(this, AppSearchResultActivity.class);
			searchIntent.putExtra("keyWord", key);
			startActivity(searchIntent);
			finish();
		} else if (Intent.ACTION_VIEW.equals(action)) {
			// The whole data string becomes the id unchanged, so it must match what
			// AppDetailActivity sends as AppId.
			String id = intent.getDataString();
			AppLogger.debug("AppSearchJumpActivity", "打开程序,id:" + id);
			Intent detailIntent = new Intent(this, AppDetailActivity.class);
			detailIntent.putExtra("id", id);
			startActivity(detailIntent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsTracker.trackPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsTracker.trackPageStart(this);
	}
}
