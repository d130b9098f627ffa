/*
 * Parses one headline entry into a BroadCastInfo and the poster's UserInfo, both read from the
 * same JSON object. Callers must set the NiceDataSqLiteHelper and the server time before
 * parseJson. The time turns the publish time into display text through TimeUtil, and the helper
 * supplies the current user's like and reply flags. The helper reference is dropped at the end of
 * parsing, so it must be set again before each parse.
 */
package com.alnevio.online.domain;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.database.NiceDataSqLiteHelper;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.TimeUtil;

import org.json.JSONObject;

/**
 * 每日头条结果对象，包括userInfo和BroadCast对象
 */
public class BroadCastResult extends Domain {

	private static final long serialVersionUID = 1L;
	/** 动态信息 */
	private BroadCastInfo broadCastInfo;
	/** 用户信息 */
	private UserInfo userInfo;

	/** nice数据库 */
	private NiceDataSqLiteHelper niceDataSqLiteHelper = null;
	/** 服务器时间 */
	private long serverTime;

	public BroadCastInfo getBroadCastInfo() {
		return broadCastInfo;
	}

	public void setBroadCastInfo(BroadCastInfo broadCastInfo) {
		this.broadCastInfo = broadCastInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * 赋值nice数据库
	 * 
	 * @param niceDataSqLiteHelper
	 */
	public void setNiceDataSqLiteHelper(
			NiceDataSqLiteHelper niceDataSqLiteHelper) {
		this.niceDataSqLiteHelper = niceDataSqLiteHelper;
	}

	/**
	 * 赋值服务器时间
	 * 
	 * @param serverTime
	 */
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) throws Exception {
		// The current user's id comes from the Global singleton and keys the like lookup together
		// with the message id.
		String uid = Global.getInstance().getUserInfo().getSdkUserID();
		broadCastInfo = new BroadCastInfo();
		broadCastInfo.parseJson(json);// 解析动态信息公有的部分

		// 获取时间
		broadCastInfo.setShowTime(TimeUtil.convertTime(serverTime,
				broadCastInfo.pushTime));

		NiceData niceData = niceDataSqLiteHelper.getNiceData(
				broadCastInfo.msgId, uid);
		// With no stored record, both flags stay false.
		if (niceData != null) {
			broadCastInfo.setNice(niceData.isNice());
			broadCastInfo.setReply(niceData.isReply());
		}
		// 加上资源地址前缀
		if (StringUtil.isBlank(broadCastInfo.imageUrl)
				|| broadCastInfo.imageUrl.equals("null")) {
			broadCastInfo.imageUrl = null;
		} else {
			broadCastInfo.setImageUrl(HttpConstant.SERVER_RESOURCE_SPREFIX
					+ broadCastInfo.imageUrl);
		}
		if (StringUtil.isBlank(broadCastInfo.imageThumbUrl)
				|| broadCastInfo.imageThumbUrl.equals("null")) {
			broadCastInfo.imageThumbUrl = null;
		} else {
			broadCastInfo
					.setImageThumbUrl(HttpConstant.SERVER_RESOURCE_SPREFIX
							+ broadCastInfo.imageThumbUrl);
		}

		userInfo = new UserInfo();
		userInfo.parseJson(json);// 解析用户信息
		niceDataSqLiteHelper = null;
	}

}
