/*
 * Pull-to-refresh and load-more on a list built entirely in code. Touch moves resize the header's
 * inner layout, and letting go past mRefreshHeight calls startRefresh. The caller ends each round
 * with stopRefresh or stopLoadMore; until then mRefreshing blocks pulls and mLoading blocks
 * further onLoadMore calls. The view is its own scroll listener, and it tries to load more when
 * scrolling stops with the footer in view.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;

/**
 * A ListView with a pull-down refresh header, always the row at position 0, and a "load more"
 * footer after the last row. Pulling the header far enough and letting go, or startRefresh, fires
 * onRefresh; scrolling to the footer, or tapping it, fires onLoadMore while load-more is on.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshEventListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * May be null; each callback is checked before use.
	 */
	private OnRefreshEventListener mListener;
	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooterView;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	/**
	 * True from startRefresh until stopRefresh; pull gestures are ignored meanwhile.
	 */
	private boolean mRefreshing;
	/**
	 * True from startLoadMore until stopLoadMore or setPullLoadEnable, allowing one onLoadMore per
	 * round.
	 */
	private boolean mLoading;
	private boolean mHideSoftInput;
	/** Height the header shows now; 0 when it is hidden. */
	private int mHeaderHeight;
	/** Height of the header while refreshing, and how far it must be pulled to refresh. */
	private int mRefreshHeight;
	/**
	 * Raw Y of the last tracked touch; -1 when no gesture is tracked, so a MOVE without a DOWN
	 * cannot pull.
	 */
	private float mLastY = -1;

	public CustomListView(Context context) {
		super(context);
		mRefreshHeight = DisplayUtil.dip2px(context, 50);

		// The outer header stays in the list; only the inner mHeaderContent changes height.
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		int padding = DisplayUtil.dip2px(context, 8);
		texts.setPadding(padding, 0, padding, 0);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderHint.setText("下拉刷新");
		texts.addView(mHeaderHint);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setVisibility(View.GONE);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);
		// Height 0, so the header takes no space until it is pulled or a refresh starts.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so the header never reaches OnItemClickListener.
		addHeaderView(header, null, false);

		// The footer's wrapper stays in the list; setPullLoadEnable toggles only the text view
		// inside it.
		LinearLayout footer = new LinearLayout(context);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setPadding(0, padding * 2, 0, padding * 2);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable, like the header.
		addFooterView(footer, null, false);

		// The list listens to its own scrolling; another listener set later through
		// setOnScrollListener would replace this one and end footer loading on scroll.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshEventListener(OnRefreshEventListener listener) {
		mListener = listener;
	}

	/** Turns pulling the header down on or off; off also hides the header. */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			// Only the height changes; mRefreshing keeps its value.
			setHeaderHeight(0);
		}
	}

	/** Shows or hides the "load more" footer. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Ends any load in progress, so the footer can fire again.
		mLoading = false;
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the header refreshing and fires onRefresh. It works before the view is attached; with
	 * no listener set yet, only the header changes.
	 */
	public void startRefresh() {
		// Set even with pull refresh off, so isRefreshing reports true until stopRefresh.
		mRefreshing = true;
		if (mPullRefreshEnable) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在刷新...");
			// The header opens to the full refresh height at once, not by a drag.
			setHeaderHeight(mRefreshHeight);
		}
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void stopRefresh() {
		stopRefresh(true);
	}

	/**
	 * Hides the header. With toTop the list goes back to its first row; without it, the list keeps
	 * its place, e.g. for a caller that restores the selection itself.
	 */
	public void stopRefresh(boolean toTop) {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText("下拉刷新");
		setHeaderHeight(0);
		if (toTop) {
			// Position 0 is the header row, so this shows the top of the list.
			setSelection(0);
		}
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText("查看更多");
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** The header's "last updated" time. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新: " + time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/** Whether scrolling the list hides the soft keyboard. */
	public void setScrollingHideSoftInputMethod(boolean hide) {
		mHideSoftInput = hide;
	}

	private void startLoadMore() {
		// Keeps a tap and a scroll stop from starting a second onLoadMore before the first is
		// stopped.
		if (mPullLoadEnable && !mLoading) {
			mLoading = true;
			mFooterView.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so an upward drag never gives a negative height.
		mHeaderHeight = Math.max(0, height);
		// These LayoutParams exist because the constructor added mHeaderContent with them.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or with pull off, touches go straight to the list.
		if (mPullRefreshEnable && !mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The header follows half the finger's travel while the first row is in view.
				if (mLastY >= 0 && getFirstVisiblePosition() == 0) {
					// Each step adds half the travel, truncated: with mRefreshHeight 75 px (50 dip
					// at density 1.5), dragging about 150 px in one step reaches 75 and the hint
					// switches to its release text.
					float dy = ev.getRawY() - mLastY;
					// Only a downward move opens a closed header; once open, upward moves shrink
					// it again.
					if (mHeaderHeight > 0 || dy > 0) {
						setHeaderHeight(mHeaderHeight + (int) (dy / 2));
						mHeaderHint.setText(mHeaderHeight >= mRefreshHeight ? "松开刷新" : "下拉刷新");
					}
				}
				// Updated on every MOVE, pulling or not, so each step measures only its own
				// travel.
				mLastY = ev.getRawY();
				break;
			// Any other action, UP and CANCEL included, ends tracking.
			default:
				mLastY = -1;
				// Let go past the threshold, the list refreshes; short of it, an open header snaps
				// shut.
				if (mHeaderHeight >= mRefreshHeight) {
					startRefresh();
				} else if (mHeaderHeight > 0) {
					setHeaderHeight(0);
				}
				break;
			}
		}
		// The list itself still scrolls under the same events.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The keyboard is hidden once, as a finger starts scrolling.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && mHideSoftInput) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
		// getCount includes the header and footer rows, so the last position is the footer: the
		// list must come to rest with the footer showing.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	/**
	 * Nothing happens per scroll step; only state changes matter.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
