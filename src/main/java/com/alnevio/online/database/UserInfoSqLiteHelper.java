/*
 * Caches user profiles in the t_userinfo table, keyed by the t_user_id text. getUserInfoByUID
 * builds a UserInfo from the first matching row. putData stores one, asking the private hasData
 * whether the id already exists to choose update or insert, and stamps t_data with the current
 * time from the inherited sDateFormat.
 */
package com.alnevio.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alnevio.online.domain.UserInfo;

import java.util.Calendar;
import java.util.Date;

public class UserInfoSqLiteHelper extends BaseSqLiteHelper {

	public UserInfoSqLiteHelper(Context context) {
		super(context);
	}

	/**
	 * 根据uid获取user信息
	 * 
	 * @param uid
	 */
	public UserInfo getUserInfoByUID(String uid) {
		// Returns null both when no row matches and when the query throws.
		UserInfo userInfo = null;
		Cursor cursor = null;
		try {
			// 相当于select语句
			cursor = select("t_userinfo", null, "t_user_id = ?",
					new String[] { uid }, null, null, null);
			if (cursor.moveToFirst()) {
				userInfo = new UserInfo();
				userInfo.setSdkUserID(cursor.getString(cursor
						.getColumnIndex("t_user_id")));
				userInfo.setAge(cursor.getInt(cursor
						.getColumnIndex("t_user_age")));
				userInfo.setSex(cursor.getInt(cursor
						.getColumnIndex("t_user_sex")));
				userInfo.setHeadUrl(cursor.getString(cursor
						.getColumnIndex("t_head_url")));
				userInfo.setNickName(cursor.getString(cursor
						.getColumnIndex("t_user_name")));
				userInfo.setSex(cursor.getInt(cursor
						.getColumnIndex("t_user_sex")));
			}
		} catch (Exception e) {
			userInfo = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return userInfo;
	}

	/**
	 * 存储要缓存的user信息
	 */
	public boolean putData(UserInfo userInfo) {
		ContentValues values = new ContentValues();
		// The id is stored as text, so a null id becomes the string null. getNickName().toString()
		// runs before the try, so a null nickname throws to the caller instead of returning false.
		String userId = userInfo.getSdkUserID() + "";
		values.put("t_user_id", userId);
		values.put("t_user_age", userInfo.getAge());
		values.put("t_head_url", userInfo.getHeadUrl());
		values.put("t_user_name", userInfo.getNickName().toString());
		values.put("t_user_sex", userInfo.getSex());
		
		String time = null;
		Date date = Calendar.getInstance().getTime();
		if (date != null) {
			time = sDateFormat.format(date);
		}
		values.put("t_data", time);
		try {
			long row = -1;
			if (hasData(userId)) {
				row = sqLiteDatabase
						.update("t_userinfo", values,
								"t_user_id = ?",
								new String[] { userId });
			} else {
				values.put("t_data", time);
				row = sqLiteDatabase.insert("t_userinfo", null, values);
			}
			// row > 0 covers both paths: update returns the count of changed rows, insert the new
			// row id or -1.
			if (row > 0) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 判断是否有该uid
	 * 
	 * @param uid
	 */
	private boolean hasData(String uid) {
		Cursor cursor = null;
		try {
			cursor = select("t_userinfo", null, "t_user_id = ?",
					new String[] { uid }, null, null, null);
			if (cursor.moveToFirst()) {
				// The stored id is read back as an int, and a row counts as present only when that
				// number is above zero; any exception reports absent.
				int storedUserId = cursor.getInt(cursor
						.getColumnIndex("t_user_id"));
				if (storedUserId > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

}
