/*
 * Lists the chat groups the current user belongs to, shown with their unread counts, plus a button
 * that opens InviteFragment. The group and count maps come from the ConnectManager singleton. The
 * fragment registers with it for group-list, kick and message-count callbacks in onActivityCreated
 * and removes them in onDestroy. Each callback refreshes the adapter or toggles between the list
 * and an empty-state tip. A long press asks for confirmation and then leaves the group through
 * ConnectManager, with a progress dialog shown while the request runs.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.OnGroupKickUserCallBack;
import com.alnevio.online.interfaces.OnGroupListChangeListener;
import com.alnevio.online.interfaces.OnMessageNumChangeListener;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.adapter.ListRoomListViewAdapter;
import com.zz.sdk2.R;

import java.util.Map;

/**
 * @description 所有频道的会话列表界面
 * 
 */
public class ListRoomFragment extends BaseFragment implements
		View.OnClickListener, OnGroupListChangeListener,
		AdapterView.OnItemClickListener, OnGroupKickUserCallBack,OnMessageNumChangeListener,AdapterView.OnItemLongClickListener{
	private ConnectManager connectManager;
	private Map<Long,GroupInfo> groupInfoMap;
	private ListView chatdetailsListView;
	private ListRoomListViewAdapter listRoomListViewAdapter;
	private Button setbtn;
	private TextView txtTip;
	/**
	 * Time in milliseconds of the last accepted button click; 0 means none yet.
	 */
	private long lastTime = 0;
	private ProgressDialog progressDialog;
	private Map<Long, Integer> chatGroupMsgNumHashMap;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTitile(true);
		setTitle(StringPropertiesUtil.getString("my_house"));
		setbtn.setOnClickListener(this);
		connectManager = ConnectManager.getInstance();
		chatGroupMsgNumHashMap = connectManager.getChatGroupMsgNumHashMap();
		groupInfoMap = connectManager.getGroupInfoMap();
		connectManager.registerOnGroupListChangeCallBack(this);
		connectManager.registerOnGroupKickUserCallBack(this);
		connectManager.registerOnMessageNumChangeListener(this);
		listRoomListViewAdapter = new ListRoomListViewAdapter(mActivity,
				groupInfoMap, chatGroupMsgNumHashMap);
		chatdetailsListView.setAdapter(listRoomListViewAdapter);
		chatdetailsListView.setOnItemClickListener(this);
		chatdetailsListView.setOnItemLongClickListener(this);
		listRoomListViewAdapter.notifyDataSetChanged();
		// With no groups, the tip text replaces the list; onGroupListChange applies the same
		// switch later.
		if (groupInfoMap.size() == 0) {
			txtTip.setVisibility(View.VISIBLE);
			chatdetailsListView.setVisibility(View.GONE);
		} else {
			txtTip.setVisibility(View.GONE);
			chatdetailsListView.setVisibility(View.VISIBLE);
		}
		// Cannot be cancelled by the back key or an outside touch; only the exitGroup callbacks
		// close it.
		progressDialog=new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil.getString("running"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container,
				savedInstanceState);
		// Bottom bar holding the button, the list above it with 5dp margins, and the tip laid
		// full-size over both.
		int fifmargin = DisplayUtil.dip2px(mActivity, 5);
		RelativeLayout layout = new RelativeLayout(mActivity);
		layout.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		viewGroup.addView(layout, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout establishlayout = new RelativeLayout(mActivity);
		int num = DisplayUtil.dip2px(mActivity, 8);
		establishlayout.setPadding(num, num, num, num);
		establishlayout.setBackgroundDrawable(imageCacheUtil.loadResDrawable(mActivity, ""));
		// The bar gets an explicit id so the list's ABOVE rule can refer to it.
		establishlayout.setId(1);
		RelativeLayout.LayoutParams esparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		esparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(establishlayout, esparams);

		setbtn = new Button(mActivity);
		setbtn.setText(StringPropertiesUtil.getString("setroom"));
		setbtn.setTag(R.id.small, StringPropertiesUtil.getString("setroom"));
		setbtn.setTextColor(Color.WHITE);
		setbtn.setTextSize(18);
		setbtn.setBackgroundDrawable(imageCacheUtil.getStateListDrawable(mActivity,
				"get_group_default.png", "get_group_btn.png"));
		setbtn.setPadding(0, DisplayUtil.dip2px(mActivity, 9), 0,
				DisplayUtil.dip2px(mActivity, 9));
		RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnparams.leftMargin=fifmargin;
		btnparams.rightMargin=fifmargin;
		establishlayout.addView(setbtn, btnparams);

		chatdetailsListView = new ListView(mActivity);
		chatdetailsListView.setVerticalScrollBarEnabled(false);
		chatdetailsListView.setDivider(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "list_divider.9.png"));
		chatdetailsListView.setSelector(imageCacheUtil.getStateListDrawable(mActivity,
				"", "list_selector_pressed.png"));
		RelativeLayout.LayoutParams roomparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		roomparams.addRule(RelativeLayout.ABOVE, establishlayout.getId());
		roomparams.setMargins(fifmargin, fifmargin, fifmargin, 0);
		layout.addView(chatdetailsListView, roomparams);

		txtTip = new TextView(mActivity);
		txtTip.setTextColor(Color.GRAY);
		txtTip.setGravity(Gravity.CENTER);
		txtTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtTip.setVisibility(View.GONE);
		txtTip.setText(StringPropertiesUtil.getString("chatsroom_tip"));
		layout.addView(txtTip,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		return viewGroup;
	}

	@Override
	public void onClick(View v) {
		if (v == setbtn) {
			long time = System.currentTimeMillis();
			// Clicks closer than 1000 ms apart are ignored. For example, an accepted click at 1500
			// followed by one at 2200 is dropped. A dropped click returns before the statistics
			// call, so it is not recorded.
			if (lastTime != 0 && (time - lastTime) < 1000) {
				return;
			}
			lastTime = time;
			SocialManager.startPublicActivity(mActivity, InviteFragment.class);
		}
		// Any view tagged under R.id.small is recorded with its tag text; here only setbtn carries
		// such a tag.
		Object ob=v.getTag(R.id.small);
		if(ob!=null){
			ClickStatisticsUtil.onChatEvent(mActivity, getTitle(), ob.toString());
		}
	}

	@Override
	public void onDestroy() {
		// connectManager is set only in onActivityCreated, so the check skips unregistering when
		// that method never ran.
		if (connectManager != null) {
			connectManager.unRegisterOnGroupListChangeCallBack(this);
			connectManager.unRegisterOnGroupKickUserCallBack(this);
			connectManager.unRegisterOnMessageNumChangeListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onGroupListChange() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The view switch runs on the UI thread; notifyDataSetChanged is called only when
				// there are groups to show.
				if (groupInfoMap.size() == 0) {
					txtTip.setVisibility(View.VISIBLE);
					chatdetailsListView.setVisibility(View.GONE);
				} else {
					txtTip.setVisibility(View.GONE);
					chatdetailsListView.setVisibility(View.VISIBLE);
					listRoomListViewAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == chatdetailsListView) {
			Bundle bundle=new Bundle();
			bundle.putBoolean("key_save", true);
			// The chosen group's id is passed under GROP_ID to ChatsRoomFragment, together with
			// key_save set to true.
			bundle.putLong(ChatsRoomFragment.GROP_ID, listRoomListViewAdapter.getItem(position).grpId);
			SocialManager.startPublicActivity(mActivity, ChatsRoomFragment.class, bundle);
		}
	}

	@Override
	public void onChage() {
		// Runs through mHandler; it only makes the list visible and redraws it with the current
		// counts.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				chatdetailsListView.setVisibility(View.VISIBLE);
				listRoomListViewAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onKickUserCallBack(long groupId, long uid) {
		// Acts only when no SDK user is set or the kicked uid equals the current user's id; kicks
		// of other members are ignored.
		if (Global.getInstance().getSdkUser() == null
				|| String.valueOf(uid).equals(
						Global.getInstance().getSdkUser().getSdkUserId())) {
			if (groupInfoMap != null) {
				if (groupInfoMap.containsKey(groupId)) {
					groupInfoMap.remove(groupId);
				}
				listRoomListViewAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning true consumes the long press, so no item click follows.
		showRequestDialog(listRoomListViewAdapter.getItem(position));
		// Returns true, so the long press is consumed and no item click follows.
		return true;
	}
	
	private void showRequestDialog(final GroupInfo groupInfo){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mActivity);
		builder.setTitle(StringPropertiesUtil.getString("tip"));
		builder.setMessage(StringPropertiesUtil.getString("outroom"));
		// The positive button carries the "cancel" label and does nothing, which closes the
		// dialog. The negative button, labelled "confirm", leaves the group.
		builder.setPositiveButton(StringPropertiesUtil.getString("cancel"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(StringPropertiesUtil.getString("confirm"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressDialog.show();
				connectManager.exitGroup(groupInfo.grpId,
						new CallBack() {

							@Override
							public void onSuccessed() {
								// When the activity is finishing nothing is posted, so the
								// progress dialog is not cancelled by this callback.
								if (!mActivity.isFinishing()) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											if (progressDialog.isShowing()) {
												progressDialog.cancel();
											}
											// The group id and the current user's id, parsed as a
											// long, are passed to ConnectManager to report the
											// exit.
											connectManager.userExitGroupNotify(
													groupInfo.grpId,
													Long.parseLong(Global
															.getInstance()
															.getSdkUser()
															.getSdkUserId()));
										}
									});
								}
							}

							@Override
							public void onFailed(final String err) {
								if (!mActivity.isFinishing()) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											if (progressDialog.isShowing()) {
												progressDialog.cancel();
											}
											// The error text from exitGroup is shown as it is in a
											// short toast.
											Toast.makeText(
													mActivity,
													err,
													Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						});
			}
		});
		builder.create().show();
	}
}
