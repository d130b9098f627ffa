/*
 * Caches third-party login credentials in the t_sns table, one row per pair of SNS type and uid.
 * getSqlSNSInfo copies a stored row's tokens and expiry into the caller's SNSInfo. putData writes
 * them back, calling hasData first to choose between update and insert, and stamps t_data with the
 * current time formatted by the inherited sDateFormat.
 */
package com.alnevio.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alnevio.online.domain.SNSInfo;

import java.util.Calendar;
import java.util.Date;

public class SNSSqLiteHelper extends BaseSqLiteHelper {

	public SNSSqLiteHelper(Context context) {
		super(context);
	}

	/**
	 * 获取第三方数据
	 */
	public SNSInfo getSqlSNSInfo(SNSInfo snsInfo) {
		// Returns the same object it was given, filled from the first matching row; with no match
		// it comes back unchanged, and any exception makes the result null. Both keys are turned
		// into strings, so a null uid is matched as the text null.
		Cursor cursor = null;
		try {
			// 相当于select语句
			cursor = select("t_sns", null, "t_type = ? and t_uid = ?",
					new String[] { snsInfo.getSnsType().getType() + "",
							snsInfo.getUid() + "" }, null, null, null);
			if (cursor.moveToFirst()) {
				String token = cursor.getString(cursor
						.getColumnIndex("t_token"));
				String refreshToken = cursor.getString(cursor
						.getColumnIndex("t_refresh_token"));
				long expiresTime = cursor.getLong(cursor
						.getColumnIndex("t_expiresTime"));
				snsInfo.setAccessToken(token);
				snsInfo.setRefreshToken(refreshToken);
				snsInfo.setExpiresTime(expiresTime);
			}
		} catch (Exception e) {
			snsInfo = null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return snsInfo;
	}

	/**
	 * 存储第三方数据
	 */
	public boolean putData(SNSInfo snsInfo) {
		// A null uid makes hasData return false, so such a record is inserted. update returns the
		// number of changed rows and insert the new row id or -1, so row > 0 means a write
		// happened; an exception also gives false.
		ContentValues values = new ContentValues();
		values.put("t_uid", snsInfo.getUid());
		values.put("t_token", snsInfo.getAccessToken());
		values.put("t_refresh_token", snsInfo.getRefreshToken());
		int type = snsInfo.getSnsType().getType();
		values.put("t_type", type);
		values.put("t_expiresTime", snsInfo.getExpiresTime());
		String time = null;
		Date date = Calendar.getInstance().getTime();
		if (date != null) {
			time = sDateFormat.format(date);
		}
		values.put("t_data", time);
		try {
			long row = -1;
			if (hasData(snsInfo)) {
				row = sqLiteDatabase.update(
						"t_sns",
						values,
						"t_type = ? and t_uid = ?",
						new String[] { type + "", snsInfo.getUid() + "" });
			} else {
				row = sqLiteDatabase.insert("t_sns", null, values);
			}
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
	 * @param snsInfo
	 */
	public boolean hasData(SNSInfo snsInfo) {
		// A null uid counts as absent without querying the database.
		if (snsInfo.getUid() == null) {
			return false;
		}
		boolean hasData = false;
		Cursor cursor = null;
		try {
			cursor = select("t_sns", null, "t_type = ? and t_uid = ?",
					new String[] { snsInfo.getSnsType().getType() + "",
							snsInfo.getUid() + "" }, null, null, null);
			// Only the first matching row is checked; errors are printed and reported as absent.
			if (cursor.moveToFirst()) {
				String uid = cursor.getString(cursor
						.getColumnIndex("t_uid"));
				if (uid != null) {
					hasData = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return hasData;
	}

}
