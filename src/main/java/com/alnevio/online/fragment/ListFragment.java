/*
 * Base list screen. onCreate keeps the activity, and onCreateView wraps a CustomListView in a
 * FrameLayout and forwards every row click to onListItemClick, which does nothing here and is
 * meant to be overridden. setListAdapter works only after onCreateView, since mCustomListView is
 * created there.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnevio.online.widget.CustomListView;

/**
 * Base of the list screens: a CustomListView filling the screen, whose row clicks go to
 * onListItemClick. The position there counts the list's refresh header, row 0.
 */
public class ListFragment extends Fragment {

	protected FragmentActivity mActivity;
	protected CustomListView mCustomListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for onCreateView, which the Fragment lifecycle runs after onCreate.
		mActivity = getActivity();
	}

	/** Returns a ViewGroup holding the list, to which subclasses may add their own views. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(mActivity);
		mCustomListView = new CustomListView(mActivity);
		mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list passed on is always mCustomListView rather than the clicked parent, and
				// the position is passed unchanged.
				onListItemClick(mCustomListView, view, position, id);
			}
		});
		layout.addView(mCustomListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return layout;
	}

	public void setListAdapter(ListAdapter adapter) {
		// The adapter goes straight to the CustomListView, which must already be built.
		mCustomListView.setAdapter(adapter);
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}
}
