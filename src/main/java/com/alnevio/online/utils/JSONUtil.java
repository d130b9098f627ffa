/*
 * Reads a typed value (long, int, double, String, String array, JSONObject, JSONArray, boolean) by
 * key from a JSONObject or from JSON text, and hands back the caller's default instead of
 * throwing. Each String overload parses the text into a JSONObject and delegates to the matching
 * JSONObject overload with the same default. Each primitive overload boxes its default and unboxes
 * the result. A null object, an empty key, empty or unparseable text, a missing key or a value the
 * library cannot convert each leaves the default in place. Only the long variants print the caught
 * exception; the others drop it silently.
 */
package com.alnevio.online.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	/**
	 * @description  从jsonobject中解析出long类型，如果出现异常，则返回默认值
	 * @return long
	 * */
	public static Long getLong(JSONObject object, String key, Long defaultValue) {
		// The result starts as the default and is overwritten only after the library read
		// succeeds, so any JSONException leaves the default untouched.
		Long result = defaultValue;
		if (object != null && (!StringUtil.isEmpty(key))) {
			try {
				result = object.getLong(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
		return result;
	}

	/**
	 * @param str json格式的字符串
	 * @return long型
	 * */
	public static Long getLong(String str, String key, Long defaultValue) {
        Long result = defaultValue;
		if (!StringUtil.isEmpty(str)) {
			try {
				// A parse failure is caught here, so getLong("not json", "a", 7L) returns 7 rather
				// than throwing.
				JSONObject object = new JSONObject(str);
		        result = getLong(object, key, defaultValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        return result;
	}
	
	/**
	 * @description  从jsonobject中解析出long类型，如果出现异常，则返回默认值
	 * @return long
	 * */
	public static long getLong(JSONObject object, String key, long defaultValue) {
		// Because the boxed default is never null and a successful read yields a primitive, the
		// unboxing call on the result cannot meet null here.
		return getLong(object, key, Long.valueOf(defaultValue)).longValue();
	}
	
	/**
	 * @param str json格式的字符串
	 * @return long型
	 * */
	public static long getLong(String str, String key, long defaultValue) {
		return getLong(str, key, Long.valueOf(defaultValue)).longValue();
	}
	
	public static Integer getInt(JSONObject object, String key, Integer defaultValue) {
		Integer res = defaultValue;
		if (object != null && (!StringUtil.isEmpty(key))) {
			try {
				// Example: getInt of {"a":5} with key "a" gives 5; a missing key "b" throws inside
				// the library, is swallowed, and the default comes back.
				res = object.getInt(key);
			} catch (JSONException e) {
			}
		}
		return res;
	}
	
	/**
	 * @param str json格式的字符串
	 * @return int型
	 * */
	public static Integer getInt(String str, String key, Integer defaultValue) {
        Integer res = defaultValue;
		if (!StringUtil.isEmpty(str)) {
			try {
				JSONObject object = new JSONObject(str);
				res = getInt(object, key, defaultValue);
			} catch (JSONException e) {
			}
		}
        return res;
	}
	
	public static int getInt(JSONObject object, String key, int defaultValue) {
		// Delegates with a boxed default, so the same fallback rules apply to the primitive form.
		return getInt(object, key, Integer.valueOf(defaultValue)).intValue();
	} 

	public static int getInt(String str, String key, int defaultValue) {
		return getInt(str, key, Integer.valueOf(defaultValue)).intValue();
	}
	
	/*
	 * double 类型
	 * */
	public static Double getDouble(JSONObject object, String key, Double defaultValue) {
		Double res = defaultValue;
		if (object != null && (!StringUtil.isEmpty(key))) {
			try {
				res = object.getDouble(key);
			} catch (JSONException e) {
			}
		}
		return res;
	}
	
	public static Double getDouble(String str, String key, Double defaultValue) {
		Double res = defaultValue;
		if (!StringUtil.isEmpty(str)) {
			try {
				JSONObject object = new JSONObject(str);
				// The same default is passed down, so a parse failure here and a missing key in
				// the delegate both produce it.
				res = getDouble(object, key, defaultValue);
			} catch (JSONException e) {
			}
		}
        return res;
	}
	
	public static double getDouble(JSONObject object, String key, double defaultValue) {
		return getDouble(object, key, Double.valueOf(defaultValue)).doubleValue();
	}
	
	public static double getDouble(String str, String key, double defaultValue) {
		return getDouble(str, key, Double.valueOf(defaultValue)).doubleValue();
	}
	
	/*
	 * String 类型
	 * */
	public static String getString(JSONObject object, String key, String defaultValue) {
		String res = defaultValue; 
		if (object != null && (!StringUtil.isEmpty(key))) {
			try {
				// If the key is absent, or the library refuses to read the value as a string, the
				// default is kept.
				res = object.getString(key);
			} catch (JSONException e) {
			}
		}			
		return res;
	}
	
	/**
	 * @param str json格式的字符串
	 * @return String型
	 * */
	public static String getString(String str, String key, String defaultValue) {
		String res = defaultValue;
		if (!StringUtil.isEmpty(str)) {
			try {
				JSONObject object = new JSONObject(str);
				res = getString(object, key, defaultValue);				
			} catch (JSONException e) {
			}
		}
        return res;
	}
	/*
	 * String 数组类型
	 * */
	public static String[] getStringArray(JSONObject object, String key, String[] defaultValue) {
		String[] res = defaultValue; 
		if (object != null && (!StringUtil.isEmpty(key))) {
			try {
				JSONArray jsonArray = object.getJSONArray(key);
				if (jsonArray != null) {
					// The array is filled in full before it replaces the default. If reading any
					// element throws, the whole default is returned, never a partial array; an
					// empty JSON array yields a zero-length array.
					String[] values = new String[jsonArray.length()];
					for (int index = 0; index < jsonArray.length(); index++) {
						values[index] = jsonArray.getString(index);
					}
					res = values;
				}				
			} catch (JSONException e) {
			}
		}			
		return res;
	}
	
	/**
	 * @param str json格式的字符串
	 * @return String数组
	 * */
	public static String[] getStringArray(String str, String key, String[] defaultValue) {
		String[] res = defaultValue;
		if (!StringUtil.isEmpty(str)) {
			try {
				JSONObject object = new JSONObject(str);
				res = getStringArray(object, key, defaultValue);				
			} catch (JSONException e) {
			}
		}
        return res;
	}
	/*
	 * JSONObject 类型
	 * */
	
	public static JSONObject getJSONObject(JSONObject object, String key, JSONObject defaultValue) {
		JSONObject res = defaultValue; 
		if (object != null && (!StringUtil.isEmpty(key))) {
			try {
				// The nested object returned is the one held inside the parsed document; no copy
				// is taken.
				res = object.getJSONObject(key);				
			} catch (JSONException e) {
			}
		}
				
		return res;
	}

	
	public static JSONObject getJSONObject(String str, String key, JSONObject defaultValue) {
		JSONObject res = defaultValue; 
		if (!StringUtil.isEmpty(str)) {
			try {
				JSONObject object = new JSONObject(str);
				res = getJSONObject(object, key, defaultValue);
			} catch (JSONException e) {
			}
		}		
		return res;
	}
	
	/*
	 * JSONArray 数组类型
	 * */
	public static JSONArray getJSONArray(JSONObject object, String key, JSONArray defaultValue) {
		JSONArray res = defaultValue; 
		if (object != null && (!StringUtil.isEmpty(key))) {
			try {
				res = object.getJSONArray(key);				
			} catch (JSONException e) {
			}
		}
				
		return res;
	}
	
	/**
	 * @param str json格式的字符串
	 * @return JSONArray型
	 * */
	public static JSONArray getJSONArray(String str, String key, JSONArray defaultValue) {
		JSONArray res = defaultValue; 
		if (!StringUtil.isEmpty(str)) {
			try {
				JSONObject object = new JSONObject(str);
				res = getJSONArray(object, key, defaultValue);
			} catch (JSONException e) {
			}
		}
		
		return res;
	}
	/*
	 * boolean 类型
	 * */
	public static boolean getBoolean(JSONObject object, String key, Boolean defaultValue) {
		// The Boolean default is unboxed straight away, so the caller must not pass null, even
		// when the key would be found.
		boolean res = defaultValue; 
		if (object != null && (!StringUtil.isEmpty(key))) {
			try {
				res = object.getBoolean(key);
			} catch (JSONException e) {
			}
		}	
		return res;
	}
	
	/**
	 * @param str json格式的字符串
	 * @return boolean型
	 * */
	public static boolean getBoolean(String str, String key, Boolean defaultValue) {
        boolean res = defaultValue;
		// Empty text returns the unboxed default without trying to parse.
		if (StringUtil.isEmpty(str)) {
			return res;
		} else {
			try {
				JSONObject object = new JSONObject(str);
				res = getBoolean(object, key, defaultValue);
			} catch (JSONException e) {
			}
			return res;
		}		
	}
	
	

}
