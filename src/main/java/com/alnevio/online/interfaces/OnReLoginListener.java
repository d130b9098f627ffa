/*
 * One no-argument callback; no reason for the lost connection is given.
 */
package com.alnevio.online.interfaces;

/**
 * Told when the chat connection was lost and logging in again is needed.
 */
public interface OnReLoginListener {
	public void onReLogin();
}
