/*
 * Main app-store screen with four pager tabs, labelled in tracking as inner, third, toupdate and
 * myapp. onCreate wires the tabs and the pager. Unless the mam_disabled preference is set, it then
 * calls setupContent. When a mobile or Wi-Fi connection is up or coming up, setupContent builds
 * the four pages into the list the pager adapter reads, starts their controllers and registers a
 * receiver. initialized records that this setup ran, and onDestroy tears these pieces down only
 * when it is true.
 */
package com.nq.mam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nq.mam.app.MAMApp;
import com.nq.mam.view.AppListView;
import com.nq.mam.view.AppUpdateView;
import com.nq.mam.view.CategoryView;
import com.nq.mam.view.InstallAllController;
import com.nq.mam.view.InstalledAppController;
import com.nq.mdm.R;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class MAMMainActivity extends CommonActivity {
	ViewPager pager;
	View tabPrivate;
	View tabPublic;
	View tabUpdate;
	View tabMyApp;
	private View retryButton;
	private TextView emptyText;
	private ViewGroup contentLayout;

	AppListView privateListPage;
	AppListView publicListPage;
	AppListView updateListPage;
	AppListView toInstallListPage;
	AppListView installedListPage;
	private CategoryView privateTabHelper;
	private CategoryView publicTabHelper;
	AppUpdateView updateManager;
	InstalledAppController installedAppsPage;
	InstallAllController myAppManager;
	/**
	 * The pager adapter is given this same list in onCreate. setupContent fills it in place and
	 * then notifies the adapter.
	 */
	private List pages = new ArrayList();
	/**
	 * True only after setupContent has built every page and registered the receiver.
	 */
	private boolean initialized = false;
	SharedPrefs prefs = SharedPrefs.getInstance();
	Handler handler = new MainHandler(this);
	/**
	 * Registered only in setupContent, so it may be unregistered only when initialized is true.
	 */
	BroadcastReceiver receiver = new AppSwitchReceiver(this);

	// Marks the chosen tab as selected, records the click and refreshes that tab's pages.
	static void selectTab(MAMMainActivity activity, int index) {
		switch (index) {
		case 0:
			StatsTracker.trackEventWithLabel(activity.getApplicationContext(), "click_mam_tab", "inner");
			activity.tabPrivate.setSelected(true);
			activity.tabPublic.setSelected(false);
			activity.tabUpdate.setSelected(false);
			activity.tabMyApp.setSelected(false);
			activity.privateListPage.listView.requestFocus();
			break;
		case 1:
			StatsTracker.trackEventWithLabel(activity.getApplicationContext(), "click_mam_tab", "third");
			activity.tabPrivate.setSelected(false);
			activity.tabPublic.setSelected(true);
			activity.tabUpdate.setSelected(false);
			activity.tabMyApp.setSelected(false);
			activity.publicListPage.listView.requestFocus();
			break;
		case 2:
			StatsTracker.trackEventWithLabel(activity.getApplicationContext(), "click_mam_tab", "toupdate");
			activity.tabPrivate.setSelected(false);
			activity.tabPublic.setSelected(false);
			activity.tabUpdate.setSelected(true);
			activity.tabMyApp.setSelected(false);
			// The update and my-app tabs clear their selection and reload their lists every time
			// they are chosen. The first two tabs only take focus.
			activity.updateManager.clearSelection();
			activity.updateManager.refreshList();
			activity.updateListPage.listView.requestFocus();
			activity.updateListPage.refresh();
			break;
		case 3:
			StatsTracker.trackEventWithLabel(activity.getApplicationContext(), "click_mam_tab", "myapp");
			activity.tabPrivate.setSelected(false);
			activity.tabPublic.setSelected(false);
			activity.tabUpdate.setSelected(false);
			activity.tabMyApp.setSelected(true);
			activity.myAppManager.clearSelection();
			activity.myAppManager.refreshList();
			activity.installedAppsPage.refreshList();
			activity.installedListPage.listView.requestFocus();
			// Both my-app lists sit on the same page. The to-install list asks for focus last, so
			// it ends up holding it.
			activity.toInstallListPage.listView.requestFocus();
			activity.installedListPage.refresh();
			activity.toInstallListPage.refresh();
			break;
		default:
			break;
		}
	}

	final void setupContent() {
		// The pages are only built while a mobile or Wi-Fi connection is up or coming up.
		boolean hasNetwork = false;
		// A null service leaves hasNetwork false, which takes the no-network branch.
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobile != null) {
				NetworkInfo.State state = mobile.getState();
				if ((state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING)) {
					hasNetwork = true;
				}
			}
			// Wi-Fi is checked only when mobile is neither connected nor connecting.
			if (!hasNetwork) {
				NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifi != null) {
					NetworkInfo.State state = wifi.getState();
					if ((state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING)) {
						hasNetwork = true;
					}
				}
			}
		}
		if (hasNetwork) {
			retryButton.setClickable(false);
			// The first child is removed, so the next child becomes index 0, and that child is the
			// one shown.
			contentLayout.removeViewAt(0);
			contentLayout.getChildAt(0).setVisibility(View.VISIBLE);
			searchButton.setClickable(true);
			// The application object supplies the list that backs each page.
			MAMApp application = (MAMApp) getApplicationContext();
			pages.clear();
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.mam_app_list, null);
			pages.add(view);
			// classType 1 is the private category and 2 the public one. These match the 1 and 2
			// passed to each tab's CategoryView.
			CategoryInfo category = new CategoryInfo();
			category.classType = 1;
			CategoryInfo publicCategory = new CategoryInfo();
			publicCategory.classType = 2;
			CategoryRequest privateRequest = new CategoryRequest(this);
			privateListPage = new AppListView(this, view, R.id.listView_app, R.id.layout_empty,
					application.getPendingDownloads(), category, privateRequest, false, true, true);
			privateTabHelper = new CategoryView(this, view, 1);
			// The helper and the list point at each other: the list is the helper's callback, and
			// the helper is the list's listener.
			privateTabHelper.setCallback(privateListPage);
			privateListPage.setListener(privateTabHelper);
			privateListPage.setEmptyText(getString(R.string.app_inner_empty));
			// The list is initialised before its helper is set up.
			privateListPage.init();
			privateTabHelper.setup();
			View view2 = inflater.inflate(R.layout.mam_app_list, null);
			pages.add(view2);
			publicListPage = new AppListView(this, view2, R.id.listView_app, R.id.layout_empty,
					application.getDownloadingList(), publicCategory, privateRequest, false, true, true);
			publicTabHelper = new CategoryView(this, view2, 2);
			publicTabHelper.setCallback(publicListPage);
			publicListPage.setListener(publicTabHelper);
			publicListPage.setEmptyText(getString(R.string.app_public_empty));
			publicListPage.init();
			publicTabHelper.setup();
			View view3 = inflater.inflate(R.layout.mam_update_app, null);
			pages.add(view3);
			updateListPage = new AppListView(this, view3, R.id.listView_app, R.id.layout_empty,
					application.getPausedList(), null, new AppStatusHandler(this), false, false, false);
			updateListPage.setEmptyText(getString(R.string.app_update_empty));
			// Unlike the two category lists, the update and my-app lists turn loading off and are
			// refreshed right away.
			updateListPage.disableLoading();
			updateListPage.init();
			updateListPage.refresh();
			updateManager = new AppUpdateView(this, view3);
			updateManager.registerUpdateReceiver();
			View view4 = inflater.inflate(R.layout.mam_my_app, null);
			pages.add(view4);
			installedListPage = new AppListView(this, view4, R.id.listView_app_installed, R.id.layout_empty1,
					application.getCompletedList(), null, new AppStatusHandler(this, 4, 100), false, false, false);
			installedListPage.setEmptyText(getString(R.string.app_installed_empty));
			// The two lists on the my-app page each use their own set of empty views, the ids
			// ending in 1 and 2, so each list shows its own empty state.
			installedListPage.setEmptyViews(R.id.layout_empty_loading1, R.id.layout_empty_refresh1,
					R.id.textView_empty1);
			installedListPage.disableLoading();
			installedListPage.init();
			installedListPage.refresh();
			toInstallListPage = new AppListView(this, view4, R.id.listView_app_to_install, R.id.layout_empty2,
					application.getFailedList(), null, new AppStatusHandler(this, 3, 150), false, false, false);
			toInstallListPage.setEmptyText(getString(R.string.app_to_install_empty));
			toInstallListPage.setEmptyViews(R.id.layout_empty_loading2, R.id.layout_empty_refresh2,
					R.id.textView_empty2);
			toInstallListPage.disableLoading();
			toInstallListPage.init();
			toInstallListPage.refresh();
			installedAppsPage = new InstalledAppController(this, view4);
			installedAppsPage.register();
			myAppManager = new InstallAllController(this, view4);
			myAppManager.register();
			// The adapter is notified only after all four views are in the pages list.
			pager.getAdapter().notifyDataSetChanged();
			// Page 0 is the default. fromUpdateNotify moves to page 2, and fromNewAppNotify,
			// checked next, overrides it. For example, both flags set with appType "2" end on page
			// 1, and any appType other than "1" or "2" ends on page 0.
			pager.setCurrentItem(0);
			pager.setOnPageChangeListener(new PageChangeListener(this));
			boolean fromUpdateNotify = getIntent().getBooleanExtra("fromUpdateNotify", false);
			boolean fromNewAppNotify = getIntent().getBooleanExtra("fromNewAppNotify", false);
			String appType = getIntent().getStringExtra("appType");
			if (fromUpdateNotify) {
				pager.setCurrentItem(2);
			}
			if (fromNewAppNotify) {
				if ("1".equals(appType)) {
					pager.setCurrentItem(0);
				} else if ("2".equals(appType)) {
					pager.setCurrentItem(1);
				} else {
					pager.setCurrentItem(0);
				}
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.nq.mam.broadcast.appswitchtoupdate");
			filter.addAction("com.nq.mam.broadcast.appswitchtoapp");
			registerReceiver(receiver, filter);
			// Set last, so onDestroy never tears down a page that was not fully built.
			initialized = true;
		} else {
			// Without a network, the first child is shown and search is disabled, while retry
			// stays clickable.
			contentLayout.getChildAt(0).setVisibility(View.VISIBLE);
			searchButton.setClickable(false);
			retryButton.setClickable(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mam_main);
		prefs.init(this);
		initSearchButton();
		tabPrivate = findViewById(R.id.radioButton_private);
		tabPublic = findViewById(R.id.radioButton_public);
		tabUpdate = findViewById(R.id.radioButton_update);
		tabMyApp = findViewById(R.id.radioButton_my_app);
		emptyText = (TextView) findViewById(R.id.textView_empty);
		retryButton = findViewById(R.id.btn_retry);
		contentLayout = (ViewGroup) findViewById(R.id.layout_frame);
		// Matches the pager's starting page 0.
		tabPrivate.setSelected(true);
		tabPrivate.setOnClickListener(new TabClickListener(this, 0));
		tabPublic.setOnClickListener(new TabClickListener(this, 1));
		tabUpdate.setOnClickListener(new TabClickListener(this, 2));
		tabMyApp.setOnClickListener(new TabClickListener(this, 3));
		retryButton.setOnClickListener(new MainClickListener(this));
		pager = (ViewPager) findViewById(R.id.vPager);
		// The list is still empty here and is filled by setupContent.
		pager.setAdapter(new MainPagerAdapter(this, pages));
		SharedPrefs prefs = SharedPrefs.getInstance();
		prefs.init(this);
		// A missing key counts as false, so content is built by default.
		boolean disabled = prefs.getBoolean("mam_disabled", Boolean.valueOf(false));
		// When disabled, the first child shows the disabled text with retry hidden. setupContent
		// is skipped, so initialized stays false.
		if (disabled) {
			contentLayout.getChildAt(0).setVisibility(View.VISIBLE);
			searchButton.setClickable(false);
			emptyText.setText(getString(R.string.txt_mam_disabled));
			retryButton.setVisibility(View.GONE);
		}
		if (!disabled) {
			setupContent();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skipped when setup never ran, because the receiver and the pages do not exist yet.
		if (initialized) {
			unregisterReceiver(receiver);
			privateListPage.destroy();
			publicListPage.destroy();
			updateListPage.destroy();
			toInstallListPage.destroy();
			installedListPage.destroy();
			updateManager.unregisterUpdateReceiver();
			myAppManager.unregister();
			installedAppsPage.unregister();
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
