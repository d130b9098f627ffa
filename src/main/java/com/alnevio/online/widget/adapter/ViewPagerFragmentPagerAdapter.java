/*
 * Creates ViewPager pages from an array of Fragment classes and a parallel array of argument
 * Bundles, instantiating each page by class name on demand. The page count is the length of the
 * class array, so the bundle array must be at least as long.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class ViewPagerFragmentPagerAdapter extends FragmentPagerAdapter{
	
	private Class<?>[] classz;
	private Context mContext;
	private Bundle[] data;

	public ViewPagerFragmentPagerAdapter(Context context, FragmentManager fm, Class<?>[] classz, Bundle[] data) {
		super(fm);
		this.classz = classz;
		mContext = context;
		this.data = data;
		// A null bundle array becomes an array of nulls as long as classz, so each page gets no
		// arguments.
		if(data == null)
			this.data = new Bundle[classz.length];
	}
	
	public ViewPagerFragmentPagerAdapter(Context context, FragmentManager fm, Class<?>[] classz) {
		super(fm);
		this.classz = classz;
		mContext = context;
		this.data = new Bundle[classz.length];
	}
	
	@Override
	public Fragment getItem(int index) {
		// The page at index is built from the name of classz[index], with data[index] as its
		// arguments.
		return Fragment.instantiate(mContext, classz[index].getName(), data[index]);
	}
	@Override
	public int getCount() {
		return classz == null ? 0 : classz.length;
	}

}
