/*
 * Hosts four tabs (device, messages, app management, settings) in an ActivityGroup, and each tab
 * runs its own activity through the local activity manager. onCreate builds the tabs, passes
 * notification flags on to the app tab and opens that tab when either flag is set, and posts a
 * delayed task on first install. It also registers a receiver for two broadcast actions and starts
 * an update check at most once per seven days, using a time stored in SharedPrefs. onNewIntent
 * switches tabs or closes the screen for later intents, and onDestroy unregisters the receiver and
 * empties the download lists held by MAMApp.
 */
package com.nq.mdm.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nq.mam.activity.MAMMainActivity;
import com.nq.mam.app.MAMApp;
import com.nq.mam.appinstall.NotifyUtil;
import com.nq.mdm.R;
import com.nq.mdm.activity.helper.AppSettings;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.core.StatsTracker;
import com.nq.mdm.core.task.UpdateCheckTask;
import com.nq.mdm.util.SharedPrefs;
import com.nq.mdm.util.ShortcutUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainTabActivity extends ActivityGroup {
	/**
	 * Static, so its value is shared by all instances and outlives a single activity while the
	 * process lives.
	 */
	public static int selectedTab = 0;

	TabHost tabHost;
	/**
	 * Created with the field, registered in onCreate and unregistered in onDestroy; the two calls
	 * must stay paired.
	 */
	private BroadcastReceiver actionReceiver = new ExitBroadcastReceiver(this);

	/**
	 * 在桌面创建快捷方式
	 */
	static void createShortcut(MainTabActivity activity) {
		// The shortcut launches MDMSplashActivity as a MAIN/LAUNCHER intent, and the extra
		// duplicate set to false asks the launcher not to add a second icon with the same name.
		Intent launchIntent = new Intent();
		launchIntent.setClass(activity, MDMSplashActivity.class);
		launchIntent.setAction("android.intent.action.MAIN");
		launchIntent.addCategory("android.intent.category.LAUNCHER");
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon_app);
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(R.string.app_name));
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource);
		activity.sendBroadcast(shortcutIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mdm_main_tab);

		boolean fromUpdateNotify = getIntent().getBooleanExtra("fromUpdateNotify", false);
		boolean fromNewAppNotify = getIntent().getBooleanExtra("fromNewAppNotify", false);
		String appType = getIntent().getStringExtra("appType");

		tabHost = (TabHost) findViewById(R.id.tab_host);
		// Tabs whose content is an Intent need setup with the LocalActivityManager; without it,
		// addTab rejects these specs.
		tabHost.setup(this.getLocalActivityManager());

		TabHost.TabSpec homeTabSpec, msgTabSpec, appTabSpec, settingTabSpec;
		String HOME = this.getResources().getString(R.string.main_tab_device);
		// The tab widget is found by position: it is the second child of the TabHost's first
		// child, a LinearLayout, so the layout mdm_main_tab must keep that order. Indicators are
		// inflated against it without attaching, and addTab places them.
		TabWidget tabWidged = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout myTabView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mdm_main_tab_item, tabWidged, false);
		((TextView) myTabView.findViewById(R.id.tab_title)).setText(getResources().getString(R.string.main_tab_device));
		((ImageView) myTabView.findViewById(R.id.tab_icon)).setImageResource(R.drawable.mdm_main_tab_home);
		homeTabSpec = tabHost.newTabSpec(HOME).setIndicator(myTabView).setContent(new Intent(this, HomeActivity.class));
		tabHost.addTab(homeTabSpec);

		TabWidget msgTabWidget = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout msgTabView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mdm_main_tab_item, msgTabWidget, false);
		((TextView) msgTabView.findViewById(R.id.tab_title)).setText(getString(R.string.main_tab_msg));
		((ImageView) msgTabView.findViewById(R.id.tab_icon)).setImageResource(R.drawable.mdm_main_tab_msg);
		Intent intent_msg = new Intent(this, MsgCenterActivity.class);
		msgTabSpec = tabHost.newTabSpec(this.getResources().getString(R.string.main_tab_msg)).setIndicator(msgTabView).setContent(intent_msg);
		tabHost.addTab(msgTabSpec);

		TabWidget tabWidged2 = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout myTabView2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mdm_main_tab_item, tabWidged2, false);
		((TextView) myTabView2.findViewById(R.id.tab_title)).setText(getResources().getString(R.string.main_tab_app));
		((ImageView) myTabView2.findViewById(R.id.tab_icon)).setImageResource(R.drawable.mdm_main_tab_app);

		// The app tab is added third, so it gets index 2; the notification flags and appType reach
		// MAMMainActivity unchanged.
		Intent intent = new Intent(this, MAMMainActivity.class);
		intent.putExtra("fromUpdateNotify", fromUpdateNotify);
		intent.putExtra("fromNewAppNotify", fromNewAppNotify);
		intent.putExtra("appType", appType);
		appTabSpec = tabHost.newTabSpec(this.getResources().getString(R.string.main_tab_app).toString()).setIndicator(myTabView2).setContent(intent);
		tabHost.addTab(appTabSpec);

		TabWidget tabWidged3 = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);
		RelativeLayout myTabView3 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mdm_main_tab_item, tabWidged3, false);
		((TextView) myTabView3.findViewById(R.id.tab_title)).setText(getResources().getString(R.string.main_tab_setting));
		((ImageView) myTabView3.findViewById(R.id.tab_icon)).setImageResource(R.drawable.mdm_main_tab_setting);
		settingTabSpec = tabHost.newTabSpec(this.getResources().getString(R.string.main_tab_setting)).setIndicator(myTabView3).setContent(new Intent(this, SettingActivity.class));
		tabHost.addTab(settingTabSpec);

		tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
		// The order in which tabs are added fixes the indices used here and in onNewIntent: 0
		// device, 1 messages, 2 app, 3 settings.
		if (fromUpdateNotify || fromNewAppNotify) {
			tabHost.setCurrentTab(2);
		}

		/*-----------------首次安装时创建桌面快捷方式开始-------------------*/
		AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
		// Runs only when consumeFirstInstallShortcut returns true and ShortcutUtil reports no
		// shortcut yet; the runnable is posted with a 2000 ms delay on a Handler bound to this
		// thread's looper.
		if (appSettings.consumeFirstInstallShortcut() && !ShortcutUtil.isShortcutCreated()) {
			new Handler().postDelayed(new MainTabRefreshRunnable(this), 2000);
		}
		/*-----------------首次安装时创建桌面快捷方式结束-------------------*/
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("com.nq.mdm.broadcast.removedevice");
		actionFilter.addAction("com.nq.mdm.broadcast.disablemam");
		registerReceiver(actionReceiver, actionFilter);

		/*----------检查mdm客户端是否有新版本------------*/
		SharedPrefs sp = SharedPrefs.getInstance();
		sp.init(this);
		String last_check_time = sp.getString("last_check_mdm_version_time");
		
		AppLogger.debug("MainTabActivity", "开始检测mdm版本,上次检测时间:" + last_check_time);

		// The stored time and the new time use the same pattern, because the stored string is
		// parsed back with df.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		long long_cTime = System.currentTimeMillis();
		String s_cTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", long_cTime).toString();

		// With no stored time, for example on first launch, the check runs now and the current
		// time is recorded.
		if (TextUtils.isEmpty(last_check_time)) {
			AppLogger.debug("MainTabActivity", "执行更新检测服务");
			new UpdateCheckTask(this, 0).execute();
			sp.putString("last_check_mdm_version_time", s_cTime);
		} else {
			Date old_sTime = null;
			long long_oTime = 0;
			try {
				old_sTime = df.parse(last_check_time);
				long_oTime = old_sTime.getTime();
				// Example: a check stored 3 days ago gives about 259200000 ms, below 604800000 (7
				// days), so onCreate returns without checking. After 8 days the interval is about
				// 691200000, so the check runs and the stored time is rewritten. The version check
				// is the last step of onCreate, so returning here skips no other setup.
				long interval = long_cTime - long_oTime;
				AppLogger.debug("MainTabActivity", "当前时间:" + s_cTime);
				// 7天内只检测一次
				if (interval < 604800000L) {
					return;
				} else {
					AppLogger.debug("MainTabActivity", "执行更新检测服务");
					new UpdateCheckTask(this, 0).execute();
					sp.putString("last_check_mdm_version_time", s_cTime);
				}

			} catch (ParseException pe) {
				// A stored string that does not parse is left unchanged and no check runs, so
				// later launches take this same path.
				AppLogger.debug("MainTabActivity", "检测mdm版本异常,异常信息:" + pe);
			}
		}
		/*----------检查mdm客户端是否有新版本------------*/

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(actionReceiver);

		final MAMApp app = (MAMApp) getApplication();
		// These four lists live on the MAMApp application object and so outlive this activity;
		// they are emptied when the main tab screen is destroyed.
		app.getPendingDownloads().clear();
		app.getDownloadingList().clear();
		app.getFailedList().clear();
		app.getCompletedList().clear();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 点击通知消息时跳转到应用管理界面
		if (NotifyUtil.handleNotificationIntent(this, intent)) {
			tabHost.setCurrentTab(2);
		}

		// 通知栏的跳转消息。跳至消息列表
		if (intent.getBooleanExtra("switch2Msg", false)) {
			// This is checked after the notification case, so an intent that matches both ends on
			// tab 1.
			tabHost.setCurrentTab(1);
		}
		// 需要时结束这个Activity。
		final boolean toBeFinished = intent.getBooleanExtra("toBeFinished", false);
		// finish runs after any tab switch above, so a switch has no lasting effect when this flag
		// is set.
		if (toBeFinished) {
			finish();
			return;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatsTracker receives page end here and page start in onResume, so each visible period
		// is reported.
		StatsTracker.trackPageEnd(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsTracker.trackPageStart(this);
	}

}
