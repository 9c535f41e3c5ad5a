/*
 * Shows the search results for the "keyWord" extra in an AppListView. The list is backed by
 * results, uses a SearchWord as its query and SearchResultRequest to load. The search box is
 * prefilled with the keyword, and the search and back controls get their own listeners.
 */
package com.nq.mam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.nq.mam.view.AppListView;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class AppSearchResultActivity extends Activity {
	AppListView listPage;
	EditText searchInput;
	private ImageButton searchButton;
	private ViewGroup backLayout;
	/**
	 * Backing list that this activity owns and that listPage fills. It is cleared in onDestroy.
	 */
	private List results = new ArrayList();
	SharedPrefs prefs = SharedPrefs.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mam_app_search_result);
		getWindow().setSoftInputMode(3);
		String keyWord = getIntent().getStringExtra("keyWord");
		AppLogger.debug("AppSearchResultActivity", "搜索关键词：" + keyWord);
		prefs.init(this);
		// The keyword is set on the SearchWord before it is handed to the list view, and before
		// refresh starts the first load.
		SearchWord searchWord = new SearchWord(this, (byte) 0);
		searchWord.word = keyWord;
		SearchResultRequest searchRequest = new SearchResultRequest(this);
		listPage = new AppListView(this, getWindow().getDecorView(), R.id.listView_app, R.id.layout_empty, results,
				searchWord, searchRequest, true, true, true);
		listPage.setEmptyText(getString(R.string.app_search_result_empty));
		// init comes before refresh, so the list is set up before the first request is made.
		listPage.init();
		listPage.refresh();
		searchInput = (EditText) findViewById(R.id.editText_search_word);
		searchInput.setText(keyWord);
		searchButton = (ImageButton) findViewById(R.id.imageButton_search);
		searchButton.setOnClickListener(new SearchClickListener(this));
		backLayout = (ViewGroup) findViewById(R.id.layout_back);
		backLayout.setOnClickListener(new BackClickListener2(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptied after the superclass teardown, so the loaded items are not held once the page is
		// gone.
		results.clear();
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
