package com.sevenga.event.handler;

import com.sevenga.entity.User;

/** Stand-in for the Sevenga SDK's switch-user callback. */
public abstract class SwitchUserHandler {
	protected abstract void onNewUserLogin(User user);
	protected abstract void onUserCancel();
	protected abstract void onLoginFailed();
	protected abstract void onOldUserLogout(User user);

	/** Answers a switch: the old user signed out, the new one signed in, or none. */
	public final void answer(User oldUser, User newUser) {
		if (oldUser != null) onOldUserLogout(oldUser);
		if (newUser != null) onNewUserLogin(newUser); else onLoginFailed();
	}
}
