/*
 * Notice of new friend activity, carrying only the push time.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 好友新动态回调
 */
public interface OnNewDynamicStateMessageListener {
    void noticeNewDynamicStateMessage(long pushTime);
}
