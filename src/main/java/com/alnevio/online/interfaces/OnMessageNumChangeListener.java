/*
 * Listener whose single method takes no arguments and fires when a message count changes.
 */
package com.alnevio.online.interfaces;

//消息
public interface OnMessageNumChangeListener {

	public void onChage();
	
}
