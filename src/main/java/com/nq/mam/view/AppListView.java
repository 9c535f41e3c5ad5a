/*
 * Connects a ListView to a background loader, the download service and install broadcasts, keeping
 * the rows as maps in the caller's items list. Loads are started by loadData on a task object, and
 * AppListHandler applies their outcomes. AppStatusHandler receives per-app download events from
 * the bound service, and AppStatusReceiver2 receives install and uninstall broadcasts. Fields are
 * package-private so these helper classes can read and change them directly. refresh depends on
 * init, because refreshAdapter casts the wrapped adapter that init installs.
 */
package com.nq.mam.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nq.mam.applist.AppListAdapter;
import com.nq.mam.service.AppDownloadService;
import com.nq.mam.transfer.DownloadThread;
import com.nq.mdm.R;
import com.nq.mdm.core.AppLogger;
import com.nq.mdm.util.SharedPrefs;

import java.util.List;

/*
 * 应用列表组件
 * 
 * 生命周期调用：init-注册监听和设置适配器，refresh-从头重新加载，destroy-释放资源
 */

public final class AppListView {
	/**
	 * Index of the last visible entry, footer included. ScrollLoadListener updates it on every
	 * scroll and compares it with the adapter count to detect the bottom of the list.
	 */
	int lastVisibleIndex = 0;
	/**
	 * Set to true under lock whenever a load is requested. ScrollLoadListener will not start a
	 * page while it is true.
	 */
	volatile boolean needReload = false;
	/**
	 * Blocks a second scroll-triggered page request while ScrollLoadListener is issuing one.
	 */
	volatile boolean loadingMore = false;
	Object lock = new Object();
	/**
	 * Starts true. AppListHandler message 7 sets it to false, and refresh or a pull-down sets it
	 * back to true. The footer text is updated on broadcasts only when it is false, and scroll
	 * paging fires only when it is true.
	 */
	volatile boolean loading = true;

	private DownloadThread loadTask;

	private SharedPrefs settings = SharedPrefs.getInstance();

	/**
	 * Whether the empty container accepts taps after a finished load; disableLoading turns it off.
	 */
	boolean clickable = true;

	Activity activity;
	List items;
	Object payload;
	AppListCallback callback;
	String emptyText = null;

	CategoryView listener;
	public final ListView listView;
	ViewGroup loadingView;
	ViewGroup refreshView;
	View emptyContainer;
	TextView emptyTextView;
	final int pageSize;
	private ServiceConnection serviceConnection;
	Handler serviceHandler;
	Handler serviceCallbackHandler;
	AppDownloadService downloadService;
	private BroadcastReceiver statusReceiver;
	View footerView;
	TextView footerStatusView;
	boolean enableLoading;
	boolean paginated;
	boolean pullRefresh;

	// 参数：
	// activity:当前使用组件的Activity
	// mainView:包含列表控件的视图
	// listViewId:ListView控件的id
	// emptyViewId:无数据和加载时显示的容器控件的id
	// payload:当前使用组件的Activity中定义的其他参数
	// callback:对数据的补充处理和广播的处理的回调函数
	// paginated:是否分页
	// pullRefresh:是否下拉刷新
	public AppListView(Activity activity, View mainView, int listViewId,
			int emptyViewId,
			List items, Object payload, AppListCallback callback,
			boolean enableLoading, boolean paginated, boolean pullRefresh) {

		this.payload = payload;
		this.callback = callback;
		this.items = items;
		this.enableLoading = enableLoading;
		this.paginated = paginated;
		this.pullRefresh = pullRefresh;

		// Unpaginated lists pass 0 as the limit of every load. Paginated ones ask for 20 rows, so
		// with 20 rows loaded the next page starts at offset 20.
		if (!paginated) {
			this.pageSize = 0;
		} else {
			this.pageSize = 20;
		}

		// When pullRefresh is true this view must be a PullDownRefreshListView, or the casts in
		// refreshAdapter, init and AppListHandler fail.
		this.listView = (ListView) mainView.findViewById(listViewId);

		// Both handlers deliver on the looper of the thread running this constructor, which is the
		// thread their view updates run on.
		this.serviceHandler = new AppListHandler(this);

		this.serviceCallbackHandler = new AppStatusHandler(this);

		serviceConnection = new AppServiceConnection2(this);
		statusReceiver = new AppStatusReceiver2(this);
		footerView = activity.getLayoutInflater().inflate(
				R.layout.mam_app_list_footer, null);
		emptyContainer = mainView.findViewById(emptyViewId);
		loadingView = (ViewGroup) emptyContainer
				.findViewById(R.id.layout_empty_loading);
		refreshView = (ViewGroup) emptyContainer
				.findViewById(R.id.layout_empty_refresh);
		// emptyTextView is found through mainView here. setEmptyViews can later rebind it to a
		// view inside emptyContainer.
		emptyTextView = (TextView) mainView
				.findViewById(R.id.textView_empty);
		footerStatusView = (TextView) footerView
				.findViewById(R.id.textView_status);

		this.activity = activity;

		// Binds through the application context, and destroy unbinds through the same context.
		// Binding is asynchronous, so downloadService stays null until AppServiceConnection2
		// receives the service.
		Intent intentService = new Intent(this.activity,
				AppDownloadService.class);
		boolean bindResult = this.activity.getApplicationContext()
				.bindService(intentService, this.serviceConnection,
						Context.BIND_AUTO_CREATE);
		AppLogger.debug("AppListView", "服务绑定结果:" + bindResult);

	}

	/**
	 * Puts the loading text on the footer and removes its retry listener, then starts a new task.
	 * For start > 0 on a paginated or pull-refresh list the footer is attached; for start 0 it is
	 * removed so the empty container shows instead. A task already running is stopped only by
	 * refresh, not here.
	 */
	final void loadData(int start, int limit) {
		AppLogger.debug("AppListView", "加载数据：" + this.payload);

		this.footerStatusView
				.setText(this.activity
						.getString(R.string.app_list_footer_loading));
		this.footerStatusView.setOnClickListener(null);

		if (start > 0 && (paginated || pullRefresh)
				&& this.listView.getFooterViewsCount() == 0) {
			this.listView.addFooterView(this.footerView);
		} else if (start == 0 && this.listView.getFooterViewsCount() > 0) {
			this.listView.removeFooterView(this.footerView);
		}

		// loadTask holds only the newest task, which is the one refresh can stop.
		this.loadTask = new AppStatusLoadTask(this, this.activity, start, limit);
		this.loadTask.start();
	}

	/**
	 * Shows the loading look and makes the empty container untappable, so a retry cannot start
	 * while this state is shown.
	 */
	final void showLoadingState() {
		this.emptyTextView.setText(this.activity
				.getString(R.string.app_loading_data));
		this.emptyContainer.setClickable(false);
		this.loadingView.setVisibility(View.VISIBLE);
		this.refreshView.setVisibility(View.GONE);
	}

	/**
	 * The adapter is read back through its HeaderViewListAdapter wrapper, so this fails before
	 * init has run. On a pull-refresh list, every redraw also ends the spinner.
	 */
	final void refreshAdapter() {
		SimpleAdapter adapter = (SimpleAdapter) ((HeaderViewListAdapter) this.listView
				.getAdapter()).getWrappedAdapter();
		adapter.notifyDataSetChanged();

		if (pullRefresh) {
			((PullDownRefreshListView) this.listView).onRefreshComplete();
		}
	}

	// 无数据时不允许点击空白区域重新加载
	public final void disableLoading() {
		this.clickable = false;
	}

	/**
	 * Replaces the three empty-state views with views found inside emptyContainer. Later updates
	 * from the handlers go to the new views.
	 */
	public final void setEmptyViews(int loadingViewId, int refreshViewId,
			int emptyTextId) {
		this.loadingView = (ViewGroup) this.emptyContainer
				.findViewById(loadingViewId);
		this.refreshView = (ViewGroup) this.emptyContainer
				.findViewById(refreshViewId);
		this.emptyTextView = (TextView) this.emptyContainer
				.findViewById(emptyTextId);
	}

	public final void setListener(CategoryView listener) {
		this.listener = listener;
	}

	// 设置payload
	public final void setPayload(Object payload) {
		this.payload = payload;
	}

	public final void setEmptyText(String text) {
		this.emptyText = text;
	}

	public final Object getPayload() {
		return this.payload;
	}

	// 流程：init
	public final void init() {
		this.settings.init(this.activity);

		// The footer is added only so that setAdapter wraps the adapter. loadData and the handlers
		// attach it again when it is needed.
		this.listView.addFooterView(this.footerView);

		this.listView.setEmptyView(this.emptyContainer);

		// Each row map's keys in the first array fill the TextView with the same index in the
		// second. AppStatusHandler relies on the id and status keys, and ItemClickListener relies
		// on the id TextView.
		this.listView
				.setAdapter(new AppListAdapter(
						this.activity,
						this.items,
						new String[] { "id", "name", "url", "status",
								"developer", "packageName", "wifiDownload" },
						new int[] { R.id.textView_id, R.id.textView_name,
								R.id.textView_icon_url, R.id.textView_status,
								R.id.textView_developer,
								R.id.textView_package_name,
								R.id.textView_wifi_download }));

		// 设置适配器前先加上footer，适配器才会被HeaderViewListAdapter包装
		this.listView.removeFooterView(this.footerView);

		this.listView.setOnScrollListener(new ScrollLoadListener(this));

		this.listView.setOnItemClickListener(new ItemClickListener(this));

		this.emptyContainer.setOnClickListener(new RetryClickListener(this));

		if (this.pullRefresh) {
			((PullDownRefreshListView) this.listView)
					.setOnRefreshListener(new RefreshCallback(this));
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nq.mam.broadcast.appinstallstatus");
		filter.addAction("com.nq.mam.broadcast.appuninstallstatus");

		// The callback's priority sets this receiver's place among receivers of an ordered
		// broadcast.
		filter.setPriority(this.callback.getPriority());
		this.activity.registerReceiver(this.statusReceiver, filter);
	}

	// 流程：refresh
	public final void refresh() {
		// Stops the previous task before the rows are cleared and loading restarts from offset 0.
		if (this.loadTask != null)
			this.loadTask.stopDownload();

		this.showLoadingState();

		this.items.clear();
		this.refreshAdapter();

		// needReload blocks scroll paging while this reload is pending.
		synchronized (this.lock) {
			this.needReload = true;
		}
		this.loading = true;

		this.loadData(0, this.pageSize);
	}

	// 流程：destroy
	public final void destroy() {
		// Unbinds first, then removes the status listener only if the service ever connected.
		// unregisterReceiver throws if init never registered the receiver, so destroy is only
		// valid after init.
		this.activity.getApplicationContext().unbindService(
				this.serviceConnection);

		if (this.downloadService != null) {
			this.downloadService
					.unregisterDownloadListener(this.serviceCallbackHandler);
		}

		this.items.clear();

		this.activity.unregisterReceiver(this.statusReceiver);
	}
}
