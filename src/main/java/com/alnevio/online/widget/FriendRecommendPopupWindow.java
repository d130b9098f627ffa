/*
 * Builds a popup that shows recommended users in a two-column checkable grid, under a title row
 * with a back icon, followed by a tip text and an add button. setData binds a user list to the
 * grid through a FriendRecommendadapter. The add button collects the checked positions, joins the
 * matching users' ids and starts a PostFriendRecommend thread, which makes the batch follow
 * request and then dismisses the window. friendRultsCode records the outcome: 3 when the back icon
 * closed the window, 1 after a successful request, and 0 after a failed one or if nothing
 * happened.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.widget.adapter.FriendRecommendadapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class FriendRecommendPopupWindow extends PopupWindow {

	private RelativeLayout relaTip, relaGrid ,relaRoot;
	private TextView tx;
	private GridView grid;
	private Button btn;
	private Activity mActivity;
	private FriendRecommendadapter dialogAdapter;
	private ArrayList<UserInfo> data;
	/**
	 * Positions of the checked grid items, rebuilt from scratch on every press of the add button.
	 */
	private ArrayList<Integer> listItemID;
	/**
	 * Outcome code stored when the user leaves through the back icon; kept apart from the 1 and 0
	 * the worker thread writes.
	 */
	public static final int  friendRultsBack = 3;
	/**
	 * Written by the back icon on the UI thread and by PostFriendRecommend on its worker thread,
	 * each time just before the window is dismissed.
	 */
	public int friendRultsCode = 0;
	

	public FriendRecommendPopupWindow(Activity activity) {
		super(activity);
		SystemUtil.hideSoftInputMethod(activity);
		mActivity = activity;
		this.listItemID = new ArrayList<Integer>();
		// initView runs here so the grid exists before setData attaches an adapter to it.
		initView();
	}

	/**
	 * On null the window is dismissed and the previous adapter and grid contents stay as they
	 * were. The add button reads both dialogAdapter and data, so a non-null list must be set
	 * before it is pressed.
	 */
	public void setData(ArrayList<UserInfo> data) {
		this.data = data;
		if (data == null) {
			dismiss();
		}else{
		dialogAdapter = new FriendRecommendadapter(mActivity, data);
		grid.setAdapter(dialogAdapter);
		}
	}

	void initView() {
		relaRoot = new RelativeLayout(mActivity);
		LayoutParams rootparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		relaRoot.setLayoutParams(rootparams);
		relaTip = new RelativeLayout(mActivity);
		// The RelativeLayout BELOW rules point at view ids: 40 here, 1 for the grid and 2 for the
		// tip text.
		relaTip.setId(40);
		LayoutParams relaTipparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		relaTipparams.topMargin = DisplayUtil.dip2px(mActivity,20);
		relaTip.setLayoutParams(relaTipparams);
		final TextView tipText = new TextView(mActivity);
		tipText.setText("好友推荐");
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tipText.setTextColor(Color.BLACK);
		tipText.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams tipTextparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tipTextparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relaTip.addView(tipText, tipTextparams);
		ImageView tipImage = new ImageView(mActivity);
		tipImage.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.getStateListDrawable(mActivity,
						"friendrecommen_back_default.png",
						"friendrecommen_back_pressed.png"));
		tipImage.setImageDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "friendrecommen_back_icon.png"));
		tipImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The code is set before dismiss() so it is already in place when the window
			    // closes.
			    friendRultsCode = friendRultsBack;
				dismiss();
			}
		});
		LayoutParams tipImageparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tipImageparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tipImageparams.addRule(RelativeLayout.CENTER_VERTICAL);
		tipImageparams.rightMargin = DisplayUtil.dip2px(mActivity,7);
		relaTip.addView(tipImage,tipImageparams);
		relaRoot.addView(relaTip);
		relaGrid = new RelativeLayout(mActivity);
		relaGrid.setPadding(0, DisplayUtil.dip2px(mActivity,5), 0, DisplayUtil.dip2px(mActivity,7));
		LayoutParams relaGridParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Places the grid block under the title row through the id set on relaTip.
		relaGridParams.addRule(RelativeLayout.BELOW, relaTip.getId());
		relaGridParams.setMargins(0, DisplayUtil.dip2px(mActivity,10), 0, DisplayUtil.dip2px(mActivity,3));
		relaGrid.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "friendrecommen_bg.png"));
		relaGrid.setLayoutParams(relaGridParams);
		grid = new GridView(mActivity);
		grid.setSelector(android.R.color.transparent);
		grid.setId(1);
		grid.setHorizontalSpacing(0);
		 grid.setVerticalSpacing(0);
		grid.setNumColumns(2);
		LayoutParams gridparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		gridparams.leftMargin = DisplayUtil.dip2px(mActivity,5);
		relaGrid.addView(grid, gridparams);
		tx = new TextView(mActivity);
		tx.setId(2);
		tx.setText(StringPropertiesUtil.getString("friendrecommend_popupwindow_tip"));
		tx.setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "friend_introduce.png"));
		tx.setPadding(DisplayUtil.dip2px(mActivity,8), DisplayUtil.dip2px(mActivity,5), DisplayUtil.dip2px(mActivity,8), 0);
		LayoutParams txparams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		txparams.addRule(RelativeLayout.BELOW, grid.getId());
		txparams.setMargins(DisplayUtil.dip2px(mActivity,12),0,DisplayUtil.dip2px(mActivity,12),0);
		relaGrid.addView(tx,txparams);
		btn = new Button(mActivity);
		btn.setText(StringPropertiesUtil.getString("add_friend"));
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		btn.setBackgroundDrawable(ImageCacheUtil.getInstance()
				.getStateListDrawable(mActivity,
						"userinfodialog_send.png",
						"userinfodialog_send_pressed.png"));
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listItemID.clear();
				// mChecked is indexed by grid position, which matches the order of data, so index
				// i refers to data.get(i).
				for (int i = 0; i < dialogAdapter.mChecked.size(); i++) {
					if (dialogAdapter.mChecked.get(i)) {
						listItemID.add(i);
					}
				}
				if (listItemID.size() != 0) {
				// Comma-separated ids of the checked users
				String userIds = "";
				for (int i = 0 ; i < listItemID.size(); i++){
					userIds +=data.get(listItemID.get(i)).getSdkUserID() + ",";
				}
				// The request runs off the UI thread, and the window stays open until that thread
				// dismisses it.
				PostFriendRecommend postFriendRecommend = new PostFriendRecommend(userIds,mActivity);
				postFriendRecommend.start();
				}else{
					Toast.makeText(mActivity, StringPropertiesUtil.getString("no_selected"),Toast.LENGTH_SHORT).show();
				}
			}
		});
		LayoutParams imagebtnparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Keeps the button under the tip text, which in turn sits under the grid.
		imagebtnparams.addRule(RelativeLayout.BELOW, tx.getId());
		imagebtnparams.addRule(RelativeLayout.ALIGN_BOTTOM, relaGrid.getId());
		imagebtnparams.setMargins(DisplayUtil.dip2px(mActivity,12),DisplayUtil.dip2px(mActivity,30),DisplayUtil.dip2px(mActivity,12),DisplayUtil.dip2px(mActivity,10));
		relaGrid.addView(btn,imagebtnparams);
		relaRoot.addView(relaGrid);
		setContentView(relaRoot);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	    setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "recommend_bg.png"));
		setAnimationStyle(android.R.style.Animation_Dialog);
		// Together with the background drawable set above, this lets a touch outside the popup
		// close it; such a close leaves friendRultsCode unchanged.
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		update();
	}

	@Override
	public void showAsDropDown(View anchor) {
		// Centres the popup horizontally on the anchor and lifts it. For example, a 200x60 anchor
		// with getWidth() 100 and getHeight() 40 gives x = 100 - 50 = 50 and y = 60 - 40 - 20 = 0.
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
	 * Follows the selected users in the background, stores the result in
	 * friendRultsCode and dismisses the window on the UI thread.
	 */
	class PostFriendRecommend extends Thread {

		private String userIds;
		private Activity mActivity;

		public PostFriendRecommend(String userIds, Activity activity) {
			this.userIds = userIds;
			mActivity = activity;
		}

		@Override
		public void run() {
			 // Blocks only this worker thread while the follow request is made.
			 RequestResult<JSONObject> result = ConnectionUtil.batchFollowFriend(userIds);
			// Only request code 1 counts as success; any other code stores 0.
			if (result.getRequestCode() == 1) {
				friendRultsCode = 1;
			}else{
				friendRultsCode = 0;
			}
			// The PopupWindow must be dismissed on the thread that owns its views, so the call is
			// posted back to the UI thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FriendRecommendPopupWindow.this.dismiss();
				}
			});
		}

	}

}
