/*
 * A ListView with a header that is hidden by a negative top padding equal to its measured height
 * and is revealed as the user drags down from the first row. onTouchEvent moves between DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and updateHeaderByState redraws the arrow,
 * progress bar and texts after each change. A release in the release state calls
 * Refreshable.refresh(); the caller must then call onRefreshComplete to hide the header again. The
 * view listens to its own scroll events to track firstVisibleItem and passes them on to the
 * listener given to setOnScrollListener.
 */
package com.nq.mam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nq.mdm.R;

import java.util.Date;

/**
 * Description: 下拉刷新
 * 
 */
public class PullDownRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_RELEASE_TO_REFRESH = 0; // 松开刷新
	private static final int STATE_PULL_TO_REFRESH = 1; // 下拉刷新
	private static final int STATE_REFRESHING = 2; // 正在刷新
	private static final int STATE_DONE = 3; // 刷新完成
	/**
	 * Touch handling ignores drags and releases in this state, as it does in STATE_REFRESHING;
	 * updateHeaderByState has no case for it.
	 */
	private static final int STATE_UPDATE = 4;

	private LayoutInflater inflater;

	private LinearLayout headerView;

	private TextView tipsText; // 提示文本
	private TextView lastUpdatedText; // 最后刷新时间
	private ImageView arrowImage; // 下拉提示箭头
	private ProgressBar progressBar; // 进度条

	/**
	 * The Y where the current drag began; every pull distance is measured from here.
	 */
	private int downY; // 刷新时按下Y坐标

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	private int headerWidth;
	/**
	 * Measured once in init; it sets both the hidden offset and the pull threshold.
	 */
	private int headerHeight; // HeaderView高度

	private boolean refreshEnabled; // 是否支持下拉刷新
	/**
	 * Set when a drag begins at the first row and cleared on ACTION_UP.
	 */
	private boolean isDragging; // 是否正在下拉
	/**
	 * Kept up to date by onScroll; a drag can begin only when this is 0, meaning the header row is
	 * at the top.
	 */
	private int firstVisibleItem; // 第一个可见ITEM的位置
	private int state; // 当前状态
	/**
	 * Set on entering RELEASE_TO_REFRESH, so a return to PULL_TO_REFRESH flips the arrow back;
	 * cleared on release.
	 */
	private boolean bounceBack; // 是否松开刷新到开始了状态

	/**
	 * Receives the scroll events passed on from onScroll and onScrollStateChanged.
	 */
	private AbsListView.OnScrollListener mOnScrollListener; // ListView的滚动监听事件
	private Refreshable refreshListener; // 下拉刷新事件

	public PullDownRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullDownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.mam_app_list_header, null);
		arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView); // 箭头
		arrowImage.setMinimumWidth(70); // 设置箭头最小宽度
		arrowImage.setMinimumHeight(50); // 设置箭头最小高度

		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar); // 刷新的图标
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView); // 提示文本
		lastUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView); // 最后一次刷新

		// The header has not been laid out yet, so it is measured by hand to know its height
		// before hiding it.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// A top padding of minus its own height pushes the whole header above the list.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		// false makes the header row not selectable.
		addHeaderView(headerView, null, false);
		// Goes to super because the override below only stores the listener; this is what routes
		// real scroll events to this view.
		super.setOnScrollListener(this);

		// Turns the arrow 180 degrees about its centre in 250 ms and keeps the end position;
		// flipDownAnimation turns it back in 200 ms.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		// Pull-down stays off until setOnRefreshListener is called.
		state = STATE_DONE;
		// 是否支持下拉刷新：默认否
		refreshEnabled = false;
	}

	/**
	 * 计算View的宽高
	 * 
	 * @param child
	 *            View
	 */
	private void measureView(View child) {
		// Uses the view's layout params, or fill-parent width and wrap-content height when it has
		// none.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is UNSPECIFIED, so the width is not bound by any parent size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			// A height that is not a positive fixed size is measured UNSPECIFIED, which gives wrap
			// content its natural height.
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public final void onRefreshComplete() {
		// DONE restores the negative padding in updateHeaderByState, hiding the header again after
		// a refresh.
		state = STATE_DONE;
		lastUpdatedText.setText(getContext().getString(R.string.app_last_update) + ":" + new Date().toLocaleString());
		updateHeaderByState();
	}

	public final void setAdapterWithTime(BaseAdapter adapter) {
		String dateString = getContext().getString(R.string.app_last_update) + ":" + new Date().toLocaleString();
		lastUpdatedText.setText(dateString);
		super.setAdapter(adapter);
	}

	/**
	 * Description: 设置下拉刷新回调事件
	 * 
	 */
	public final void setOnRefreshListener(Refreshable onRefreshListener) {
		this.refreshListener = onRefreshListener;
		// From here on, onTouchEvent tracks pulls; before this it only passes events to the
		// ListView.
		refreshEnabled = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if (mOnScrollListener != null) {
			// 给传过来的事件广播事件
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			// 给传过来的事件广播事件
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (refreshEnabled) {
			// Every branch still falls through to super.onTouchEvent, so normal scrolling keeps
			// working.
			switch (ev.getAction()) {
			// 按下时候记录当前位置
			case MotionEvent.ACTION_DOWN:
				// The drag starts here only at the top row, and only once per gesture.
				if (firstVisibleItem == 0 && !isDragging) {
					isDragging = true;
					downY = (int) ev.getY();
					Log.v("listview", "在down时候记录当前位置‘");
				}
				break;

			case MotionEvent.ACTION_UP:
				// 由于数据在刷新中，所以无法进行下拉
				if (state != STATE_REFRESHING && state != STATE_UPDATE) {
					// 由下拉刷新状态到done状态
					if (state == STATE_PULL_TO_REFRESH) {
						state = STATE_DONE;
						updateHeaderByState();
						Log.v("listview", "由下拉刷新状态，到done状态");
					}

					// 由松开刷新状态到正在刷新状态
					if (state == STATE_RELEASE_TO_REFRESH) {
						state = STATE_REFRESHING;
						updateHeaderByState();
						if (refreshListener != null) {
							refreshListener.refresh();
						}
						Log.v("listview", "由松开刷新状态，到done状态");
					}
				}
				isDragging = false;
				bounceBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int moveY = (int) ev.getY();
				// A drag can also begin mid-gesture once the list reaches the top; downY is then
				// the current Y, so the pull starts from zero.
				if (!isDragging && firstVisibleItem == 0) {
					Log.v("listview", "在move时候记录下位置");
					isDragging = true;
					downY = moveY;
				}
				// 正处于下拉刷新状态
				if (state != STATE_REFRESHING && isDragging && state != STATE_UPDATE) {

					// 松开刷新状态
					if (state == STATE_RELEASE_TO_REFRESH) {
						setSelection(0); // 强制显示头部
						int detY = moveY - downY; // 当前移动差
						// The header follows a third of the finger's travel. With headerHeight 60,
						// RELEASE_TO_REFRESH falls back to PULL_TO_REFRESH for 0 < detY < 180 and
						// to DONE for detY <= 0.
						if (detY / 3 < headerHeight && detY > 0) {
							state = STATE_PULL_TO_REFRESH;
							updateHeaderByState();
							Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
						} else if (detY <= 0) {
							state = STATE_DONE;
							updateHeaderByState();
							Log.v("listview", "由松开刷新状态转变到done状态");
						}
					}
					// 下拉刷新状态
					if (state == STATE_PULL_TO_REFRESH) {
						setSelection(0);
						int detY = moveY - downY; // 当前移动差
						// With headerHeight 60, a pull of 180 pixels or more reaches the release
						// state.
						if (detY / 3 >= headerHeight) {
							state = STATE_RELEASE_TO_REFRESH;
							bounceBack = true;
							updateHeaderByState();
							Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
						} else if (detY <= 0) {
							state = STATE_DONE;
							updateHeaderByState();
							Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
						}
					}

					// 处于done状态的时候可以重新下拉
					if (state == STATE_DONE) {
						if (moveY - downY > 0) {
							state = STATE_PULL_TO_REFRESH;
							updateHeaderByState();
						}
					}

					// 更新headView
					if (state == STATE_PULL_TO_REFRESH) {
						// Integer division truncates. With headerHeight 60 and a 90-pixel pull,
						// the padding is -60 + 30 = -30, so half the header shows.
						int topPadding = -1 * headerHeight + (moveY - downY) / 3;
						headerView.setPadding(0, topPadding, 0, 0);
					}

					if (state == STATE_RELEASE_TO_REFRESH) {
						// Past the threshold the padding turns positive; for example, a 240-pixel
						// pull gives 80 - 60 = 20 pixels of space above the header.
						int topPadding = (moveY - downY) / 3 - headerHeight;
						headerView.setPadding(0, topPadding, 0, 0);
					}
				}
				break;
			}
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// 覆盖系统，记录事件
		mOnScrollListener = listener;
	}

	private void updateHeaderByState() {
		switch (state) {
		case STATE_RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation();
			// clearAnimation first, so the flip always starts from the unrotated arrow.
			arrowImage.startAnimation(flipUpAnimation);

			tipsText.setText(getContext().getString(R.string.app_release_to_refresh));
			Log.v("listview", "当前状态，松开刷新");
			break;
		case STATE_PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);

			// The arrow is flipped back only when coming from the release state; coming from DONE,
			// it is shown upright without animation.
			if (bounceBack) {
				bounceBack = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
			}

			tipsText.setText(getContext().getString(R.string.app_pulldown_to_refresh));
			Log.v("listview", "当前状态，下拉刷新");
			break;
		case STATE_REFRESHING:
			// A padding of zero shows the header at its natural height while refreshing.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(getContext().getString(R.string.app_pulldown_refreshing));
			lastUpdatedText.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态,正在刷新...");
			break;
		case STATE_DONE:
			// Hides the header again and resets the arrow image; the next PULL_TO_REFRESH makes
			// the arrow visible.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.mam_pull_down_arrow);
			tipsText.setText(getContext().getString(R.string.app_pulldown_to_refresh));
			lastUpdatedText.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态，done");
			break;
		default:
			break;
		}
	}
}
