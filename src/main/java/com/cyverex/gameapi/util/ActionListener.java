/*
 * Callback for the outcome of one action: its type code and its JSON data.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/** Receives the response to an action that GameAPI asked of a platform. */
public interface ActionListener {
	public void callback(int actionType, JSONObject data);
}
