/*
 * Routes server results and pushes to the listeners that client code has registered, keeping each
 * kind of listener in its own synchronized list or map. Client code calls a register method to
 * subscribe to pushes or before issuing a request; the protected and public *CallBack methods are
 * then called with the outcome and pass it to the stored listeners. Broadcast listeners, such as
 * those for messages, group changes and disconnection, stay until they are unregistered. Request
 * listeners are removed once a result arrives: login, group creation, the rank and game-data
 * queries, and every map of CallBack objects. In the result callbacks a null error string means
 * success, except login, which checks whether the SCLogin is null; stop() empties every collection
 * at once.
 */
package com.alnevio.correspondence.client;

import ZXIN.FGroupInfo;
import ZXIN.FriendInfo;
import ZXIN.GroupInfo;
import ZXIN.GroupMsg;
import ZXIN.RelationInfoMsg;
import ZXIN.SCLogin;
import ZXIN.UserGameDetailData;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnDisConnectionListener;
import com.alnevio.correspondence.interfaces.OnFileMessageListener;
import com.alnevio.correspondence.interfaces.OnFriendMessageListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfosListener;
import com.alnevio.correspondence.interfaces.OnGetRankAndFriendListListener;
import com.alnevio.correspondence.interfaces.OnGetUserAllFriendsListener;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.correspondence.interfaces.OnGroupMoveMessageListener;
import com.alnevio.correspondence.interfaces.OnGroupUpdateMessageListener;
import com.alnevio.correspondence.interfaces.OnInviteMessageListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnMessageListener;
import com.alnevio.correspondence.interfaces.OnNewDynamicStateMessageListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.interfaces.OnSystemMessageListener;
import com.alnevio.correspondence.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息回调管理类
 */
public class MessageCallBackManager {

    /**
     * 登录回调
     */
    private List<OnLoginListener> onLoginListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 发送消息回调
     */
    private Map<Long, OnSendMsgResultListener> onSendMsgListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 邀请消息回调
     */
    private List<OnInviteMessageListener> onInviteMessageListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 消息回调
     */
    private List<OnMessageListener> onMessageListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 系统消息回调
     */
    private List<OnSystemMessageListener> onSystemMessageListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 最新动态消息回调
     */
    private List<OnNewDynamicStateMessageListener> onNewDynamicStateMessageListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 组信息更新回调
     */
    private List<OnGroupUpdateMessageListener> onGroupUpdateMessageListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 组信息删除回调
     **/
    private List<OnGroupMoveMessageListener> onGroupMoveMessageListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * 文件消息回调
     */
    protected List<OnFileMessageListener> onFileMessageListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 断开连接回调
     */
    protected List<OnDisConnectionListener> onDisConnectionListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * 建组回调
     */
    protected List<OnGroupCreateListener> onGroupCreateListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 获取组信息回调
     */
    private Map<Long, OnGetGroupInfoListener> onGetGroupInfoListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 加入组结果回调
     */
    private Map<Long, CallBack> onJoinListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 邀请回调
     */
    private Map<Long, CallBack> onGroupInviteListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 踢掉群用户回调
     */
    private Map<Long, CallBack> onGroupKickUserListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 群图标及背景更新回调
     */
    private Map<Long, CallBack> onGroupUpdateHeadListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 重命名回调
     */
    private Map<Long, CallBack> onGroupReNameListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 退出组回调
     */
    private Map<Long, CallBack> onExitGroupListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 获取组列表回调
     */
    protected List<OnGetGroupInfosListener> onGetGroupInfosListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * 邀请添加好友回调
     */
    private Map<Long, CallBack> onInviteFriendListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 拒绝添加好友回调
     */
    private Map<Long, CallBack> onRefuseFriendListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 同意添加好友回调
     */
    private Map<Long, CallBack> onAddFriendListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 删除好友回调
     */
    private Map<Long, CallBack> onDeleteFriendListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 添加好友到黑名单回调
     */
    private Map<Long, CallBack> onAddFriendToBlackListListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 从黑名单中删除好友回调
     */
    private Map<Long, CallBack> onDeleteFriendFromBlackListListeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * 选择好友列表回调
     */
    protected List<OnGetUserAllFriendsListener> onSelectUserAllFriendsListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 更新用户游戏数据回调
     */
    private List<CallBack> onUpdateUserGameDataListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 获取好友排行榜回调
     */
    protected List<OnGetRankAndFriendListListener> onGetFriendRankBackListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 获取玩过此游戏的好友排行榜回调
     */
    protected List<OnGetRankAndFriendListListener> onGetGameFriendBackListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 获取单个游戏好友列表回调
     */
    protected List<OnGetRankAndFriendListListener> onGetOneGameFriendBackListeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * 获取全部好友列表回调
     */
    protected List<OnGetRankAndFriendListListener> onGetAllFriendListBackListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * 好友相关的监听器
     */
    private List<OnFriendMessageListener> onFriendMessageListeners = Collections.synchronizedList(new ArrayList<>());


    /**
     * Adds without a contains check, so registering the same listener twice makes every friend
     * push reach it twice.
     */
    public void registerOnFriendMessageListener(OnFriendMessageListener listener) {
        onFriendMessageListeners.add(listener);
    }

    /**
     * List.remove(Object) drops only the first equal element, so a listener added twice needs two
     * unregister calls; removing one that was never added does nothing.
     */
    public void unRegisterOnFriendMessageListener(OnFriendMessageListener listener) {
        onFriendMessageListeners.remove(listener);
    }


    /*
    组删除回调
     */
    public void registerOnGroupMoveMessageListener(OnGroupMoveMessageListener listener) {
        // The contains check keeps one listener from being told twice about the same group
        // deletion; the list is never cleared by dispatch, only by unregistering or stop().
        if (!onGroupMoveMessageListeners.contains(listener)) {
            onGroupMoveMessageListeners.add(listener);
        }
    }

    public void unRegisterOnGroupMoveMessageListener(OnGroupMoveMessageListener listener) {
        onGroupMoveMessageListeners.remove(listener);
    }

    /**
     * 组信息更新回调
     */
    public void registerOnGroupUpdateMessageListener(OnGroupUpdateMessageListener listener) {
        // Same duplicate guard as the deletion list. These listeners receive group changes from
        // onGroupUpdateMessageCallBack and user join and leave pushes from
        // onUserAddGroupMessageCallBack and onUserExitGroupMessageCallBack.
        if (!onGroupUpdateMessageListeners.contains(listener)) {
            onGroupUpdateMessageListeners.add(listener);
        }
    }

    public void unRegisterOnGroupUpdateMessageListener(OnGroupUpdateMessageListener listener) {
        onGroupUpdateMessageListeners.remove(listener);
    }

    /**
     * 邀请消息回调
     */
    public void registerOnInviteMessageListener(OnInviteMessageListener listener) {
        // Duplicate-guarded; listeners here get every group invite push through
        // onInviteMessageCallBack and remain registered afterwards.
        if (!onInviteMessageListeners.contains(listener)) {
            onInviteMessageListeners.add(listener);
        }
    }

    public void unRegisterOnInviteMessageListener(OnInviteMessageListener listener) {
        onInviteMessageListeners.remove(listener);
    }

    /**
     * 离开组回调
     */
    public void registerOnExitGroupListener(long grpId, CallBack listener) {
        // put replaces any callback already stored under this group id, so a second exit request
        // for the same group before the result arrives leaves only the newer callback to be told.
        // Different group ids can coexist, but onExitGroupCallBack notifies all of them with one
        // shared outcome.
        onExitGroupListeners.put(grpId, listener);
    }

    /**
     * Removing an absent key is a no-op. This is only needed when a request is abandoned, because
     * onExitGroupCallBack already removes every entry it notifies.
     */
    public void unRegisterOnExitGroupListener(long grpId) {
        onExitGroupListeners.remove(grpId);
    }

    /**
     * 邀请回调
     */
    public void registerOnGroupInviteListener(long grpId, CallBack listener) {
        // Same keyed replace rule as the exit map: one pending invite callback per group id, all
        // of them drained together by onGroupInviteCallBack.
        onGroupInviteListeners.put(grpId, listener);
    }

    public void unRegisterOnGroupInviteListener(long grpId) {
        onGroupInviteListeners.remove(grpId);
    }

    /**
     * 踢掉群用户回调
     */
    public void registerOnGroupKickUserListener(long grpId, CallBack listener) {
        // One callback per group id; a repeat kick request for the same group overwrites the
        // earlier callback, which then never hears a result.
        onGroupKickUserListeners.put(grpId, listener);
    }

    public void unRegisterOnGroupKickUserListener(long grpId) {
        onGroupKickUserListeners.remove(grpId);
    }

    /**
     * 群图标及背景更新回调
     */
    public void registerOnGroupUpdateHeadListener(long grpId, CallBack listener) {
        // Keyed by group id like the other group operation maps and drained in full by
        // onGroupUpdateHeadCallBack.
        onGroupUpdateHeadListeners.put(grpId, listener);
    }

    public void unRegisterOnGroupUpdateHeadListener(long grpId) {
        onGroupUpdateHeadListeners.remove(grpId);
    }

    /**
     * 重命名回调
     */
    public void registerOnGroupReNameListener(long grpId, CallBack listener) {
        onGroupReNameListeners.put(grpId, listener);
    }

    public void unRegisterOnGroupReNameListener(long grpId) {
        onGroupReNameListeners.remove(grpId);
    }

    /**
     * 加入组结果回调
     */
    public void registerOnJoinListener(long grpId, CallBack listener) {
        // Join callbacks are keyed by group id, yet onJoinGroupCallBack empties the whole map on
        // the first result, whichever group that result concerns.
        onJoinListeners.put(grpId, listener);
    }

    public void unRegisterOnJoinListener(long grpId) {
        onJoinListeners.remove(grpId);
    }

    /**
     * 获取组列表回调
     */
    public void registerOnGetGroupInfosListener(OnGetGroupInfosListener listener) {
        // Guarded add without braces. These listeners stay across results unless
        // onGetGroupInfosCallBack is called with isClear set to true.
        if (!onGetGroupInfosListeners.contains(listener))
            onGetGroupInfosListeners.add(listener);
    }

    public void unRegisterOnGetGroupInfosListener(OnGetGroupInfosListener listener) {
        onGetGroupInfosListeners.remove(listener);
    }

    /**
     * 获得好友列表回调
     */
    public void registerOnSelectAllFriendsListener(OnGetUserAllFriendsListener listener) {
        // Duplicate-guarded. onSelectUserAllFriendsCallBack never clears this list, so a listener
        // receives every friend-list result until it is unregistered.
        if (!onSelectUserAllFriendsListeners.contains(listener))
            onSelectUserAllFriendsListeners.add(listener);
    }

    public void unRegisterOnSelectAllFriendsListener(OnGetUserAllFriendsListener listener) {
        onSelectUserAllFriendsListeners.remove(listener);
    }

    /**
     * 获取组信息回调
     */
    public void registerOnGetGroupInfoListener(long grpId, OnGetGroupInfoListener listener) {
        // Keyed by group id, replacing any earlier listener for the same id.
        // onGetGroupInfoCallBack does not remove the entry after answering, so the listener also
        // receives later results for that group until unRegisterOnGetGroupInfoListener is called.
        onGetGroupInfoListeners.put(grpId, listener);
    }

    public void unRegisterOnGetGroupInfoListener(long grpId) {
        onGetGroupInfoListeners.remove(grpId);
    }

    /**
     * 建组回调
     */
    public void registerOnGroupCreateListener(OnGroupCreateListener listener) {
        // Creation listeners are one-shot: onCreateGroupCallBack removes each one after giving it
        // the result, so register just before each create request.
        if (!onGroupCreateListeners.contains(listener)) {
            onGroupCreateListeners.add(listener);
        }
    }

    public void unRegisterOnGroupCreateListener(OnGroupCreateListener listener) {
        onGroupCreateListeners.remove(listener);
    }

    /**
     * 断开连接回调
     */
    public void registerOnDisConnectionListener(OnDisConnectionListener listener) {
        // Disconnection listeners persist; onDisConnectionCallBack tells them of each disconnect
        // and never removes any.
        if (!onDisConnectionListeners.contains(listener)) {
            onDisConnectionListeners.add(listener);
        }
    }

    public void unRegisterOnDisConnectionListener(OnDisConnectionListener listener) {
        onDisConnectionListeners.remove(listener);
    }

    /**
     * 登录回调
     */
    public void registerOnLoginListener(OnLoginListener listener) {
        // Login listeners are one-shot. onLoginCallBack clears the whole list after every login
        // result, so a listener must be registered again before each login attempt.
        if (!onLoginListeners.contains(listener)) {
            onLoginListeners.add(listener);
        }
    }

    public void unRegisterOnLoginListener(OnLoginListener listener) {
        onLoginListeners.remove(listener);
    }

    /**
     * 发送消息回调
     */
    public void registerOnSendMsgResultListener(long msgId, OnSendMsgResultListener listener) {
        // Keyed by the id of the outgoing message. A second registration with the same id replaces
        // the first, and onSendMessageCallBack removes the entry once the result for that id is
        // delivered.
        onSendMsgListeners.put(msgId, listener);
    }

    /**
     * Needed when giving up on a send, since an id whose result never arrives keeps its entry
     * until stop().
     */
    public void unRegisterOnSendMsgResultListener(long msgId) {
        onSendMsgListeners.remove(msgId);
    }

    /**
     * 消息回调
     */
    public void registerOnMessageListener(OnMessageListener listener) {
        // Message listeners stay registered and get every incoming message through
        // onMessageCallBack.
        if (!onMessageListeners.contains(listener))
            onMessageListeners.add(listener);
    }

    public void unRegisterOnMessageListener(OnMessageListener listener) {
        onMessageListeners.remove(listener);
    }

    public void registerOnFileMessageListener(OnFileMessageListener listener) {
        if (!onFileMessageListeners.contains(listener))
            onFileMessageListeners.add(listener);
    }

    public void unRegisterOnFileMessageListener(OnFileMessageListener listener) {
        onFileMessageListeners.remove(listener);
    }

    /**
     * 系统消息回调
     */
    public void registerOnSystemMessageListener(OnSystemMessageListener listener) {
        // These listeners are only handed a push time through onSystemCallBack, not any message
        // content.
        if (!onSystemMessageListeners.contains(listener))
            onSystemMessageListeners.add(listener);
    }

    public void unRegisterOnSystemMessageListener(OnSystemMessageListener listener) {
        onSystemMessageListeners.remove(listener);
    }

    /**
     * 最新动态消息回调
     */
    public void registerOnNewDynamicStateMessageListener(OnNewDynamicStateMessageListener listener) {
        // Like the system list, dispatch in onNewDynamicStateCallBack passes just a push time and
        // keeps the listeners.
        if (!onNewDynamicStateMessageListeners.contains(listener))
            onNewDynamicStateMessageListeners.add(listener);
    }


    public void unRegisterOnNewDynamicStateMessageListener(OnNewDynamicStateMessageListener listener) {
        onNewDynamicStateMessageListeners.remove(listener);
    }

    /**
     * 退出组回调结果
     */
    protected void onExitGroupCallBack(String err) {
        // Walks the entry set of the synchronized map and removes each entry after notifying it,
        // so the map ends empty whether the request succeeded or failed. The key is never read:
        // every pending exit callback, for any group, gets the same err.
        Set<Map.Entry<Long, CallBack>> setEntries = onExitGroupListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            // A null err is the success signal; any non-null string, an empty one included, is
            // passed on as the failure reason.
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            // Removing through the iterator rather than through the map avoids a
            // ConcurrentModificationException while the entries are being walked.
            iterator.remove();
        }
    }

    /**
     * 邀请回调结果
     */
    protected void onGroupInviteCallBack(String err) {
        // Same drain-all pattern as onExitGroupCallBack. With callbacks pending for groups 7 and 9
        // and err "denied", both get onFailed("denied") and the map is left empty.
        Set<Map.Entry<Long, CallBack>> setEntries = onGroupInviteListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 踢掉群用户回调
     */
    protected void onGroupKickUserCallBack(String err) {
        // Drains every pending kick callback with the single err given, then leaves the map empty.
        Set<Map.Entry<Long, CallBack>> setEntries = onGroupKickUserListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 群图标及背景更新回调
     */
    protected void onGroupUpdateHeadCallBack(String err) {
        Set<Map.Entry<Long, CallBack>> setEntries = onGroupUpdateHeadListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 重命名回调
     */
    protected void onGroupReNameCallBack(String err) {
        // Every pending rename callback, whatever group id it was stored under, gets this one
        // result and is removed.
        Set<Map.Entry<Long, CallBack>> setEntries = onGroupReNameListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 加入组结果回调
     */
    protected void onJoinGroupCallBack(String err) {
        // A join result for one group also completes callbacks waiting on other groups, since
        // every entry is notified and removed.
        Set<Map.Entry<Long, CallBack>> setEntries = onJoinListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 获取组信息回调结果
     */
    protected void onGetGroupInfoCallBack(GroupInfo group, String md5, long grpId, String err) {
        // Looks up only the listener registered for grpId; with no listener for that id the result
        // is dropped without a log line.
        OnGetGroupInfoListener listener = onGetGroupInfoListeners.get(grpId);
        if (listener != null) {
            // err alone picks the branch, so on success group and md5 are handed on exactly as
            // given.
            if (err != null) {
                LogUtils.out("获取组[" + grpId + "]信息失败\t" + err);
                listener.onFailed(err);
            } else {
                LogUtils.out("获取组[" + grpId + "]信息成功");
                // The entry stays in the map after either outcome.
                listener.onSuccessed(group, md5);
            }
        }
    }

    /**
     * 获取组列表回调结果
     */
    protected void onGetGroupInfosCallBack(GroupInfo[] groupInfos, String md5, String err, boolean isClear) {
        // Every registered listener gets the same array and md5, or the same error.
        for (OnGetGroupInfosListener listener : onGetGroupInfosListeners) {
            if (err == null) {
                listener.onSuccessed(groupInfos, md5);
            } else {
                listener.onFailed(err);
            }
        }
        // isClear decides whether these listeners are one-shot for this call: true empties the
        // list after dispatch, false keeps them for the next result.
        if (isClear)
            onGetGroupInfosListeners.clear();
    }

    /**
     * 登录回调结果
     */
    protected void onLoginCallBack(SCLogin scLogin, String err) {
        // Success depends on scLogin alone: a non-null scLogin calls onLoginSuccessed even if err
        // is set, and a null one reports err, which may itself be null. The false argument is
        // passed on every failure.
        if (scLogin == null) {
            for (OnLoginListener listener : onLoginListeners)
                listener.onLoginFailed(err, false);
        } else {
            for (OnLoginListener listener : onLoginListeners)
                listener.onLoginSuccessed();
        }
        // Clearing after dispatch makes each login listener one-shot, including any added twice
        // through other code paths.
        onLoginListeners.clear();
    }

    /**
     * 消息发送结果回调
     */
    protected void onSendMessageCallBack(long msgId, String err, long pustTime) {
        // Only the listener for this msgId is told; a result for an id with no registered listener
        // is ignored.
        OnSendMsgResultListener listener = onSendMsgListeners.get(msgId);
        if (listener != null) {
            LogUtils.out("消息ID:[" + msgId + "]发送成功!!!");
            if (err != null) {
                listener.onFailed(err);
            } else {
                // pustTime reaches the listener only on success; a failure passes err alone.
                listener.onSuccessed(pustTime);
            }
            // Removing after dispatch means a repeated result for the same msgId finds no listener
            // and is ignored.
            onSendMsgListeners.remove(msgId);
        }
    }

    /**
     * 组信息更新回调结果
     */
    protected void onGroupUpdateMessageCallBack(long groudId) {
        LogUtils.out("组[" + groudId + "]组信息发生变化");
        // The for-each walks the backing list directly, so a listener that registers or
        // unregisters on this same list from inside onGroupUpdate causes a
        // ConcurrentModificationException.
        for (OnGroupUpdateMessageListener listener : onGroupUpdateMessageListeners) {
            listener.onGroupUpdate(groudId);
        }
    }

    /**
     * 收到添加好友的邀请的回调
     */
    protected void onAddFriendInviteMessageCallBack(long msgId, long pushTime, RelationInfoMsg relationInfoMsg) {
        LogUtils.out("收到邀请添加好友的消息");
        // Each friend push goes to all friend listeners and nothing is removed, so a listener
        // added twice through registerOnFriendMessageListener hears it twice.
        for (OnFriendMessageListener listener : onFriendMessageListeners) {
            listener.addFriendInviteMsg(msgId, pushTime, relationInfoMsg);
        }
    }

    /**
     * 收到添加好友被同意的回调
     */
    protected void onAddFriendMessageAcceptedCallBack(long msgId, long pushTime, RelationInfoMsg relationInfoMsg) {
        LogUtils.out("收到同意添加好友的消息");
        // Same broadcast as the invite push, calling addFriendMsgAccepted on each friend listener.
        for (OnFriendMessageListener listener : onFriendMessageListeners) {
            listener.addFriendMsgAccepted(msgId, pushTime, relationInfoMsg);
        }
    }

    /**
     * 收到添加好友的拒绝的回调
     */
    protected void onAddFriendMessageRefusedCallBack(long msgId, long pushTime, RelationInfoMsg relationInfoMsg) {
        LogUtils.out("收到拒绝添加好友的消息");
        // Refusals reach the same friend listeners through addFriendMsgRefused; the list is left
        // unchanged.
        for (OnFriendMessageListener listener : onFriendMessageListeners) {
            listener.addFriendMsgRefused(msgId, pushTime, relationInfoMsg);
        }
    }


    /**
     * 其他用户添加到组的消息
     */
    protected void onUserAddGroupMessageCallBack(long id, long pushTime, long[] datas, GroupMsg groupMsg) {
        // groupMsg must not be null, because its toIds and grpName are read for the log line
        // before any listener runs; Arrays.toString prints "null" when toIds itself is null.
        LogUtils.out("创建房间后邀请或者房间邀请用户[" + Arrays.toString(groupMsg.toIds) + "]加入组[" + groupMsg.grpName + "]");
        for (OnGroupUpdateMessageListener listener : onGroupUpdateMessageListeners) {
            // datas is forwarded unchanged next to groupMsg.
            listener.onUserAddGroupUpdate(id, pushTime, datas, groupMsg);
        }
    }

    /**
     * 用户离开组的回调
     */
    protected void onUserExitGroupMessageCallBack(long id, long pushTime, GroupMsg groupMsg) {
        // Picks the log wording from fromId: String.valueOf(0L) is "0", so fromId 0 selects the
        // first label and any other id, such as 42, selects the second. Only the log text differs;
        // listeners get the same call either way.
        String str = String.valueOf(groupMsg.fromId).equals("0") ? "退出" : "被踢出";
        LogUtils.out("用户[" + Arrays.toString(groupMsg.toIds) + "]" + str + "[" + groupMsg.grpName + "]");
        for (OnGroupUpdateMessageListener listener : onGroupUpdateMessageListeners) {
            listener.onUserExitGroupUpdate(id, pushTime, groupMsg);
        }
    }

    /**
     * 获取用户好友回调
     */
    protected void onSelectUserAllFriendsCallBack(long[] blackList, FriendInfo[] friendInfo, FGroupInfo[] fGroupInfo, String err) {
        // Not cleared after dispatch, unlike the rank-list callbacks further down.
        for (OnGetUserAllFriendsListener listener : onSelectUserAllFriendsListeners) {
            if (err == null) {
                listener.onSuccessed(blackList, friendInfo, fGroupInfo);
            } else {
                listener.onFailed(err);
            }
        }
    }

    /**
     * 删除组回调
     */
    protected void onGroupMoveMessageCallBack(long groudId) {
        LogUtils.out("组[" + groudId + "]已删除");
        // Broadcast to all group-deletion listeners, which remain registered for later deletions.
        for (OnGroupMoveMessageListener listener : onGroupMoveMessageListeners) {
            listener.onGroupMove(groudId);
        }
    }

    /**
     * 组邀请消息回调结果
     */
    protected void onInviteMessageCallBack(long msgId, long grpId, long fromId, long[] toIds, String msg, long pushTime) {
        LogUtils.out("用户[" + fromId + "]发来邀请消息\t邀请消息:" + msg);
        // The full invite text is logged before dispatch; toIds is passed to listeners as is.
        for (OnInviteMessageListener listener : onInviteMessageListeners) {
            listener.processInviteMessage(msgId, grpId, fromId, toIds, msg, pushTime);
        }
    }

    /**
     * 组消息回调结果
     */
    protected void onMessageCallBack(long msgId, long grpId, long fromId, String msg, long pushTime) {
        LogUtils.out("用户[" + fromId + "]发来消息\t消息:" + msg);
        // Each message is logged with its sender and text and then handed to every message
        // listener in list order.
        for (OnMessageListener listener : onMessageListeners) {
            listener.processMessage(msgId, grpId, fromId, msg, pushTime);
        }
    }

    /**
     * 系统消息回调结果
     */
    protected void onSystemCallBack(long pushTime) {
        LogUtils.out("[[收到系统消息]]" + pushTime);
        for (OnSystemMessageListener listener : onSystemMessageListeners) {
            listener.noticeSysMessage(pushTime);
        }
    }

    /**
     * 最新动态消息回调结果
     */
    protected void onNewDynamicStateCallBack(long pushTime) {
        LogUtils.out("[[收到最新动态]]" + pushTime);
        for (OnNewDynamicStateMessageListener listener : onNewDynamicStateMessageListeners) {
            listener.noticeNewDynamicStateMessage(pushTime);
        }
    }

    /**
     * 连接断开回调
     */
    public void onDisConnectionCallBack(boolean reLogin) {
        // reLogin is passed through unchanged; the list is not cleared, so the same listeners also
        // hear later disconnects.
        for (OnDisConnectionListener listener : onDisConnectionListeners) {
            listener.onDisconnect(reLogin);
        }
    }

    /**
     * 建组回调
     */
    public void onCreateGroupCallBack(long grpId, String msg) {
        // An explicit iterator lets each listener be removed as it is notified, leaving the list
        // empty. A null msg means success and passes grpId; otherwise msg is the failure text and
        // grpId is not passed on.
        Iterator<OnGroupCreateListener> iterator = onGroupCreateListeners.iterator();
        while (iterator.hasNext()) {
            OnGroupCreateListener listener = iterator.next();
            if (msg == null) {
                listener.onCreateSuccessed(grpId);
            } else {
                listener.onCreateFailed(msg);
            }
            iterator.remove();
        }
    }

    /**
     * 邀请添加好友回调
     */
    public void registerOnInviteFriendListener(long friendId, CallBack listener) {
        onInviteFriendListeners.put(friendId, listener);
    }

    public void unRegisterOnInviteFriendListener(long friendId) {
        onInviteFriendListeners.remove(friendId);
    }

    /**
     * 邀请添加好友回调结果
     */
    protected void onInviteFriendCallBack(String err) {
        // Friend-invite callbacks are drained like the group ones: every entry, whatever friendId
        // it was registered under, gets the same err and is removed.
        Set<Map.Entry<Long, CallBack>> setEntries = onInviteFriendListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 拒绝添加好友回调
     */
    public void registerOnRefuseFriendListener(long friendId, CallBack listener) {

        onRefuseFriendListeners.put(friendId, listener);
    }

    public void unRegisterOnRefuseFriendListener(long friendId) {
        onRefuseFriendListeners.remove(friendId);
    }

    /**
     * 拒绝添加好友回调结果
     */
    protected void onRefuseFriendCallBack(String err) {
        // Same drain-all loop; a refusal result ends every pending refuse callback at once.
        Set<Map.Entry<Long, CallBack>> setEntries = onRefuseFriendListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 同意添加好友回调
     */
    public void registerOnAddFriendListeners(long friendId, CallBack listener) {
        onAddFriendListeners.put(friendId, listener);
    }

    public void unRegisterOnAddFriendListeners(long friendId) {
        onAddFriendListeners.remove(friendId);
    }

    /**
     * 同意添加好友回调结果
     */
    protected void onAddFriendCallBack(String err) {

        // Example: entries pending for friend ids 100 and 200 with err null give two onSuccessed
        // calls and leave an empty map.
        Set<Map.Entry<Long, CallBack>> setEntries = onAddFriendListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 删除好友回调
     */
    public void registerOnDeleteFriendListeners(long friendId, CallBack listener) {

        onDeleteFriendListeners.put(friendId, listener);
    }

    public void unRegisterOnDeleteFriendListeners(long friendId) {
        onDeleteFriendListeners.remove(friendId);
    }

    /**
     * 删除好友回调结果
     */
    protected void onDeleteFriendCallBack(String err) {

        // Drains every delete-friend callback with the single err given.
        Set<Map.Entry<Long, CallBack>> setEntries = onDeleteFriendListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 添加好友到黑名单回调
     */
    public void registerOnAddFriendToBlackListListeners(long friendId, CallBack listener) {

        onAddFriendToBlackListListeners.put(friendId, listener);
    }

    public void unRegisterOnAddFriendToBlackListListeners(long friendId) {
        onAddFriendToBlackListListeners.remove(friendId);
    }

    /**
     * 添加好友到黑名单回调结果
     */
    protected void onAddFriendToBlackListCallBack(String err) {

        // Every pending blacklist-add callback is notified with the one outcome and removed.
        Set<Map.Entry<Long, CallBack>> setEntries = onAddFriendToBlackListListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 从黑名单中删除好友回调
     */
    public void registerOnDeleteFriendFromBlackListListeners(long friendId, CallBack listener) {
        onDeleteFriendFromBlackListListeners.put(friendId, listener);
    }

    public void unRegisterOnDeleteFriendFromBlackListListeners(long friendId) {
        onDeleteFriendFromBlackListListeners.remove(friendId);
    }

    /**
     * 更新用户游戏数据回调
     */
    public void registerOnUpdateUserGameDataListListeners(CallBack listener) {
        // Plain add with no duplicate check; onUpdateUserGameDataBlackListCallBack notifies and
        // removes every entry, repeats included, on the next result.
        onUpdateUserGameDataListeners.add(listener);
    }

    public void unRegisterOnUpdateUserGameDataListListeners(CallBack listener) {
        onUpdateUserGameDataListeners.remove(listener);
    }

    /**
     * 从黑名单中删除好友回调结果
     */
    protected void onDeleteFriendFromBlackListCallBack(String err) {
        // Blacklist removals drain the whole map with one shared outcome, like the other friend
        // operations.
        Set<Map.Entry<Long, CallBack>> setEntries = onDeleteFriendFromBlackListListeners.entrySet();
        Iterator<Map.Entry<Long, CallBack>> iterator = setEntries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, CallBack> entry = iterator.next();
            if (err == null) {
                entry.getValue().onSuccessed();
            } else {
                entry.getValue().onFailed(err);
            }
            iterator.remove();
        }
    }

    /**
     * 获取好友排行榜回调
     */
    public void registerOnGetFriendRankListListeners(OnGetRankAndFriendListListener listener) {
        // No duplicate check here; onGetFriendRankListCallBack empties the list after each result.
        onGetFriendRankBackListeners.add(listener);
    }

    public void unRegisterOnGetFriendRankListListeners(OnGetRankAndFriendListListener listener) {
        onGetFriendRankBackListeners.remove(listener);
    }

    /**
     * 获取好友排行榜回调结果
     */
    protected void onGetFriendRankListCallBack(UserGameDetailData[] userdetails, long rank, String err) {
        for (OnGetRankAndFriendListListener callback : onGetFriendRankBackListeners) {
            if (err == null) {
                // The third argument is a fixed code per query method, 1 here and 2, 3 and 4 in
                // the three methods below, letting one listener type tell which request answered.
                callback.onSuccessed(userdetails, rank, 1);
            } else {
                callback.onFailed(err);
            }
        }
        // Cleared after dispatch, so rank listeners are one-shot even when the request failed.
        onGetFriendRankBackListeners.clear();
    }

    /**
     * 获取玩过此游戏的好友排行榜回调
     */
    public void registerOnGetGameRankListListeners(OnGetRankAndFriendListListener listener) {
        onGetGameFriendBackListeners.add(listener);
    }

    public void unRegisterOnGetGameRankListListeners(OnGetRankAndFriendListListener listener) {
        onGetGameFriendBackListeners.remove(listener);
    }

    protected void onGetGameFriendRankListCallBack(UserGameDetailData[] details, long rank, String err) {
        for (OnGetRankAndFriendListListener callback : onGetGameFriendBackListeners) {
            if (err == null) {
                // Passes code 2 with the given rank; the list is then cleared like the friend rank
                // list.
                callback.onSuccessed(details, rank, 2);
            } else {
                callback.onFailed(err);
            }
        }
        onGetGameFriendBackListeners.clear();
    }

    /**
     * 获取单个游戏好友列表回调
     */
    public void registerOnGetOneGameFrdListListeners(OnGetRankAndFriendListListener listener) {
        onGetOneGameFriendBackListeners.add(listener);
    }

    public void unRegisterOnGetOneGameFrdListListeners(OnGetRankAndFriendListListener listener) {
        onGetOneGameFriendBackListeners.remove(listener);
    }

    protected void onGetFriendOneGameCallBack(UserGameDetailData[] details, String err) {
        for (OnGetRankAndFriendListListener callback : onGetOneGameFriendBackListeners) {
            if (err == null) {
                // This query carries no rank, so 0L is passed in its place together with code 3.
                callback.onSuccessed(details, 0L, 3);
            } else {
                callback.onFailed(err);
            }
        }
        onGetOneGameFriendBackListeners.clear();
    }


    /**
     * 获取全部好友列表回调
     */
    public void registerOnGetAllFriendListListeners(OnGetRankAndFriendListListener listener) {
        onGetAllFriendListBackListeners.add(listener);
    }

    public void unRegisterOnGetAllAndFriendListListeners(OnGetRankAndFriendListListener listener) {
        onGetAllFriendListBackListeners.remove(listener);
    }

    protected void onGetFriendAllCallBack(UserGameDetailData[] details, String err) {
        for (OnGetRankAndFriendListListener callback : onGetAllFriendListBackListeners) {
            if (err == null) {
                // Code 4 with rank 0L marks the all-friends result; the listeners are cleared
                // afterwards.
                callback.onSuccessed(details, 0L, 4);
            } else {
                callback.onFailed(err);
            }
        }
        onGetAllFriendListBackListeners.clear();
    }


    /**
     * 更新用户游戏数据回调结果
     */
    protected void onUpdateUserGameDataBlackListCallBack(String err) {
        // Drained through the iterator like the group-creation list: every pending game-data
        // callback gets the same err and the list ends empty.
        Iterator<CallBack> iterator = onUpdateUserGameDataListeners.iterator();
        while (iterator.hasNext()) {
            CallBack callBack = iterator.next();
            if (err == null) {
                callBack.onSuccessed();
            } else {
                callBack.onFailed(err);
            }
            iterator.remove();
        }
    }


    /**
     * Clears every listener collection declared in this class, broadcast and pending ones alike,
     * without notifying any of them, so a callback removed here is never told of a result.
     */
    public void stop() {
        onLoginListeners.clear();
        onSendMsgListeners.clear();
        onInviteMessageListeners.clear();
        onMessageListeners.clear();
        onFileMessageListeners.clear();
        onDisConnectionListeners.clear();
        onGroupCreateListeners.clear();
        onGetGroupInfoListeners.clear();
        onJoinListeners.clear();
        onGroupInviteListeners.clear();
        onExitGroupListeners.clear();
        onGetGroupInfosListeners.clear();
        onGroupUpdateMessageListeners.clear();
        onGroupMoveMessageListeners.clear();
        onSystemMessageListeners.clear();
        onNewDynamicStateMessageListeners.clear();
        onGroupKickUserListeners.clear();
        onGroupReNameListeners.clear();
        onGroupUpdateHeadListeners.clear();
        onAddFriendListeners.clear();
        onAddFriendToBlackListListeners.clear();
        onInviteFriendListeners.clear();
        onDeleteFriendListeners.clear();
        onDeleteFriendFromBlackListListeners.clear();
        onRefuseFriendListeners.clear();
        onFriendMessageListeners.clear();
        onSelectUserAllFriendsListeners.clear();
        onUpdateUserGameDataListeners.clear();
        onGetFriendRankBackListeners.clear();
        onGetGameFriendBackListeners.clear();
        onGetOneGameFriendBackListeners.clear();
        onGetAllFriendListBackListeners.clear();
    }


}
