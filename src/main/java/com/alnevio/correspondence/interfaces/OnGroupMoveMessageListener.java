/*
 * Carries only the id of the removed group.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 群删除回调
 */
public interface OnGroupMoveMessageListener {
    void onGroupMove(long grpId);
}
