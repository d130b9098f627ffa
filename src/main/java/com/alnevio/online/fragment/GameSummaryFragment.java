/*
 * Shows a scrollable text description fetched through ConnectionUtil.getProductDetailOfDesc, with
 * web links made tappable and a loading spinner over it until the text arrives. onCreateView
 * builds the whole view tree in code and keeps the text view and the progress bar in fields.
 * onActivityCreated then starts a background thread that fetches the text and posts the outcome
 * back to the UI thread. The fields must be set before the thread posts, and the fragment
 * lifecycle provides this because onCreateView runs before onActivityCreated.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;

public class GameSummaryFragment extends BaseFragment {
	/**
	 * Receives the fetched description; it is created in onCreateView and written only from the UI
	 * thread.
	 */
	private TextView txtContent;
	/**
	 * Centered over the scroll view and hidden only after text has been shown.
	 */
	private ProgressBar mProgressBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTitile(false);
		// Keeps the request off the UI thread; both outcomes return through runOnUiThread because
		// views may only be touched on that thread.
		new Thread() {
			@Override
			public void run() {
				final RequestResult<String> gameSummaryDataResult = ConnectionUtil.getProductDetailOfDesc();
				final String gameSummaryData = gameSummaryDataResult.getResultObject();
				// A null or empty description counts as failure: a toast is shown, the spinner
				// stays visible and there is no retry.
				if (StringUtil.isEmpty(gameSummaryData)) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, StringPropertiesUtil.getString("get_data_err"), Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					//更新数据
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtContent.setText(gameSummaryData);
							mProgressBar.setVisibility(View.GONE);
						}
					});
				}
			}
		}.start();
	}
	
	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
		// The root layers two children in a RelativeLayout: the full-size scroll view and, added
		// later so that it draws on top, the progress bar.
		RelativeLayout layoutRoot = new RelativeLayout(mActivity);
		layoutRoot.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		layoutRoot.setGravity(Gravity.CENTER);
		ScrollView mScrollView = new ScrollView(mActivity);
		mScrollView.setVerticalFadingEdgeEnabled(false);
		mScrollView.setPadding(0, DisplayUtil.dip2px(mActivity, 2), 0, DisplayUtil.dip2px(mActivity, 2));
		mScrollView.setVerticalScrollBarEnabled(false);
		layoutRoot.addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		RelativeLayout rela = new RelativeLayout(mActivity);
		rela.setBackgroundColor(Color.WHITE);
		rela.setPadding(0, 0, 0, DisplayUtil.dip2px(mActivity, 6));
		txtContent = new TextView(mActivity);
		// Web addresses in the loaded text become tappable links.
		txtContent.setAutoLinkMask(Linkify.WEB_URLS);
		txtContent.setScrollContainer(true);
		txtContent.setMovementMethod(new ScrollingMovementMethod());
		txtContent.setGravity(Gravity.LEFT | Gravity.TOP);
		txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		txtContent.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtParams.setMargins(DisplayUtil.dip2px(mActivity, 6), DisplayUtil.dip2px(mActivity, 6), DisplayUtil.dip2px(mActivity, 6), 0);
		rela.addView(txtContent, txtParams);
		LayoutParams relaParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relaParams.setMargins(DisplayUtil.dip2px(mActivity, 8), 0, DisplayUtil.dip2px(mActivity, 8), 0);
		// The white panel is the scroll view's only child, so the text grows inside it and the
		// scroll view scrolls the whole panel.
		mScrollView.addView(rela, relaParams);
		mProgressBar = new ProgressBar(mActivity);
		RelativeLayout.LayoutParams mProgressBarPara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mProgressBarPara.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutRoot.addView(mProgressBar, mProgressBarPara);
		// The content is placed into the view group returned by the base onCreateView, and that
		// group is what this fragment shows.
		viewGroup.addView(layoutRoot, new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return viewGroup;
	}
}
