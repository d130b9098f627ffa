/*
 * Login outcome. A failure carries a message and an isServerErr flag.
 */
package com.alnevio.correspondence.interfaces;

/**
 * 登录结果回调
 */
public interface OnLoginListener {
    void onLoginSuccessed();

    void onLoginFailed(String err, boolean isServerErr);
}
