/*
 * Message kind codes 0 to 6. getMessageTypeValue returns TEXT for any unmatched code, so an
 * unknown code such as 9 is handled as text.
 */
package com.alnevio.online.type;

/**
 * @ClassName: MessageType
 */
public enum MessageType {

	TEXT(0), VOICE(1), PIC(2), ZIP(3),SYS(4),newF(5),KICK(6);

	private int type;

	private MessageType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public static MessageType getMessageTypeValue(int type){
		for (MessageType messageType : MessageType.values()) {
			if(messageType.getType()==type){
				return messageType;
			}
		}
		return TEXT;
	}


}
