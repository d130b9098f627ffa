package com.alnevio.online.domain;

import com.alnevio.online.type.SNSType;

import java.io.Serializable;

/**
 * An account of the user on a social network (or the bound phone), with its access token.
 */
public class SNSInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private SNSType snsType;
	private String uid;
	private String accessToken;
	private String refreshToken;
	private long expiresTime;

	public SNSInfo(SNSType snsType) {
		this.snsType = snsType;
	}

	public SNSType getSnsType() {
		return snsType;
	}

	public String getUid() {
		return uid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
