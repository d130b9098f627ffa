/*
 * Adds like and reply counters and flags to a MessageInfo for a daily headline item. parseJson
 * fills the inherited message fields and the two counters from server keys. The isNice and isReply
 * flags are not read from the JSON; BroadCastResult sets them from local data.
 */
package com.alnevio.online.domain;

import com.alnevio.online.utils.JSONUtil;

import org.json.JSONObject;

/**
 * 每日头条
 */
public class BroadCastInfo extends MessageInfo {

	private static final long serialVersionUID = 1L;
	/** 喜欢他们的个数 */
	private int niceCount;
	/** 点击个数 */
	private int replyCount;
	/** 是否喜欢过 */
	private boolean isNice;
	/** 是否点击过 */
	private boolean isReply;

	public int getNiceCount() {
		return niceCount;
	}

	public void setNiceCount(int niceCount) {
		this.niceCount = niceCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public boolean isNice() {
		return isNice;
	}

	public void setNice(boolean isNice) {
		this.isNice = isNice;
	}

	public boolean isReply() {
		return isReply;
	}

	public void setReply(boolean isReply) {
		this.isReply = isReply;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) throws Exception {
		msgId = JSONUtil.getString(json, "broadMsgid", "");
		content = JSONUtil.getString(json, "content", "");
		imageUrl = JSONUtil.getString(json, "icon", null);// 原始尺寸图
		imageThumbUrl = JSONUtil.getString(json, "breIcon", null);// 缩略图
		// The counters and the publish time default to 0 when absent, while both image keys
		// default to null rather than an empty string.
		pushTime = JSONUtil.getLong(json, "publishTime", 0);
		niceCount = JSONUtil.getInt(json, "niceCount", 0);
		replyCount = JSONUtil.getInt(json, "backCount", 0);
	}
}
