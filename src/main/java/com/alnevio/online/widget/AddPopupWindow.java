/*
 * Shows a small drop-down list with two entries, one opening the friend-search screen and one
 * opening the group-invite screen, and closes itself after any tap on a row. The constructor fills
 * the icon table and then calls initView. initView builds the ListView, wires the click handler
 * and sets the size, background, animation and touch behavior. Callers then display the popup
 * through one of the show methods.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnevio.SocialManager;
import com.alnevio.online.fragment.InviteFragment;
import com.alnevio.online.fragment.SearchFriendFragment;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.adapter.MorePopupWindowAdapter;

import java.util.ArrayList;

/**
 * 
 * 类说明:添加好友/创建群聊弹出窗口
 * 
 */
public class AddPopupWindow extends PopupWindow {

	private Activity mActivity;
	/**
	 * Row 0 holds empty strings and row 1 holds the two icon file names, in the same order as the
	 * labels from moreList.
	 */
	private String[][] icons;

	private int TAG_ADD = 2;

	private ListView listView;

	public AddPopupWindow(Activity _mActivity) {
		super(_mActivity);

		mActivity = _mActivity;

		icons = new String[][] { { "", "" },
				{ "addpopup_adduser.png", "addpopup_groupchat.png" }, };

		initView();

	}

	void initView() {

		listView = new ListView(mActivity);
		MorePopupWindowAdapter moreAdapter = new MorePopupWindowAdapter(
				mActivity, moreList(), icons, TAG_ADD);
		listView.setAdapter(moreAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// Positions follow the order of moreList, so reordering the labels means
				// reordering these branches too.
				if (postion == 0) {// 添加好友

					SocialManager.startPublicActivity(mActivity,
							SearchFriendFragment.class, null);

				} else if (postion == 1) {// 创建群聊

					SocialManager.startPublicActivity(mActivity,
							InviteFragment.class, null);

					ClickStatisticsUtil.onEvent(mActivity,
							StringPropertiesUtil.getString("app_name"),
							StringPropertiesUtil.getString("setroom"));

				}
				// Runs for every click, whichever row was hit.
				dismiss();
			}
		});

		setContentView(listView);

		setWidth(DisplayUtil.dip2px(mActivity, 150));
		setHeight(LayoutParams.WRAP_CONTENT);

		setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(
				mActivity, "popupwindow_bg.9.png"));

		setAnimationStyle(android.R.style.Animation_Dialog);

		// Together with the background drawable and focus, this lets a touch outside the window
		// close the popup.
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);

		update();

	}

	@Override
	public void showAsDropDown(View anchor) {

		// Centers the popup under the anchor: with a 300 px popup and a 100 px anchor the x offset
		// is 50 - 150 = -100.
		super.showAsDropDown(anchor, anchor.getWidth() / 2 - getWidth() / 2,
				anchor.getHeight() - getHeight() - getHeight() / 2);

	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Index 0 is the add-friend label and index 1 the create-group-chat label, matching the click
	 * branches.
	 */
	private ArrayList<String> moreList() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("添加好友");
		list.add("创建群聊");
		return list;
	}
}
