package com.alnevio.online.extendlib.correspondence;

import ZXIN.GroupInfo;
import ZXIN.GroupMsg;
import ZXIN.STMTYPE;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.constant.Constants;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnDisConnectionListener;
import com.alnevio.correspondence.interfaces.OnFileMessageListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfosListener;
import com.alnevio.correspondence.interfaces.OnGroupMoveMessageListener;
import com.alnevio.correspondence.interfaces.OnGroupUpdateMessageListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnMessageListener;
import com.alnevio.correspondence.interfaces.OnNewDynamicStateMessageListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.interfaces.OnSystemMessageListener;
import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.MessageStatusInterface;
import com.alnevio.online.interfaces.OnAllMessageNumChangeListener;
import com.alnevio.online.interfaces.OnConnectingListener;
import com.alnevio.online.interfaces.OnGroupKickUserCallBack;
import com.alnevio.online.interfaces.OnGroupListChangeListener;
import com.alnevio.online.interfaces.OnGroupMoveListener;
import com.alnevio.online.interfaces.OnMessageCallBack;
import com.alnevio.online.interfaces.OnMessageNumChangeListener;
import com.alnevio.online.interfaces.OnReLoginListener;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.AudioPlayUtil;
import com.alnevio.online.utils.GlobalDataUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of the chat layer: owns the ChatManager and logs it in for the SDK user, keeps
 * the conversations (last messages, unread counts, stored messages, groups) and hands incoming
 * messages and group events to the listeners the screens register. Chat events are handled on the
 * main thread, and the callbacks of sends and group calls arrive there.
 */
public class ConnectManager {

	private static final long LOGIN_TIME_OUT = 20000L;

	private static final String KEY_NEW_STATE_COUNT = "newStateMsgCount|";
	private static final String KEY_NEW_STATE_TIME = "newStatePushTime|";
	private static final String KEY_SYSTEM_COUNT = "systemMsgCount|";
	private static final String KEY_SYSTEM_TIME = "systemPushTime|";

	private static ConnectManager instance;

	private static long lastMsgId;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ChatManager chatManager;

	private ReconnectionThread reconnectionThread;

	private volatile boolean isConnecting = false;

	private MessageSqLiteHelper messageSqLiteHelper;

	private GlobalDataUtil globalDataUtil;

	private final Map<String, Message> chatMsgHashMap = new ConcurrentHashMap<String, Message>();
	private final Map<String, Integer> chatMsgNumHashMap = new ConcurrentHashMap<String, Integer>();
	private final Map<String, UserInfo> userInfoHashMap = new ConcurrentHashMap<String, UserInfo>();
	private final Map<Long, Message> chatGroupMsgHashMap = new ConcurrentHashMap<Long, Message>();
	private final Map<Long, Integer> chatGroupMsgNumHashMap = new ConcurrentHashMap<Long, Integer>();
	private final Map<Long, GroupInfo> groupInfoMap = new ConcurrentHashMap<Long, GroupInfo>();
	/** Picture and voice messages being sent, by message id (see MessageSqLiteHelper). */
	private final Map<Long, Message> fileMsgHashMap = new ConcurrentHashMap<Long, Message>();

	private int unRead;
	private int unReadGroup;
	private int newStateMsgCount;
	private long newStatePushTime;
	private int systemMsgCount;
	private long systemPushTime;
	private long curGroupId;
	private long attentionGroupId;

	private final Map<String, List<OnMessageCallBack>> messageCallBacks = new ConcurrentHashMap<String, List<OnMessageCallBack>>();
	private final Map<Long, List<OnMessageCallBack>> groupMessageCallBacks = new ConcurrentHashMap<Long, List<OnMessageCallBack>>();
	private final Map<Long, List<OnGroupMoveListener>> groupMoveListeners = new ConcurrentHashMap<Long, List<OnGroupMoveListener>>();
	private final List<MessageStatusInterface> messageStatusInterfaces = new CopyOnWriteArrayList<MessageStatusInterface>();
	private final List<OnMessageNumChangeListener> messageNumChangeListeners = new CopyOnWriteArrayList<OnMessageNumChangeListener>();
	private final List<OnAllMessageNumChangeListener> allMessageNumChangeListeners = new CopyOnWriteArrayList<OnAllMessageNumChangeListener>();
	private final List<OnAllMessageNumChangeListener> allGroupMessageNumChangeListeners = new CopyOnWriteArrayList<OnAllMessageNumChangeListener>();
	private final List<OnGroupKickUserCallBack> groupKickUserCallBacks = new CopyOnWriteArrayList<OnGroupKickUserCallBack>();
	private final List<OnGroupListChangeListener> groupListChangeListeners = new CopyOnWriteArrayList<OnGroupListChangeListener>();
	private final List<OnReLoginListener> reLoginListeners = new CopyOnWriteArrayList<OnReLoginListener>();
	private final List<OnConnectingListener> connectingListeners = new CopyOnWriteArrayList<OnConnectingListener>();

	/**
	 * Null until SocialService has made it, and again after destroy().
	 */
	public static ConnectManager getInstance() {
		return instance;
	}

	/**
	 * Makes the instance for the current SDK user, with the stored conversations loaded.
	 */
	public static synchronized ConnectManager init(Context context) {
		if (instance == null) {
			instance = new ConnectManager(context.getApplicationContext());
		}
		return instance;
	}

	private ConnectManager(Context context) {
		messageSqLiteHelper = new MessageSqLiteHelper(context);
		globalDataUtil = GlobalDataUtil.getInstance(context);
		chatManager = new ChatManager();
		chatManager.setCachePath(PublicConstant.CACHE_PATH + "/chat/");
		initGetCacheMessage();
	}

	/**
	 * Logs out, stops reconnecting and closes the message store; getInstance() is null after it.
	 */
	public synchronized void destroy() {
		if (reconnectionThread != null) {
			reconnectionThread.setRuning(false);
			reconnectionThread.interrupt();
			reconnectionThread = null;
		}
		ChatManager manager = chatManager;
		chatManager = null;
		manager.reset();
		messageSqLiteHelper.close();
		if (instance == this) {
			instance = null;
		}
	}

	public ChatManager getChatManager() {
		return chatManager;
	}

	/**
	 * Connects and logs in the SDK user at the chat server the settings name, unless a login is
	 * running or done, and starts the reconnection thread.
	 */
	public synchronized void startConnect() {
		Global global = Global.getInstance();
		SdkUser sdkUser = global.getSdkUser();
		if (chatManager == null || isConnecting || chatManager.checkClientConnect() || sdkUser == null
				|| global.getApplicationContext() == null) {
			return;
		}
		isConnecting = true;
		for (OnConnectingListener listener : connectingListeners) {
			listener.onConnecting();
		}
		Constants.SERVER_HOST = global.getChatHost();
		Constants.SERVER_PORT = global.getChatPort();
		chatManager.login(SystemUtil.getDeviceId(global.getApplicationContext()), SystemUtil.getModels(),
				SystemUtil.getManuFactor(), Long.parseLong(sdkUser.getSdkUserId()), "", global.getProductId(),
				global.getProjectId(), chatManager.getLoginCookie(), LOGIN_TIME_OUT, new OnLoginListener() {

					@Override
					public void onLoginSuccessed() {
						isConnecting = false;
						mHandler.post(new Runnable() {
							public void run() {
								onLogin();
							}
						});
					}

					@Override
					public void onLoginFailed(String err, boolean isServerErr) {
						isConnecting = false;
						if (isServerErr) {
							notifyReLogin();
						}
					}
				});
		if (reconnectionThread == null || !reconnectionThread.isAlive()) {
			reconnectionThread = new ReconnectionThread(this);
			reconnectionThread.start();
		}
	}

	/**
	 * Drops the connection, so that the next startConnect logs in anew (also after the account was
	 * logged in elsewhere).
	 */
	public synchronized void resetChatManager() {
		if (chatManager != null) {
			chatManager.reset();
		}
		isConnecting = false;
	}

	/**
	 * After each login: listens to the new connection, joins the world hall and reads the groups.
	 */
	private void onLogin() {
		if (chatManager == null) {
			return;
		}
		ChatListener listener = new ChatListener();
		chatManager.registerOnMessageListener(listener);
		chatManager.registerOnFileMessageListener(listener);
		chatManager.registerOnGroupUpdateMessageListener(listener);
		chatManager.registerOnGroupMoveMessageListener(listener);
		chatManager.registerOnDisConnectionListener(listener);
		chatManager.registerOnSystemMessageListener(listener);
		chatManager.registerOnNewDynamicStateMessageListener(listener);
		for (OnConnectingListener connectingListener : connectingListeners) {
			connectingListener.onConnecting();
		}
		chatManager.joinGroup(Global.getInstance().getProductPriId(), callBack(null, null));
		chatManager.selectGroupInfos("", new OnGetGroupInfosListener() {

			@Override
			public void onSuccessed(final GroupInfo[] groupInfos, String md5Str) {
				mHandler.post(new Runnable() {
					public void run() {
						groupInfoMap.clear();
						for (GroupInfo groupInfo : groupInfos) {
							putGroupInfo(groupInfo);
						}
						notifyGroupListChange();
					}
				});
			}

			@Override
			public void onFailed(String err) {
			}
		});
	}

	private void putGroupInfo(GroupInfo groupInfo) {
		if (groupInfo != null && groupInfo.grpId != Global.getInstance().getProductPriId()) {
			groupInfoMap.put(groupInfo.grpId, groupInfo);
		}
	}

	private void notifyReLogin() {
		for (OnReLoginListener listener : reLoginListeners) {
			listener.onReLogin();
		}
	}

	/**
	 * Loads the last message and the unread count of each conversation from the message store;
	 * messages left "sending" by an earlier run count as failed.
	 */
	public void initGetCacheMessage() {
		SdkUser sdkUser = Global.getInstance().getSdkUser();
		if (sdkUser == null) {
			return;
		}
		String userId = sdkUser.getSdkUserId();
		messageSqLiteHelper.updataMessageStatus();
		chatMsgHashMap.clear();
		chatMsgHashMap.putAll(messageSqLiteHelper.getMessageList());
		chatGroupMsgHashMap.clear();
		chatGroupMsgHashMap.putAll(messageSqLiteHelper.getGroupMessageList());
		chatMsgNumHashMap.clear();
		unRead = 0;
		for (String key : chatMsgHashMap.keySet()) {
			int num = messageSqLiteHelper.getUnReadMessageNum(key);
			if (num > 0) {
				chatMsgNumHashMap.put(key, num);
				unRead += num;
			}
		}
		chatGroupMsgNumHashMap.clear();
		unReadGroup = 0;
		for (Long key : chatGroupMsgHashMap.keySet()) {
			int num = messageSqLiteHelper.getUnReadGroupMessageNum(key);
			if (num > 0) {
				chatGroupMsgNumHashMap.put(key, num);
				unReadGroup += num;
			}
		}
		newStateMsgCount = (int) getLong(KEY_NEW_STATE_COUNT + userId);
		newStatePushTime = getLong(KEY_NEW_STATE_TIME + userId);
		systemMsgCount = (int) getLong(KEY_SYSTEM_COUNT + userId);
		systemPushTime = getLong(KEY_SYSTEM_TIME + userId);
		notifyMessageNumChange(true);
	}

	public Map<String, Message> getChatMsgHashMap() {
		return chatMsgHashMap;
	}

	public Map<String, Integer> getChatMsgNumHashMap() {
		return chatMsgNumHashMap;
	}

	public Map<String, UserInfo> getUserInfoHashMap() {
		return userInfoHashMap;
	}

	public Map<Long, Message> getChatGroupMsgHashMap() {
		return chatGroupMsgHashMap;
	}

	public Map<Long, Integer> getChatGroupMsgNumHashMap() {
		return chatGroupMsgNumHashMap;
	}

	public Map<Long, GroupInfo> getGroupInfoMap() {
		return groupInfoMap;
	}

	/**
	 * A page of 15 stored messages with a user, older than time (0: the newest).
	 */
	public LinkedList<Message> getMessageList(String userId, long time) {
		return messageSqLiteHelper.getMessageList(userId, time, fileMsgHashMap);
	}

	public LinkedList<Message> getGroupMessageList(String groupId, long time) {
		return messageSqLiteHelper.getGroupMessageList(groupId, time, fileMsgHashMap);
	}

	/**
	 * Sends a text, picture or voice message to the user (fromUserId) or the group (fromGroupId)
	 * of a conversation; callBack runs when it was sent or has failed (see getStatus()).
	 */
	public void sendMsg(Message message, com.alnevio.interfaces.CallBack callBack) {
		prepare(message);
		if (StringUtil.isEmpty(message.getFromGroupId())) {
			chatMsgHashMap.put(message.getFromUserId(), message);
			send(message, 0, callBack);
		} else {
			long groupId = Long.parseLong(message.getFromGroupId());
			chatGroupMsgHashMap.put(groupId, message);
			send(message, groupId, callBack);
		}
		notifyMessageNumChange(false);
	}

	/**
	 * Sends a message to the world hall (fromGroupId), which is no conversation of its own.
	 */
	public void sendHallMsg(Message message, com.alnevio.interfaces.CallBack callBack) {
		prepare(message);
		send(message, Long.parseLong(message.getFromGroupId()), callBack);
	}

	private void prepare(Message message) {
		if (message.getMsgId() <= 0) {
			message.setMsgId(nextMsgId());
		}
		message.setStatus(Message.STATUS_GOING);
		messageSqLiteHelper.putData(message);
	}

	private static synchronized long nextMsgId() {
		lastMsgId = Math.max(lastMsgId + 1, System.currentTimeMillis());
		return lastMsgId;
	}

	private void send(final Message message, long groupId, final com.alnevio.interfaces.CallBack callBack) {
		final long msgId = message.getMsgId();
		OnSendMsgResultListener listener = new OnSendMsgResultListener() {

			@Override
			public void onSuccessed(long id) {
				onSendResult(message, Message.STATUS_SUCCESSED, callBack);
			}

			@Override
			public void onFailed(String err) {
				onSendResult(message, Message.STATUS_FAILED, callBack);
			}
		};
		ChatManager manager = chatManager;
		if (manager == null) {
			listener.onFailed("");
		} else if (message.getMessageType() == MessageType.TEXT) {
			if (groupId != 0) {
				manager.sendGroupMsg(msgId, groupId, message.getContent(), 0, listener);
			} else {
				manager.sendMsg(msgId, Long.parseLong(message.getFromUserId()), message.getContent(), listener);
			}
		} else {
			fileMsgHashMap.put(msgId, message);
			if (groupId != 0) {
				manager.sendGroupFileMsg(msgId, groupId, message.getContent(), 0, listener);
			} else {
				manager.sendFileMsg(msgId, Long.parseLong(message.getFromUserId()), message.getContent(), listener);
			}
		}
	}

	/**
	 * Sets the status on the message, on the copy a screen may have read from the store since,
	 * and in the store, then calls back on the main thread.
	 */
	private void onSendResult(final Message message, final int status, final com.alnevio.interfaces.CallBack callBack) {
		mHandler.post(new Runnable() {
			public void run() {
				long msgId = message.getMsgId();
				message.setStatus(status);
				Message shown = fileMsgHashMap.remove(msgId);
				if (shown != null) {
					shown.setStatus(status);
				}
				for (MessageStatusInterface statusInterface : messageStatusInterfaces) {
					for (Message item : statusInterface.getMessageList()) {
						if (item.getMsgId() == msgId) {
							item.setStatus(status);
						}
					}
				}
				messageSqLiteHelper.updataMessage(message);
				if (callBack != null) {
					callBack.onCall();
				}
			}
		});
	}

	/**
	 * A message from a user or a group (grpId != 0): stored, shown on the screen of its
	 * conversation if one is open, else counted unread. World hall messages are no conversation.
	 */
	private void onReceive(Message message, long grpId) {
		String key = message.getFromUserId();
		List<OnMessageCallBack> callBacks = grpId == 0 ? messageCallBacks.get(key) : groupMessageCallBacks.get(grpId);
		boolean isHall = grpId == Global.getInstance().getProductPriId();
		boolean isShown = callBacks != null && !callBacks.isEmpty();
		message.setRead(isShown || isHall);
		messageSqLiteHelper.putData(message);
		if (!isHall) {
			if (grpId == 0) {
				chatMsgHashMap.put(key, message);
				if (!isShown) {
					Integer num = chatMsgNumHashMap.get(key);
					chatMsgNumHashMap.put(key, num == null ? 1 : num + 1);
					unRead++;
				}
			} else {
				chatGroupMsgHashMap.put(grpId, message);
				if (!isShown) {
					Integer num = chatGroupMsgNumHashMap.get(grpId);
					chatGroupMsgNumHashMap.put(grpId, num == null ? 1 : num + 1);
					unReadGroup++;
				}
				if (!groupInfoMap.containsKey(grpId)) {
					selectGroupInfoById(grpId, null);
				}
				// A voice message in the room on screen plays at once unless the room's auto-play
				// is off (GroupDetailsFragments saves -1 under "grpId|userId" then).
				if (isShown && message.getMessageType() == MessageType.VOICE
						&& getLong(grpId + "|" + Global.getInstance().getSdkUser().getSdkUserId()) >= 0) {
					AudioPlayUtil.getInstance().play(message, null);
				}
			}
			notifyMessageNumChange(grpId != 0);
		}
		if (isShown) {
			for (OnMessageCallBack callBack : callBacks) {
				callBack.onCallBack(message);
			}
		}
	}

	public void subtractUserUnReadNum(String userId) {
		Integer num = chatMsgNumHashMap.remove(userId);
		messageSqLiteHelper.updataMessageReadState(userId);
		if (num != null) {
			subtractUnReadNum(num);
		}
	}

	public void subtractGroupUnReadNum(long grpId) {
		Integer num = chatGroupMsgNumHashMap.remove(grpId);
		messageSqLiteHelper.updataGroupMessageReadState(grpId);
		if (num != null) {
			subtractUnReadGroupNum(num);
		}
	}

	/**
	 * Marks the group invitations as handled.
	 */
	public void subtractUserUnInviteReadNum() {
		messageSqLiteHelper.updataInviteMessageReadState();
	}

	public void subtractUnReadNum(int num) {
		unRead = Math.max(0, unRead - num);
		notifyMessageNumChange(false);
	}

	public void subtractUnReadGroupNum(int num) {
		unReadGroup = Math.max(0, unReadGroup - num);
		notifyMessageNumChange(true);
	}

	public int getUnRead() {
		return unRead;
	}

	public int getUnReadGroup() {
		return unReadGroup;
	}

	public void updateUnReadNum() {
		notifyMessageNumChange(false);
	}

	/**
	 * Tells the conversation list that a user's data (name, head) has changed.
	 */
	public void updateFriendMessage() {
		for (OnMessageNumChangeListener listener : messageNumChangeListeners) {
			listener.onChage();
		}
	}

	/**
	 * Conversation lists hear of every change, the badges of the total of unread messages, news and
	 * system messages.
	 */
	private void notifyMessageNumChange(boolean isGroup) {
		updateFriendMessage();
		int total = unRead + unReadGroup + newStateMsgCount + systemMsgCount;
		for (OnAllMessageNumChangeListener listener : isGroup ? allGroupMessageNumChangeListeners : allMessageNumChangeListeners) {
			listener.onChage(total);
		}
	}

	public int getNewStateMsgCount() {
		return newStateMsgCount;
	}

	public long getNewStatePushTime() {
		return newStatePushTime;
	}

	public void setNewStateMsgCount(int count, long pushTime) {
		newStateMsgCount = count;
		newStatePushTime = pushTime;
		saveCount(KEY_NEW_STATE_COUNT, count, KEY_NEW_STATE_TIME, pushTime);
	}

	public int getSystemMsgCount() {
		return systemMsgCount;
	}

	public long getSystemPushTime() {
		return systemPushTime;
	}

	public void setSystemMsgCount(int count, long pushTime) {
		systemMsgCount = count;
		systemPushTime = pushTime;
		saveCount(KEY_SYSTEM_COUNT, count, KEY_SYSTEM_TIME, pushTime);
	}

	private void saveCount(String countKey, int count, String timeKey, long pushTime) {
		SdkUser sdkUser = Global.getInstance().getSdkUser();
		if (sdkUser != null) {
			saveLong(countKey + sdkUser.getSdkUserId(), count);
			saveLong(timeKey + sdkUser.getSdkUserId(), pushTime);
		}
		notifyMessageNumChange(false);
	}

	public long getLong(String key) {
		return globalDataUtil.getLong(key, 0);
	}

	public void saveLong(String key, long value) {
		globalDataUtil.saveLong(key, value);
	}

	public void setCurGroupId(long curGroupId) {
		this.curGroupId = curGroupId;
	}

	public long getAttentionGroupId() {
		return attentionGroupId;
	}

	public void setAttentionGroupId(long attentionGroupId) {
		this.attentionGroupId = attentionGroupId;
	}

	/**
	 * Wraps a screen's callBack so that it runs on the main thread, after onSuccess.
	 */
	private CallBack callBack(final CallBack callBack, final Runnable onSuccess) {
		return new CallBack() {

			@Override
			public void onSuccessed() {
				mHandler.post(new Runnable() {
					public void run() {
						if (onSuccess != null) {
							onSuccess.run();
						}
						if (callBack != null) {
							callBack.onSuccessed();
						}
					}
				});
			}

			@Override
			public void onFailed(final String err) {
				mHandler.post(new Runnable() {
					public void run() {
						if (callBack != null) {
							callBack.onFailed(err);
						}
					}
				});
			}
		};
	}

	/**
	 * Reads the group into getGroupInfoMap(), then calls back.
	 */
	public void selectGroupInfoById(long grpId, final CallBack callBack) {
		final CallBack back = callBack(callBack, null);
		if (chatManager == null) {
			back.onFailed("");
			return;
		}
		chatManager.selectGroupInfoById(grpId, "", new OnGetGroupInfoListener() {

			@Override
			public void onSuccessed(final GroupInfo groupInfo, String md5Str) {
				mHandler.post(new Runnable() {
					public void run() {
						putGroupInfo(groupInfo);
						notifyGroupChange(groupInfo.grpId);
					}
				});
				back.onSuccessed();
			}

			@Override
			public void onFailed(String err) {
				back.onFailed(err);
			}
		});
	}

	public void joinGroup(final long grpId, CallBack callBack) {
		if (chatManager != null) {
			chatManager.joinGroup(grpId, callBack(callBack, new Runnable() {
				public void run() {
					selectGroupInfoById(grpId, null);
				}
			}));
		}
	}

	public void exitGroup(long grpId, CallBack callBack) {
		if (chatManager != null) {
			chatManager.exitGroup(grpId, callBack(callBack, null));
		}
	}

	/**
	 * A user has left the group: a group the user of this app left is dropped; the screens hear of
	 * it either way.
	 */
	public void userExitGroupNotify(long grpId, long uid) {
		SdkUser sdkUser = Global.getInstance().getSdkUser();
		if (sdkUser != null && String.valueOf(uid).equals(sdkUser.getSdkUserId())) {
			groupInfoMap.remove(grpId);
		}
		for (OnGroupKickUserCallBack callBack : groupKickUserCallBacks) {
			callBack.onKickUserCallBack(grpId, uid);
		}
		notifyGroupListChange();
	}

	public void groupKickUser(final long grpId, long[] uids, CallBack callBack) {
		if (chatManager != null) {
			chatManager.groupkickUser(grpId, uids, callBack(callBack, new Runnable() {
				public void run() {
					selectGroupInfoById(grpId, null);
				}
			}));
		}
	}

	public void groupReName(final long grpId, final String name, CallBack callBack) {
		if (chatManager != null) {
			chatManager.groupRename(grpId, name, callBack(callBack, new Runnable() {
				public void run() {
					GroupInfo groupInfo = groupInfoMap.get(grpId);
					if (groupInfo != null) {
						groupInfo.grpName = name;
					}
					notifyGroupChange(grpId);
				}
			}));
		}
	}

	public void groupUpdateHead(final long grpId, Bitmap bitmap, CallBack callBack) {
		if (chatManager != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			chatManager.groupUpdateHead(grpId, out.toByteArray(), callBack(callBack, new Runnable() {
				public void run() {
					selectGroupInfoById(grpId, null);
				}
			}));
		}
	}

	private void notifyGroupListChange() {
		for (OnGroupListChangeListener listener : groupListChangeListeners) {
			listener.onGroupListChange();
		}
	}

	/**
	 * The open screens of the group redraw (its name, picture or members changed), and the lists.
	 */
	private void notifyGroupChange(long grpId) {
		List<OnMessageCallBack> callBacks = groupMessageCallBacks.get(grpId);
		if (callBacks != null) {
			for (OnMessageCallBack callBack : callBacks) {
				callBack.onCallBack();
			}
		}
		notifyGroupListChange();
	}

	private void notifyGroupMove(long grpId) {
		List<OnGroupMoveListener> listeners = groupMoveListeners.get(grpId);
		if (listeners != null) {
			for (OnGroupMoveListener listener : listeners) {
				listener.onGroupMove();
			}
		}
	}

	private static <K, V> void register(Map<K, List<V>> map, K key, V value) {
		List<V> list = map.get(key);
		if (list == null) {
			list = new CopyOnWriteArrayList<V>();
			map.put(key, list);
		}
		if (!list.contains(value)) {
			list.add(value);
		}
	}

	private static <K, V> void unRegister(Map<K, List<V>> map, K key, V value) {
		List<V> list = map.get(key);
		if (list != null) {
			list.remove(value);
		}
	}

	private static <V> void register(List<V> list, V value) {
		if (!list.contains(value)) {
			list.add(value);
		}
	}

	public void registerOnMessageCallBack(String userId, OnMessageCallBack callBack) {
		register(messageCallBacks, userId, callBack);
	}

	public void unRegisterOnMessageCallBack(String userId, OnMessageCallBack callBack) {
		unRegister(messageCallBacks, userId, callBack);
	}

	public void registerOnGroupMessageCallBack(long grpId, OnMessageCallBack callBack) {
		register(groupMessageCallBacks, grpId, callBack);
	}

	public void unRegisterOnGroupMessageCallBack(long grpId, OnMessageCallBack callBack) {
		unRegister(groupMessageCallBacks, grpId, callBack);
	}

	public void registerOnGroupMoveCallBack(long grpId, OnGroupMoveListener listener) {
		register(groupMoveListeners, grpId, listener);
	}

	public void unRegisterOnGroupMoveCallBack(long grpId, OnGroupMoveListener listener) {
		unRegister(groupMoveListeners, grpId, listener);
	}

	public void registerMessageStatusInterface(MessageStatusInterface statusInterface) {
		register(messageStatusInterfaces, statusInterface);
	}

	public void unRegisterMessageStatusInterface(MessageStatusInterface statusInterface) {
		messageStatusInterfaces.remove(statusInterface);
	}

	public void registerOnMessageNumChangeListener(OnMessageNumChangeListener listener) {
		register(messageNumChangeListeners, listener);
	}

	public void unRegisterOnMessageNumChangeListener(OnMessageNumChangeListener listener) {
		messageNumChangeListeners.remove(listener);
	}

	public void registerOnAllMessageNumChangeListener(OnAllMessageNumChangeListener listener) {
		register(allMessageNumChangeListeners, listener);
	}

	public void unRegisterOnAllMessageNumChangeListener(OnAllMessageNumChangeListener listener) {
		allMessageNumChangeListeners.remove(listener);
	}

	public void registerOnAllGroupMessageNumChangeListener(OnAllMessageNumChangeListener listener) {
		register(allGroupMessageNumChangeListeners, listener);
	}

	public void unRegisterOnAllGroupMessageNumChangeListener(OnAllMessageNumChangeListener listener) {
		allGroupMessageNumChangeListeners.remove(listener);
	}

	public void registerOnGroupKickUserCallBack(OnGroupKickUserCallBack callBack) {
		register(groupKickUserCallBacks, callBack);
	}

	public void unRegisterOnGroupKickUserCallBack(OnGroupKickUserCallBack callBack) {
		groupKickUserCallBacks.remove(callBack);
	}

	public void registerOnGroupListChangeCallBack(OnGroupListChangeListener listener) {
		register(groupListChangeListeners, listener);
	}

	public void unRegisterOnGroupListChangeCallBack(OnGroupListChangeListener listener) {
		groupListChangeListeners.remove(listener);
	}

	public void registerOnReLoginListener(OnReLoginListener listener) {
		register(reLoginListeners, listener);
	}

	public void unRegisterOnReLoginListener(OnReLoginListener listener) {
		reLoginListeners.remove(listener);
	}

	public void registerOnConnectingListener(OnConnectingListener listener) {
		register(connectingListeners, listener);
	}

	public void unRegisterOnConnectingListener(OnConnectingListener listener) {
		connectingListeners.remove(listener);
	}

	/**
	 * What the chat connection reports, handed on on the main thread.
	 */
	private class ChatListener implements OnMessageListener, OnFileMessageListener, OnGroupUpdateMessageListener,
			OnGroupMoveMessageListener, OnDisConnectionListener, OnSystemMessageListener,
			OnNewDynamicStateMessageListener {

		@Override
		public void processMessage(final long msgId, final long grpId, final long fromId, final String msg,
				final long pushTime) {
			mHandler.post(new Runnable() {
				public void run() {
					Message message = new Message(grpId == 0 ? "" : String.valueOf(grpId), MessageType.TEXT, msg,
							false, String.valueOf(fromId), false, pushTime, false);
					message.setMsgId(msgId);
					onReceive(message, grpId);
				}
			});
		}

		@Override
		public void processMessage(long msgId, long groupId, long fromId, STMTYPE type, long time) {
		}

		@Override
		public void processMessageProgress(long msgId, long groupId, long fromId, int percent) {
		}

		/**
		 * A picture or voice message, once all of the file has come.
		 */
		@Override
		public void processMessageFinished(final long msgId, final long groupId, final long fromId,
				final String localPath, String fileUrl) {
			mHandler.post(new Runnable() {
				public void run() {
					boolean isVoice = localPath.endsWith(".amr");
					String reserved = isVoice ? messageSqLiteHelper.getAmrDuration(new File(localPath)) : localPath;
					Message message = new Message(groupId == 0 ? "" : String.valueOf(groupId),
							isVoice ? MessageType.VOICE : MessageType.PIC, localPath, false, String.valueOf(fromId),
							false, System.currentTimeMillis(), reserved, false);
					message.setMsgId(msgId);
					onReceive(message, groupId);
				}
			});
		}

		@Override
		public void onGroupUpdate(long grpId) {
			selectGroupInfoById(grpId, null);
		}

		@Override
		public void onUserAddGroupUpdate(long id, long pushTime, long[] uids, GroupMsg groupMsg) {
			selectGroupInfoById(groupMsg.grpId, null);
		}

		/**
		 * Someone left or was put out of the group; a group this user was put out of is closed.
		 */
		@Override
		public void onUserExitGroupUpdate(long id, long pushTime, final GroupMsg groupMsg) {
			mHandler.post(new Runnable() {
				public void run() {
					SdkUser sdkUser = Global.getInstance().getSdkUser();
					for (long uid : groupMsg.toIds) {
						userExitGroupNotify(groupMsg.grpId, uid);
						if (sdkUser != null && String.valueOf(uid).equals(sdkUser.getSdkUserId())) {
							notifyGroupMove(groupMsg.grpId);
						}
					}
					if (groupInfoMap.containsKey(groupMsg.grpId)) {
						selectGroupInfoById(groupMsg.grpId, null);
					}
				}
			});
		}

		@Override
		public void onGroupMove(final long grpId) {
			mHandler.post(new Runnable() {
				public void run() {
					groupInfoMap.remove(grpId);
					notifyGroupMove(grpId);
					notifyGroupListChange();
				}
			});
		}

		@Override
		public void onDisconnect(boolean reLogin) {
			if (reLogin) {
				mHandler.post(new Runnable() {
					public void run() {
						notifyReLogin();
					}
				});
			}
		}

		@Override
		public void noticeSysMessage(final long pushTime) {
			mHandler.post(new Runnable() {
				public void run() {
					setSystemMsgCount(systemMsgCount + 1, pushTime);
				}
			});
		}

		@Override
		public void noticeNewDynamicStateMessage(final long pushTime) {
			mHandler.post(new Runnable() {
				public void run() {
					setNewStateMsgCount(newStateMsgCount + 1, pushTime);
				}
			});
		}
	}
}
