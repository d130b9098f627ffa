/*
 * Drives ConnectManager with a real SocialService login in Robolectric, using user "42" as both
 * sender and receiver. It checks that while no callback is registered for the conversation, an
 * echoed message raises the unread count, the per-user count and the badge listener. It checks
 * that subtractUserUnReadNum clears them. Once a message callback is registered for "42", a new
 * echo is handed to that callback and leaves unread at 0. host.run polls a condition for up to the
 * given milliseconds; tearDown shuts the system down and waits until ConnectManager.getInstance()
 * returns null before closing the host.
 */
package com.alnevio.online.extendlib.correspondence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alnevio.activity.SocialHost;
import com.alnevio.online.domain.Message;
import com.alnevio.online.domain.SdkUser;
import com.alnevio.online.global.Global;
import com.alnevio.online.interfaces.OnAllMessageNumChangeListener;
import com.alnevio.online.interfaces.OnMessageCallBack;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.service.SocialService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Messages through ConnectManager, logged in by SocialService at the chat stand-in: user 42 writes
 * to itself, so each message it sends comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ConnectManagerTest {

	private SocialHost host;

	@After
	public void tearDown() throws Exception {
		// The wait's result is not checked; teardown goes on to close the host even if the
		// instance has not cleared within 5 s.
		SystemUtil.exitSystem(RuntimeEnvironment.getApplication(), true);
		host.run(5000, () -> ConnectManager.getInstance() == null);
		host.close();
	}

	@Test
	public void aMessageCountsUnreadUnlessItsConversationIsOpen() throws Exception {
		host = new SocialHost();
		Global.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		SdkUser sdkUser = new SdkUser();
		sdkUser.setSdkUserId("42");
		Global.getInstance().setSdkUser(sdkUser);
		// Starting the service performs the login; the test waits up to 20 s for a ConnectManager
		// instance whose ChatManager reports a live connection.
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), SocialService.class));
		assertTrue(host.run(20000, () -> ConnectManager.getInstance() != null
				&& ConnectManager.getInstance().getChatManager().checkClientConnect()));
		final ConnectManager connectManager = ConnectManager.getInstance();
		// Collects every value passed to onChage; the assertions look only at the latest one.
		final List<Integer> badge = new ArrayList<Integer>();
		connectManager.registerOnAllMessageNumChangeListener(new OnAllMessageNumChangeListener() {
			public void onChage(int chatCount) {
				badge.add(chatCount);
			}
		});
		final List<String> called = new ArrayList<String>();
		// The message is addressed to "42", the logged-in user, so the server delivers it back to
		// the sender.
		final Message sent = new Message(MessageType.TEXT, "你好", true, "42", true, System.currentTimeMillis(), true);
		connectManager.sendMsg(sent, new com.alnevio.interfaces.CallBack() {
			public void onCall() {
				// The callback records the message status when it runs, which is expected to be
				// STATUS_SUCCESSED.
				called.add("sent " + sent.getStatus());
			}
		});
		// Waits for both the echo, seen as unread 1, and the send callback, since the two can
		// arrive in either order.
		assertTrue(host.run(10000, () -> connectManager.getUnRead() == 1 && !called.isEmpty()));
		assertEquals("[sent " + Message.STATUS_SUCCESSED + "]", called.toString());
		assertEquals(Integer.valueOf(1), connectManager.getChatMsgNumHashMap().get("42"));
		assertEquals("你好", connectManager.getChatMsgHashMap().get("42").getContent());
		assertEquals(Integer.valueOf(1), badge.get(badge.size() - 1));

		connectManager.subtractUserUnReadNum("42");
		// Reads the badge right after the call, so the listener is expected to be called
		// synchronously with 0.
		assertEquals(Integer.valueOf(0), badge.get(badge.size() - 1));
		final List<Message> shown = new ArrayList<Message>();
		connectManager.registerOnMessageCallBack("42", new OnMessageCallBack() {
			public void onCallBack() {
			}

			public void onCallBack(Message message) {
				shown.add(message);
			}

			public void onUserChangeCallBack(Message message) {
			}
		});
		// Passing null as the callback skips the send notification; only the echo reaching the
		// registered OnMessageCallBack is awaited.
		connectManager.sendMsg(new Message(MessageType.TEXT, "在吗", true, "42", true, System.currentTimeMillis(), true), null);
		assertTrue(host.run(10000, () -> !shown.isEmpty()));
		assertEquals("在吗", shown.get(0).getContent());
		assertEquals(0, connectManager.getUnRead());
		// Four stored entries are expected, which matches the two sends each stored once as sent
		// and once as echoed back.
		assertEquals(4, connectManager.getMessageList("42", 0).size());
	}
}
