/*
 * Called on disconnect, with a flag on whether to log in again.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 断开连接回调
 */
public interface OnDisConnectionListener {
    void onDisconnect(boolean reLogin);
}
