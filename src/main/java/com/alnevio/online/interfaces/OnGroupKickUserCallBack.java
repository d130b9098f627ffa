/*
 * One callback naming the group and the removed user by their long ids.
 */
package com.alnevio.online.interfaces;

/**
 * Told when a user was removed from a group.
 */
public interface OnGroupKickUserCallBack {
	public void onKickUserCallBack(long groupId, long uid);
}
