/*
 * Codes 0 to 3 for the phone and social-network share targets. getShareTypeByValue scans values()
 * and returns null when nothing matches, for example for 4.
 */
package com.alnevio.online.type;

/**
 * @ClassName: SNSType
 */
public enum SNSType {
	PHONE(0), SINA_WEIBO(1), TENCENT_WEIBO(2),QQZONE(3);

	private int type;

	private SNSType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	

	public static SNSType getShareTypeByValue(int value) {
		for (SNSType type : SNSType.values()) {
			if (type.getType() == value)
			{
				return type;
			}
		}
		return null;
	}
}
