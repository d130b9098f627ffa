/*
 * In-memory chat message whose string constants name a local table and its columns. Each argument
 * constructor copies its fields and derives showTime from the current clock and the message time
 * through TimeUtil.convertMsgTime. setTime does the same, so showTime reflects whichever of them
 * ran last. By default a new message is read, not an invite, in no group, successfully sent and
 * has time -1. setMessage copies only the content-related part of another message onto this one.
 */
package com.alnevio.online.domain;

import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.TimeUtil;

/**
 * <p>
 * Description:聊天信息类
 * </p>
 * 
 */
public class Message {
	/**
	 * These plain strings are the table and column names used wherever the constants are
	 * referenced, so renaming one changes the storage layout those callers expect.
	 */
	public static final String TABLE_NAME= "t_message";//消息表
	
	public static final String M_USER_ID = "t_user_id";
	public static final String M_MSG_ID = "t_msg_id";
	public static final String M_INVITE = "t_invite";//邀请
	public static final String M_TYPE= "t_type";//消息类型
	public static final String M_CONTENT= "t_content";//消息内容
	public static final String M_FROM_GROUP_ID= "t_from_group_id";//消息所属组
	public static final String M_ISREAD = "t_isread";//是否已读
	public static final String M_FROM_USER_ID= "t_from_user_id";//消息发送人
	public static final String M_ISONESELF = "t_isonself";//是否是自己发送
	public static final String M_VOICE_ISREDD = "t_voice_isread";//语音消息是否已经播放
	public static final String M_DATE = "t_data";//消息日期
	public static final String M_RESERVED = "t_reserved";//整个消息的json
	public static final String M_STATUS = "t_status";//消息状态
	
	/**
	 * Values for status; per the field comment, only messages sent by this user pass through GOING
	 * and FAILED.
	 */
	public static final int STATUS_GOING = 0;
	public static final int STATUS_SUCCESSED= 1;
	public static final int STATUS_FAILED = 2;
	
	/**
	 * 消息id
	 */
	private long msgId;
	/** 消息的类型 */
	private MessageType messageType;
	/** 消息内容 */
	private String content;
	/** 是否已读 */
	private boolean isRead = true;
	/** 是否邀请 */
	private boolean isInvite = false;
	
	/**所属组*/
	private String fromGroupId = "";

	/**
	 * 消息发出人的id
	 */
	private String fromUserId;
	/** 是否是自己发送 */
	private boolean isOneSelf;
	/**语音是否正播放**/
	private boolean isPlaying = false;
	/**时间（服务器返回的）*/
	private long time = -1;
	/**保存message转为json字符串*/
	private String reserved = "";
	
	/**
	 * 消息的状态(用于只有自己发出消息的状态) STATUS_GOING,0,正在发送
	 * STATUS_SUCCESSED,1,发送成功 STATUS_FAILED,2，发送失败
	 */
	private int status = STATUS_SUCCESSED;
	/**
	 * 用于展示的时间 如：4:00 7:40 等等
	 */
	private String showTime;

	/**语音消息是否已经播放(在收到语音时)*/
	private boolean voiveIsRead = false;

	/**
	 * Leaves time at -1 and showTime null; showTime is only filled once setTime is called.
	 */
	public Message() {
	}

	/**
	 * This and the three constructors below differ only in whether fromGroupId and reserved are
	 * passed; whichever is omitted keeps its "" default, and in all four msgId stays 0 and status
	 * stays STATUS_SUCCESSED.
	 */
	public Message(MessageType messageType, String content, boolean isRead,
			String fromUserId, boolean isOneSelf,long time,String reserved,boolean voiveIsRead) {
		super();
		this.messageType = messageType;
		this.content = content;
		this.isRead = isRead;
		this.fromUserId = fromUserId;
		this.isOneSelf = isOneSelf;
		this.voiveIsRead = voiveIsRead;
		this.time = time;
		this.reserved = reserved;
		//设置消息的显示时间
		this.showTime = TimeUtil.convertMsgTime(System.currentTimeMillis(),time);
	}
	
	public Message(MessageType messageType, String content, boolean isRead,
			String fromUserId, boolean isOneSelf,long time,boolean voiveIsRead) {
		super();
		this.messageType = messageType;
		this.content = content;
		this.isRead = isRead;
		this.fromUserId = fromUserId;
		this.isOneSelf = isOneSelf;
		this.voiveIsRead = voiveIsRead;
		this.time = time;
		//设置消息的显示时间
		this.showTime = TimeUtil.convertMsgTime(System.currentTimeMillis(),time);
	}
	
	/**
	 * Group variants take fromGroupId first; otherwise they match the two constructors above.
	 */
	public Message(String fromGroupId,MessageType messageType, String content, boolean isRead,
			String fromUserId, boolean isOneSelf,long time,String reserved,boolean voiveIsRead) {
		super();
		this.fromGroupId = fromGroupId;
		this.messageType = messageType;
		this.content = content;
		this.isRead = isRead;
		this.fromUserId = fromUserId;
		this.isOneSelf = isOneSelf;
		this.time = time;
		this.reserved = reserved;
		this.voiveIsRead = voiveIsRead;
		//设置消息的显示时间
		this.showTime = TimeUtil.convertMsgTime(System.currentTimeMillis(),time);
	}
	
	public Message(String fromGroupId,MessageType messageType, String content, boolean isRead,
			String fromUserId, boolean isOneSelf,long time,boolean voiveIsRead) {
		super();
		this.fromGroupId = fromGroupId;
		this.messageType = messageType;
		this.content = content;
		this.isRead = isRead;
		this.fromUserId = fromUserId;
		this.isOneSelf = isOneSelf;
		this.time = time;
		this.voiveIsRead = voiveIsRead;
		//设置消息的显示时间
		this.showTime = TimeUtil.convertMsgTime(System.currentTimeMillis(),time);
	}

	public long getMsgId() {
		return msgId;
	}
	
	public boolean isInvite() {
		return isInvite;
	}

	public void setInvite(boolean isInvite) {
		this.isInvite = isInvite;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public boolean isOneSelf() {
		return isOneSelf;
	}

	public void setOneSelf(boolean isOneSelf) {
		this.isOneSelf = isOneSelf;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public int getStatus() {
		return status;
	}
	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public long getTime() {
		return time;
	}

	/**
	 * showTime is computed from the parameter, not the field, so it is right even though the field
	 * is assigned afterwards; it is re-derived against the current clock on every call.
	 */
	public void setTime(long time) {
		this.showTime = TimeUtil.convertMsgTime(System.currentTimeMillis(),time);
		this.time = time;
	}

	public boolean isVoiveIsRead() {
		return voiveIsRead;
	}

	public void setVoiveIsRead(boolean voiveIsRead) {
		this.voiveIsRead = voiveIsRead;
	}

	public String getFromGroupId() {
		return fromGroupId;
	}

	public void setFromGroupId(String fromGroupId) {
		this.fromGroupId = fromGroupId;
	}

	/**
	 * Copies group, type, content, sender, status and the reserved JSON from msg, while msgId,
	 * time, showTime and the read, invite, self and voice flags keep their current values, so an
	 * updated message keeps its identity and timestamp. A null msg throws NullPointerException.
	 */
	public void setMessage(Message msg) {
		this.fromGroupId = msg.getFromGroupId();
		this.messageType = msg.getMessageType();
		this.content = msg.getContent();
		this.fromUserId = msg.getFromUserId();
		this.status = msg.getStatus();
		this.reserved = msg.getReserved();
	}

	/**
	 * voiveIsRead is not included in the string.
	 */
	@Override
	public String toString() {
		return "Message [msgId=" + msgId + ", messageType=" + messageType
				+ ", content=" + content + ", isRead=" + isRead + ", isInvite="
				+ isInvite + ", fromGroupId=" + fromGroupId + ", fromUserId="
				+ fromUserId + ", isOneSelf=" + isOneSelf + ", isPlaying="
				+ isPlaying + ", showTime=" + showTime + ", time=" + time
				+ ", reserved=" + reserved + ", status=" + status + "]";
	}

}
