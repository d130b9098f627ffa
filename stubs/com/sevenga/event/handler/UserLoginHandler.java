package com.sevenga.event.handler;

import com.sevenga.entity.User;

/** Stand-in for the Sevenga SDK's login callback. */
public abstract class UserLoginHandler {
	protected abstract void onLoginSuccess(User user);
	protected abstract void onUserCancel();
	protected abstract void onLoginFailed();

	/** Answers a login: the user signed in, or none. */
	public final void answer(User user) {
		if (user != null) onLoginSuccess(user); else onLoginFailed();
	}
}
