/*
 * Parses a friend's game entry from server JSON into the inherited name, image and game id, plus a
 * summary.
 */
package com.alnevio.online.domain;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.utils.JSONUtil;

import org.json.JSONObject;

/**
 * 好友游戏
 */
public class FriendGame extends UserGame {

	private static final long serialVersionUID = 1L;
	/** 游戏开发厂商名称 */
	private String companyName;
	/** 游戏描述 */
	private String describe;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
		// The resource prefix is always added, so a missing icon still yields the bare prefix.
		// companyName is not read from the JSON.
		imageUrl = HttpConstant.SERVER_RESOURCE_SPREFIX + JSONUtil.getString(json, "icon", "");
		name = JSONUtil.getString(json, "name", "");
		describe = JSONUtil.getString(json, "summary", "");
		gameId = JSONUtil.getString(json, "productPriId", "");
	}

}
