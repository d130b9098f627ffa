/*
 * Static help screen. createContentView puts the strings file's help text into a padded,
 * scrolling, 15sp black TextView, and onActivityCreated sets the title from the same strings file.
 * Nothing is loaded from the server.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;

/**
 * 使用帮助: the help text of the strings file.
 */
public class UsingHelpFragment extends BaseFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(StringPropertiesUtil.getString("usinghelp"));
	}

	@Override
	protected View createContentView() {
		ScrollView scrollView = new ScrollView(mActivity);
		TextView textView = new TextView(mActivity);
		// 10dp in pixels, used on all four sides of the text.
		int padding = DisplayUtil.dip2px(mActivity, 10);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setText(StringPropertiesUtil.getString("using_help_text"));
		scrollView.addView(textView);
		return scrollView;
	}
}
