/*
 * A login name and password pair, stored as JSON by UserUtil.
 */
package com.zz.sdk2.entity;

/**
 * An account stored on this device.
 */
public class SdkUser {

	public String loginName;

	public String password;

	public SdkUser(String loginName, String password) {
		this.loginName = loginName;
		this.password = password;
	}
}
