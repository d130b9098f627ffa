package com.sevenga.entity;

import java.util.UUID;

/** Stand-in for the Sevenga SDK's signed-in user. */
public class User {
	private final String userId, displayName, thirdPlatformUserId;
	private final String token = UUID.randomUUID().toString();

	public User(String userId, String displayName, String thirdPlatformUserId) {
		this.userId = userId;
		this.displayName = displayName;
		this.thirdPlatformUserId = thirdPlatformUserId;
	}

	public String getUserId() { return userId; }
	public String getDisplayName() { return displayName; }
	public String getToken() { return token; }
	public String getThirdPlatfromUserId() { return thirdPlatformUserId; }
}
