package com.alnevio.online.domain;

/**
 * The user the host app logged in: the id the social SDK works for.
 */
public class SdkUser {

	private String sdkUserId;

	public String getSdkUserId() {
		return sdkUserId;
	}

	public void setSdkUserId(String sdkUserId) {
		this.sdkUserId = sdkUserId;
	}
}
