/*
 * Parses one feed entry into a DynamicInfo and the poster's UserInfo. Before each parseJson the
 * caller must supply a time set and a NiceDataSqLiteHelper, and both are cleared once parsing
 * ends. The set belongs to the caller and records each date label seen so far, so passing the same
 * set for every entry of a list links their labels.
 */
package com.alnevio.online.domain;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.database.NiceDataSqLiteHelper;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.StringUtil;

import java.util.Set;

import org.json.JSONObject;

/**
 * 动态结果对象，包括userInfo和dynamicInfo对象
 */
public class DynamicInfoResult extends Domain {

	private static final long serialVersionUID = 1L;
	/** 动态信息 */
	private DynamicInfo dynamicInfo;
	/** 用户信息 */
	private UserInfo userInfo;
	/** 时间存放Set */
	private Set<String> timeSet;
	/** nice数据库 */
	private NiceDataSqLiteHelper niceDataSqLiteHelper = null;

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
	 * 赋值时间存放Set
	 * 
	 * @param timeSet
	 */
	public void setTimeSet(Set<String> timeSet) {
		this.timeSet = timeSet;

	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	public DynamicInfo getDynamicInfo() {
		return dynamicInfo;
	}

	public void setDynamicInfo(DynamicInfo dynamicInfo) {
		this.dynamicInfo = dynamicInfo;
	}

	@Override
	public void parseJson(JSONObject json) throws Exception {
		dynamicInfo = new DynamicInfo();
		dynamicInfo.parseJson(json);// 解析动态信息

		// Only the first entry with a given date label keeps it; later ones get null. For example,
		// two posts from the same day parsed in order leave the label on the first and null on the
		// second. The set is changed here, so its contents carry into the next call.
		if (timeSet.contains(dynamicInfo.showTime)) {
			dynamicInfo.showTime = null;
		} else {
			timeSet.add(dynamicInfo.showTime);
		}

		// The like flag is whether the local database holds a record for this message and the
		// current user; the reply flag is not set here.
		dynamicInfo
				.setNice(niceDataSqLiteHelper.hasData(dynamicInfo.msgId, Global
						.getInstance().getUserInfo().getSdkUserID()));
		// Blank or literal null image paths become null; any other path gets the server resource
		// prefix.
		if (StringUtil.isBlank(dynamicInfo.imageUrl)
				|| dynamicInfo.imageUrl.equals("null")) {
			dynamicInfo.imageUrl = null;
		} else {
		    dynamicInfo.setImageUrl(HttpConstant.SERVER_RESOURCE_SPREFIX + dynamicInfo.imageUrl);
		}
		if (StringUtil.isBlank(dynamicInfo.imageThumbUrl)
				|| dynamicInfo.imageThumbUrl.equals("null")) {
			dynamicInfo.imageThumbUrl = null;
		} else {
		    dynamicInfo.setImageThumbUrl(HttpConstant.SERVER_RESOURCE_SPREFIX + dynamicInfo.imageThumbUrl);
		}

		userInfo = new UserInfo();
		userInfo.parseJson(json);// 解析用户信息

		timeSet = null;
		niceDataSqLiteHelper = null;
	}

}
