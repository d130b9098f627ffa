/*
 * Lets results be written to and read from JSON, and names the key under which a message holds
 * them.
 */
package com.zz.sdk2.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that is sent and received as JSON.
 */
public interface JsonParseInterface {

	public JSONObject buildJson() throws JSONException;

	public void parseJson(JSONObject json);

	/** The key under which such objects stand in a message. */
	public String getShortName();
}
