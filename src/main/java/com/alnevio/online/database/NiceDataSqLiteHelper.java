/*
 * Keeps per-user like and reply flags for a broadcast in the t_nice table, using the inherited
 * database handle and select helper. putData calls hasData first, then updates the matching row or
 * inserts a new one, stamping the current time. getNiceData reads the two flags back into a
 * NiceData. Database errors give false or null to the caller instead of being thrown.
 */
package com.alnevio.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alnevio.online.domain.NiceData;
import com.alnevio.online.utils.StringUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 存储点赞数据
 * 
 * 
 */
public class NiceDataSqLiteHelper extends BaseSqLiteHelper {

	public NiceDataSqLiteHelper(Context context) {
		super(context);
	}

	/**
	 * 插入点赞数据，如果已经存在了，则修改点赞数据
	 * 
	 * @param broadCastId
	 *            广播ID
	 * @param sdkUserId
	 *            用户ID
	 * @param isNice
	 *            是否点赞
	 * @param isReply
	 *            是否回复
	 * @return
	 */
	public boolean putData(String broadCastId, String sdkUserId, boolean isNice, boolean isReply) {
		ContentValues cv = new ContentValues();
		cv.put("t_id", broadCastId);
		cv.put("t_user_id", sdkUserId);
		// The booleans are read back as integers by getNiceData, where only 1 counts as true.
		cv.put("t_is_nice", isNice);
		cv.put("t_is_reply", isReply);

		String time = null;
		Date date = Calendar.getInstance().getTime();
		if (date != null) {
			time = sDateFormat.format(date);
		}
		cv.put("t_data", time);

		try {
			long id;
			// Choosing update over insert keeps one row per broadcast and user pair, as long as
			// rows are written only through this method.
			if (hasData(broadCastId, sdkUserId)) {
				id = sqLiteDatabase.update("t_nice", cv, "t_id = ? and t_user_id = ?", new String[] { String.valueOf(broadCastId), String.valueOf(sdkUserId) });
			} else {
				id = sqLiteDatabase.insert("t_nice", null, cv);
			}

			// update returns the number of rows changed and insert returns the new row ID, or -1
			// on failure, so both cases are judged by id > 0.
			if (id > 0) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 得到点赞对象
	 * 
	 * @param broadCastId
	 *            广播ID
	 * @param sdkUserId
	 *            用户ID
	 * @return 点赞对象
	 */
	public NiceData getNiceData(String broadCastId, String sdkUserId) {
		if (StringUtil.isBlank(broadCastId)) {
			return null;
		}

		NiceData niceData = null;
		Cursor cursor = null;
		try {
			cursor = select("t_nice", null, "t_id = ? and t_user_id = ?", new String[] { String.valueOf(broadCastId), String.valueOf(sdkUserId) }, null, null, null);

			// Only the first matching row is read, even if more than one matches.
			if (cursor.getCount() > 0) {
				cursor.moveToNext();

				niceData = new NiceData();

				// A NiceData is returned only when a row exists, so null means no record or a
				// blank ID.
				boolean isNice = cursor.getInt(cursor.getColumnIndex("t_is_nice")) == 1;
				niceData.setNice(isNice);
				boolean isReply = cursor.getInt(cursor.getColumnIndex("t_is_reply")) == 1;
				niceData.setReply(isReply);

				return niceData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return niceData;
	}

	/**
	 * 是否有这一条数据 通过广播ID和用户ID来获取
	 * 
	 * @param broadCastId
	 *            广播ID
	 * @param sdkUserId
	 *            用户ID
	 * @return true 存在 false 不存在
	 */
	public boolean hasData(String broadCastId, String sdkUserId) {
		if (StringUtil.isBlank(broadCastId)) {
			return false;
		}

		Cursor cursor = null;
		try {
			cursor = select("t_nice", null, "t_id = ? and t_user_id = ?", new String[] { String.valueOf(broadCastId), String.valueOf(sdkUserId) }, null, null, null);

			int count = cursor.getCount();
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 判断点赞表格是否有记录
	 * 
	 * @param broadCastId
	 * @return
	 */
	public boolean hasData(String broadCastId, int sdkUserId) {
		// The int is turned into its decimal text, so 42 matches rows stored with t_user_id "42".
		return hasData(broadCastId, String.valueOf(sdkUserId));
	}
}
