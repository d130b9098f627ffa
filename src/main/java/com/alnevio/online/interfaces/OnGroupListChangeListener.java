/*
 * Listener notified, with no arguments, when a group list changes.
 */
package com.alnevio.online.interfaces;

//消息
public interface OnGroupListChangeListener {

	public void onGroupListChange();
}
