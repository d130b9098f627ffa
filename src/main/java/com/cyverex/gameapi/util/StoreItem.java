/*
 * Value object filled once from a JSON object and never changed afterwards.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/** An item the game's scripts ask to buy, read from their JSON. */
public class StoreItem {
	private String ID, name, gameID, zoneID, userLv, userVIPLv, platformUID;
	private double price;
	private int quantity;

	/**
	 * optString gives an empty string for a missing key, so the string fields are empty rather
	 * than null. A missing price reads 0 and a missing quantity reads 1.
	 */
	public StoreItem(JSONObject json) {
		ID = json.optString("ID");
		name = json.optString("name");
		price = json.optDouble("price", 0);
		quantity = json.optInt("quantity", 1);
		gameID = json.optString("gameID");
		zoneID = json.optString("zoneID");
		userLv = json.optString("userLv");
		userVIPLv = json.optString("userVIPLv");
		// PlatformService.formatDataCustomInfo cuts this value at its first underscore.
		platformUID = json.optString("platformUID");
	}

	public String getID() { return ID; }
	public String getName() { return name; }
	public double getPrice() { return price; }
	public int getQuantity() { return quantity; }
	public String getGameID() { return gameID; }
	public String getZoneID() { return zoneID; }
	public String getUserLv() { return userLv; }
	public String getUserVIPLv() { return userVIPLv; }
	public String getPlatformUID() { return platformUID; }
}
