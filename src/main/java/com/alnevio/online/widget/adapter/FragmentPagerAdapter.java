/*
 * Subclasses the support FragmentPagerAdapter so callers can look up an already created page by
 * position, going through the same FragmentManager that was handed to super.
 */
package com.alnevio.online.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

/**
 * The support library's FragmentPagerAdapter, which can also hand back a page it has made.
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private final FragmentManager fragmentManager;

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	/**
	 * The fragment of page position in pager, or null while the pager has not made it. The support
	 * adapter adds each page under the tag built here.
	 */
	public Fragment getFragment(ViewPager pager, int position) {
		// Example: pager id 5 and getItemId(2) returning 2 give the tag android:switcher:5:2. An
		// overridden getItemId changes the tag to match.
		return fragmentManager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + getItemId(position));
	}
}
