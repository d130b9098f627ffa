/*
 * Stores one like state for a user and a broadcast, with constants naming a local t_nice table and
 * its columns. Values are set only through setters; there is no JSON parsing here. M_DATE has no
 * matching field in this class.
 */
package com.alnevio.online.domain;

/**
 *<p>Description:点赞</p>
 *
 */
public class NiceData {
	public static final String TABLE_NAME= "t_nice";
	
	public static final String M_USER_ID = "t_user_id";
	public static final String M_BROADCAST_ID = "t_id";
	public static final String M_IS_NICE= "t_is_nice";//是否点赞
	public static final String M_IS_REPLY= "t_is_reply";//是否下拉
	public static final String M_DATE= "t_data";
	
	/**sdkUserId*/
	private String sdkUserID;
	/**广播id*/
	private String broadCastId;
	/**是否点赞*/
	private boolean isNice;
	/**是否下拉*/
	private boolean isReply;
	
	public String getBroadCastId() {
		return broadCastId;
	}
	public void setBroadCastId(String broadCastId) {
		this.broadCastId = broadCastId;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}
	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public boolean isReply() {
		return isReply;
	}
	public void setReply(boolean isReply) {
		this.isReply = isReply;
	}
	public boolean isNice() {
		return isNice;
	}
	public void setNice(boolean isNice) {
		this.isNice = isNice;
	}
	

}
