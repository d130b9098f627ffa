/*
 * Maps integer codes -1 through 6 to action kinds. getShareTypeByValue scans values() in order and
 * returns UNKNOW for any code that doesn't match: 9 gives UNKNOW.
 */
package com.alnevio.online.type;

public enum ActionType {
	
	UNKNOW(-1),
	GRAB_NO(0), 
	GAME(1),	
	RECHARGE(2),
	BROADCAST(3),
	TOP(4),
	WEB(5),
	APPSTORE(6);
	
	private int type;

	private ActionType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	

	public static ActionType getShareTypeByValue(int value) {
		for (ActionType type : ActionType.values()) {
			if (type.getType() == value)
			{
				return type;
			}
		}
		return UNKNOW;
	}
}
