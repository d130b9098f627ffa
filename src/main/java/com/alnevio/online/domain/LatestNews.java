/*
 * Holds one latest-message entry parsed from server JSON, together with a display time derived
 * from it. Callers must call setServerTime before parseJson, because parseJson computes showTime
 * from serverTime and the parsed publishTime; without that call serverTime stays 0. The other
 * fields are copied straight from JSON keys, and the avatar path gets the server resource prefix.
 */
package com.alnevio.online.domain;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.utils.JSONUtil;
import com.alnevio.online.utils.TimeUtil;

import org.json.JSONObject;

/**
 * <p>Description:最热信息实体类</p>
 *
 */
public class LatestNews extends Domain{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used only as the reference "now" when showTime is computed; no getter reads it back.
	 */
	private long serverTime;// 服务器时间
	
	private String content;//内容
	private Long publishTime;// 日期
	private String msgId;//留言id
	
	private String nickName;// 用户昵称
	private String head;// 用户头像
	
	private String messageType;// 留言类型
	
	private String sdkUserId;
	
//	留言跳转的唯一id
	private String msgTranstoId;


	private String showTime;//显示时间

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
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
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

	@Override
	public void parseJson(JSONObject jObject) throws Exception {
		this.content = JSONUtil.getString(jObject, "content", "");
		// Falls back to 0 when the key is missing, so publishTime is never null after parsing.
		this.publishTime = JSONUtil.getLong(jObject, "publishTime", 0L);
		this.nickName = JSONUtil.getString(jObject, "nickName", "");
		this.msgId = JSONUtil.getString(jObject, "msgId", "");
		// The prefix is added even when "head" is missing, giving the bare prefix.
		this.head = HttpConstant.SERVER_RESOURCE_SPREFIX
				+ JSONUtil.getString(jObject, "head", "");
		this.messageType = JSONUtil.getString(jObject, "messageType", "");
		// Read from the JSON key "sdkUserPriId", not "sdkUserId".
		this.sdkUserId = JSONUtil.getString(jObject, "sdkUserPriId", "");
		this.msgTranstoId = JSONUtil.getString(jObject, "msgTranstoId", "");
		// Depends on serverTime being set before this call; TimeUtil.convertTime turns the two
		// millisecond values into the displayed text.
		this.showTime = TimeUtil.convertTime(serverTime, publishTime);
	}

}
