/*
 * Result of a connection attempt: success, or failure with a message.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 连接结果回调
 */
public interface OnConnectionListener {
    void onConnectSuccessed();

    void onConnectFailed(String err);
}
