/*
 * A group invitation, with sender, recipients, text and push time.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 群邀请消息回调
 */
public interface OnInviteMessageListener {
    void processInviteMessage(long msgId, long grpId, long fromId, long[] toIds, String msg, long pushTime);
}
