/*
 * Shows the signed-in user's friends in a selectable list. The title bar's right button creates a
 * chat group and invites the chosen friends, plus any friend id passed in the arguments.
 * onActivityCreated reads the FRIEND_ID argument and calls onRefresh, which starts
 * GetFriendThread. That thread fetches the friend list off the UI thread, drops the user's own
 * entry and the passed friend, and posts a fresh InvteAdapter back on the UI thread. The adapter's
 * selected positions index into userList, and progressDialog is shared by the loading thread and
 * group creation. When no friends remain, recommended friends are shown in a dialog whose
 * dismissal can trigger another refresh.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.LogUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.FriendRecommendDialog;
import com.alnevio.online.widget.adapter.InvteAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class InviteFragment extends BaseFragment implements View.OnClickListener{


	/**
	 * Argument key for a friend id that is appended to the invite list in onClick and left out of
	 * the selectable list by GetFriendThread.
	 */
	public static String FRIEND_ID="friendId";
	public static String ROOM_ID="GroupId";
	public ListView friendListView;
	private GetFriendThread getFriendThread;
	private InvteAdapter invteAdapter;
	private ProgressDialog progressDialog;
	private TextView txtTip;
	/**
	 * Stays empty when no arguments bundle is given; onClick then sizes uuids for the selected
	 * friends only.
	 */
	private String friendId = "" ;
 
	public List<Long> userIdlist=new ArrayList<Long>();
	
	private  String groupName;
	
	 
	/**
	 * Filled by GetFriendThread and handed to InvteAdapter; the adapter's selected positions are
	 * indexes into this list.
	 */
	private List<UserInfo> userList=new ArrayList<UserInfo>();
	/**
	 * Built in onClick and read later inside the createGroup success callback; selected friends
	 * come first and friendId, when present, takes the last slot.
	 */
	private long[] uuids; 
	private FriendRecommendDialog friendRecommendDialog;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog cannot be dismissed by the user, so it closes only through the cancel calls
		// in GetFriendThread and showToast.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil.getString("running_tip"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTitile(true);
		setTitle(StringPropertiesUtil.getString("add_friend"));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "titile_ok.png"));
		rightBtn.setOnClickListener(this);
		// Arguments are read before onRefresh so the fetch thread already knows which friendId to
		// exclude.
		Bundle bundle=getArguments();	
		if (bundle != null){
			friendId=bundle.getString(FRIEND_ID);
		}
		
		onRefresh();
	}
	@Override
	protected View createContentView() {
		FrameLayout frameLayout = new FrameLayout(mActivity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		frameLayout.setLayoutParams(params);
		
		friendListView = new ListView(mActivity);
		friendListView.setDivider(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "list_divider.9.png"));
		friendListView.setSelector(imageCacheUtil.getStateListDrawable(mActivity, "", "list_selector_pressed.png"));
		friendListView.setVerticalFadingEdgeEnabled(false);
		friendListView.setVerticalScrollBarEnabled(false);
		friendListView.setHeaderDividersEnabled(true);
		friendListView.setFooterDividersEnabled(true);
		int num = DisplayUtil.dip2px(mActivity, 5);
		friendListView.setPadding(num, 0, num, 0);
		// 朋友推荐提示对话框
		friendRecommendDialog = new FriendRecommendDialog(mActivity);

		frameLayout.addView(friendListView);
		
		txtTip = new TextView(mActivity);
		txtTip.setTextColor(Color.GRAY);
		txtTip.setGravity(Gravity.CENTER);
		txtTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtTip.setVisibility(View.GONE);
		txtTip.setText(StringPropertiesUtil.getString("invitefrie_tip"));
		frameLayout.addView(txtTip, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		return frameLayout;
	}

	/**
	 * Posts to the UI thread so the background fetch thread can call it; the tip sits over the
	 * list as the empty-state text.
	 */
	private void showTip(final boolean isShow) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShow) {
					txtTip.setVisibility(View.VISIBLE);
				} else {
					txtTip.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		if (view==rightBtn) {
			// A null adapter means the friend list has not finished loading yet.
			if (invteAdapter == null) {
				Toast.makeText(mActivity, "你还没有选择好友", Toast.LENGTH_SHORT).show();
				return;
			}
			progressDialog.show();
			final ConnectManager connectManager = ConnectManager.getInstance();	
			final ChatManager chatManager = connectManager.getChatManager();
			
			// The set holds list positions in userList, not user ids.
			HashSet<Integer> selectUserHashSet = invteAdapter.selectUserHashSet;
			if (!selectUserHashSet.isEmpty()) {
				Iterator<Integer> iterator =selectUserHashSet.iterator();
				StringBuilder roomName = new StringBuilder();
				if(!StringUtil.isBlank(friendId)){

					// One extra slot is reserved for friendId, e.g. two selected friends plus
					// friendId "42" gives uuids of length 3 with uuids[2] = 42.
					uuids = new long[selectUserHashSet.size()+1];
					uuids[uuids.length-1] = Long.parseLong(friendId);
				}else{
					uuids = new long[selectUserHashSet.size()];
				}
				
				// i advances for every element, so a null position leaves its slot at 0.
				int i = 0;
				while (iterator.hasNext()) {
					Integer position = iterator.next();
					if(position != null){
						UserInfo userInfo = userList.get(position);
						roomName.append(userInfo.getNickName()+"，");
						uuids[i] = Long.parseLong(userInfo.getSdkUserID());	
					}
					i++;					
				}
				UserInfo userInfo = Global.getInstance().getUserInfo();
				roomName.append(userInfo.getNickName());
				// Nicknames are joined with a full-width comma, then the user's own nickname is
				// added and the result cut to 8 characters, e.g. "Ann，Bob，Me" (10 chars) becomes
				// "Ann，Bob，".
				if(roomName.length()>8){
					groupName = roomName.substring(0, 8);
				}else{
					groupName = roomName.toString();
				}
				
				System.out.println("将要邀请的房间：-------->"+groupName);
				LogUtil.d("将要邀请的人：-------->"+Arrays.toString(uuids));
				// The creator id is parsed as an int, while invitee ids are parsed as longs.
				final int uuid = Integer.parseInt(Global.getInstance().getSdkUser().getSdkUserId());
				// The group id arrives through the listener; on success the current activity
				// finishes and ChatsRoomFragment opens with that id, and then the invites are
				// sent.
				chatManager.createGroup(uuid, groupName,new OnGroupCreateListener() {	
					@Override
					public void onCreateSuccessed(final long grpId) {
						// Only the UI step is skipped when the activity is finishing; the invite
						// below is still sent.
						if (!mActivity.isFinishing()) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mActivity.finish();
									Bundle bundle=new Bundle();
									bundle.putLong(ChatsRoomFragment.GROP_ID, grpId);
									SocialManager.startPublicActivity(mActivity, ChatsRoomFragment.class, bundle);
								}
							});
						}
						
						// A failed invite is reported through showToast, which also cancels the
						// progress dialog.
						chatManager.groupInvite(grpId, uuids, new CallBack() {			
							@Override
							public void onSuccessed() {
							}
							public void onFailed(String string) {
								showToast(string);
							}
						});
					}
					
					@Override
					public void onCreateFailed(String error) {
						// Appends the server error on a new line and, through showToast, dismisses
						// the progress dialog.
						showToast(StringPropertiesUtil.getString("create_audio_room_failed")+"\r\n"+error);
					}
				});
				
			}else{
				progressDialog.cancel();
				Toast.makeText(mActivity, "你还没有选择好友", Toast.LENGTH_SHORT).show();
			}
		} 
	}
	
	/**
	 * Does nothing if the activity is finishing; otherwise, on the UI thread, it shows the tip and
	 * cancels the shared progress dialog, so callbacks from any thread can use it to end an
	 * operation.
	 */
	private void showToast(final String tip){
		if (!mActivity.isFinishing()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
			});
		}
	}
	
    /**
     * 显示朋友推荐对话框
     * @param dataRecommendedFriend
     */
    private void showFriendRecommendPopupWindow(RequestResult<ArrayList<UserInfo>> dataRecommendedFriend) {
		// The result list is read on the calling thread; the dialog is shown only if that list is
		// non-empty and the fragment is visible.
		final ArrayList<UserInfo> data = dataRecommendedFriend.getResultObject();
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (data != null && !data.isEmpty() && isVisible()) {
					friendRecommendDialog.setData(data);
					if (!friendRecommendDialog.isShowing()) {
						friendRecommendDialog.show();
					}
					friendRecommendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							// A result code of 1 on dismissal reloads the friend list.
							if (friendRecommendDialog.friendRultsCode == 1) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										onRefresh();
									}
								});
							}
						}
					});
				}
			}
		});
	}

	
	/**
	 * A new thread is started only when none is running, so repeated calls during a load do not
	 * start a second fetch.
	 */
	public void onRefresh() {
		if (getFriendThread == null || !getFriendThread.isAlive()) {
			getFriendThread = new GetFriendThread();
			getFriendThread.start();
		}
	}
	
	class GetFriendThread extends Thread{

		public GetFriendThread() {
			super();
		}

		@Override
		public void run() {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.show();
				}
			});
			ArrayList<UserInfo> dataList = new ArrayList<UserInfo>();
			// Blocking network call, which is why it runs on this thread rather than the UI
			// thread.
			RequestResult<ArrayList<UserInfo>> result = ConnectionUtil.getFreindInfoList();
			// Only codes 1 (success) and 0 (failure) are handled; each branch cancels the progress
			// dialog on the UI thread.
			if (result.getRequestCode()==1) {
				dataList = result.getResultObject();
				if (userList != null) {
					userList.clear();
					userList.addAll(0, dataList);
					// Removes the signed-in user's own entry by comparing SDK user ids.
					for (int i = 0; i < userList.size(); i++) {
						String userid = userList.get(i).getSdkUserID();
						String myselfId = Global.getInstance().getUserInfo().getSdkUserID();
						if (userid.equals(myselfId)) {
							userList.remove(i);
						}
					}
					// Recommendations are requested on this background thread only when no friends
					// remain after the user's own entry is removed.
					if (userList.isEmpty()) {
						RequestResult<ArrayList<UserInfo>> dataRecommendedFriend = ConnectionUtil.getRecommendedFriend();
						if(dataRecommendedFriend.getRequestCode() == 1){
							if(dataRecommendedFriend.getResultObject()!=null){
								showFriendRecommendPopupWindow(dataRecommendedFriend);
							}
						}
					}
					
					// Removes friendId so that a friend who is already included is not offered
					// again.
					for (int i = 0; i < userList.size(); i++) {
						String id = userList.get(i).getSdkUserID();
						if(id.equals(friendId)){
							userList.remove(i);
						}
					}
					
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.cancel();
							// A new adapter is built on every refresh, so earlier selections are
							// cleared.
							invteAdapter = new InvteAdapter(mActivity,userList);
							friendListView.setAdapter(invteAdapter);
							if(userList.size()!=0){
								showTip(false);
							}else{
								showTip(true);
							}
						}
					});
				}
			}else if(result.getRequestCode() == 0){
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressDialog.cancel();
						Toast.makeText(mActivity, "获取好友失败！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	
	
	
}
