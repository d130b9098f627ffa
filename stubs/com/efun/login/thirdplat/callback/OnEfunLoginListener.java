package com.efun.login.thirdplat.callback;

import com.efun.login.thirdplat.bean.LoginParameters;

/** Stand-in for the Efun SDK's login callback. */
public interface OnEfunLoginListener {
	void onFinishLoginProcess(LoginParameters params);
}
