/* Stand-in (see TWMAuth): the answers of a sign-in request. */
package com.twm.android.ssoutil;

public interface TWMAuthListener {
	void onComplete(LoginData loginData);

	void onError(int errorType, String errorDescription, Throwable error);

	void onLogout(int errorType);
}
