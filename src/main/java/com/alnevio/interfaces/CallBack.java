/*
 * A single callback with no arguments and no result.
 */
package com.alnevio.interfaces;

/**
 * Called back when an action is done: a message sent, the host's pay or exchange entry chosen.
 */
public interface CallBack {
	public void onCall();
}
