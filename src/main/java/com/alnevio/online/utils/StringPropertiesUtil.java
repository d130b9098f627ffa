/*
 * Loads display strings from a properties file in the assets folder into a lazily created
 * singleton and serves them by key. The isClose flag marks the table as needing a reload, either
 * because loading failed or because close was called; the next getString then runs init again
 * before the lookup.
 */
package com.alnevio.online.utils;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.global.Global;

import java.io.InputStream;
import java.util.Properties;

public class StringPropertiesUtil {
	
	private static StringPropertiesUtil instance = null;
	private Properties properties;
	private InputStream inputStream;
	
	/**
	 * 判断调用 properties.load()之前 inputstream是否已经close
	 */
	private boolean isClose = false;
	
	public static StringPropertiesUtil getInstance(){
		if(instance == null){
			instance = new StringPropertiesUtil();
		}
		return instance;
	}
	
	private StringPropertiesUtil() {
		properties = new Properties();
		init();
	}

	private void init(){
		try {
			// EN and TW have no file of their own, so every language loads the Chinese file from assets.
			inputStream = Global.getInstance().getApplicationContext().getAssets()
			.open(PublicConstant.STRING_ZN_PATH);
			properties.load(inputStream);
			isClose = false;
		} catch (Exception e) {
			LogUtil.d(e.getMessage());
			isClose = true;
		} finally {
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (Exception ce) {
				}
			}
		}
	}
	
	public String getString(String key, String defaultStr) {
		// A failed load or an earlier close makes this lookup attempt to load the file again
		// first.
		if(isClose){
			init();
		}
		String result = "";
		try {
			// Properties.load reads the stream as ISO-8859-1, so the value's bytes are re-encoded
			// that way and decoded as UTF-8 to recover the file's UTF-8 text. A missing key with a
			// null default makes getProperty return null, and the caught exception leaves "" as
			// the result.
			result = new String(properties.getProperty(key, defaultStr).getBytes(
					"ISO-8859-1"), "utf-8");
		} catch (Exception e) {
			LogUtil.d(e.getMessage());
		}
		return result;
	}
	
	public static String getString(String key){
		if(instance == null){
			instance = new StringPropertiesUtil();
		}
		return instance.getString(key, "");
	}
	
	/**
	 * 关闭StringProperties资源
	 */
	public static void closeStream(){
		if(instance != null){
			instance.close();
		}
	}
	
	/**
	 * The stream was already closed after loading; this mainly sets isClose so that the next
	 * lookup reloads the file.
	 */
	public void close(){
		if(inputStream != null){
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		isClose = true;
	}
}
