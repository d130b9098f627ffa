/*
 * Exposes the screen's message list so send-status updates can reach the shown messages.
 */
package com.alnevio.online.interfaces;

import com.alnevio.online.domain.Message;

import java.util.List;

/**
 * A chat screen whose shown messages change when their send status changes.
 */
public interface MessageStatusInterface {
	public List<Message> getMessageList();
}
