/*
 * Notice of a system message, carrying only the push time.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 系统消息回调
 */
public interface OnSystemMessageListener {
    void noticeSysMessage(long pushTime);
}
