/*
 * Runs one group chat room: shows the group's messages, sends text, picture and voice messages,
 * and loads older local history when the list is pulled down. The fragment holds one LinkedList of
 * messages that backs the adapter, and every path adds to it before calling notifyDataSetChanged.
 * Outgoing messages are appended at once with status 0 and handed to ConnectManager, whose
 * callback refreshes the list. Incoming messages and group events arrive through callbacks
 * registered for grpId in onActivityCreated and removed in onDestroy. The progress dialog opened
 * in onCreate stays up until refreshview resolves the group's info.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.activity.BaseActivity;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.RequestResult;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.MessageStatusInterface;
import com.alnevio.online.interfaces.OnGroupMoveListener;
import com.alnevio.online.interfaces.OnMessageCallBack;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.AudioPlayUtil;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.MediaRecorderUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.widget.ChatBottomLayout;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.SelectPhotoDialog;
import com.alnevio.online.widget.adapter.MoreChatsAdapter;
import com.zz.sdk2.R;

import java.util.LinkedList;
import java.util.List;

public class ChatsRoomFragment extends BaseFragment implements
		MessageStatusInterface, View.OnClickListener, AdapterView.OnItemClickListener,
		CustomListView.OnRefreshEventListener, OnMessageCallBack, OnGroupMoveListener,
		SelectPhotoDialog.OnPhotoSelectedCallBack, MediaRecorderUtil.OnMediaRecorderSuccessListener {

	public static String GROUP_NAME = "name";
	/**
	 * Bundle key for the group id; it is read from the arguments in onCreate and passed on when
	 * the group details page is opened.
	 */
	public static String GROP_ID = "RoomId";

	public static String FRAFLAG = "select_list";

	/**
	 * When the arguments lack this flag or it is false, onCreate calls
	 * BaseActivity.exitAllSaveActivity with this class.
	 */
	public static final String KEY_SAVE = "key_save";

	/**
	 * Recipient id given to picture and voice messages; text messages pass the literal "0"
	 * directly.
	 */
	private String friendSdkId = "0";

	public long grpId = 0;
	private GetDataBaseMesageThread getDataBaseMesageThread;

	private String roomname;

	RequestResult<UserInfo> requestResult;

	private ConnectManager connectManager;
	private ChatBottomLayout chatBottomLayout;
	private CustomListView chatdetailsListView;

	private MoreChatsAdapter moreChatsAdapter;

	private AudioPlayUtil audioPlayUtil;
	/**
	 * Oldest message first, newest last: history is prepended at index 0 and new or sent messages
	 * are appended. Touched on the UI thread, apart from the oldest-time read in the history
	 * thread.
	 */
	private LinkedList<Message> messageList = new LinkedList<Message>();

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);
		audioPlayUtil = AudioPlayUtil.getInstance();
		Bundle arguments = getArguments();

		if (arguments != null) {
			grpId = arguments.getLong(GROP_ID);
			// A missing KEY_SAVE defaults to false, so the exitAllSaveActivity call runs.
			boolean isSave = arguments.getBoolean(KEY_SAVE, false);
			if (!isSave) {
				BaseActivity.exitAllSaveActivity(getClass());
			}
		}

		// The dialog is cancelable and is dismissed by refreshview once the group info lookup
		// succeeds or fails.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage(StringPropertiesUtil
				.getString("running_tip"));

		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show(); // 显示进度条对话框
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Global.getInstance().isFirstRun()) {
			mActivity
					.sendBroadcast(new Intent(
							"com.joygame.socialclient.broadcast.FloatReveive.showtip"));

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		audioPlayUtil.stop();
		// Frees the recorder whenever the fragment pauses, so a recording does not carry on in the
		// background.
		chatBottomLayout.mediaRecorderUtil.releaseRecorder();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only this call depends on hidden; the audio stop on the next line runs on both hide and
		// show.
		if (hidden)
			chatBottomLayout.mediaRecorderUtil.stopRecording(false);
		audioPlayUtil.stop();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		showTitile(true);
		setTitle(roomname, false);
		setPageName(StringPropertiesUtil.getString("audio_room"));
		imgGameBack.setVisibility(View.VISIBLE);

		// Must be set before refreshview, which reads the group info map from connectManager.
		connectManager = ConnectManager.getInstance();

		refreshview(grpId);
		connectManager.setCurGroupId(grpId);
		connectManager.subtractGroupUnReadNum(grpId);

		// Three registrations keyed by grpId or this fragment; onDestroy removes the same three.
		connectManager.registerOnGroupMessageCallBack(grpId, this);
		connectManager.registerOnGroupMoveCallBack(grpId, this);
		connectManager.registerMessageStatusInterface(this);
		

		rightBtn.setVisibility(View.VISIBLE);

		rightBtn.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity,
				"room_set_btn_image.png"));

		rightBtn.setOnClickListener(this);

		moreChatsAdapter = new MoreChatsAdapter(mActivity, messageList);
		if (moreChatsAdapter.getCount() != 0) {
			chatdetailsListView.setSelection(moreChatsAdapter
					.getCount() - 1);
		}

		chatdetailsListView.setAdapter(moreChatsAdapter);
		chatdetailsListView.setOnItemClickListener(this);
		chatdetailsListView.setOnRefreshEventListener(this);
		// 注册录音完成回调接口

		chatBottomLayout.mediaRecorderUtil
				.setOnMediaRecorderSuccessListener(this);
		chatBottomLayout.setSendBtnOnClickListener(this);
		chatBottomLayout.setSelectPhotoCallBack(this);

		// Starts the list's refresh state; older messages are loaded by onRefresh.
		chatdetailsListView.startRefresh();
	}

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup = super.onCreateView(inflater, container,
				savedInstanceState);

		viewGroup.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		viewGroup.setClickable(false);
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setClickable(true);
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewGroup.addView(layout, params);

		RelativeLayout outlayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams outparams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(outlayout, outparams);

		// 添加聊天界面
		FrameLayout layoutContent = new FrameLayout(mActivity);
		// Height 0 with weight 1 lets the message list take all space left over by the header row
		// and the bottom input bar.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		listParams.weight = 1.0f;
		layout.addView(layoutContent, listParams);
		chatdetailsListView = new CustomListView(mActivity);
		chatdetailsListView.setDivider(null);
		chatdetailsListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 5));
		chatdetailsListView.setSelector(android.R.color.transparent);
		chatdetailsListView.setPullLoadEnable(false);
		chatdetailsListView.setPullRefreshEnable(true);
		chatdetailsListView.setScrollingHideSoftInputMethod(true);
		LinearLayout.LayoutParams paramsb = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);

		layoutContent.addView(chatdetailsListView, paramsb);

		// 聊天界面底部
		chatBottomLayout = new ChatBottomLayout(mActivity);

		layout.addView(chatBottomLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Passes this fragment to the bottom bar; onActivityResult forwards results whose request
		// code is not 17 back to it.
		chatBottomLayout.init(this);

		return viewGroup;
	}

	@Override
	public void onClick(View v) {
		if (v == chatBottomLayout.getSendBtn()) {// 发送信息
			// 获取要发送的内容
			String content = chatBottomLayout.getMsgEd().getText().toString();
			// Runs of blanks are merged first, so input made only of spaces is rejected by the
			// blank check.
			String text = StringUtil.mergeBlank(content);
			if (StringUtil.isBlank(text)) {
				Toast.makeText(
						mActivity,
						StringPropertiesUtil.getString("edittext"),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Own outgoing text message stamped with the current time; status 0 is set before
			// sending, and onItemClick treats status 2 on an own message as a failed send.
			final Message msg = new Message(MessageType.TEXT, text, true, "0", true,
					System.currentTimeMillis(), true);

			msg.setStatus(0);
			msg.setFromGroupId(grpId + "");
			// Appended before sending so the message shows at once; the send callback only
			// refreshes the adapter to redraw its new status.
			messageList.add(msg);

			moreChatsAdapter.notifyDataSetChanged();

			// The 150 ms delay lets the list lay out the new row before selecting and scrolling to
			// the last position.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					chatdetailsListView.setSelection(chatdetailsListView
							.getCount() - 1);
					chatdetailsListView.smoothScrollToPosition(chatdetailsListView
							.getCount() - 1);
				}
			}, 150);

			// Without a connection manager the method returns here, so the message stays in the
			// list and the input text is not cleared.
			if (connectManager == null) {
				return;
			}
			connectManager.sendMsg(msg, new CallBack() {
				@Override
				public void onCall() {
					moreChatsAdapter.notifyDataSetChanged();

				}
			});

			chatBottomLayout.getMsgEd().setText("");
		} else if (v == rightBtn) {
			Bundle bundle = new Bundle();
			bundle.putLong(GROP_ID, grpId);
			SocialManager.startPublicActivity(mActivity,
					GroupDetailsFragments.class, bundle);
		}

		// Runs for every clicked view, including the send and settings buttons, logging a chat
		// event only when the view carries an R.id.small tag.
		Object ob = v.getTag(R.id.small);
		if (ob != null) {
			ClickStatisticsUtil.onChatEvent(mActivity,
					StringPropertiesUtil.getString("audio_room"), ob.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		audioPlayUtil.stop();
		chatBottomLayout.mediaRecorderUtil.releaseRecorder();
		// connectManager is only set in onActivityCreated, hence the null check before
		// unregistering.
		if (connectManager != null) {
			connectManager.unRegisterOnGroupMessageCallBack(grpId, this);
			connectManager.unRegisterOnGroupMoveCallBack(grpId, this);
			connectManager.unRegisterMessageStatusInterface(this);
		}
	}

	private Handler mHandler = new Handler();

	// 下拉刷新时加载更早的本地消息
	@Override
	public void onRefresh() {
		// A new loader starts only when none is running, so repeated pulls cannot prepend the same
		// page twice.
		if (getDataBaseMesageThread == null
				|| !getDataBaseMesageThread.isAlive()) {
			getDataBaseMesageThread = new GetDataBaseMesageThread();
			getDataBaseMesageThread.start();
		}
	}

	@Override
	public void onLoadMore() {
	}

	/********************
	 * 接收消息发生改变 以及来到了新消息
	 ***************************/

	@Override
	public void onCallBack(final Message msg) {
		// The message is added and the list scrolled on the UI thread, since the adapter and list
		// view may only be changed there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				messageList.add(msg);
				moreChatsAdapter.notifyDataSetChanged();
				chatdetailsListView.smoothScrollToPosition(chatdetailsListView
						.getCount() - 1);
				chatdetailsListView.setSelection(chatdetailsListView.getCount() - 1);
			}
		});
	}

	@Override
	public void onCallBack() {
		// Status-only change: group info is re-resolved for the title and the list redrawn,
		// without adding rows.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshview(grpId);
				moreChatsAdapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void onUserChangeCallBack(Message msg) {
		//ZXIN  暂无修改用户信息
	}
	@Override
	public void onGroupMove() {
		// Called when this user leaves or is moved out of the group; the page shows a notice and
		// closes its activity.
		Toast.makeText(mActivity, StringPropertiesUtil.getString("group_kick"),
				Toast.LENGTH_SHORT).show();
		mActivity.finish();
	}

	private GroupInfo groupInfo;

	private ProgressDialog progressDialog;

	/**
	 * Resolves the group's name for the title, first from the cached map and otherwise through an
	 * async lookup; each outcome path dismisses the progress dialog.
	 */
	public void refreshview(final long groupid) {
		groupInfo = connectManager.getGroupInfoMap().get(groupid);

		if (groupInfo != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (!mActivity.isFinishing()) {
						setTitle(groupInfo.grpName, false);

						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

				}

			});

		} else {
			// Cache miss: the success callback re-reads the map, since the lookup is expected to
			// fill it; the failure callback falls back to roomname for the title.
			connectManager.selectGroupInfoById(groupid,
					new com.alnevio.correspondence.interfaces.CallBack() {
						@Override
						public void onSuccessed() {
							// groupInfo may still be null after success, so the title is set only
							// when it was found.
							groupInfo = connectManager.getGroupInfoMap().get(
									groupid);
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									if (groupInfo != null) {

										setTitle(groupInfo.grpName, false);
									}
									if (!mActivity.isFinishing()) {
										if (progressDialog.isShowing())
											progressDialog.dismiss();
									}

								}

							});

						}

						@Override
						public void onFailed(String error) {
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!mActivity.isFinishing()) {
										if (progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
									setTitle(roomname, false);
								}

							});
						}
					});
		}

	}

	/**********************************
	 * 照相回调
	 * 
	 * @param fileName
	 */
	@Override
	public void onResult(String fileName) {
		// A blank file name does nothing; otherwise PictureFragment opens with request code 17 and
		// select true so the chosen picture can be confirmed.
		if (!StringUtil.isBlank(fileName)) {
			Bundle bundle = new Bundle();
			bundle.putString("image_path", fileName);
			bundle.putBoolean("select", true);
			SocialManager.startActivityForResult(this,
					17,
					PictureFragment.class, bundle);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 17 is the picture confirmation started in onResult; any other code belongs to the
		// bottom bar's own pickers.
		if (requestCode != 17)
			chatBottomLayout.onActivityResult(requestCode, resultCode, data);
		else {
			// Only a confirmed result with data sends; the path comes from the image_path extra
			// and is sent as a PIC message.
			if (resultCode == mActivity.RESULT_OK && data != null) {
				String path = data.getStringExtra("image_path");
				final Message msg = new Message(MessageType.PIC, path, true, friendSdkId,
						true, System.currentTimeMillis(), true);
				msg.setFromGroupId(grpId + "");
				msg.setStatus(0);
				messageList.add(msg);
				moreChatsAdapter.notifyDataSetChanged();
				// 刷新聊天界面

				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						chatdetailsListView.setSelection(chatdetailsListView
								.getCount() - 1);
						chatdetailsListView.smoothScrollToPosition(chatdetailsListView
								.getCount() - 1);
					}
				}, 150);

				if (connectManager != null) {
					connectManager.sendMsg(msg, new CallBack() {
						@Override
						public void onCall() {
							moreChatsAdapter.notifyDataSetChanged();

						}
					});
				}
			}
		}
	}

	@Override
	public void onDelete() {
	}

	// 读取本地记录
	class GetDataBaseMesageThread extends Thread {
		@Override
		public void run() {
			if (connectManager != null) {

				// Time 0 means the list is empty, so the first page is loaded; otherwise messages
				// older than the oldest shown are requested.
				long time = 0l;
				if (!messageList.isEmpty() && messageList.getFirst() != null)
					time = messageList.getFirst().getTime();

				final LinkedList<Message> list = connectManager
						.getGroupMessageList(grpId + "", time);

				// postion keeps the rows in view steady after prepending: with the first visible
				// row at 3 and 10 older messages loaded, selection moves to 13.
				int index = chatdetailsListView.getFirstVisiblePosition();
				final int postion = index + list.size();
				final boolean loadedFromStart = (time == 0l);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// LinkedList.addAll returns false when nothing was added, which is used
						// below to end pull-to-refresh.
						final boolean enable = messageList.addAll(0, list);

						moreChatsAdapter.notifyDataSetChanged();
						chatdetailsListView.stopRefresh(false);

						// 首次加载且消息不足15条时定位到最后一条
						if (loadedFromStart && 15 > messageList.size()) {
							chatdetailsListView.setPullRefreshEnable(false);
							int position = chatdetailsListView.getCount() - 1;
							chatdetailsListView
									.smoothScrollToPosition(position);
							chatdetailsListView.setSelection(position);
						} else {
							chatdetailsListView.setSelection(postion);
						}

						// An empty page means no older history, so pulling down is turned off.
						if (!enable)
							chatdetailsListView.setPullRefreshEnable(false);

					}
				});
			}

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 点击发送失败的消息时提示重新发送
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is offset by one, treating position 0 as a row ahead of the
		// messages.
		final Message message = messageList.get(position - 1);
		// Only the user's own messages with status 2 offer a resend.
		if (message != null && message.getStatus() == 2
				&& message.isOneSelf() == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(StringPropertiesUtil
					.getString("retry_send_message_title"));
			builder.setMessage(StringPropertiesUtil
					.getString("retry_send_message_content"));
			// The cancel label sits on the positive button and does nothing; the confirm label
			// sits on the negative button and does the resend.
			builder.setPositiveButton(
					StringPropertiesUtil.getString("cancel"), null);
			builder.setNegativeButton(
					StringPropertiesUtil.getString("confirm"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (connectManager != null) {
								// The message is removed, re-stamped with the current time and
								// status 0, and appended, so it moves to the bottom as the newest.
								messageList.remove(message);
								message.setTime(System.currentTimeMillis());
								message.setStatus(0);
								messageList.add(message);
								moreChatsAdapter.notifyDataSetChanged();

								connectManager.sendMsg(message, new CallBack() {
									@Override
									public void onCall() {
										moreChatsAdapter
												.notifyDataSetChanged();
									}
								});
							}
						}
					});
			builder.create().show();
		}
	}

	@Override
	public List<Message> getMessageList() {
		// Returns the live list backing the adapter, not a copy.
		return messageList;
	}

	/**********************************
	 * 回调声音信息录制完成 发送语音消息
	 ***********/
	@Override
	public void OnMediaRecorderSuccess(String recordPath, int length) {
		Log.v("ttLog", "OnMediaRecorderSuccess");
		// The duration label rounds milliseconds to whole seconds, for example 2600 ms gives 2.6,
		// which rounds to 3 and reads 3″.
		final Message message = new Message(
				MessageType.VOICE,
				recordPath,
				true, // 是否是发送的消息
				friendSdkId, // 消息发给谁
				true, // 是否未读
				System.currentTimeMillis(), // 时间
				Math.round(((float) length / 1000)) + "″", // 语音时间
				true);

		message.setStatus(0);
		message.setFromGroupId(grpId + "");
		messageList.add(message);

		moreChatsAdapter.notifyDataSetChanged();
		// 刷新聊天界面
		chatdetailsListView.smoothScrollToPosition(chatdetailsListView
				.getCount() - 1);

		// Sent after the voice message is appended and scrolled to, like the text and picture
		// paths; the callback redraws its status.
		connectManager.sendMsg(message, new CallBack() {
			@Override
			public void onCall() {
				moreChatsAdapter.notifyDataSetChanged();
			}
		});

	}

}
