/*
 * Every request the client can send: login, one-to-one and group messages, group management,
 * friend and blacklist changes, game data updates, and rank or player lists. Each call returns
 * nothing and reports through the OnSendMsgResultListener passed with it. Users and groups are
 * identified by long ids, while games and projects use string ids.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.UserGameDetailData;

/**
 * 客户端发往服务器的请求
 */
public interface SendInterface {
    /**
     * loginName is a number while loginPwd is text, and loginCookie is passed as raw bytes. The
     * device details come first: imei, models and manufactor.
     */
    void login(String imei, String models, String manufactor, long loginName, String loginPwd, String gameId, String projectId, byte[] loginCookie, OnSendMsgResultListener onResultMsgListener);

    void sendMsg(long msgId, long descUserId, String content, int msgFlags, OnSendMsgResultListener onResultMsgListener);

    /**
     * Takes a local file path rather than the content, unlike sendMsg's text. The group variant
     * follows the same pattern.
     */
    void sendFileMsg(long msgId, long descUserId, String path, int msgFlags, OnSendMsgResultListener onResultMsgListener);

    void sendGroupMsg(long msgId, long groupId, String content, int msgFlags, OnSendMsgResultListener onResultMsgListener);

    void sendGroupFileMsg(long msgId, long groupId, String path, int msgFlags, OnSendMsgResultListener onResultMsgListener);

    void createGroup(long userId, String grpName, OnSendMsgResultListener onResultMsgListener);

    void groupInvite(long grpId, long[] inviters, OnSendMsgResultListener onResultMsgListener);

    void groupKickUser(long grpId, long[] userIds, OnSendMsgResultListener onResultMsgListener);

    void groupRename(long groupId, String groupName, OnSendMsgResultListener onResultMsgListener);

    void exitGroup(long groupId, OnSendMsgResultListener onResultMsgListener);

    /**
     * md5Str is the same kind of string that OnGetGroupInfosListener returns alongside a group
     * list.
     */
    void sendGetGroupInfos(String md5Str, OnSendMsgResultListener onResultMsgListener);

    void joinGroup(long groupId, OnSendMsgResultListener onResultMsgListener);

    /**
     * md5 pairs with the string that OnGetGroupInfoListener returns for one group.
     */
    void sendGetGroupInfo(long groupId, String md5, OnSendMsgResultListener onResultMsgListener);

    /**
     * The group head image is sent as raw bytes, with no path or format given.
     */
    void groupUpdateHead(long groupId, byte[] bytes, OnSendMsgResultListener onResultMsgListener);

    /**
     * The friend and blacklist calls all take the acting userId, the other user's friendId and an
     * int flag. inviteFriend also names a game.
     */
    void inviteFriend(long userId, long friendId, String gameId, int flag, OnSendMsgResultListener onResultMsgListener);

    void addFriend(long userId, long friendId, int flag, OnSendMsgResultListener onResultMsgListener);

    void reFuseFriend(long userId, long friendId, int flag, OnSendMsgResultListener onResultMsgListener);

    void deleteFriend(long userId, long friendId, int flag, OnSendMsgResultListener onResultMsgListener);

    void addFriendToBlackList(long userId, long friendId, int flag, OnSendMsgResultListener onResultMsgListener);

    void deleteFriendFromBlackList(long userId, long friendId, int flag, OnSendMsgResultListener onResultMsgListener);

    void selectUserAllFriends(long userId, int flag, OnSendMsgResultListener onResultMsgListener);

    /**
     * Sends one whole UserGameDetailData, the same type that the rank and player lists return.
     */
    void updateUserGameData(UserGameDetailData userGameDetailData, OnSendMsgResultListener onResultMsgListener);

    void getFriendRankList(long userId, String gameId, String rankKey, OnSendMsgResultListener onResultMsgListener);

    void getGameRankList(long userId, String gameId, String rankKey, OnSendMsgResultListener onResultMsgListener);

    void getOneGameFriendList(long userId, String gameId, OnSendMsgResultListener onResultMsgListener);

    void getAllFriendList(long userId, String gameId, OnSendMsgResultListener onResultMsgListener);
}
