/*
 * Starts third-party tracking and ad SDKs from a static CONFIG. The config defaults to
 * ThirdPluginCustom.DEFAULT_CONFIG, and setConfig can replace it before onInit and onCreate run.
 * With no config, both methods only log a message. onInit sets up GoCPA and Party Track, and
 * onCreate initializes InMobi with an activity.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Context;

import com.gocpa.android.sdk.GocpaTracker;
import com.gocpa.android.sdk.GocpaUtil;
import com.inmobi.commons.InMobi;
import com.zz.sdk2.util.Logger;

import it.partytrack.sdk.Track;

/**
 * 第三方插件
 * <P>
 * include:
 * <ul>
 * <li>InMobi</li>
 * <li>GoCPA</li>
 * <li>Party Track</li>
 * </ul>
 * </P>
 */

public class ThirdPlugin {
	
	/**
	 * Supplies keys and ids for each service; a null string key or id makes the matching service
	 * be skipped.
	 */
	public static abstract class CONFIG {
	    public abstract String getInmobi_key();
	    public abstract String getPartyTrack_appKey();
	    public abstract int getPartyTrack_appId();
		public abstract String getGoCPAAdvertiserId();
		public abstract String getGoCPAAppId();
		public abstract boolean getGoCPAReferral();
		protected String desc() {
			return null;
		}
	}
	
	private static CONFIG config;
	static {
		config = ThirdPluginCustom.DEFAULT_CONFIG;
	}
	
	protected static void setConfig(CONFIG _config){
		config = _config;
	}
	    private static void onInit_Inmobi(Context context) {
    }
	
	/**
	 * Reads config without a null check and relies on onCreate calling it only when config is set.
	 */
	private static void onStart_Inmobi(Activity context) {
        if (config.getInmobi_key() != null) {
            Logger.d("3rd: init inmobi-" + config.getInmobi_key());
            InMobi.initialize(context, config.getInmobi_key());
        }
	}

    static void onInit(Context context) {
        if(config==null){
            Logger.d("not found plugin config");
        }else{
            Logger.d("init 3rd...");
            onInit_Inmobi(context);
            onInit_GoCPA(context);
            onInit_partyTrack(context);
        }
	}

	private static void onInit_GoCPA(final Context context) {
		// consts
		final String ADVERTISER_ID = config == null ? null : config.getGoCPAAdvertiserId();
		final boolean REFERRAL = config == null ? false : config.getGoCPAReferral();
		final String APP_ID = config == null ? null : config.getGoCPAAppId();
		// GoCPA starts only when both the advertiser id and the app id are present; the referral
		// flag defaults to false.
		if (ADVERTISER_ID == null || APP_ID == null) {
			return;
		}

		// log
		Logger.d("init GoCPA: advertiserId=" + ADVERTISER_ID + ", appId=" + APP_ID);

		// start
		GocpaUtil.setAdvertiserId(ADVERTISER_ID);
		GocpaUtil.setReferral(REFERRAL);
		GocpaUtil.setAppId(APP_ID);
		GocpaTracker.getInstance(context).reportDevice();
	}

	private static void onInit_partyTrack(final Context context) {
		// consts
		final int APP_ID = config == null ? 0 : config.getPartyTrack_appId();
		final String APP_KEY = config == null ? null : config.getPartyTrack_appKey();
		// Only the key is required; the int app id is passed on as given.
		if (APP_KEY == null) {
			return;
		}

		// log
		Logger.d("init partyTrack: appId=" + APP_ID + ", appKey=" + APP_KEY);

        // start
		Track.start(context, APP_ID, APP_KEY);
	}

	static void onCreate(Activity context){
		if(config==null){
			Logger.d("not found plugin config");
		}else{
			Logger.d("start 3rd...");
			onStart_Inmobi(context);
		}
	}
}
