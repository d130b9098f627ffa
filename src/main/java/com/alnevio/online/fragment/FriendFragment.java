/*
 * Shows the signed-in user's friends in a list under two fixed header rows, loading the friend
 * list from the network on a background thread. onCreateView builds the ListView and its headers,
 * and onActivityCreated must run after it because it attaches the adapter to that list. The
 * adapter is first filled from the app-wide cached list, and a fetch starts only if that list is
 * empty. onRefresh starts a GetFriendThread, which stores the result globally and posts the list
 * update to mHandler. When fewer than Friendlimit friends come back, recommended players are
 * fetched and shown in a dialog, and dismissing that dialog can start another refresh.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.FriendSource;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.FriendRecommendDialog;
import com.alnevio.online.widget.LatestNewsHeadItemView;
import com.alnevio.online.widget.adapter.FriendListViewAdapter;

import java.util.ArrayList;

/**
 * 朋友界面
 */
public class FriendFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * When a successful fetch returns fewer friends than this (0, 1 or 2), recommended players are
	 * requested.
	 */
	private static final int Friendlimit=3;

	//好友列表
	public ListView friendListView;
	
	private ArrayList<UserInfo> userList=new ArrayList<UserInfo>();
	/**
	 * A worker-thread copy of the last fetched list; when it is empty, a failed fetch may show a
	 * toast.
	 */
	private ArrayList<UserInfo> snapuserList = new ArrayList<UserInfo>();
	
	private FriendListViewAdapter friendListViewAdapter;
	
	public int listorgrid = 0;
	/**
	 * The only source value that GetFriendThread acts on, and onRefresh passes it every time.
	 */
	private static final int net = 0;
	public static String USERID = "frienduserId";

	private FriendRecommendDialog friendRecommendDialog;
	private String userId;
	private GetFriendThread getFriendThread;
	/**
	 * Each onRefresh call sets this flag, and it gates both the recommend dialog and the failure
	 * toasts, so the automatic first load (false) shows neither.
	 */
	private boolean isShowRecommend = false;
	public String onoroff;
	
	//列表头部的两个item
	private LatestNewsHeadItemView lbsItem;
	private LatestNewsHeadItemView myHoseItem;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTitile(false);
		setTitle(StringPropertiesUtil.getString("friend"));
		// userList backs the adapter, so a cached list appears at once and no request is made.
		userList.addAll(Global.getInstance().getFriendArrayList());
		friendListViewAdapter=new FriendListViewAdapter(mActivity, userList);
		friendListView.setAdapter(friendListViewAdapter);
		if(userList.isEmpty()){
			onRefresh(false);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions count the two header views, so friends start at 2; for example, position 4
		// maps to userList index 2.
		if(position == 0){
			//LBS
			ClickStatisticsUtil.onEvent(mActivity, getTitle().toString(), "Lbs Item");
			SocialManager.startPublicActivity(mActivity, LBSFragment.class);
		}
		else if(position == 1){
			//Group
			
			// 进入Group
			ClickStatisticsUtil.onEvent(mActivity, getTitle().toString(), "Group Item");
			
			//进入ListRoom界面
			SocialManager.startPublicActivity(mActivity, ListRoomFragment.class);
		}
		else{
			String userid = userList.get(position - 2).getSdkUserID();
			// Tapping the entry whose id matches userId opens profile editing instead of a
			// friend's profile.
			if (userid.equals(userId)) {
				SocialManager.startPublicActivity(mActivity, EditUserInfoFragment.class);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("source", FriendSource.FRIEND.getValue());
				bundle.putString(USERID, userid);
				SocialManager.startPublicActivity(mActivity, UserInfoFragment.class,bundle);
				ClickStatisticsUtil.onEvent(mActivity, getTitle().toString(), "Item");
			}
		}
	}

	public void onRefresh(boolean showRecommend) {
		isShowRecommend = showRecommend;
		// Only one fetch runs at a time; a call made while one is running still updates
		// isShowRecommend, which the running thread reads later.
		if (getFriendThread == null || !getFriendThread.isAlive()) {
			getFriendThread = new GetFriendThread(net);
			getFriendThread.start();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getFriendThread != null && getFriendThread.isAlive()) {
			getFriendThread.interrupt();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		imageCacheUtil = ImageCacheUtil.getInstance();
		ViewGroup viewGroup = super.onCreateView(inflater, container,
				savedInstanceState);
		viewGroup.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		friendRecommendDialog=new FriendRecommendDialog(mActivity);
		
		//添加两个item
		lbsItem = new LatestNewsHeadItemView(mActivity);
		lbsItem.getHeadimage().setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "lbs_show.png"));
		lbsItem.getNametext().setText(StringPropertiesUtil.getString("lbs_show"));
		lbsItem.getChatsnotext().setText("");
		
		myHoseItem = new LatestNewsHeadItemView(mActivity);
		myHoseItem.getHeadimage().setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "my_house.png"));
		myHoseItem.getNametext().setText(StringPropertiesUtil.getString("my_house"));
		myHoseItem.getChatsnotext().setText("");
		//封装listview
		friendListView=new ListView(mActivity); 
		friendListView.setDivider(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "list_divider.9.png"));
		friendListView.setSelector(imageCacheUtil.getStateListDrawable(mActivity, "", "list_selector_pressed.png"));
		// The headers are added here, before onActivityCreated sets the adapter, which older
		// ListView versions require.
		friendListView.addHeaderView(lbsItem);
		friendListView.addHeaderView(myHoseItem);
		
		// A zero cache-colour hint keeps the list background from turning solid while scrolling.
		friendListView.setCacheColorHint(0);
		friendListView.setVerticalFadingEdgeEnabled(false);
		friendListView.setVerticalScrollBarEnabled(false);
		friendListView.setHeaderDividersEnabled(true);
		friendListView.setFooterDividersEnabled(true);
		friendListView.setOnItemClickListener(this);
		
		AbsListView.LayoutParams aparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.MATCH_PARENT);
		viewGroup.addView(friendListView, aparams);
		
		return viewGroup;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Closes an open recommend dialog when the fragment is hidden, so it does not sit over
		// another screen.
		if (hidden && friendRecommendDialog != null && friendRecommendDialog.isShowing()) {
			friendRecommendDialog.dismiss();
		}
	}
	
	private void showFriendRecommendPopupWindow(final RequestResult<ArrayList<UserInfo>> dataRecommendedFriend) {
		final ArrayList<UserInfo> data = dataRecommendedFriend.getResultObject();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// These checks run at post time on the UI thread, so a fragment hidden during the
				// fetch, or a later onRefresh(false), suppresses the dialog.
				if (data != null && !data.isEmpty() && isVisible() && isShowRecommend) {
					friendRecommendDialog.setData(data);
					if (!friendRecommendDialog.isShowing()) {
						friendRecommendDialog.show();
					}
					friendRecommendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface arg0) {
							// When the dialog ends with friendRultsCode 1, the list is fetched
							// again with recommendations enabled.
							if (friendRecommendDialog.friendRultsCode == 1) {
								onRefresh(true);
							}
						}
					});
				}
			}
		});
	}

	class GetFriendThread extends Thread {
		private int source = net;

		public GetFriendThread(int source) {
			this.source = source;
		}

		@Override
		public void run() {
			if (source == net) {
				final RequestResult<ArrayList<UserInfo>> result = ConnectionUtil.getFreindInfoList();
				// The list is read only when the request code is 1; any other code goes to the
				// error-toast branch.
				if (result.getRequestCode() == 1) {
					final ArrayList<UserInfo> dataList = result.getResultObject();
					if (dataList != null) {
						if(snapuserList.size()==0){
							
						}else{
							snapuserList.clear();
						}
						// Caching the fresh list globally lets the next onActivityCreated show it
						// without waiting for a fetch.
						Global.getInstance().setFriendArrayList(dataList);
						snapuserList.addAll(0, dataList);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// userList backs the adapter, so it is refilled in place rather
								// than replaced, on the UI thread with the notification.
								userList.clear();
								userList.addAll(0, dataList);
								friendListViewAdapter.notifyDataSetChanged();
							}
						});
						//当获得的朋友列表少于Friendlimit时，会尝试显示推荐的玩家
						if (dataList.size() < Friendlimit) {
							// This second request runs synchronously on the worker thread after
							// the list update has been posted.
							RequestResult<ArrayList<UserInfo>> dataRecommendedFriend = ConnectionUtil.getRecommendedFriend();
							if (dataRecommendedFriend.getRequestCode() == 1 && dataRecommendedFriend.getResultObject() != null) {
								showFriendRecommendPopupWindow(dataRecommendedFriend);
							}
						}
					} else {
						// A failure toast appears only if no earlier fetch stored friends and the
						// caller asked for recommendations.
						if (snapuserList.isEmpty() && isShowRecommend) {
							//没有好友数据时提示获取失败
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mActivity, "获取好友列表失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				} else {
					if (snapuserList.isEmpty() && isShowRecommend) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mActivity, result.getErrMsg(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}

			}
		}

	}

	
}
