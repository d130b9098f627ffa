/*
 * Reads a reply comment's id, parent broadcast id, text, icon path and time from JSON into
 * MessageInfo fields. It keeps the raw icon path; ReplyMessageResult adds the server prefix and
 * the display time afterwards.
 */
package com.alnevio.online.domain;

import com.alnevio.online.utils.JSONUtil;

import org.json.JSONObject;

/**
 *<p>Description:回复留言类</p>
 *
 */
public class ReplyMessageInfo extends MessageInfo {
	private static final long serialVersionUID = 1L;
	
	/**广播id*/
	private String broadMsgId;

	public String getBroadMsgId() {
		return broadMsgId;
	}

	public void setBroadMsgId(String broadMsgId) {
		this.broadMsgId = broadMsgId;
	}
	
	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject jObject) throws Exception {
		this.msgId = JSONUtil.getString(jObject, "id", "");
		// The key is spelled "broadMsgid", with a lowercase i.
		this.broadMsgId = JSONUtil.getString(jObject, "broadMsgid", "");
		this.content = JSONUtil.getString(jObject, "content", "");
		this.imageUrl = JSONUtil.getString(jObject, "icon", "");
		// pushTime is 0 when "commentTime" is missing.
		this.pushTime = JSONUtil.getLong(jObject, "commentTime", 0L);
	}

}
