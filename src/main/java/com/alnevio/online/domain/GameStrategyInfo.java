/*
 * Holds one game guide's id and title, read from the id and title keys with empty-string defaults;
 * buildJson returns null.
 */
package com.alnevio.online.domain;

import com.alnevio.online.utils.JSONUtil;

import org.json.JSONObject;

/**
 * 游戏攻略
 */
public class GameStrategyInfo extends Domain {

	private static final long serialVersionUID = 1L;

	/** 攻略ID */
	private String strategyID;
	/** 攻略标题 */
	private String strategyTitle;

	public String getStrategyID() {
		return strategyID;
	}

	public void setStrategyID(String strategyID) {
		this.strategyID = strategyID;
	}

	public String getStrategyTitle() {
		return strategyTitle;
	}

	public void setStrategyTitle(String strategyTitle) {
		this.strategyTitle = strategyTitle;
	}

	@Override
	public void parseJson(JSONObject json) throws Exception {
		strategyID = JSONUtil.getString(json, "id", "");
		strategyTitle = JSONUtil.getString(json, "title", "");
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}
}
