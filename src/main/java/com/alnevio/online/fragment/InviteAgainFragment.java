/*
 * Lets the user pick friends to add to an existing group chat and sends the invitation. The
 * arguments give the group ID and the current members. A worker thread fetches the friend list and
 * drops anyone whose SDK user ID matches a member. On the UI thread it then loads the rest into
 * userList, which the adapter displays. The title-bar confirm button maps the adapter's selected
 * positions back to userList rows and passes their IDs to ChatManager.groupInvite, and one
 * progress dialog spans the fetch, the invite and the toasts.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.activity.BaseActivity;
import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.ConnectionUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.adapter.InvteAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 群聊再次邀请好友
 * 
 */
public class InviteAgainFragment extends BaseFragment implements android.view.View.OnClickListener{
	/**
	 * Argument key for the group ID read with getLong in onCreate; ISIN keys the serializable list
	 * of current members.
	 */
	public static String ROOM_ID = "GroupId";
	public static String ISIN = "inroom";
	private TextView txtTip;
	private InvteAdapter invteAdapter;
	public List<Long>userIdlist = new ArrayList<Long>();
	/**
	 * The adapter holds this same list; it is cleared and refilled only on the UI thread, and
	 * positions selected in the list index straight into it.
	 */
	private List<UserInfo> userList = new ArrayList<UserInfo>();
	public ListView friendListView;
	private long grpId;

	private ProgressDialog progressDialog;
	
	/**
	 * Stays empty when no arguments were given, so then no friend is filtered out.
	 */
	private List<UserInfo> isinList = new ArrayList<UserInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil.getString("running_tip"));
		// Back presses and outside taps can't dismiss the dialog, so each path that shows it
		// cancels it itself.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			grpId = bundle.getLong(ROOM_ID);
			isinList = (ArrayList<UserInfo>) bundle.getSerializable(ISIN);
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTitile(true);
		setTitle(StringPropertiesUtil.getString("add_friend"));
		invteAdapter = new InvteAdapter(mActivity, userList);
		friendListView.setAdapter(invteAdapter);
		// Started after the adapter exists, because the thread's last UI step calls
		// notifyDataSetChanged on it.
		new GetFriendThread(mActivity).start();
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "titile_ok.png"));
		rightBtn.setOnClickListener(this);
	}

	@Override
	protected View createContentView() {
		FrameLayout frameLayout = new FrameLayout(mActivity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(params);

		// 朋友列表
		friendListView = new ListView(mActivity);
		friendListView.setDivider(ImageCacheUtil.getInstance().loadResDrawable(mActivity , "list_divider.9.png"));
		friendListView.setSelector(imageCacheUtil.getStateListDrawable(mActivity,"", "list_selector_pressed.png"));
		friendListView.setVerticalFadingEdgeEnabled(false);
		friendListView.setVerticalScrollBarEnabled(false);
		friendListView.setHeaderDividersEnabled(true);
		friendListView.setFooterDividersEnabled(true);
		int num = DisplayUtil.dip2px(mActivity, 5);
		friendListView.setPadding(num, 0, num, 0);
		frameLayout.addView(friendListView);
		
		// 提示
		txtTip = new TextView(mActivity);
		txtTip.setTextColor(Color.GRAY);
		txtTip.setGravity(Gravity.CENTER);
		txtTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// Shown only when the fetch leaves no friend to invite.
		txtTip.setVisibility(View.GONE);
		txtTip.setText(StringPropertiesUtil.getString("invitefrieagin_tip"));
		frameLayout.addView(txtTip, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		return frameLayout;
	}

	/**
	 * 显示提示
	 * 
	 * @param isShow
	 */
	private void showTip(final boolean isShow) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With nothing to invite the confirm button is hidden, so the invite can't be
				// started from an empty list.
				if (isShow) {
					rightBtn.setVisibility(View.GONE);
					txtTip.setVisibility(View.VISIBLE);
				} else {
					rightBtn.setVisibility(View.VISIBLE);
					txtTip.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v == rightBtn) {
			progressDialog.show();
			ConnectManager connectManager = ConnectManager.getInstance();
			final ChatManager chatManager = connectManager.getChatManager();
			// Holds list positions, not user IDs; each one is looked up in userList below.
			final HashSet<Integer> selectUserHashSet = invteAdapter.selectUserHashSet;
			System.out.println("wwwwwwwwwwwwww" + selectUserHashSet.size());
			if (!selectUserHashSet.isEmpty()) {
				Iterator<Integer> iterator = selectUserHashSet.iterator();
				 // One slot per selected position, filled in iteration order; positions {0, 2}
				 // fill uuids[0] and uuids[1] with the parsed SDK IDs of rows 0 and 2.
				 long[] uuids= new long[selectUserHashSet.size()];
				int i = 0;
				while (iterator.hasNext()) {
					Integer position = iterator.next();
					UserInfo userInfo;
					if (position != null) {
						userInfo = userList.get(position);
						uuids[i] = Long.parseLong(userInfo.getSdkUserID());

					}
					i++;
					
					
				}
				
				// Both outcomes reach the views on the UI thread: success through mHandler,
				// failure through showToast, which also cancels the dialog.
				chatManager.groupInvite(grpId, uuids, new CallBack() {

					@Override
					public void onSuccessed() {
						//添加成功关闭本fragment 
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								progressDialog.cancel();
								mActivity.finish();
								BaseActivity.exitBaseFragment(GroupDetailsFragments.class);
							}
						});
						
					}

					@Override
					public void onFailed(String err) {
						showToast(err);
					}
				});
				;
			}else{
				// No request is sent, so the dialog shown above is closed here.
				progressDialog.cancel();
				showToast(StringPropertiesUtil.getString("have_no_invtefriend")); 
			}
		}

	}

	/**
	 * 消息提示
	 * 
	 * @param tip
	 */
	private void showToast(final String tip) {
		// Once the host activity is finishing, no toast is shown and the dialog is not cancelled
		// here.
		if (!mActivity.isFinishing()) { 
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT).show();
					// Lets failure paths close the dialog through this method; the check skips the
					// cancel when it is already closed.
					if 
					(progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
			});

		}
	}   

	/**
	 * 拉取好友信息线程
	 * 
	 */
	class GetFriendThread extends Thread {
		Context context;

		public GetFriendThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// The dialog is shown on the UI thread, while the request below runs on this worker
			// thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.show();
				}
			});
			ArrayList<UserInfo> dataList = new ArrayList<UserInfo>();
			RequestResult<ArrayList<UserInfo>> result = ConnectionUtil.getFreindInfoList();
			// Code 1 is handled as success, with the list in getResultObject, and code 0 as
			// failure.
			if (result.getRequestCode() == 1) {
				dataList = result.getResultObject();

				if (userList != null) {
					// Filters a copy, so userList stays unchanged until the swap on the UI thread
					// below.
					final List<UserInfo> newList = new ArrayList<UserInfo>(dataList);
					
					//把已经存在的群聊用户信息从列表中移除；
					
					Iterator<UserInfo> itr = isinList.iterator();
					// SDK user IDs of current members, matched by String equality through
					// contains.
					List<String> memberIds=new ArrayList<String>();
					while(itr.hasNext()){
						UserInfo userInfo = itr.next();
						String id = userInfo.getSdkUserID();
						memberIds.add(id);
					}
							
					
					// Collects indices in ascending order; friends [A, B, C, D], with B and D
					// already members, give [1, 3].
					Iterator<UserInfo> titr = newList.iterator();
					List<Integer> memberIndexes = new ArrayList<Integer>();
					while(titr.hasNext()){
						UserInfo userInfo = titr.next();
						String id = userInfo.getSdkUserID();
						if(memberIds.contains(id)){
							
							// indexOf returns the first element that equals userInfo.
							int index = newList.indexOf(userInfo);
							memberIndexes.add(index);
						}
					}
					if(memberIndexes!=null){
						for(int i =0 ;i<memberIndexes.size();++i){
							// memberIndexes.get(i)-i is an int, so this calls remove(int) by index.
							// Indices are gathered in list order, and each earlier removal shifts
							// later rows up by one. For example, indices [1, 3] remove 1, then 3-1
							// = 2.
							newList.remove(memberIndexes.get(i)-i);
						}
						// An empty result shows the tip and hides the confirm button; otherwise
						// the button shows.
						if(newList.size()!=0){
							showTip(false);
						}else{
							showTip(true);
						}
					}

					
					// Swaps the filtered rows into the adapter's list on the UI thread, then
					// refreshes the view.
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							progressDialog.cancel();
							userList.clear();
							userList.addAll(0, newList);
							invteAdapter.notifyDataSetChanged();						
						}
					});
				}
			} else if (result.getRequestCode() == 0) {
				// Closes the dialog and reports the failed fetch with a toast.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.cancel();
						showToast(StringPropertiesUtil.getString("get_friend_failed"));
					}
				});
			}
		}
	}

}
