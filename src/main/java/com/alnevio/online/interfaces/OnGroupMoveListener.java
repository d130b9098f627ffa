/*
 * Declares one no-argument callback; the group itself is not passed.
 */
package com.alnevio.online.interfaces;

/**
 * Told when the group on screen was deleted or the user left it.
 */
public interface OnGroupMoveListener {
	public void onGroupMove();
}
