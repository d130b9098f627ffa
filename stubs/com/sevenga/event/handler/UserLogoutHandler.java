package com.sevenga.event.handler;

import com.sevenga.entity.User;

/** Stand-in for the Sevenga SDK's logout callback. */
public abstract class UserLogoutHandler {
	protected abstract void onUserNotLogin();
	protected abstract void onLogoutSuccess(User user);

	/** Answers a logout: the user signed out, or none. */
	public final void answer(User user) {
		if (user != null) onLogoutSuccess(user); else onUserNotLogin();
	}
}
