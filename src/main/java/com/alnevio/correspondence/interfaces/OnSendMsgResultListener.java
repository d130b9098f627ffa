/*
 * Send outcome. Success carries a time value, and failure carries a message.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 发送结果回调: 本地写出成功或服务器返回结果
 */
public interface OnSendMsgResultListener {
    void onSuccessed(long time);

    void onFailed(String err);
}
