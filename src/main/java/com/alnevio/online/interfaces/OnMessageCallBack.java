/*
 * Message callback with three hooks: a bare notice, one carrying a Message, and one for user
 * changes.
 */
package com.alnevio.online.interfaces;

import com.alnevio.online.domain.Message;

public interface OnMessageCallBack {
	public void onCallBack();

	public void onCallBack(Message message);
	
	public void onUserChangeCallBack(Message message);

}
