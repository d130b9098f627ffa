package com.kunlun.platform.android;

/** Stand-in for the Kunlun SDK's signed-in account. */
public class KunlunEntity {
	private final String userId, uname, klsso;
	private final boolean newUser;

	KunlunEntity(String userId, String uname, String klsso, boolean newUser) {
		this.userId = userId;
		this.uname = uname;
		this.klsso = klsso;
		this.newUser = newUser;
	}

	public String getUserId() { return userId; }
	public String getUname() { return uname; }
	public String getKLSSO() { return klsso; }
	public boolean getIsNewUser() { return newUser; }
}
