/*
 * Codes for the channel through which a friend or team was added. FRIEND and NEWSTATE share code
 * 5, so getFriendSource(5) returns FRIEND, the first match in declaration order. Unknown codes
 * give OTHER.
 */
package com.alnevio.online.type;

/**
 * 添加好友或组队的渠道
 * @ClassName: FriendSource
 */
public enum FriendSource {
	
	OTHER(-1),		//其他
	NEARBY(0),		//附近的人
	SEARCH(1),		//搜索
	WORLDCHAT(2),	//世界聊天
	CHAT(3),		//私聊
	ROOMCHAT(4),	//房间聊天
	FRIEND(5),		//好友索引
	NEWSTATE(5);	//好友动态
	
	private int value;

	private FriendSource(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
	public static FriendSource getFriendSource(int value){
		for (FriendSource type : FriendSource.values()) {
			if (type.getValue() == value)
			{
				return type;
			}
		}
		return FriendSource.OTHER;
	}
	
}
