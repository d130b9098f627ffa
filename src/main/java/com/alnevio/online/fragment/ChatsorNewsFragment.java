/*
 * Builds a screen with a hidden row of three tab buttons above a pager, and keeps the selected
 * button, the title, the shared right-hand button and the pager page in step. createContentView
 * creates the buttons and the pager and stores them in fields, and onActivityCreated then attaches
 * listeners and the adapter, so those fields must be set before it runs. onClick is where the tab
 * state changes, and onPageSelected sends page changes back through it by position. Because
 * onClick ignores a repeated click on the already selected view, that round trip stops after one
 * pass.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnevio.SocialManager;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.widget.CustomViewPager;
import com.alnevio.online.widget.adapter.ViewPagerFragmentPagerAdapter;

public class ChatsorNewsFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	RelativeLayout findlayout;
	private CustomViewPager mViewPager;
	private Button btnChat, btnFriend, btnLbs;
	public boolean isVisiable = false;
	/**
	 * The tab button currently marked selected; onClick compares against it so that only a real
	 * change of tab touches the title, the pager and the right button.
	 */
	private View selectView;
	private ViewPagerFragmentPagerAdapter viewPagerFragmentPagerAdapter;
	/**
	 * Page classes passed to the pager adapter in onActivityCreated; the array holds a single
	 * class.
	 */
	private Class<?> tabClass[] = {ChatsFragment.class};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		btnFriend.setOnClickListener(this);
		btnChat.setOnClickListener(this);
		btnLbs.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);

		// Runs the chat tab through onClick first, so the title and the hidden right button start
		// in the chat state; this happens before the adapter is attached below.
		onClick(btnChat);
		viewPagerFragmentPagerAdapter = new ViewPagerFragmentPagerAdapter(mActivity,
				getChildFragmentManager(), tabClass);
		mViewPager.setAdapter(viewPagerFragmentPagerAdapter);
	}

	@Override
	protected View createContentView() {
		RelativeLayout layout = new RelativeLayout(mActivity);

		LinearLayout topLayout = new LinearLayout(mActivity);
		// Fixed id so the pager can be placed under this row with RelativeLayout.BELOW.
		topLayout.setId(123);
		topLayout.setClickable(false);
		topLayout.setFocusable(false);
		// The row is GONE, so the tabs are not drawn and the pager below it starts at the top; the
		// tab state is driven from code through onClick.
		topLayout.setVisibility(View.GONE);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setGravity(Gravity.CLIP_VERTICAL);
		topLayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, "top_tab_default.9.png"));
		// The negative 2dp side margins extend the row 2dp past each edge of the parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = -DisplayUtil.dip2px(mActivity, 2);
		lp.rightMargin = -DisplayUtil.dip2px(mActivity, 2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(topLayout, lp);

		btnChat = new Button(mActivity);
		btnChat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		btnChat.setText("消息");
		btnChat.setTextColor(imageCacheUtil.getStateListColorDrawable(mActivity, Color.rgb(74, 176, 64), Color.WHITE));
		btnChat.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "", "top_tab_pressed.9.png"));
		// Tag 1 marks a pager tab, which onClick reads to choose its branch.
		btnChat.setTag(1);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		topLayout.addView(btnChat, llp);

		btnFriend = new Button(mActivity);
		btnFriend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btnFriend.setText("好友");
		btnFriend.setTextColor(imageCacheUtil.getStateListColorDrawable(mActivity, Color.rgb(74, 176, 64), Color.WHITE));
		btnFriend.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "", "top_tab_pressed.9.png"));
		btnFriend.setTag(1);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		llp1.weight = 1;
		topLayout.addView(btnFriend, llp1);

		// btnLbs gets no tag, so onClick sends it to the untagged branch, which opens LBSFragment
		// as a separate screen.
		btnLbs = new Button(mActivity);
		btnLbs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btnLbs.setText("附近");
		btnLbs.setTextColor(imageCacheUtil.getStateListColorDrawable(mActivity, Color.rgb(74, 176, 64), Color.WHITE));
		btnLbs.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity, "", "top_tab_pressed.9.png"));
		// Reuses llp1, so this button shares one weight-1 params object with btnFriend; the three
		// buttons split the row into equal widths.
		topLayout.addView(btnLbs, llp1);

		mViewPager = new CustomViewPager(mActivity);
		// Keeps one page on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCanScroll(false);
		mViewPager.setId(125);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp1.addRule(RelativeLayout.BELOW, topLayout.getId());
		layout.addView(mViewPager, lp1);

		return layout;
	}

	@Override
	public void onClick(View v) {
		// Buttons tagged with 1 are tabs of the pager; others open their own screen
		Object obj = v.getTag();
		int type;
		// A missing tag becomes -1 and goes to the untagged branch; a tag that is not an Integer
		// would fail the cast with ClassCastException.
		if (obj != null) {
			type = (Integer) obj;
		} else {
			type = -1;
		}

		if (type == 1) {
			if (selectView != v) {
				if (selectView != null) {
					selectView.setSelected(false);
				}
				// selectView is updated before setCurrentItem, so when onPageSelected calls back
				// into onClick with the same view, the check above finds it already selected and
				// returns.
				selectView = v;
				if (v == btnChat) {
					setTitle("消息");
					mViewPager.setCurrentItem(0);
					// Only the chat tab hides the right button; the other tabs show it with their
					// own drawable and target screen.
					rightBtn.setVisibility(View.GONE);
					v.setSelected(true);
				} else if (v == btnFriend) {
					setTitle("好友");
					mViewPager.setCurrentItem(1);
					v.setSelected(true);
					rightBtn.setVisibility(View.VISIBLE);
					rightBtn.setPadding(0, 0, 0, 0);
					rightBtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
							mActivity, "addFriendbtn_default.png", "addFriendbtn_pressed.png"));
					// Each switch to this tab installs a new listener, replacing whatever the
					// previous tab set.
					rightBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SocialManager.startPublicActivity(mActivity, SearchFriendFragment.class);
						}
					});
				} else if (v == btnLbs) {
					setTitle("附近");
					mViewPager.setCurrentItem(2);
					v.setSelected(true);
					rightBtn.setVisibility(View.VISIBLE);
					rightBtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(
							mActivity, "selectbtn_default.png", "selectbtn_pressed.png"));
					rightBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SocialManager.startPublicActivity(mActivity, SelectFragment.class, null);
						}
					});
				}
			}
		} else {
			if (v == btnLbs) {
				SocialManager.startPublicActivity(mActivity, LBSFragment.class);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Maps a page position back to its button: for example, position 1 calls
		// onClick(btnFriend), which returns at once when btnFriend is already selectView.
		switch (index) {
		case 0:
			onClick(btnChat);
			break;
		case 1:
			onClick(btnFriend);
			break;
		case 2:
			onClick(btnLbs);
			break;
		default:
			break;
		}
	}
}
