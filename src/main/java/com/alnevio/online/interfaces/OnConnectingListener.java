/*
 * Declares one no-argument callback; no connection details are passed along.
 */
package com.alnevio.online.interfaces;

/**
 * Told when the chat connection is being made again.
 */
public interface OnConnectingListener {
	public void onConnecting();
}
