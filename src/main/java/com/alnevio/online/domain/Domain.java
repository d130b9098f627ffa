package com.alnevio.online.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An object the social server sends as JSON. Screens hand these on in Bundles, hence
 * Serializable.
 */
public abstract class Domain implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract JSONObject buildJson();

	public abstract void parseJson(JSONObject json) throws Exception;
}
