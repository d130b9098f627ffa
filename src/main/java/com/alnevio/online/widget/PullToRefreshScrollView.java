/*
 * Wraps a single ScrollView that lets finger drags run up to 80 dp past an edge, but only past the
 * edges that mode allows. The ScrollView's own scroller brings the content back on release.
 * Callers add their content to getRefreshableView() and may switch edges at any time through
 * setMode.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alnevio.online.utils.DisplayUtil;

/**
 * Hosts a ScrollView whose content can be pulled past its top and/or bottom edge, springing back on
 * release. The content goes into getRefreshableView().
 */
public class PullToRefreshScrollView extends FrameLayout {

	/** setMode values: pull at the top, at the bottom, or both (the two bits together). */
	public static final int MODE_PULL_DOWN = 1;
	public static final int MODE_PULL_UP = 2;
	public static final int MODE_BOTH = 3;

	private int mode = MODE_PULL_DOWN;
	private int pullDistance;
	private ScrollView scrollView;

	public PullToRefreshScrollView(Context context) {
		super(context);
		pullDistance = DisplayUtil.dip2px(context, 80);
		scrollView = new ScrollView(context) {
			@Override
			protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
					int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
				// Inside the scroll range the limit has no effect. Beyond it, only a finger drag
				// over an enabled edge gets pullDistance. Example with MODE_PULL_DOWN and range
				// 500: scrollY 490 plus deltaY 30 gives newY 520, the up bit is clear, so the
				// limit is 0 and the view stops at 500. Flings always get 0.
				int newY = scrollY + deltaY;
				boolean pull = isTouchEvent && (newY < 0 ? (mode & MODE_PULL_DOWN) != 0
						: newY <= scrollRangeY || (mode & MODE_PULL_UP) != 0);
				return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
						maxOverScrollX, pull ? pullDistance : 0, isTouchEvent);
			}
		};
		// ALWAYS keeps View.overScrollBy from dropping the allowance when the content is shorter
		// than the view.
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_ALWAYS);
		addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public ScrollView getRefreshableView() {
		return scrollView;
	}
}
