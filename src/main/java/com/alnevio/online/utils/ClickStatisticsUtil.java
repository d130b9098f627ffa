/*
 * Sends a click to the Umeng analytics agent as an event carrying one attribute that maps the page
 * name to a key, under either a default or a chat event ID.
 */
package com.alnevio.online.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ClickStatisticsUtil {

	public static void onEvent(Context context, String pager, String primaryKey){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(pager, primaryKey);
		MobclickAgent.onEvent(context, "DEFAULT_EVENT", map);
	}
	
	public static void onChatEvent(Context context, String pager,String primaryKey){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(pager, primaryKey);
		MobclickAgent.onEvent(context, "CHAT_EVENT", map);
	}
}
