/*
 * Holds one message-center entry parsed from server JSON along with its display time.
 * setServerTime must come before parseJson, because parseJson derives showTime from serverTime and
 * the parsed createTime through TimeUtil.convertMsgTime. Several JSON keys differ from the field
 * names: "icon" feeds head, "createTime" feeds publishTime, "name" feeds nickName and "id" feeds
 * msgId. sdkUserId, messageType and msgTranstoId are only set through their setters.
 */
package com.alnevio.online.domain;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.utils.JSONUtil;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.TimeUtil;

import org.json.JSONObject;

/**
 * <p>Description:消息列表</p>
 *
 */
public class MessageCenter extends Domain{
	private static final long serialVersionUID = 1L;
	
	private long serverTime;// 服务器时间
	/**
	 * Milliseconds read from "endTime"; 0 when the key is missing.
	 */
	private long endTime;// 截止时间
	
	private String content;//内容
	private Long publishTime;// 日期
	private String msgId;//留言id
	
	// 留言
	private String sdkUserId;// 留言用户id
	private String nickName;// 用户昵称
	private String head;// 用户头像
	private String messageType;// 留言类型

	// 留言跳转的唯一id
	private String msgTranstoId;

	private String showTime;// 显示时间

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Long publishTime) {
		this.publishTime = publishTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMsgTranstoId() {
		return msgTranstoId;
	}

	public void setMsgTranstoId(String msgTranstoId) {
		this.msgTranstoId = msgTranstoId;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getSdkUserId() {
		return sdkUserId;
	}

	public void setSdkUserId(String sdkUserId) {
		this.sdkUserId = sdkUserId;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public long getServerTime() {
		return serverTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public void parseJson(JSONObject jObject) throws Exception {
		// The prefix is added only for a non-blank icon; a blank or missing one leaves head
		// unchanged, which is null on a fresh object.
		String headStr = JSONUtil.getString(jObject, "icon", "");
		if(!StringUtil.isBlank(headStr)){
			this.head = HttpConstant.SERVER_RESOURCE_SPREFIX+headStr;
		}
		this.content = JSONUtil.getString(jObject, "content", "");
		// Defaults to 0, so publishTime is never null after parsing.
		this.publishTime = JSONUtil.getLong(jObject, "createTime", 0L);
		this.nickName = JSONUtil.getString(jObject, "name", "");
		this.msgId = JSONUtil.getString(jObject, "id", "");
		this.endTime = JSONUtil.getLong(jObject, "endTime", 0L);
		// If serverTime was never set, the reference time is 0, the epoch.
		this.showTime = TimeUtil.convertMsgTime(serverTime, publishTime);
	}

}
