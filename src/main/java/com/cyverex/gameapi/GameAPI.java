/*
 * A static front for a pluggable platform adapter. setup reads a class name from the app's
 * manifest meta-data, creates that class by reflection into platformAPI, and lets it initialise.
 * Responses from the adapter pass through outputResponse, which logs them and calls the listener.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

/**
 * The game's side of the platform adapters: it makes the PlatformService that the manifest's
 * meta-data GAMEAPI_PLATFORM names, and hands each response on to its listener.
 */
public class GameAPI {
	private static final String TAG = "GameAPI";
	public static PlatformService platformAPI;
	private static Activity currentActivity;

	public static void setup(Activity activity, ActionListener initListener) {
		String name;
		try {
			// A missing meta-data bundle or key fails here and is caught below.
			name = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("GAMEAPI_PLATFORM");
			// The class needs a public no-argument constructor and must extend PlatformService;
			// otherwise newInstance or the cast throws.
			platformAPI = (PlatformService) Class.forName(name).newInstance();
		} catch (Exception e) {
			// Every failure becomes an Error, which catch (Exception) blocks in callers will not
			// catch.
			throw new NoClassDefFoundError("No platform service: " + e);
		}
		// This call sits outside the try, so the adapter's own exceptions reach the caller
		// unwrapped.
		platformAPI.setup(activity, initListener);
	}

	public static void setCurrentAcitivity(Activity activity) {
		currentActivity = activity;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	/** The Lua side registers its custom functions natively; the Java side has none to add. */
	public static void initCustomFunctions(Bundle savedInstanceState, Activity activity) {
	}

	/** Logs the response for the game's side and hands it to the listener, if any. */
	public static void outputResponse(int actionType, JSONObject data, ActionListener listener) {
		Log.i(TAG, "response " + actionType + ": " + data);
		if (listener != null) {
			listener.callback(actionType, data);
		}
	}

	public static void errorHandler(int code, String msg) {
		Log.e(TAG, "error " + code + ": " + msg);
	}
}
