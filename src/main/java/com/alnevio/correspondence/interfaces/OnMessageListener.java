/*
 * A text message, with its id, group, sender and push time.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 文本消息回调
 */
public interface OnMessageListener {
    void processMessage(long msgId, long grpId, long fromId, String msg, long pushTime);
}
