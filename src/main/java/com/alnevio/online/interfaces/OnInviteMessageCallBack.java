/*
 * Callback with one method that asks the UI to refresh, taking no arguments.
 */
package com.alnevio.online.interfaces;

//通知ui更新的函数
public interface OnInviteMessageCallBack {
	public void onReFreshUICallBack();
}
