/*
 * Wraps one private SharedPreferences file, named by PREF_NAME, for the SDK's settings.
 * Single-value writes (remove, saveLong) commit at once. String and boolean writes go through a
 * GlobalDataEditor and are stored only when its commit runs.
 */
package com.alnevio.online.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings (shared preferences).
 */
public class GlobalDataUtil {

	private static final String PREF_NAME = "social_global";

	private SharedPreferences preferences;

	private GlobalDataUtil(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Not a singleton: every call builds a new wrapper, but all of them read and write the same
	 * preferences file.
	 */
	public static GlobalDataUtil getInstance(Context context) {
		return new GlobalDataUtil(context);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public void remove(String key) {
		// commit writes synchronously, so the calling thread waits until the file is stored.
		preferences.edit().remove(key).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void saveLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public GlobalDataEditor getGlobalDataEditor() {
		// Each call opens a fresh editor, so values put on one GlobalDataEditor are independent of
		// another's until committed.
		return new GlobalDataEditor(preferences.edit());
	}

	/**
	 * Changes that are stored together on commit().
	 */
	public static class GlobalDataEditor {

		private SharedPreferences.Editor editor;

		GlobalDataEditor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		public void putString(String key, String value) {
			editor.putString(key, value);
		}

		public void putBoolean(String key, boolean value) {
			editor.putBoolean(key, value);
		}

		public boolean commit() {
			// True when the changes were written; nothing put through this editor is stored before
			// this call.
			return editor.commit();
		}
	}
}
