package com.alnevio.online.domain;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.utils.JSONUtil;
import com.alnevio.online.utils.StringUtil;

import org.json.JSONObject;

/**
 * A game: one of a user's games, or a game of the catalogue.
 */
public class UserGame extends Domain {

	private static final long serialVersionUID = 1L;
	/** 游戏id */
	protected String gameId;
	/** 游戏名 */
	protected String name;
	/** 图标地址 */
	protected String imageUrl;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	/**
	 * An item of a user's productList.
	 */
	@Override
	public void parseJson(JSONObject json) throws Exception {
		gameId = JSONUtil.getString(json, "productPriId", "");
		name = JSONUtil.getString(json, "name", "");
		String icon = JSONUtil.getString(json, "icon", "");
		if (!StringUtil.isBlank(icon)) {
			imageUrl = HttpConstant.SERVER_RESOURCE_SPREFIX + icon;
		}
	}
}
