/*
 * Declares one no-argument callback and carries no state of its own.
 */
package com.alnevio.online.interfaces;

/**
 * Told when the user cleared the cached data.
 */
public interface OnClearDataListener {
	public void onClearData();
}
