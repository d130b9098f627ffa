/*
 * Base for the SDK's fragments: onCreateView builds a ResizeLayout root that holds a title bar
 * with the content view from createContentView below it. The title bar has a back area holding an
 * icon and the title text, plus a hidden game-back button and hidden right image and text buttons.
 * mActivity is taken in onCreate and used to create every view. onResume and onPause report page
 * start and end to MobclickAgent whenever pageName is set, and setTitle can update pageName.
 * Clicks on the back area and the game-back button go through titleBtnClick.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alnevio.activity.BaseActivity;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.ResizeLayout;
import com.umeng.analytics.MobclickAgent;
import com.zz.sdk2.R;

public class
BaseFragment extends Fragment {
	protected ImageCacheUtil imageCacheUtil;
	protected Handler mHandler = new Handler();
	protected ResizeLayout layoutRoot;
	protected LinearLayout layoutTitle, layoutBack, layoutCenter, layoutRight;
	/**
	 * Fixed id given to every root layout that this class builds.
	 */
	protected static final int content_id = 0x00008080;
	protected TextView titleView;
	protected ImageView rightBtn;
	protected TextView rightTxt;

	public ImageView imgGameBack;
	protected String pageName;
	/**
	 * Taken in onCreate; onCreateView and onBackPressed depend on it being set.
	 */
	protected FragmentActivity mActivity;
	/**
	 * Cache filled by setTitle, or on demand by getTitle.
	 */
	protected String mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		imageCacheUtil = ImageCacheUtil.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!StringUtil.isEmpty(pageName)) {

			MobclickAgent.onPageStart(pageName);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!StringUtil.isEmpty(pageName)) {
			MobclickAgent.onPageEnd(pageName);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Ignores the inflater and container and builds the whole tree in code. The root is clickable,
	 * so touches on empty areas stop at this fragment.
	 */
	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutRoot = new ResizeLayout(mActivity);
		layoutRoot.setId(content_id);
		layoutRoot.setClickable(true);
		layoutRoot.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);

		layoutTitle = new LinearLayout(mActivity);
		layoutTitle.setBackgroundDrawable(imageCacheUtil.loadResDrawable(
				mActivity, "home_title_bg.png"));
		layoutRoot.addView(layoutTitle, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layoutCenter = new LinearLayout(mActivity);
		// Zero width with weight 1 makes the center part take all width not used by layoutRight.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		layoutTitle.addView(layoutCenter, lp);
		layoutBack = new LinearLayout(mActivity);
		layoutBack.setOnClickListener(titleBtnClick);
		layoutBack.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mActivity, "", "home_title_btn_pressed.png"));
		// The R.id.small tag is the label that subclasses such as AudioHotelFragment report to
		// click statistics.
		layoutBack.setTag(R.id.small, "Back");
		layoutBack.setGravity(Gravity.CENTER_VERTICAL);
		layoutCenter.addView(layoutBack, LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);

		ImageView imgBack = new ImageView(mActivity);
		imgBack.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"home_title_back.png"));
		layoutBack.addView(imgBack);

		titleView = new TextView(mActivity);
		titleView.setId(android.R.id.text1);
		titleView.setMaxEms(10);
		titleView.setTextColor(Color.WHITE);
		titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		titleView.setSingleLine(true);
		titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, 0, DisplayUtil.dip2px(mActivity, 8), 0);
		layoutBack.addView(titleView);

		layoutRight = new LinearLayout(mActivity);
		layoutRight.setOrientation(LinearLayout.HORIZONTAL);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = DisplayUtil.dip2px(mActivity, 10);
		layoutTitle.addView(layoutRight, lp);

		int dp = DisplayUtil.dip2px(mActivity, 3);
		lp.setMargins(0, 0, dp, 0);
		imgGameBack = new ImageView(mActivity);
		imgGameBack.setVisibility(View.GONE);
		imgGameBack.setTag(R.id.small, "Game Back");
		imgGameBack.setBackgroundDrawable(imageCacheUtil
				.getStateListDrawable(mActivity, "",
						"home_title_btn_pressed.png"));

		imgGameBack.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"title_back_game.png"));
		imgGameBack.setOnClickListener(titleBtnClick);
		// A fresh params object for each child, so no two children share margins.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutRight.addView(imgGameBack, lp);

		rightBtn = new ImageView(mActivity);
		rightBtn.setVisibility(View.GONE);
		rightBtn.setTag(R.id.small, "right");
		rightBtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
				mActivity, "", "home_title_btn_pressed.png"));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutRight.addView(rightBtn, lp);
		rightTxt = new TextView(mActivity);
		rightTxt.setVisibility(View.GONE);
		rightTxt.setTextColor(Color.WHITE);
		rightTxt.setGravity(Gravity.CENTER_VERTICAL);
		rightTxt.setTag(R.id.small, "rightTxt");
		rightTxt.setBackgroundDrawable(imageCacheUtil
				.getStateListDrawable(mActivity, "",
						"home_title_btn_pressed.png"));
		rightTxt.setPadding(DisplayUtil.dip2px(mActivity, 10),
				DisplayUtil.dip2px(mActivity, 5),
				DisplayUtil.dip2px(mActivity, 10),
				DisplayUtil.dip2px(mActivity, 5));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutRight.addView(rightTxt, lp);
		// A content view without layout params fills the root; one that brings its own params
		// keeps them.
		View view = createContentView();
		if (view != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams == null) {
				layoutRoot.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			} else {
				layoutRoot.addView(view);
			}
		}
		return layoutRoot;
	}

	public void onNewBundle(Bundle bundle) {

	}

	/**
	 * Hook for subclasses; returning null leaves only the title bar.
	 */
	protected View createContentView() {
		return null;
	}

	public void setPageName(String name) {
		this.pageName = name;
	}

	/**
	 * Only the back area and the game-back button are wired here; rightBtn and rightTxt get no
	 * listener in this class.
	 */
	View.OnClickListener titleBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == layoutBack) {
				onBackPressed();
			} else if (view == imgGameBack) {
				BaseActivity.exitAllAcitivty();
			}
		}
	};

	public void setTitle(String title) {
		setTitle(title, true);
	}

	/**
	 * With no title set, the first call copies the parent BaseFragment's title, or uses "" when
	 * there is no parent fragment. A parent of another type leaves mTitle null, so the lookup runs
	 * again on the next call.
	 */
	public String getTitle() {
		if (mTitle == null) {
			Fragment parent = getParentFragment();
			if (parent != null) {
				if (parent instanceof BaseFragment) {
					BaseFragment fragment = (BaseFragment) parent;
					mTitle = fragment.getTitle();
				}
			} else {
				mTitle = "";
			}
		}
		return mTitle;
	}

	/**
	 * Does nothing before onCreateView has created titleView. When isStatistics is true the title
	 * also becomes pageName, which the next onResume and onPause report.
	 */
	public void setTitle(String title, boolean isStatistics) {
		if (this.titleView != null) {
			mTitle = title;
			if (titleView != null) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
			}
			if (isStatistics) {
				pageName = title;
			}
		}
	}

	/**
	 * Has no effect before onCreateView creates layoutTitle; GONE also frees the title bar's
	 * height for the content.
	 */
	public void showTitile(boolean is) {
		if (this.layoutTitle != null) {
			if (is) {
				layoutTitle.setVisibility(View.VISIBLE);
			} else {
				layoutTitle.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Default back action finishes the hosting activity; the title bar's back area calls this.
	 */
	public void onBackPressed() {
		mActivity.finish();
	}
}
