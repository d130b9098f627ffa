package com.alnevio.online.domain;

/**
 * What a broadcast and a reply share: id, text, picture and times.
 */
public abstract class MessageInfo extends Domain {

	private static final long serialVersionUID = 1L;
	/** 消息id */
	protected String msgId;
	/** 内容 */
	protected String content;
	/** 原图 */
	protected String imageUrl;
	/** 缩略图 */
	protected String imageThumbUrl;
	/** 显示的时间 */
	protected String showTime;
	/** 发布时间(ms) */
	protected long pushTime;

	public String getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageThumbUrl() {
		return imageThumbUrl;
	}

	public void setImageThumbUrl(String imageThumbUrl) {
		this.imageThumbUrl = imageThumbUrl;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
}
