/*
 * Maps codes 0 to 2 to broadcast scopes. getBroadCastTypeByValue returns null rather than a
 * default for an unknown code such as 3, so callers must check for null.
 */
package com.alnevio.online.type;

public enum BroadCastType {
	
	MAIN_BROADCAST(0),
	CITY_BROADCAST(1), 	
	GAME_BROADCAST(2);
	
	private int type;

	private BroadCastType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public static BroadCastType getBroadCastTypeByValue(int value) {
		for (BroadCastType type : BroadCastType.values()) {
			if (type.type == value)
			{
				return type;
			}
		}
		return null;
	}
}
