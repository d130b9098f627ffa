/*
 * Stores 20 one-to-one messages from conversation "7", plus one message built with an extra
 * leading "99" argument, then reads conversation "7" back a page at a time. The first page is the
 * newest 15 in ascending time order, m6 to m20. Passing the first page's oldest time as the cursor
 * gives the remaining 5.
 */
package com.alnevio.online.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.MessageType;

import java.util.HashMap;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MessageSqLiteHelperTest {

	@Test
	public void savesAConversationAndPagesItBackInOrder() {
		SdkUser me = new SdkUser();
		me.setSdkUserId("42");
		// The current SDK user is set in Global before the helper is created and before any data
		// is stored.
		Global.getInstance().setSdkUser(me);
		MessageSqLiteHelper helper = new MessageSqLiteHelper(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 20; i++) {
			// Message i has time 1000 * i ms, and even i is marked as the user's own, so m20 (time
			// 20000) is the newest and is one's own.
			Message message = new Message(MessageType.TEXT, "m" + i, false, "7", i % 2 == 0, 1000L * i, false);
			message.setMsgId(i);
			helper.putData(message);
		}
		Message inRoom = new Message("99", MessageType.TEXT, "room", false, "7", false, 30000L, false);
		helper.putData(inRoom);

		HashMap<Long, Message> files = new HashMap<Long, Message>();
		// Cursor 0 asks for the newest page; the files map is passed in, and the test does not
		// check it afterwards.
		LinkedList<Message> latest = helper.getMessageList("7", 0, files);
		assertEquals(15, latest.size());
		assertEquals("m6", latest.getFirst().getContent());
		assertEquals("m20", latest.getLast().getContent());
		assertTrue(latest.getLast().isOneSelf());

		// m6's time, 6000, is the cursor; only m1 to m5 are older, so this page holds 5.
		LinkedList<Message> older = helper.getMessageList("7", latest.getFirst().getTime(), files);
		assertEquals(5, older.size());
		assertEquals("m1", older.getFirst().getContent());
		assertEquals("m5", older.getLast().getContent());
		// All 20 messages of conversation "7" are expected to count as unread, own ones included.
		assertEquals(20, helper.getUnReadMessageNum("7"));
		helper.close();
	}
}
