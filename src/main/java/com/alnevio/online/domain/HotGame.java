/*
 * Fills a UserGame subclass from one game entry of a server JSON object. parseJson sets the
 * inherited image URL, name and game id plus the summary text, and buildJson produces no JSON.
 * companyName is only set through its setter.
 */
package com.alnevio.online.domain;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.utils.JSONUtil;

import org.json.JSONObject;

/**
 * <p>
 * Description:子游戏的类
 * </p>
 * 
 */
public class HotGame extends UserGame {
	private static final long serialVersionUID = 1L;
	/**
	 * 公司名
	 */
	private String companyName;
	/**
	 * 游戏描述
	 */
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
	public void parseJson(JSONObject jObject) {
		// The prefix is prepended even when "icon" is missing, which leaves the bare prefix as the
		// image URL.
		this.imageUrl = HttpConstant.SERVER_RESOURCE_SPREFIX
				+ JSONUtil.getString(jObject, "icon", "");
		this.name = JSONUtil.getString(jObject, "name", "");
		this.describe = JSONUtil.getString(jObject, "summary", "");
		this.gameId = JSONUtil.getString(jObject, "productPriId", "");

	}

}
