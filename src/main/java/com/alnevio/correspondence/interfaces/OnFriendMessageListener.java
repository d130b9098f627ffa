/*
 * Friend-request pushes. Each of the three outcomes carries the message id, the push time and a
 * RelationInfoMsg.
 */
package com.alnevio.correspondence.interfaces;

import ZXIN.RelationInfoMsg;

/**
 * 好友请求, 同意和拒绝的推送
 */
public interface OnFriendMessageListener {
    void addFriendInviteMsg(long msgId, long pushTime, RelationInfoMsg msg);

    void addFriendMsgAccepted(long msgId, long pushTime, RelationInfoMsg msg);

    void addFriendMsgRefused(long msgId, long pushTime, RelationInfoMsg msg);
}
