/*
 * Lets the user pick members in a grid and asks the server to remove them from a group, using the
 * group id and user list passed in the fragment arguments. onCreateView builds the whole view tree
 * in code. onActivityCreated then wires the click listeners, reads the arguments and fills the
 * grid adapter. onClick collects the ids the adapter has marked, converts them to longs and sends
 * one groupKickUser request. The shared progress dialog is shown before the request and cancelled
 * on both the success and failure paths.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.alnevio.activity.BaseActivity;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.TimeUtil;
import com.alnevio.online.widget.CustomGridView;
import com.alnevio.online.widget.adapter.InvteFriendAdapter;
import com.zz.sdk2.R;

import java.util.ArrayList;

public class RequestMoreFriendFragment extends BaseFragment implements View.OnClickListener{
	public static final String FLAG = "";
	/**
	 * Argument key under which the caller stores the serialized UserInfo list that the grid
	 * displays.
	 */
	public static String ISIN = "inroom";
	private InvteFriendAdapter invteFriendAdapter;
	private CustomGridView friendGrid;
	private ArrayList<String> list;
	/**
	 * Replaced by the list read from the arguments in onActivityCreated, so this empty list only
	 * remains when no arguments were given.
	 */
	private ArrayList<UserInfo> isInList = new ArrayList<UserInfo>();
	private ImageView noDataIv;
	private RelativeLayout btnlayout;
	private Button invtebtn;
	private ProgressBar loadProgressBar;
	/**
	 * Group targeted by groupKickUser; it stays 0 when the arguments are missing.
	 */
	private long grpId;
	/**
	 * Shared by the request path and by showToast, which cancels it when a failure message is
	 * shown.
	 */
	private ProgressDialog progressDialog;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rightBtn.setVisibility(View.GONE);
    	// Every click on a view tagged with R.id.small is logged by onClick, so this tag is
    	// recorded even though the button itself is hidden.
    	rightBtn.setTag(R.id.small, StringPropertiesUtil.getString("return")); 
		rightBtn.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "closebtn.png"));
		rightBtn.setOnClickListener(this);
        setTitle(StringPropertiesUtil.getString("delete_user_inroom"));
        invtebtn.setOnClickListener(this);
        // The grid adapter and the progress dialog are created only inside this branch, and
        // onClick later reads both of them.
        Bundle bundle = this.getArguments();   
        if (bundle != null) {
        	grpId = bundle.getLong(ChatsRoomFragment.GROP_ID);
        	// The unchecked cast relies on the caller storing an ArrayList of UserInfo under ISIN.
        	isInList = (ArrayList<UserInfo>) bundle.getSerializable(ISIN);
        	System.out.println("已经在该房间的用户" + isInList);
        	invteFriendAdapter = new InvteFriendAdapter(mActivity, isInList);
        	friendGrid.setAdapter(invteFriendAdapter);
        	
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage(StringPropertiesUtil.getString("running"));
			// The dialog can be dismissed with back but not by touching outside it.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
        }

	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(friendGrid!=null){
        	friendGrid.invalidate();
        }
        // Uses 4 columns in portrait and 6 in landscape, so rotating a 12-user grid changes it
        // from 3 rows to 2.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	friendGrid.setNumColumns(4);
        	
        }else{
        	friendGrid.setNumColumns(6); 
        }
    }
	
	
	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
		RelativeLayout layout = new RelativeLayout(mActivity);
		layout.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		
		// The bar at the bottom of the screen that holds the action button; the layouts above it
		// are anchored to it by id.
		btnlayout = new RelativeLayout(mActivity);
		btnlayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, ""));
		// A fixed id is needed because RelativeLayout ABOVE rules refer to sibling views by id.
		btnlayout.setId(2222);
		LayoutParams bparams = new LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		bparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bparams.bottomMargin= DisplayUtil.dip2px(mActivity, 5);
		layout.addView(btnlayout, bparams);
		
		///放置搜索框的layout
		RelativeLayout edittextlayout = new RelativeLayout(mActivity);
		edittextlayout.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		edittextlayout.setId(7);
		LayoutParams edittextparams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		edittextparams.addRule(RelativeLayout.ABOVE,btnlayout.getId());
		edittextparams.bottomMargin = DisplayUtil.dip2px(mActivity, 5);
		layout.addView(edittextlayout, edittextparams);
		// A vertical container above the button bar that stacks the grid and the empty-state
		// image.
		LinearLayout linelayout = new LinearLayout(mActivity);
		linelayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lineParams.addRule(RelativeLayout.ABOVE, btnlayout.getId());
		
		layout.addView(linelayout,lineParams);
		
		friendGrid = new CustomGridView(mActivity);
		linelayout.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		gridParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gridParams.setMargins(DisplayUtil.dip2px(mActivity, 10), 
				DisplayUtil.dip2px(mActivity, 10), 
				DisplayUtil.dip2px(mActivity, 10),
				0);
		// The initial 4 columns match the portrait case in onConfigurationChanged.
		friendGrid.setNumColumns(4);
		
		friendGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		friendGrid.setGravity(Gravity.CENTER);
		friendGrid.setHorizontalSpacing(DisplayUtil.dip2px(mActivity, 5));
		friendGrid.setVerticalSpacing(DisplayUtil.dip2px(mActivity, 5));
		
		linelayout.addView(friendGrid,gridParams);
		
		noDataIv = new ImageView(mActivity);
		noDataIv.setScaleType(ScaleType.CENTER_INSIDE);
		// Added to the layout but hidden; nothing in this class makes it visible.
		noDataIv.setVisibility(View.GONE);
		noDataIv.setImageDrawable(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "invite_no_friend.png"));
		ViewGroup.LayoutParams noDataParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		linelayout.addView(noDataIv, noDataParams);
		
		loadProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyle);
		loadProgressBar.setVisibility(View.INVISIBLE);
		LayoutParams pbParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pbParams.addRule(RelativeLayout.ALIGN_TOP, friendGrid.getId());
		pbParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pbParams.topMargin = 20;
		layout.addView(loadProgressBar, pbParams);
		invtebtn = new Button(mActivity);
		invtebtn.setText(StringPropertiesUtil.getString("delete_user_inroom"));
		// This tag is the label that onClick reports to ClickStatisticsUtil when the button is
		// pressed.
		invtebtn.setTag(R.id.small, "确认邀请");
		invtebtn.setTextColor(Color.WHITE);
		invtebtn.setTextSize(18);
		invtebtn.setPadding(DisplayUtil.dip2px(mActivity, 5), 
				DisplayUtil.dip2px(mActivity, 5),
				DisplayUtil.dip2px(mActivity, 5),
				DisplayUtil.dip2px(mActivity, 5));
		// A state-list background, so the button switches images between its default and pressed
		// states.
		invtebtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity,"get_group_default.png", "get_group_btn.png"));
		LayoutParams invtebtnparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		invtebtnparams.addRule(RelativeLayout.CENTER_VERTICAL);
		invtebtnparams.rightMargin = DisplayUtil.dip2px(mActivity, 5);
		invtebtnparams.leftMargin = DisplayUtil.dip2px(mActivity, 5);
		btnlayout.addView(invtebtn, invtebtnparams);
		viewGroup.addView(layout);
        return viewGroup;
    }

	@Override
	public void onClick(View v) {
		if (v == invtebtn) {
	        // Drops clicks that come too soon after the previous one, so a double tap cannot send
	        // the kick request twice.
	        if (TimeUtil.isFastDoubleClick()) {
	            return;
	        } else {
				// The adapter keeps the selected users as id strings.
				list = invteFriendAdapter.userIdList;
				// With nothing selected the user only sees a toast, and the dialog is never shown.
				if (list == null || list.isEmpty()) {
					showToast(StringPropertiesUtil.getString("no_select_user"));
					return;
				}
				progressDialog.show();
				long[] uuids = new long[list.size()];
				for (int i = 0; i < uuids.length; i++) {
					// Each id string must be numeric, for example ["12","45"] becomes {12, 45};
					// Long.parseLong throws on any other text.
					uuids[i] = Long.parseLong(list.get(i));
				}
				ConnectManager.getInstance().groupKickUser(grpId, uuids, new CallBack() {
					
					@Override
					public void onSuccessed() {
		             
						// The result is posted through mHandler so that the dialog and the
						// activity are handled on the handler's thread.
						mHandler.post (new Runnable() {
							 public void run() {
								 if (progressDialog.isShowing()) {
									 progressDialog.cancel();
								 }
                                 mActivity.finish();
							     // The activity is finished first, then
							     // GroupDetailsFragments.class is handed to
							     // BaseActivity.exitAllActivity.
							     BaseActivity.exitAllActivity(GroupDetailsFragments.class);
							 }
						  });
					}
					
					@Override
					public void onFailed(String reason) {
						// showToast also cancels the dialog, so a failed request does not leave
						// the spinner showing.
						showToast(reason);
						
					}
				});
				
	        }
		}
		// 统计
		Object ob = v.getTag(R.id.small);
		// The statistics step runs for every clicked view, including clicks that returned early
		// above.
		if (ob != null) {
			ClickStatisticsUtil.onChatEvent(mActivity, 
					StringPropertiesUtil.getString("invite"), ob.toString());
		}
	}
	
	
	private void showToast(String tip) {
		// Skipped once the activity is finishing; in that case the dialog is not cancelled here
		// either.
		if (!mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {

				public void run() {
					Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
			});
		}
	}
}
