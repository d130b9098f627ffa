/*
 * A ViewPager whose touch handling is gated by canScroll. When it is false, the pager neither
 * intercepts nor consumes touches, so swipes go to the child views and no page moves, while
 * setCurrentItem still changes pages.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off; setCurrentItem still works then.
 */
public class CustomViewPager extends ViewPager {

	private boolean canScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// False leaves the gesture with the child views.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
