package com.alnevio.online.domain;

import com.alnevio.online.utils.JSONUtil;

import org.json.JSONObject;

/**
 * An advert of the broadcast page. Its icon is the name of a bundled image.
 */
public class AdvInfo extends Domain {

	private static final long serialVersionUID = 1L;

	private String iconUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject json) throws Exception {
		iconUrl = JSONUtil.getString(json, "icon", "");
	}
}
