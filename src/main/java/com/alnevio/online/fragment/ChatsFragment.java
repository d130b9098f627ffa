package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.database.UserInfoSqLiteHelper;
import com.alnevio.online.domain.LatestNews;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.OnGroupKickUserCallBack;
import com.alnevio.online.interfaces.OnGroupListChangeListener;
import com.alnevio.online.interfaces.OnMessageNumChangeListener;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.ClickStatisticsUtil;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.UserInfoUtil;
import com.alnevio.online.widget.ChatsItemView;
import com.alnevio.online.widget.adapter.ChatsListViewAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Lists one row per conversation, plus rows for latest news and system messages, and keeps the
 * list in step with ConnectManager through its callbacks.
 */
public class ChatsFragment extends BaseFragment implements OnMessageNumChangeListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
                                                                                                                                    OnGroupKickUserCallBack,OnGroupListChangeListener{
	private ListView mCustomListView;
	
	private Map<String, Integer> chatMsgNumHashMap;
	
	private Map<String,Message> chatMsgHashMap;
	
	private ChatsListViewAdapter chatsListViewAdapter;
	
	 private GetDataMessageThread dataMessageThread;
	
	 private Map<String,UserInfo> userInfoHashMap;
	 
	 private ArrayList<LatestNews> msgList = new ArrayList<LatestNews>();
	 

	
	 private TextView txtTip;
	
	private MessageSqLiteHelper messageSqLiteHelper;
	
	private  UserInfoSqLiteHelper userInfoSqLiteHelper;
	
	private ConnectManager connectManager;
	
	private Map<Long,Message> chatGroupMsgHashMap;
	
	private Map<Long,Integer > chatGroupMsgNumHashMap;
	
	private Map<Long,GroupInfo> groupInfoMap;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageSqLiteHelper = new MessageSqLiteHelper(mActivity);

            // Without a ConnectManager the activity is finished and every map and helper field
            // stays null.
            connectManager = ConnectManager.getInstance();
            if(connectManager == null){
            	mActivity.finish();
            	return;
            }
            if(connectManager != null){
                connectManager.registerOnMessageNumChangeListener(this);
                connectManager.registerOnGroupKickUserCallBack(this);
                connectManager.registerOnGroupListChangeCallBack(this);
            }

            chatMsgHashMap = connectManager.getChatMsgHashMap();
            chatMsgNumHashMap = connectManager.getChatMsgNumHashMap();
            userInfoHashMap = connectManager.getUserInfoHashMap();

            chatGroupMsgHashMap = connectManager.getChatGroupMsgHashMap(); 
            chatGroupMsgNumHashMap = connectManager.getChatGroupMsgNumHashMap();

            groupInfoMap = connectManager.getGroupInfoMap();
            userInfoSqLiteHelper = new UserInfoSqLiteHelper(mActivity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showTitile(false);
		setTitle(StringPropertiesUtil.getString("message"));
        // The adapter is built here, not in onCreate, because mCustomListView is only created in
        // onCreateView, which runs before this.
        chatsListViewAdapter = new ChatsListViewAdapter(mActivity,chatMsgHashMap,chatMsgNumHashMap,userInfoHashMap,chatGroupMsgHashMap,chatGroupMsgNumHashMap,groupInfoMap,mCustomListView,this);
        mCustomListView.setAdapter(chatsListViewAdapter);
        onRefresh();
	}
	
	@Override
	public ViewGroup onCreateView(LayoutInflater inflater,
			ViewGroup Container, Bundle savedInstanceState) {
		ViewGroup contentView = super.onCreateView(inflater, Container, savedInstanceState);
		imageCacheUtil = ImageCacheUtil.getInstance();
        mCustomListView = new ListView(mActivity);
        mCustomListView.setDivider(ImageCacheUtil.getInstance().loadResDrawable(mActivity, "list_divider.9.png"));
        mCustomListView.setSelector(imageCacheUtil.getStateListDrawable(mActivity,"","list_selector_pressed.png"));
        mCustomListView.setOnItemClickListener(this);
        LinearLayout clearMsgLayout = new LinearLayout(mActivity);
        clearMsgLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        clearMsgLayout.setGravity(Gravity.BOTTOM);
        mCustomListView.setOnItemClickListener(this);
        mCustomListView.setOnItemLongClickListener(this);

        contentView.addView(mCustomListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        txtTip = new TextView(mActivity);
		txtTip.setTextColor(Color.GRAY);
		txtTip.setGravity(Gravity.CENTER);
		txtTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txtTip.setVisibility(View.GONE);
		txtTip.setText(StringPropertiesUtil.getString("chats_tip"));
        contentView.addView(txtTip,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return contentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops ConnectManager from calling back into a destroyed fragment.
		if(userInfoSqLiteHelper != null){
			userInfoSqLiteHelper.close();
		}
		if(connectManager != null){
			connectManager.unRegisterOnMessageNumChangeListener(this);
			connectManager.unRegisterOnGroupKickUserCallBack(this);
			connectManager.unRegisterOnGroupListChangeCallBack(this);
		}
	}

    /**
     * Only one loader thread runs at a time. A call made while it is still alive is ignored.
     */
    public void onRefresh() {
        if((dataMessageThread == null) || !dataMessageThread.isAlive()){
            dataMessageThread = new GetDataMessageThread();
            dataMessageThread.start();
        }
    }

	@Override
	public void onChage() {
		refreshAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Message msg = chatsListViewAdapter.getItem(position);
		if(msg != null){
			if(msg.getMessageType() == MessageType.newF){
				Bundle bundle = new Bundle();  
				bundle.putSerializable("list",msgList);  
				SocialManager.startPublicActivity(mActivity, LatestNewsFragment.class, bundle);
				// Sets the unread count to 0 but keeps the push time, so the news row stays
				// listed.
				connectManager.setNewStateMsgCount(0, connectManager.getNewStatePushTime());
				ChatsItemView item = (ChatsItemView)view;
				item.getChatsnotext().setVisibility(View.GONE);
				ClickStatisticsUtil.onChatEvent(mActivity,getTitle(), StringPropertiesUtil.getString("latestnews"));
			}else if (msg.getMessageType() == MessageType.SYS) {
			
				SocialManager.startPublicActivity(mActivity, SystemMessageFragment.class, null);
				connectManager.setSystemMsgCount(0, connectManager.getSystemPushTime());
				ChatsItemView item = (ChatsItemView)view;
				item.getChatsnotext().setVisibility(View.GONE);
				ClickStatisticsUtil.onChatEvent(mActivity,getTitle(), StringPropertiesUtil.getString("system_message"));
			}else {
			
				Bundle data = new Bundle();
				// An empty group id marks a one-to-one chat. Otherwise the id must parse as a
				// long, or Long.valueOf throws.
				if(msg.getFromGroupId().equals("")){
					String key = msg.getFromUserId();
					// Expects a cached last message for this user. A missing entry throws here.
					data.putString("userinfo_id",chatMsgHashMap.get(key).getFromUserId());
					data.putSerializable("userinfo", userInfoHashMap.get(key)); 
					SocialManager.startPublicActivity(mActivity, ChatDetailsFragment.class, data);
					ClickStatisticsUtil.onChatEvent(mActivity,getTitle(), StringPropertiesUtil.getString("Room chat"));
				}else{
					String key = msg.getFromGroupId();
					data.putLong(ChatsRoomFragment.GROP_ID, Long.valueOf(key));
					SocialManager.startPublicActivity(mActivity, ChatsRoomFragment.class, data);
					ClickStatisticsUtil.onChatEvent(mActivity,getTitle(), StringPropertiesUtil.getString("Chat"));
				}	
			}
		}
	}
	
	/**
	 * Group keys are decimal strings of long group ids.
	 */
	private void subtractUnReadMessageNum(boolean isGroup,String key){
		if(isGroup){
			connectManager.subtractGroupUnReadNum(Long.parseLong(key));
		}else{
			connectManager.subtractUserUnReadNum(key);
		}
	}
	
	/**
	 * Deletes stored messages and unread state for the row's user or group, then redraws the list.
	 */
	private void deleteChatMessageByFromUserId(boolean isGroup,Message message){
       String key ;
		
		if(isGroup){
			key = message.getFromGroupId();
		}else{
			key = message.getFromUserId();
		}
		
		if(isGroup){
			// It is a group chat
			deleteGroupMessage(key);
		}else{
			messageSqLiteHelper.deleteUserIdMessage(key);
			connectManager.subtractUserUnReadNum(key);
			chatMsgHashMap.remove(key);
			if(chatMsgNumHashMap.containsKey(key)){
				subtractUnReadMessageNum(false,key);
			}
		}
		refreshAdapter();
	}
	
	
	/**
	 * delete Group message
	 * @param groupId
	 */
	private void deleteGroupMessage(String groupId){
		// Stored rows are removed first, then the cached last message, then the unread count for a
		// group that still has one.
		messageSqLiteHelper.deleteGroupMessage(groupId);
		chatGroupMsgHashMap.remove(Long.parseLong(groupId));
		if(chatGroupMsgNumHashMap.containsKey(Long.parseLong(groupId))){
			subtractUnReadMessageNum(true,groupId);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final Message msg = chatsListViewAdapter.getItem(position);
		 showRequestDialog(msg);
		return true;
	}

    private void showRequestDialog(final Message msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(StringPropertiesUtil.getString("clearmessage_tip"));
        // The positive slot carries the "cancel" label and does nothing. Deletion sits on the
        // negative button.
        builder.setPositiveButton(StringPropertiesUtil.getString("cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(StringPropertiesUtil.getString("confirm"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(msg.getMessageType() == MessageType.newF){
                    // A push time of 0, together with empty chat maps, lets refreshAdapter show
                    // the empty tip.
                    connectManager.setNewStateMsgCount(0, 0);
                    refreshAdapter();
                }else if(msg.getMessageType() == MessageType.SYS){
                    connectManager.setSystemMsgCount(0, 0);
                    refreshAdapter();
                }else{
                    boolean isGroup = msg.getFromGroupId().equals("") ? false : true;
                    deleteChatMessageByFromUserId(isGroup,msg);
                }
            }
        });

        builder.create().show();

    }

    /**
     * Callable from any thread. Only view changes go through mHandler, while the visibility checks
     * read the maps on the calling thread.
     */
    private void refreshAdapter(){
        if(chatsListViewAdapter != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    chatsListViewAdapter.notifyDataSetChanged();
                }
            });
            if(connectManager != null){
                long sysTime = connectManager.getSystemPushTime();
                long newTime = connectManager.getNewStatePushTime();
                // The tip replaces the list only when both maps are empty and both push times are
                // exactly 0. For example, sysTime -1 and newTime 0 pass this check but fail the
                // inner one, so visibility stays as it was.
                if(chatMsgHashMap.size() == 0 && chatGroupMsgHashMap.size()==0 && sysTime <= 0 && newTime <= 0){
                    if(chatMsgHashMap.size() == 0 && chatGroupMsgHashMap.size()==0 && (sysTime == 0 && newTime == 0) ){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCustomListView.setVisibility(View.GONE);
                                txtTip.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }else{
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            txtTip.setVisibility(View.GONE);
                            mCustomListView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

	@Override
	public void onKickUserCallBack(long groupId, long uid) {
		// Acts only when the kicked uid, as a decimal string, matches the signed-in SDK user.
		// Kicks of other members are ignored.
		if(Global.getInstance().getSdkUser() != null){
			if(String.valueOf(uid).equals(Global.getInstance().getSdkUser().getSdkUserId())){
				deleteGroupMessage(String.valueOf(groupId));
				if(connectManager != null){
					if(connectManager.getGroupInfoMap().containsKey(groupId)){
						connectManager.getGroupInfoMap().remove(groupId);
					}
				}
				refreshAdapter();
			}
		}
	}

	@Override
	public void onGroupListChange() {
		// Picks up the current group map after the group list changed. Redrawing goes through
		// mHandler because this callback may arrive off the UI thread.
		groupInfoMap = connectManager.getGroupInfoMap();
		if(chatsListViewAdapter != null){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					chatsListViewAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	
	/**
	 * For every user with an unread counter, fills userInfoHashMap from the local database, or
	 * from the network when no row exists.
	 */
	class GetDataMessageThread extends Thread{
		@Override
		public void run() {
                if(chatMsgNumHashMap!= null){
            	Set<String> keySet = chatMsgNumHashMap.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                	final String key = iterator.next();
                	UserInfo userInfo = userInfoSqLiteHelper.getUserInfoByUID(key);
                	if(userInfo != null){
                		userInfoHashMap.put(key, userInfo);
                	}else{
                		UserInfoUtil.loadUserInfo(key, new UserInfoUtil.UserInfoCallback() {
            				@Override
            				public void onSuccssed(UserInfo userInfo) {
            					if(userInfo!=null){
            						// Uses its own helper, opened and closed within the callback,
            						// so the write does not depend on the fragment's helper, which
            						// onDestroy closes.
            						UserInfoSqLiteHelper userInfoSqLiteHelper = new UserInfoSqLiteHelper(mActivity);
            						userInfoHashMap.put(key, userInfo);
            						if(userInfoSqLiteHelper!=null && !userInfoSqLiteHelper.isClosed()){
            							userInfoSqLiteHelper.putData(userInfo);
            						}
            						userInfoSqLiteHelper.close();
            						// Each network result refreshes the list on its own, since it
            						// can arrive after the loop has finished.
            						refreshAdapter();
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
                // Redraws once for all entries found in the local database.
                refreshAdapter();
            }
		  }
	 }
}
