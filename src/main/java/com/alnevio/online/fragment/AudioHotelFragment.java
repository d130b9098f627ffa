/*
 * Shows the chat of one group, whose id comes from Global, with sending and receiving of text,
 * picture and voice messages. onCreate registers with ConnectManager for group messages and status
 * changes and for clear-data events, and joins the group. BaseFragment.onCreateView calls
 * createContentView to build the list and bottom bar, then onActivityCreated attaches the adapter
 * and listeners and starts the first history load. Each outgoing message is appended to
 * messageList with status 0, shown, and then passed to sendHallMsg, whose callback refreshes the
 * adapter. messageList backs the adapter and is also read by GetDataBaseMesageThread, which
 * prepends older history through mHandler.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.MessageStatusInterface;
import com.alnevio.online.interfaces.OnClearDataListener;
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
import com.alnevio.online.widget.adapter.AudioHotelAdapter;
import com.zz.sdk2.R;

import java.util.LinkedList;
import java.util.List;

public class AudioHotelFragment extends BaseFragment implements
		OnClearDataListener, MessageStatusInterface, AdapterView.OnItemClickListener,
		View.OnClickListener, SelectPhotoDialog.OnPhotoSelectedCallBack, OnMessageCallBack,
		CustomListView.OnRefreshEventListener, MediaRecorderUtil.OnMediaRecorderSuccessListener {
	private CustomListView chatdetailsListView;
	private ChatBottomLayout chatBottomLayout;
	private AudioHotelAdapter audioHotelAdapter;

	private Handler mHandler = new Handler();
	private AudioPlayUtil audioPlayUtil;
	private ConnectManager connectManager;

	/**
	 * Peer id given to picture and voice messages; text messages pass the literal "0" instead.
	 */
	private String friendSdkId = "0";

	/**
	 * Backing list of audioHotelAdapter, oldest first: history is prepended and new messages are
	 * appended, and each change needs a notifyDataSetChanged, usually via change().
	 */
	private LinkedList<Message> messageList = new LinkedList<Message>();

	/**
	 * Kept so onRefresh can see whether a load is still running and onDestroy can interrupt it.
	 */
	private GetDataBaseMesageThread getDataBaseMesageThread;
	/**
	 * Set in onCreate and turned into a string with grpId + "" wherever a message or a history
	 * query needs the group id.
	 */
	public long grpId;
	RelativeLayout tbtnlayout;
	
	GridView gridView;

	/**
	 * Unread count, callbacks and group join all use grpId, so it is read before any of them. The
	 * joinGroup result is not acted on in either branch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connectManager = ConnectManager.getInstance();
		audioPlayUtil = AudioPlayUtil.getInstance();
		grpId = Global.getInstance().getProductPriId();
		connectManager.subtractGroupUnReadNum(grpId);
		connectManager.registerOnGroupMessageCallBack(grpId, this);
		connectManager.registerMessageStatusInterface(this);
		connectManager.getChatManager().joinGroup(grpId,new CallBack() {
			
			@Override
			public void onSuccessed() {
				
			}
			
			@Override
			public void onFailed(String arg0) {
				
			}
		});
		Global.getInstance().registerOnClearDataListener(this);
	}
	
	/**
	 * chatBottomLayout is created in createContentView, so this relies on the view having been
	 * built.
	 */
	@Override
	public void onPause() {
		super.onPause();
		audioPlayUtil.stop();
		chatBottomLayout.mediaRecorderUtil.releaseRecorder();
	}

	/**
	 * Runs after onCreateView, so chatdetailsListView and chatBottomLayout exist here. The first
	 * onRefresh sees an empty messageList, so the thread asks for history with time 0.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		showTitile(false);

		this.chatBottomLayout.mediaRecorderUtil
				.setOnMediaRecorderSuccessListener(this);
		this.chatBottomLayout.setSendBtnOnClickListener(this);
		this.chatdetailsListView.setOnItemClickListener(this);
		this.chatBottomLayout.setSelectPhotoCallBack(this);
		audioHotelAdapter = new AudioHotelAdapter(mActivity, messageList);
		chatdetailsListView.setAdapter(audioHotelAdapter);
		chatdetailsListView.setOnRefreshEventListener(this);
		this.onRefresh();
	}

	/**
	 * The FrameLayout gets weight 1, so the list fills the height left over after the bottom bar
	 * takes its wrapped height.
	 */
	protected View createContentView() {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
		layout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout layoutContent = new FrameLayout(mActivity);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		listParams.weight = 1;
		layout.addView(layoutContent, listParams);
		chatdetailsListView = new CustomListView(mActivity);
		chatdetailsListView.setDivider(null);
		chatdetailsListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 5));
		chatdetailsListView.setSelector(android.R.color.transparent);
		chatdetailsListView.setScrollingHideSoftInputMethod(true);
		layoutContent.addView(chatdetailsListView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		chatBottomLayout = new ChatBottomLayout(mActivity);
		this.chatBottomLayout.init(this);
		layout.addView(chatBottomLayout, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (audioHotelAdapter != null) {
			audioHotelAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Text is trimmed with mergeBlank; blank input only shows a toast. Otherwise the message is
	 * shown first and the input is cleared before sending, so it appears at once whatever the send
	 * outcome.
	 */
	public void onClick(View v) {

		if (v == chatBottomLayout.getSendBtn()) {
			
			String strContent  = chatBottomLayout.getMsgEd().getText().toString();
			strContent = StringUtil.mergeBlank(strContent);
			if(StringUtil.isBlank(strContent)){
					Toast.makeText(mActivity, StringPropertiesUtil.getString("edittext"), Toast.LENGTH_SHORT).show();
					return;
			}
			
			Message message = new Message(MessageType.TEXT, strContent, true, "0",
					true, System.currentTimeMillis(), true);
			message.setStatus(0);
			message.setFromGroupId(grpId + "");
			messageList.add(message);
			change();
			chatBottomLayout.getMsgEd().setText("");
			// Posted to the same mHandler after the post made by change(), so the adapter has been
			// notified and getCount includes the new row when this runs.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					chatdetailsListView
							.setSelection(chatdetailsListView.getCount() - 1);
					chatdetailsListView.smoothScrollToPosition(chatdetailsListView
							.getCount() - 1);
				}
			}, 150);
			// Without a ConnectManager the message stays in the list with status 0 and is never
			// sent.
			if (connectManager == null) {
				return;
			}
			connectManager.sendHallMsg(message, new com.alnevio.interfaces.CallBack() {
				@Override
				public void onCall() {
					change();
				}
			});
		}
		// Runs for the send button too; a click is counted only when the view carries a tag under
		// R.id.small.
		Object ob = v.getTag(R.id.small);
		if (ob != null) {
			ClickStatisticsUtil.onChatEvent(mActivity,
					StringPropertiesUtil.getString("audio_hall"), ob.toString());
		}
	}

	/**
	 * Recording is stopped only when hiding, but playback is stopped on every change of
	 * visibility.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			chatBottomLayout.mediaRecorderUtil.stopRecording(false);
		}
		audioPlayUtil.stop();
	}

	/**
	 * Request 17 is the picture preview opened in onResult; any other request goes to
	 * chatBottomLayout.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != 17) {
			chatBottomLayout.onActivityResult(requestCode, resultCode, data);
		} else {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			if (data == null) {
				return;
			}
			String path = data.getStringExtra("image_path");
			Message message = new Message(MessageType.PIC, path, true,
					friendSdkId, true, System.currentTimeMillis(), true);
			message.setFromGroupId(grpId + "");
			message.setStatus(0);
			messageList.add(message);
			audioHotelAdapter.notifyDataSetChanged();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					chatdetailsListView
							.setSelection(chatdetailsListView.getCount() - 1);
					chatdetailsListView.smoothScrollToPosition(chatdetailsListView
							.getCount() - 1);
				}
			}, 150);
			if (connectManager != null) {
				connectManager.sendHallMsg(message, new com.alnevio.interfaces.CallBack() {
					@Override
					public void onCall() {
						audioHotelAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * Called with the chosen photo's path; a blank path is ignored. The preview is opened for
	 * request 17, and its result comes back through onActivityResult with the path under
	 * "image_path".
	 */
	public void onResult(String path) {
		if (StringUtil.isBlank(path)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("image_path", path);
		bundle.putBoolean("select", true);
		SocialManager.startActivityForResult(this, 17,
				PictureFragment.class, bundle);
	}

	/**
	 * Undoes the registrations made in onCreate with the same grpId and this instance, so neither
	 * ConnectManager nor Global keeps calling a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (connectManager != null) {
			connectManager.unRegisterMessageStatusInterface(this);
			connectManager.unRegisterOnGroupMessageCallBack(grpId, this);
		}
		chatBottomLayout.mediaRecorderUtil.releaseRecorder();
		if (audioHotelAdapter != null) {
			audioPlayUtil.stop();
		}

		if (getDataBaseMesageThread != null && getDataBaseMesageThread.isAlive()) {
			getDataBaseMesageThread.interrupt();
		}
		Global.getInstance().unRegisterOnClearDataListener(this);
	}

	public void onDelete() {
	}

	/**
	 * An incoming group message may arrive on another thread, so adding it to messageList and
	 * touching the list view are moved to the UI thread; it is appended at the end and the list
	 * scrolls to the last row.
	 */
	public void onCallBack(final Message message) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				messageList.add(message);
				audioHotelAdapter.notifyDataSetChanged();
				int count = chatdetailsListView.getCount() - 1;
				chatdetailsListView.smoothScrollToPosition(count);
				chatdetailsListView.setSelection(count);
			}
		});
	}

	/**
	 * Called when a message status changes; only redraws the rows.
	 */
	public void onCallBack() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				change();
			}
		});
	}

	/**
	 * Used for the first load and for pull-to-refresh. While a load is running, further pulls
	 * start nothing, so two threads never prepend at once.
	 */
	public void onRefresh() {
		if(getDataBaseMesageThread==null||!getDataBaseMesageThread.isAlive()){
			getDataBaseMesageThread = new GetDataBaseMesageThread();
			getDataBaseMesageThread.start();
		}
	}

	public void onLoadMore() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	

	/**
	 * Takes messageList.get(position - 1), treating list row 0 as not backed by messageList:
	 * clicking row 1 reads index 0. Only the user's own messages with status 2 offer a resend.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,final long id) {
		final Message message = messageList.get(position-1);
		if (message != null && message.getStatus() == 2 &&message.isOneSelf()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(StringPropertiesUtil
					.getString("retry_send_message_title"));
			builder.setMessage(StringPropertiesUtil
					.getString("retry_send_message_content"));
			builder.setPositiveButton(
					StringPropertiesUtil.getString("cancel"), null);
			builder.setNegativeButton(
					StringPropertiesUtil.getString("confirm"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (connectManager != null) {
								// The message is moved to the end with a new time and status 0, as
								// if just written, and then sent again.
								messageList.remove(message);
								message.setTime(System.currentTimeMillis());
								message.setStatus(0);
								messageList.add(message);
								change();
								connectManager.sendHallMsg(message, new com.alnevio.interfaces.CallBack() {
									@Override
									public void onCall() {
										change();
									}
								});
							}
						}
					});
			builder.create().show();
		}
	}

	/**
	 * Posts through mHandler rather than notifying directly, so it can be called from callbacks on
	 * any thread; mHandler belongs to the looper of the thread that constructed the fragment.
	 */
	public void change() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				audioHotelAdapter.notifyDataSetChanged();
			}
		});
	}

	boolean flag = false;

	/**
	 * Loads history older than what is shown and prepends it. The list is read on this thread, and
	 * the list is changed and the views are touched only through mHandler.
	 */
	class GetDataBaseMesageThread extends Thread {
		/**
		 * time is the time of the oldest message shown, or 0 when the list is empty or its first
		 * entry is null. The local messageList shadows the field and holds only the loaded batch.
		 */
		@Override
		public void run() {
			
			if (connectManager != null) {
				long time = 0;
				if (!messageList.isEmpty()) {
					if (messageList.getFirst() == null) {
						time = 0;
					} else {
						time = messageList.getFirst().getTime();
					}
				}

				final LinkedList<Message> messageList = connectManager.getGroupMessageList(grpId + "",time);
				boolean flag = false;
				if (time == 0) {
					flag = true;
				}

				final boolean loadedFromStart = flag;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Keeps the same row in view after prepending: with first visible row 2
						// and 10 loaded messages, the selection becomes row 12.
						int postion = chatdetailsListView.getFirstVisiblePosition()
								+ messageList.size();
						boolean enable = AudioHotelFragment.this.messageList.addAll(0,
								messageList);
						audioHotelAdapter.notifyDataSetChanged();
						chatdetailsListView.stopRefresh(false);
						// On the first load, fewer than 15 messages means there is nothing older,
						// so pull-to-refresh is turned off and the list jumps to the newest row.
						if (loadedFromStart && 15 > (AudioHotelFragment.this.messageList.size())) {
							chatdetailsListView.setPullRefreshEnable(false);
							int count = chatdetailsListView.getCount() - 1;

							chatdetailsListView.smoothScrollToPosition(count);
							chatdetailsListView.setSelection(count);
						} else {
							chatdetailsListView.setSelection(postion);
						}

						// LinkedList.addAll returns false for an empty batch, so an empty batch
						// also turns pull-to-refresh off.
						if (!enable) {
							chatdetailsListView.setPullRefreshEnable(false);
						}
					}
				});
			}
		}
	}

	/**
	 * Returns the live list that the adapter uses, not a copy.
	 */
	public List<Message> getMessageList() {
		return messageList;
	}


	@Override
	public void OnMediaRecorderSuccess(String audioPath , int duration) {
		Message message = new Message(MessageType.VOICE, audioPath,
				true, friendSdkId, true, System.currentTimeMillis(),Math.round(duration/1000f)+"\u2033", true);
		message.setStatus(0);
		message.setFromGroupId(grpId + ""); 
		messageList.add(message);
		change();
		chatdetailsListView.smoothScrollToPosition(chatdetailsListView
				.getCount() - 1);
		connectManager.sendHallMsg(message, new com.alnevio.interfaces.CallBack() {
			@Override
			public void onCall() {
				change();
			}
		});
	}


	@Override
	public void onUserChangeCallBack(Message message) {
		
	}

	/**
	 * Empties the list that the adapter shows; change() redraws it on the handler thread.
	 */
	@Override
	public void onClearData() {
		messageList.clear();
		change();
	}

}
