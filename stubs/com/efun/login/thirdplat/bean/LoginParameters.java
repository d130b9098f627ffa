package com.efun.login.thirdplat.bean;

/** Stand-in for the Efun SDK's login result. */
public class LoginParameters {
	private final String code, userId, sign;
	private final long timestamp;

	public LoginParameters(String code, String userId, long timestamp, String sign) {
		this.code = code;
		this.userId = userId;
		this.timestamp = timestamp;
		this.sign = sign;
	}

	public String getCode() { return code; }
	public String getUserId() { return userId; }
	public long getTimestamp() { return timestamp; }
	public String getSign() { return sign; }
}
