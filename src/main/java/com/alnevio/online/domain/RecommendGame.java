/*
 * UserGame subclass whose parseJson ignores its input and whose buildJson returns null, so every
 * value comes from UserGame or its setters.
 */
package com.alnevio.online.domain;

import org.json.JSONObject;

/**
 * <p>Description:推荐游戏的类</p>
 *
 */
public class RecommendGame extends UserGame {
	private static final long serialVersionUID = 1L;

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) {
	}

}
