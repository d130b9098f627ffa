package com.alnevio.online.domain;

import com.alnevio.online.utils.JSONUtil;

import org.json.JSONObject;

/**
 * A user found by the nearby search: the profile plus where the user is and how far away.
 */
public class LBSUserInfo extends UserInfo {

	private static final long serialVersionUID = 1L;
	/** 距离(米) */
	private double distance;
	private double latitude;
	private double longitude;

	public double getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public void parseJson(JSONObject json) throws Exception {
		super.parseJson(json);
		distance = JSONUtil.getDouble(json, "distance", 0d);
		latitude = JSONUtil.getDouble(json, "latitude", 0d);
		longitude = JSONUtil.getDouble(json, "longitude", 0d);
	}
}
