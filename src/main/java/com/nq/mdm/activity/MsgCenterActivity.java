/*
 * Message center screen built on a two-page pager: page 0 is a pull-to-refresh message list with a
 * footer and an empty view, and page 1 is a detail view with date, sender and body. onCreate
 * inflates both pages and hands the list, footer, refresh and page actions to listener classes
 * that receive this activity. It then starts loading through LoadMessagesTask. Pressing back on
 * the detail page returns to the list instead of leaving the screen.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nq.mam.view.PullDownRefreshListView;
import com.nq.mam.view.SimpleViewPager;
import com.nq.mdm.R;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterActivity extends Activity {

	SimpleViewPager viewPager;

	TextView fromView;
	TextView dateView;

	TextView bodyView;
	TextView emptyText;

	PullDownRefreshListView listView;
	ViewGroup footerLayout;
	TextView footerText;
	ViewGroup emptyLoadingLayout;
	ViewGroup emptyRefreshLayout;

	private View footerView;
	ViewGroup backLayout;

	private ViewGroup emptyView;

	/**
	 * Pager pages in index order: the list is added first and the detail second, and onBackPressed
	 * relies on index 0 being the list.
	 */
	private List<View> pages = new ArrayList<View>();

	List items = new ArrayList<>();

	/**
	 * Index of the shown pager page, read by onBackPressed; this class never writes it.
	 */
	int currentPage = 0;

	/**
	 * Starts at -1, which is not a valid list position.
	 */
	int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mdm_msg_center);

		TextView txtTitle = (TextView) this.findViewById(R.id.custom_title_txt);
		txtTitle.setText(getString(R.string.msg_center_title));

		viewPager = (SimpleViewPager) findViewById(R.id.vPager);
		LayoutInflater inflater = getLayoutInflater();

		/* 列表页的footer */
		footerView = inflater.inflate(R.layout.mdm_msg_list_footer, null);

		/* 详情页返回 */
		backLayout = (ViewGroup) findViewById(R.id.back);
		backLayout.setOnClickListener(new MsgCenterHideListener(this));

		/* 列表页的footer控件 */
		footerText = (TextView) footerView.findViewById(R.id.textView_footer);
		footerLayout = (ViewGroup) footerView.findViewById(R.id.layout_footer);
		footerLayout.setOnClickListener(new MsgCenterRefreshListener(this));

		/* 列表页 */
		View listpage = inflater.inflate(R.layout.mdm_msg_list, null);
		listView = (PullDownRefreshListView) listpage.findViewById(R.id.listView_msg_list);

		/* 列表页.为空时的layout */
		emptyView = (ViewGroup) listpage.findViewById(R.id.layout_empty);
		// The list shows this layout whenever its adapter has no items; the layout's refresh part
		// gets MsgCenterActionListener.
		listView.setEmptyView(emptyView);

		/* 列表页.为空时的控件 */
		emptyRefreshLayout = (ViewGroup) listpage.findViewById(R.id.layout_empty_refresh);
		emptyLoadingLayout = (ViewGroup) listpage.findViewById(R.id.layout_empty_loading);
		emptyText = (TextView) listpage.findViewById(R.id.textView_empty);
		emptyText.setText(getString(R.string.msg_center_no_data_click_refresh));

		emptyRefreshLayout.setOnClickListener(new MsgCenterActionListener(this));

		loadMessages();

		// On older platform versions ListView accepts footer views only before an adapter is set,
		// so this order is kept.
		listView.addFooterView(footerView);
		listView.setAdapterWithTime(new PullRefreshListener(this));
		listView.setScrollbarFadingEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new MsgItemClickListener(this));

		/* 列表页的下拉刷新监听 */
		listView.setOnRefreshListener(new MsgCenterLoadMoreListener(this));
		
		pages.add(listpage);

		/* 每条消息详情的布局 */
		View infopage = inflater.inflate(R.layout.mdm_msg_info, null);
		dateView = (TextView) infopage.findViewById(R.id.textView_date);
		fromView = (TextView) infopage.findViewById(R.id.textView_from);
		bodyView = (TextView) infopage.findViewById(R.id.textView_body);

		pages.add(infopage);

		viewPager.setAdapter(new MessagePagerAdapter(this, pages));
		viewPager.setOnPageChangeListener(new MsgCenterPageListener(this));

	}

	@Override
	public void onBackPressed() {
		// On any page past the list, back hides the back control, shows the list and consumes the
		// press; only on the list does the activity close.
		if (currentPage > 0) {
			backLayout.setVisibility(View.GONE);
			viewPager.setCurrentItem(0);
			return;
		}
		super.onBackPressed();
	}

	/* 拉取消息列表数据 */
	final void loadMessages() {
		new LoadMessagesTask(this).execute(-1);
	}

}
