/*
 * Stand-in for the Facebook SDK's LoginButton (a sign-in service, not rebuilt here). A click opens
 * the active session (see Session.setSignInAccount), or closes it when it is open, and hands the
 * signed-in user, or null, to the UserInfoChangedCallback.
 */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.List;

public class LoginButton extends Button {

	private String mApplicationId;
	private UserInfoChangedCallback mUserInfoChangedCallback;

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginClick();
			}
		});
	}

	public void setApplicationId(String applicationId) {
		mApplicationId = applicationId;
	}

	/**
	 * Ignored here, whereas the Facebook SDK's button asks for these permissions when signing in.
	 */
	public void setReadPermissions(List<String> permissions) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		mUserInfoChangedCallback = callback;
	}

	private final Session.StatusCallback mStatusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (mUserInfoChangedCallback == null) {
				return;
			}
			final String id = state.isOpened() ? Session.getSignInAccount() : null;
			// The SDK fetches the user through a Graph request, but here the user is built at once
			// and carries only the id.
			mUserInfoChangedCallback.onUserInfoFetched(id == null ? null : new GraphUser() {
				@Override
				public String getId() {
					return id;
				}
			});
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(mStatusCallback);
		}
		super.onDetachedFromWindow();
	}

	private void onLoginClick() {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session.Builder(getContext()).setApplicationId(mApplicationId).build();
			Session.setActiveSession(session);
		}
		session.addCallback(mStatusCallback);
		if (session.isOpened()) {
			session.close();
		} else {
			session.open();
		}
	}
}
