/*
 * Listener told the new total message count through its chatCount argument.
 */
package com.alnevio.online.interfaces;

//消息
public interface OnAllMessageNumChangeListener {

	public void onChage(int chatCount);
}
