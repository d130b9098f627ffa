package com.alnevio.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;

import com.alnevio.online.domain.Message;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.StringUtil;
import com.alnevio.online.utils.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 消息
 * 
 */
public class MessageSqLiteHelper extends BaseSqLiteHelper {

	public MessageSqLiteHelper(Context context) {
		super(context);
	}

	/**
	 * 清除所有
	 */
	public void clearData() {
		String userId = Global.getInstance().getSdkUser().getSdkUserId();
		sqLiteDatabase.delete("t_message", "t_user_id = ?", new String[] { userId });
	}
	/**
	 * 插入或更新，当消息ID大于0时才写入消息ID
	 * 
	 * @param message
	 */
	public synchronized void putData(Message message) {
		// Synchronized so two putData calls on this helper cannot both see the row as missing and
		// both insert it. Any exception is dropped, so a failed write leaves no trace.
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();

			ContentValues cv = new ContentValues();

			long messageID = message.getMsgId();
			// A row stored from an ID of zero or less has nothing written to t_msg_id, so later
			// lookups by message ID never find it.
			if (messageID > 0) {//消息ID大于0才写入
				cv.put("t_msg_id", message.getMsgId());
			}

			// An existing row is rewritten by updataMessage, which changes only status, content,
			// reserved and time. Type, read flags, group and invite keep their first stored
			// values.
			if (hasData(messageID)) {//消息存在，只能更新了
				updataMessage(message);
			} else {//消息不存在，新增
				cv.put("t_type", message.getMessageType().getType());
				cv.put("t_content", message.getContent());
				cv.put("t_from_user_id", message.getFromUserId());
				cv.put("t_user_id", userId);
				cv.put("t_isread", message.isRead());
				cv.put("t_isonself", message.isOneSelf());
				cv.put("t_status", message.getStatus());
				cv.put("t_from_group_id", message.getFromGroupId());
				cv.put("t_reserved", message.getReserved());
				cv.put("t_invite", message.isInvite());
				cv.put("t_voice_isread", message.isVoiveIsRead());

				long time = message.getTime();
				// -1 means no time was set, so the current time in milliseconds is used. The list
				// queries order and page by this column.
				if (time == -1) {
					time = System.currentTimeMillis();
				}
				cv.put("t_data", time);

				sqLiteDatabase.insert("t_message", null, cv);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 是否有这一条数据 通过消息ID来获取
	 * 
	 * @param id
	 *            消息ID
	 * @return true 存在 false 不存在
	 */
	public boolean hasData(long id) {
		Cursor cursor = null;
		try {
			cursor = select("t_message", null, "t_msg_id=?", new String[] { String.valueOf(id) }, null, null, null);

			int count = cursor.getCount();
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * 根据用户id删除用户与他的真实聊天信息
	 * 
	 * @param userID
	 */
	public void deleteUserIdMessage(String userID) {
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();
			// An empty t_from_group_id marks a private chat row. The private-chat reads and the
			// unread count below use the same marker.
			sqLiteDatabase.delete("t_message", "t_user_id = ? and t_from_user_id= ? and t_from_group_id= ?", new String[] { userId, userID, "" });
		} catch (Exception e) {
		}
	}

	/**
	 * 删除邀请信息
	 */
	public void deleteInviteMessage() {
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();
			sqLiteDatabase.delete("t_message", "t_user_id = ? and t_invite= 1", new String[] { userId });
		} catch (Exception e) {
		}
	}

	/**
	 * 根据消息id删除对象
	 */
	public void deleteMessage(long msgId) {
		try {
			// Matches on message ID alone, so rows of every local user with this ID are removed.
			sqLiteDatabase.delete("t_message", "t_msg_id = ?", new String[] { String.valueOf(msgId) });
		} catch (Exception e) {
		}
	}

	/**
	 * 根据群组id删除群组信息
	 * 
	 * @param groupId
	 */
	public void deleteGroupMessage(String groupId) {
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();
			sqLiteDatabase.delete("t_message", "t_user_id = ? and t_from_group_id= ?", new String[] { userId, String.valueOf(groupId) });
		} catch (Exception e) {
		}
	}

	/**
	 * 得到邀请消息列表
	 */
	public LinkedList<Message> getInviteMessageList() {
		LinkedList<Message> list = new LinkedList<Message>();

		Cursor cursor = null;
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();

			// Rows come oldest first and each is added at the front, so the list ends newest
			// first. Times 100, 200 and 300 give [300, 200, 100].
			cursor = select("t_message", null, "t_user_id = ? and t_invite=1", new String[] { userId }, null, null, "t_data asc");

			while (cursor.moveToNext()) {
				Message message = new Message();

				message.setFromUserId(cursor.getString(cursor.getColumnIndex("t_from_user_id")));
				MessageType messageType = MessageType.getMessageTypeValue(cursor.getInt(cursor.getColumnIndex("t_type")));
				message.setMessageType(messageType);

				String content = cursor.getString(cursor.getColumnIndex("t_content"));
				message.setContent(content);
				String reserved = cursor.getString(cursor.getColumnIndex("t_reserved"));
				message.setReserved(reserved);

				long time = cursor.getLong(cursor.getColumnIndex("t_data"));
				message.setTime(time);

				message.setMsgId(cursor.getLong(cursor.getColumnIndex("t_msg_id")));//处理消息ID

				message.setShowTime(TimeUtil.convertMsgTime(System.currentTimeMillis(), time));

				boolean isRead = cursor.getInt(cursor.getColumnIndex("t_isread")) == 1;
				message.setRead(isRead);
				boolean isOneself = cursor.getInt(cursor.getColumnIndex("t_isonself")) == 1;
				message.setOneSelf(isOneself);

				message.setStatus(cursor.getInt(cursor.getColumnIndex("t_status")));
				message.setInvite(cursor.getInt(cursor.getColumnIndex("t_invite")) == 1);
				message.setFromGroupId(cursor.getString(cursor.getColumnIndex("t_from_group_id")));
				message.setVoiveIsRead(cursor.getInt(cursor.getColumnIndex("t_voice_isread")) == 1);

				list.addFirst(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * 得到群组聊天数據列表
	 * 
	 * @param groupId
	 * @param time
	 *            条件时间
	 * @param fileMsgHashMap
	 *            需要更新的消息
	 * @return
	 */
	public LinkedList<Message> getGroupMessageList(String groupId, long time, Map<Long, Message> fileMsgHashMap) {
		LinkedList<Message> list = new LinkedList<Message>();

		Cursor cursor = null;
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();
			if (userId == null) {
				userId = Global.getInstance().getSdkUser().getSdkUserId();
			}

			// Pages of 15, read newest first and then reversed by addFirst, so the list runs
			// oldest to newest. A time of zero or less gives the latest page. Otherwise only rows
			// strictly older than time are read, so passing the oldest shown time of 5000 returns
			// the 15 messages before 5000.
			if (time <= 0) {
				cursor = select("t_message", null, "t_user_id = ? and t_from_group_id = ? and t_invite=0", new String[] { userId, groupId }, null, null, "t_data desc", "15");
			} else {
				cursor = select("t_message", null, "t_user_id = ? and t_from_group_id = ? and t_data < ? and t_invite=0", new String[] { Global.getInstance().getSdkUser().getSdkUserId(), groupId, String.valueOf(time) }, null, null, "t_data desc", "15");

			}

			while (cursor.moveToNext()) {
				Message message = parseCursor(cursor);

				list.addFirst(message);

				long msgId = message.getMsgId();
				// Only keys the caller already put in the map get a value; other messages are not
				// added. The caller's map is changed in place.
				if (fileMsgHashMap.containsKey(msgId)) {
					fileMsgHashMap.put(msgId, message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * 得到聊天数據列表
	 * 
	 * @param from
	 * @param time
	 *            条件时间
	 * @param fileMsgHashMap
	 *            需要更新的消息
	 * @return
	 */
	public LinkedList<Message> getMessageList(String from, long time, Map<Long, Message> fileMsgHashMap) {
		LinkedList<Message> list = new LinkedList<Message>();

		Cursor cursor = null;
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();
			if (userId == null) {
				userId = Global.getInstance().getSdkUser().getSdkUserId();
			}

			// Same paging as the group list: 15 rows, newest page when time is zero or less, else
			// rows strictly older than time.
			if (time <= 0) {
				cursor = select("t_message", null, "t_user_id = ? and t_from_user_id = ? and t_from_group_id = ?", new String[] { userId, from, "" }, null, null, "t_data desc", "15");
			} else {
				cursor = select("t_message", null, "t_user_id = ? and t_from_user_id = ? and t_from_group_id = ? and t_data < ?", new String[] { Global.getInstance().getSdkUser().getSdkUserId(), from, "", String.valueOf(time) }, null, null, "t_data desc", "15");
			}

			while (cursor.moveToNext()) {
				Message message = parseCursor(cursor);

				list.addFirst(message);

				long msgId = message.getMsgId();
				if (fileMsgHashMap.containsKey(msgId)) {
					fileMsgHashMap.put(msgId, message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	private Message parseCursor(Cursor cursor) {
		Message message = new Message();

		message.setFromUserId(cursor.getString(cursor.getColumnIndex("t_from_user_id")));
		MessageType messageType = MessageType.getMessageTypeValue(cursor.getInt(cursor.getColumnIndex("t_type")));
		message.setMessageType(messageType);

		String content = cursor.getString(cursor.getColumnIndex("t_content"));
		message.setContent(content);
		String reserved = cursor.getString(cursor.getColumnIndex("t_reserved"));
		message.setReserved(reserved);

		// A voice row with no stored length gets it from the file at the content path. The value
		// is not written back, so the file is probed on every read.
		if (messageType == MessageType.VOICE && StringUtil.isEmpty(reserved)) {
			// 统计录制的voice持续时间
			File file = new File(content);
			reserved = getAmrDuration(file);
			message.setReserved(reserved);
		}

		long time = cursor.getLong(cursor.getColumnIndex("t_data"));
		message.setTime(time);

		message.setMsgId(cursor.getLong(cursor.getColumnIndex("t_msg_id")));//处理消息ID

		message.setShowTime(TimeUtil.convertMsgTime(System.currentTimeMillis(), time));

		boolean isRead = cursor.getInt(cursor.getColumnIndex("t_isread")) == 1;
		message.setRead(isRead);
		boolean isOneself = cursor.getInt(cursor.getColumnIndex("t_isonself")) == 1;
		message.setOneSelf(isOneself);

		message.setStatus(cursor.getInt(cursor.getColumnIndex("t_status")));
		message.setInvite(cursor.getInt(cursor.getColumnIndex("t_invite")) == 1);
		message.setFromGroupId(cursor.getString(cursor.getColumnIndex("t_from_group_id")));
		message.setVoiveIsRead(cursor.getInt(cursor.getColumnIndex("t_voice_isread")) == 1);
		return message;
	}

	/**
	 * 得到所有群组的最后一条聊天信息
	 */
	public Map<Long, Message> getGroupMessageList() {
		Map<Long, Message> messageMap = new HashMap<Long, Message>();

		Cursor cursor = null;
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();

			// Rows are grouped by sender, and one group ID can come back more than once. The map
			// keeps one entry per group. A group equal to getProductPriId is skipped.
			cursor = select("t_message", new String[] { "t_from_group_id" }, "t_user_id = ? and t_from_group_id != ?", new String[] { userId, "" }, "t_from_user_id", null, null);

			long productPriId = Global.getInstance().getProductPriId();
			while (cursor.moveToNext()) {
				long groupId = cursor.getLong(cursor.getColumnIndex("t_from_group_id"));
				if (groupId != productPriId) {
					// One more query per group. Groups with only invite rows get no entry.
					Message message = getLastGroupMessage(groupId);
					if (message != null) {
						messageMap.put(groupId, message);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return messageMap;
	}

	/**
	 * 得到所以最后一条群组聊天记录
	 * 
	 * @param groupId
	 * @return
	 */
	public Message getLastGroupMessage(long groupId) {
		Message message = null;

		Cursor cursor = null;
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();
			if (userId == null) {
				userId = Global.getInstance().getSdkUser().getSdkUserId();
			}

			// The latest non-invite row of the group, or null when there is none.
			cursor = select("t_message", null, "t_user_id = ? and t_from_group_id = ? and t_invite=0", new String[] { userId, String.valueOf(groupId) }, null, null, "t_data desc", "1");

			while (cursor.moveToNext()) {
				message = parseCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return message;
	}

	/**
	 * 得到所以最后一条聊天记录
	 * 
	 * @return
	 */
	public Message getLastMessage(String from) {
		Message message = null;

		Cursor cursor = null;
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();
			if (userId == null) {
				userId = Global.getInstance().getSdkUser().getSdkUserId();
			}

			cursor = select("t_message", null, "t_user_id = ? and t_from_user_id = ? and t_from_group_id = ?", new String[] { userId, from, "" }, null, null, "t_data desc", "1");

			while (cursor.moveToNext()) {
				message = parseCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return message;
	}

	/**
	 * 得到所有最后一条聊天信息
	 */
	public Map<String, Message> getMessageList() {
		Map<String, Message> messageMap = new HashMap<String, Message>();
		Cursor cursor = null;

		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();

			cursor = select("t_message", new String[] { "t_from_user_id" }, "t_user_id = ? and t_from_group_id = ?", new String[] { userId, "" }, "t_from_user_id", null, null);

			// One more query per sender; a sender with no private rows gets no entry.
			while (cursor.moveToNext()) {
				String from = cursor.getString(cursor.getColumnIndex("t_from_user_id"));
				Message message = getLastMessage(from);
				if (message != null) {
					messageMap.put(from, message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return messageMap;
	}

	/**
	 * 得到录音文件时间
	 * 
	 * @param file
	 * @return
	 */
	public String getAmrDuration(File file) {
		int duration = 0;

		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			duration = mediaPlayer.getDuration();
		} catch (Exception e) {

		} finally {
			mediaPlayer.release();
		}

		// The division is in int, so milliseconds are cut down to whole seconds before rounding:
		// 2999 ms gives "2″". A failed probe leaves 0 and gives "0″".
		float time = (duration / 1000);

		String recordTime = Math.round(time) + "″";

		// Any length from 1 to 1000 ms shows as "1″", and 60000 ms or more shows as "60″".
		if ((duration > 0) && (duration <= 1000)) {
			recordTime = 1 + "″";
		}

		if (duration >= 60 * 1000) {
			recordTime = 60 + "″";
		}

		return recordTime;
	}

	/**
	 * 更新私聊消息状态
	 * 
	 * @param from
	 */
	public boolean updataMessageReadState(String from) {
		boolean updated = false;

		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();

			// There is no condition on t_from_group_id, so rows from this sender that carry a
			// group ID are marked as well.
			String sql = "update t_message set t_isread=1 where t_user_id=? and t_from_user_id=? and t_isread = 0";

			sqLiteDatabase.execSQL(sql, new Object[] { userId, from });

			updated = true;
		} catch (Exception e) {

		}

		return updated;
	}

	/**
	 * 更新群组消息状态
	 * 
	 * @param grpId
	 */
	public boolean updataGroupMessageReadState(long grpId) {
		boolean updated = false;

		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();

			// Invite rows are left unread here; they are tracked through t_reserved instead.
			String sql = "update t_message set t_isread=1 where t_user_id=? and t_from_group_id=? and t_isread = 0 and t_invite = 0";

			sqLiteDatabase.execSQL(sql, new Object[] { userId, String.valueOf(grpId) });

			updated = true;
		} catch (Exception e) {

		}

		return updated;
	}

	/**
	 * 更新邀请信息
	 */
	public boolean updataInviteMessageReadState() {
		boolean updated = false;
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();

			// The handled state of an invite is kept as the text 'true' in t_reserved, not in
			// t_isread.
			String sql = "update t_message set t_reserved='true' where t_user_id=? and t_invite=1";

			sqLiteDatabase.execSQL(sql, new Object[] { userId });
			updated = true;
		} catch (Exception e) {

		}

		return updated;
	}

	/**
	 * 更新消息状态
	 * 
	 * @param msgId
	 */
	public boolean updataMessageReadState(long msgId) {
		boolean updated = false;
		try {
			// The ID is a long, so only digits and a minus sign go into the SQL. The update is not
			// limited to the current user.
			String sql = "update t_message set t_isread=1 where t_msg_id=" + msgId;

			sqLiteDatabase.execSQL(sql);
			updated = true;
		} catch (Exception e) {

		}

		return updated;
	}

	public boolean updataVoiceMessageReadState(long msgId) {
		boolean updated = false;
		try {
			String sql = "update t_message set t_voice_isread=1 where t_msg_id=" + msgId;

			sqLiteDatabase.execSQL(sql);
			updated = true;
		} catch (Exception e) {

		}

		return updated;
	}
	/**
	 * 获取某条聊天的未读信息
	 * 
	 * @param from
	 * @return
	 */
	public int getUnReadMessageNum(String from) {
		Cursor cursor = null;
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();

			// Counts only private rows, marked by an empty group ID.
			cursor = select("t_message", null, "t_user_id = ? and t_from_user_id = ? and t_isread = 0 and t_from_group_id=''", new String[] { userId, from }, null, null, null);

			return cursor.getCount();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 获取某条群组的未读信息
	 * 
	 * @param grpId
	 * @return
	 */
	public int getUnReadGroupMessageNum(long grpId) {
		Cursor cursor = null;
		try {
			String userId = Global.getInstance().getSdkUser().getSdkUserId();

			cursor = select("t_message", null, "t_user_id = ? and t_isread = 0 and t_from_group_id= ?", new String[] { userId, String.valueOf(grpId) }, null, null, null);

			return cursor.getCount();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 更新消息
	 * 
	 * @param message
	 */
	public boolean updataMessage(Message message) {
		try {
			ContentValues values = new ContentValues();
			values.put("t_status", message.getStatus());
			values.put("t_content", message.getContent());
			values.put("t_reserved", message.getReserved());
			values.put("t_data", message.getTime());

			// Matches current user, sender and message ID, so a message from another sender with
			// the same ID is left alone. Returns true only if at least one row changed.
			long updatedRows = sqLiteDatabase.update("t_message", values, "t_user_id = ? and t_from_user_id = ? and t_msg_id = ?", new String[] { Global.getInstance().getSdkUser().getSdkUserId(), message.getFromUserId(), String.valueOf(message.getMsgId()) });

			if (updatedRows > 0) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 把发送中的消息标记为失败
	 */
	public boolean updataMessageStatus() {
		try {
			ContentValues values = new ContentValues();
			// Moves every row with status 0 to 2, for all users, not only the current one. Returns
			// false when none matched.
			values.put("t_status", Message.STATUS_FAILED);
			long updatedRows = sqLiteDatabase.update("t_message", values, "t_status = ?", new String[] { "0" });

			if (updatedRows > 0) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}
}
