/*
 * Logging entry points at five levels (v, d, i, w, e), each with and without an explicit tag;
 * every method body is empty, so any call has no effect and its arguments are discarded.
 */
package com.alnevio.online.utils;

/**
 * 日志工具
 * LogUtil.i/d/w/e()
 */
public class LogUtil {

	private static String TAG = "SocialSdk-Online";
	
	public static void v(String tag, String msg){
	}
	
	public static void v(String msg){
	}
	
	public static void d(String tag, String msg){
	}
	
	public static void d(String msg){
	}
	
	public static void i(String tag, String msg){
	}
	
	public static void i(String msg){
	}
		
	public static void w(String tag, String msg){
	}
	
	public static void w(String msg){
	}
		
	public static void e(String tag, String msg){
	}
	
	public static void e(String msg){
	}
}
