/*
 * Result of an operation: success, or failure with a message.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 操作结果回调
 */
public interface CallBack {
    void onSuccessed();

    void onFailed(String err);
}
