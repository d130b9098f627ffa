/*
 * Compile-time flags and version constants for the SDK; SDKManager builds its version description
 * from VERSION_CODE, VERSION_NAME and VERSION_DATE.
 */
package com.zz.sdk2;

/**
 * sdk配置文件
 *
 */
public final class ZZSDKConfig {
	
	/**调试标识 */
	public static final boolean DEBUG_DEMO = false;
	public static final boolean DEBUG = false;
	public static final boolean DEBUG_URL = false;
	/*+++++++++++++++++基础配置+++++++++++++++++*/
	
	/**
	 *	名称
	 */
	public static final String VERSION_NAME = "0.2.18";
	
	/**
	 * code
	 */
	public static final int VERSION_CODE = 23;
	
	/**
	 * for the build date
	 */
	public static final String VERSION_DATE = "20140530";
	
	public static final String CONFIG_DESC = "";

	/**
	 * 默认插件jar名称
	 */
	public static final String DEFAULT_PLUGIN_NAME = "zzsdk.jar";
	
	/**
	 * 插件模式, true插件模式 false独立运行模式
	 * 
	 * @see CONFIG_DESC
	 */
	public static final boolean PLUGIN_MODE = false;
	
	/**
	 * Controls whether passwords are encrypted. Because it is a compile-time constant, changing it
	 * requires rebuilding every class that uses it.
	 */
	public static final boolean ENCRYPT_PASSWORD = true;
	
	public static final String DEFAULT_TAG = "zz_sdk";

}
