/*
 * Runs a one-to-one chat screen with a single friend, identified by friendSdkId from the fragment
 * arguments. onCreate resolves the friend and ConnectManager, createContentView builds the message
 * list above a bottom input bar, and onActivityCreated wires adapters, listeners and the message
 * and status callbacks, which onDestroy removes again. History is loaded page by page on a
 * GetDataBaseMesageThread and prepended to messageList, while incoming messages are appended on
 * the UI thread. Outgoing text, picture and voice messages are first appended with status 0, then
 * handed to ConnectManager.sendMsg, whose callback redraws the list. messageList is the one list
 * shared by the adapter, the loader thread and every callback, oldest first and newest last.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.activity.BaseActivity;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.database.UserInfoSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.interfaces.MessageStatusInterface;
import com.alnevio.online.interfaces.OnMessageCallBack;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.AudioPlayUtil;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.MediaRecorderUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.TimeUtil;
import com.alnevio.online.utils.UserInfoUtil;
import com.alnevio.online.widget.ChatBottomLayout;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.SelectPhotoDialog;
import com.alnevio.online.widget.adapter.ChatDetailsListViewAdapter;
import com.zz.sdk2.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 说明 聊天详情页面
 */
public class ChatDetailsFragment extends BaseFragment implements
        OnMessageCallBack, MessageStatusInterface, View.OnClickListener,
        CustomListView.OnRefreshEventListener, AdapterView.OnItemClickListener, View.OnTouchListener,
        SelectPhotoDialog.OnPhotoSelectedCallBack, MediaRecorderUtil.OnMediaRecorderSuccessListener {

    // ListView
    private CustomListView chatdetailsListView;
    // Adapter
    private ChatDetailsListViewAdapter adapter;
    // 用来存放消息集合
    private LinkedList<Message> messageList = new LinkedList<Message>();
    // 获取数据库消息线程
    private GetDataBaseMesageThread getDataBaseMesageThread;
    // 聊天列表底部布局
    private ChatBottomLayout chatBottomLayout;

    // UserInfo
    private UserInfo friendUserInfo;
    /**
     * Key for callback registration, history queries and unread counts; it comes from
     * KEY_USERINFO_ID or, failing that, from the serialized UserInfo.
     */
    private String friendSdkId;

    /**
     * Shared playback helper; stopped on pause, on destroy and whenever a recording press begins.
     */
    private AudioPlayUtil audioPlayUtil;

    // ConnectManager
    private ConnectManager connectManager;
    // Key
    public static final String KEY_USERINFO = "userinfo";
    /**
     * Either this key or KEY_USERINFO must be present in the arguments, otherwise onCreate throws.
     */
    public static final String KEY_USERINFO_ID = "userinfo_id";
    /**
     * A no-argument Handler posts to the Looper of the thread that constructed the fragment; it is
     * used for title refreshes and the delayed scrolls after sending.
     */
    private Handler mHandler = new Handler();

    // 按下录音按钮时是否为快速重复点击
    boolean fastClick = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.exitAllSaveActivity(getClass());
        audioPlayUtil = AudioPlayUtil.getInstance();
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(PublicConstant.DEFAULT_BACKGROUD_COLOR));
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalStateException("getArguments() is null!!!");
        }
        friendUserInfo = (UserInfo) bundle.getSerializable(KEY_USERINFO);
        friendSdkId = bundle.getString(KEY_USERINFO_ID);
        if (friendUserInfo == null && StringUtil.isEmpty(friendSdkId)) {
            throw new IllegalStateException("getArguments() data is null!!!");
        }
        // friendUserInfo cannot be null here, because the check above already threw when both it
        // and the id were missing.
        if (StringUtil.isEmpty(friendSdkId)) {
            friendSdkId = friendUserInfo.getSdkUserID();
        }
        connectManager = ConnectManager.getInstance();
        // Without a ConnectManager the host activity is finished and connectManager stays null, so
        // onActivityCreated skips all of its wiring.
        if (connectManager == null) {
            mActivity.finish();
        } else {
            // 进入详情页面的时候减少未读条数
            connectManager.subtractUserUnReadNum(friendSdkId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback and frees the recorder as soon as the screen leaves the foreground.
        audioPlayUtil.stop();
        chatBottomLayout.mediaRecorderUtil.releaseRecorder();
    }

    @Override
    public void onBackPressed() {
        // The page closes, and the unread count is refreshed, only when checkMoreMenu returns
        // false; otherwise the back press is consumed by the bottom bar.
        if(!chatBottomLayout.checkMoreMenu()){
            connectManager.updateUnReadNum();
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same id and listener instance that onActivityCreated registered.
        if (connectManager != null) {
            connectManager.unRegisterOnMessageCallBack(friendSdkId, this);
            connectManager.unRegisterMessageStatusInterface(this);
        }
        chatBottomLayout.mediaRecorderUtil.releaseRecorder();
        // adapter is only non-null when onActivityCreated ran with a ConnectManager.
        if (adapter != null) {
            audioPlayUtil.stop();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (connectManager != null) {
            // The adapter wraps messageList itself, so each change to the list shows up after
            // notifyDataSetChanged.
            adapter = new ChatDetailsListViewAdapter(mActivity, messageList);
            imgGameBack.setVisibility(View.VISIBLE);
            setPageName(StringPropertiesUtil.getString("chat_details"));
            final String titleFormat = StringPropertiesUtil.getString("chat_with");
            // Until user info is known, the title shows the raw id; the loadUserInfo success path
            // below replaces it with the nickname.
            if (friendUserInfo == null) {
                String title = String.format(titleFormat, friendSdkId);
                setTitle(title, false);
            } else {
                String title = String.format(titleFormat, friendUserInfo.getNickName());
                setTitle(title, false);
                adapter.setFriendUserInfo(friendUserInfo);
            }
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(this);
            // The R.id.small tag carries the label that onClick reports to ClickStatisticsUtil.
            rightBtn.setTag(R.id.small, StringPropertiesUtil.getString("setroom"));
            rightBtn.setImageDrawable(imageCacheUtil.loadResDrawable(mActivity, "invte_Image.png"));
            chatdetailsListView.setOnItemClickListener(this);
            chatdetailsListView.setFooterDividersEnabled(false);
            chatdetailsListView.setAdapter(adapter);
            chatdetailsListView.setOnRefreshEventListener(this);
            chatdetailsListView.startRefresh();
            chatdetailsListView.setScrollingHideSoftInputMethod(true);
            chatBottomLayout.setSendBtnOnClickListener(this);
            chatBottomLayout.setSelectPhotoCallBack(this);
            chatBottomLayout.mediaRecorderUtil.setOnMediaRecorderSuccessListener(this);
            // Registered per friend id, so onCallBack(Message) only receives this conversation;
            // both registrations are undone in onDestroy.
            connectManager.registerOnMessageCallBack(friendSdkId, this);
            connectManager.registerMessageStatusInterface(this);
            // 加载用户信息
            UserInfoUtil.loadUserInfo(friendSdkId, new UserInfoUtil.UserInfoCallback() {

                @Override
                public void onSuccssed(UserInfo userInfo) {
                    if (userInfo != null) {
                        if (connectManager != null) {
                            // UserInfoObject增加用户信息
                            connectManager.getUserInfoHashMap().put(friendSdkId, userInfo);
                            // 更新朋友消息记录
                            connectManager.updateFriendMessage();
                        }
                        // Stores the fetched profile in the local SQLite cache, then closes the
                        // helper.
                        UserInfoSqLiteHelper userInfoSqLiteHelper = new UserInfoSqLiteHelper(mActivity);
                        if (userInfoSqLiteHelper != null && !userInfoSqLiteHelper.isClosed()) {
                            userInfoSqLiteHelper.putData(userInfo);
                        }
                        userInfoSqLiteHelper.close();
                        // Assigned before posting, so the runnable below reads the new profile
                        // when it updates the title and adapter.
                        friendUserInfo = userInfo;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                String title = String.format(titleFormat, friendUserInfo.getNickName());
                                setTitle(title, false);
                                adapter.setFriendUserInfo(friendUserInfo);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void onLoading() {

                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    @Override
    public void onCallBack(final Message msg) {
        // Incoming messages are appended on the UI thread, because messageList backs the adapter,
        // and the list then scrolls to the newest row.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                messageList.add(msg);
                adapter.notifyDataSetChanged();
                chatdetailsListView.smoothScrollToPosition(chatdetailsListView.getCount() - 1);
            }
        });
    }

    /**
     * 在onActivityResult的操作
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 is the picture preview that onResult opens; any other code belongs to
        // the bottom bar and is forwarded to it.
        if (requestCode != 17) {
            chatBottomLayout.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            Message msg;
            String path = data.getStringExtra("image_path");
            // The new picture message gets status 0, the same value a resend sets, while status 2
            // is the one onItemClick offers to resend.
            msg = new Message(MessageType.PIC, path, true, friendSdkId, true, System.currentTimeMillis(), true);
            msg.setStatus(0);
            messageList.add(msg);
            adapter.notifyDataSetChanged();
            // The scroll runs 150 ms after the adapter change: setSelection jumps to the last row
            // and smoothScrollToPosition settles on it.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    chatdetailsListView.setSelection(chatdetailsListView.getCount() - 1);
                    chatdetailsListView.smoothScrollToPosition(chatdetailsListView.getCount() - 1);
                }
            }, 150);
            if (connectManager != null) {
                // The send callback only redraws the list, so the row can show the message's
                // updated status.
                connectManager.sendMsg(msg, new CallBack() {

                    @Override
                    public void onCall() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onCallBack() {
        // Status changes arrive without a message, so the whole list is redrawn on the UI thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setBackgroundColor(PublicConstant.DEFAULT_BACKGROUD_COLOR);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout layoutContent = new FrameLayout(mActivity);
        // A height of 0 with weight 1 gives the list all the space left after the bottom bar wraps
        // its content.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        listParams.weight = 1;
        layout.addView(layoutContent, listParams);
        chatdetailsListView = new CustomListView(mActivity);
        chatdetailsListView.setDivider(null);
        chatdetailsListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 5));
        chatdetailsListView.setSelector(android.R.color.transparent);
        // adapter may still be null here; onActivityCreated sets the list's adapter again once it
        // exists.
        chatdetailsListView.setAdapter(adapter);
        // Only pull-to-refresh at the top is used, for loading older history; onLoadMore does
        // nothing.
        chatdetailsListView.setPullLoadEnable(false);
        layoutContent.addView(chatdetailsListView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        chatBottomLayout = new ChatBottomLayout(mActivity);
        layout.addView(chatBottomLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        chatBottomLayout.init(this);
        return layout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press-and-hold recording: DOWN disables the bottom bar, starts recording unless TimeUtil
        // reports a fast repeat, and stops playback; UP re-enables the bar. The method returns
        // true for every action, so the view keeps receiving the gesture through ACTION_UP.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                chatBottomLayout.setViewEndbled(false);//设置按钮不可用
                // The fast-click result is kept in fastClick so ACTION_UP stops only a recording that
                // this ACTION_DOWN actually started.
                fastClick = TimeUtil.isFastDoubleClick();
                System.out.println(fastClick);
                if (!fastClick) {
                    chatBottomLayout.mediaRecorderUtil.startRecording();//开启录音
                }
                audioPlayUtil.stop();
                break;
            case MotionEvent.ACTION_UP:
                chatBottomLayout.setViewEndbled(true);
                if (!fastClick) {
                    // The flag passed is false while the bottom bar is in cancel mode; a finished
                    // recording comes back through OnMediaRecorderSuccess.
                    chatBottomLayout.mediaRecorderUtil.stopRecording(!chatBottomLayout.isCancelMode);
                }
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // 发送消息
        if (v == chatBottomLayout.getSendBtn()) {
            // Runs of blanks are merged before the blank check; blank input shows a toast and
            // leaves the field as it was.
            String content = chatBottomLayout.getMsgEd().getText().toString();
            content = StringUtil.mergeBlank(content);
            if (StringUtil.isBlank(content)) {
                Toast.makeText(mActivity, StringPropertiesUtil.getString("edittext"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            Message msg = new Message(MessageType.TEXT, content, true, friendSdkId, true,
                    System.currentTimeMillis(), true);
            msg.setStatus(0);
            messageList.add(msg);
            adapter.notifyDataSetChanged();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    chatdetailsListView.setSelection(chatdetailsListView.getCount() - 1);
                    chatdetailsListView.smoothScrollToPosition(chatdetailsListView.getCount() - 1);
                }
            }, 150);
            // With no ConnectManager the message stays in the list unsent and the input field is
            // not cleared.
            if (connectManager == null) {
                return;
            }
            connectManager.sendMsg(msg, new CallBack() {

                @Override
                public void onCall() {
                    adapter.notifyDataSetChanged();
                }
            });
            // The input is cleared only after sendMsg has been called.
            chatBottomLayout.getMsgEd().setText("");
        } else if (v == rightBtn) {
            Bundle bundle = new Bundle();
            bundle.putString(InviteFragment.FRIEND_ID, friendSdkId);
            SocialManager.startPublicActivity(mActivity, InviteFragment.class, bundle);
        }
        //消息统计
        Object ob = v.getTag(R.id.small);
        if (ob != null) {
            ClickStatisticsUtil.onChatEvent(mActivity, StringPropertiesUtil.getString("chat_details"), ob.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 位置-1:剔除列表头部的位置  获取相应的消息
        final Message message = messageList.get(position - 1);
        // Only the user's own messages with status 2 offer a resend.
        if (message != null && message.getStatus() == 2
                && message.isOneSelf()) {
            android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(StringPropertiesUtil.getString("retry_send_message_title"));
            builder.setMessage(StringPropertiesUtil.getString("retry_send_message_content"));
            // The positive button is labelled cancel and does nothing; the resend runs from the
            // negative button, labelled confirm.
            builder.setPositiveButton(StringPropertiesUtil.getString("cancel"), null);
            builder.setNegativeButton(StringPropertiesUtil.getString("confirm"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (connectManager != null) {
                                // Remove-then-add moves the message to the end with a fresh time,
                                // so the resent message appears as the newest.
                                messageList.remove(message);
                                message.setTime(System.currentTimeMillis());
                                message.setStatus(0);
                                messageList.add(message);
                                adapter.notifyDataSetChanged();
                                connectManager.sendMsg(message, new CallBack() {

                                    @Override
                                    public void onCall() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * 获取聊天消息的线程
     */
    class GetDataBaseMesageThread extends Thread {

        /**
         * The thread pages backwards through history. A time of 0 (empty list) asks for the latest
         * page; otherwise the oldest loaded message's time is the cutoff for the next older page.
         * messageList is only changed back on the UI thread.
         */
        @Override
        public void run() {
            if (connectManager != null) {
                long time = 0;
                if (!messageList.isEmpty() && messageList.getFirst() != null) {
                    time = messageList.getFirst().getTime();
                }
                final LinkedList<Message> list = connectManager.getMessageList(friendSdkId, time);
                int index = chatdetailsListView.getFirstVisiblePosition();
                // Keeps the row that was on top in view after prepending: with 10 messages loaded
                // and the first visible position at 1, selection moves to 11.
                final int postion = list.size() + index;
                final boolean loadedFromStart = time == 0;
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // addAll returns false when the page is empty, which below turns off
                        // pull-to-refresh, as no older history remains.
                        final boolean enable = messageList.addAll(0, list);
                        chatdetailsListView.stopRefresh(false);
                        adapter.notifyDataSetChanged();
                        if (loadedFromStart) {
                            // On the first load, fewer than 15 messages disables pull-to-refresh
                            // and jumps to the last row; otherwise the computed position is kept.
                            if (15 > messageList.size()) {
                                chatdetailsListView.setPullRefreshEnable(false);
                                int position = chatdetailsListView.getCount() - 1;
                                chatdetailsListView.smoothScrollToPosition(position);
                                chatdetailsListView.setSelection(position);
                            } else {
                                chatdetailsListView.setSelection(postion);
                            }
                        } else {
                            chatdetailsListView.setSelection(postion);
                        }
                        if (!enable) {
                            chatdetailsListView.setPullRefreshEnable(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        // Only one loader runs at a time; a refresh while it is still alive is ignored.
        if (getDataBaseMesageThread == null
                || !getDataBaseMesageThread.isAlive()) {
            getDataBaseMesageThread = new GetDataBaseMesageThread();
            getDataBaseMesageThread.start();
        }
    }

    @Override
    public void onLoadMore() {
        // do nothing
    }

    /**
     * 从手机外部选择图片之后回调到这个方法，并且传递图片的path
     */
    @Override
    public void onResult(String path) {
        // 如果当前图片path字符串不为空，则代表返回的数据没有什么异常
        if (!StringUtil.isBlank(path)) {
            Bundle bundle = new Bundle();
            bundle.putString("image_path", path);
            bundle.putBoolean("select", true);
            SocialManager.startActivityForResult(this, 17, PictureFragment.class, bundle);
        }
    }

    @Override
    public void onDelete() {
        // do nothing
    }

    @Override
    public List<Message> getMessageList() {
        // Returns the live list, the same one the adapter displays.
        return messageList;
    }

    @Override
    public void OnMediaRecorderSuccess(String mediaPath, int duration) {
        // Milliseconds become whole seconds: 2600 ms gives 2.6, which rounds to 3 and is labelled
        // "3″".
        float totalTime = (float) duration / 1000;
        int itotalTime = Math.round(totalTime);
        Message message = new Message(MessageType.VOICE, mediaPath, true, friendSdkId, true,
                System.currentTimeMillis(), itotalTime + "\u2033", true);
        message.setStatus(0);
        messageList.add(message);
        adapter.notifyDataSetChanged();
        chatdetailsListView.smoothScrollToPosition(chatdetailsListView.getCount() - 1);
        // Unlike the other send paths, this one does not check connectManager for null first.
        connectManager.sendMsg(message, new CallBack() {
            @Override
            public void onCall() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onUserChangeCallBack(Message message) {
        // do noting
    }
}
