/*
 * Checks the one-to-one chat screen between user "42" (the host) and user 202 in a ChatPeer
 * process. It sends a text and a picture from the bottom bar and checks that the peer received the
 * same picture bytes. It then has the peer reply and waits for three messages. It leaves the
 * screen and reopens it, so the list is loaded from the database again, in time order, with the
 * picture stored by its local path.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.alnevio.SocialManager;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.domain.Message;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.widget.ChatBottomLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The one-to-one chat against the chat and social stand-ins, with a second user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ChatDetailsFragmentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SocialHost host;
	private ChatPeer peer;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
		ChatPeer.profile("42", "阿明");
		peer = new ChatPeer(202, "小红", tmp.newFolder());
	}

	@After
	public void tearDown() throws Exception {
		peer.close();
		SocialJobs.close(host);
	}

	/** Opens the chat with user 202 by the SDK's public call and returns its screen. */
	private ChatDetailsFragment open(final Activity from) throws InterruptedException {
		Bundle bundle = new Bundle();
		bundle.putString(ChatDetailsFragment.KEY_USERINFO_ID, "202");
		SocialManager.startPublicActivity(from, ChatDetailsFragment.class, bundle);
		assertTrue(host.run(10000, () -> SocialJobs.fragment(host.top(), ChatDetailsFragment.class) != null));
		// A condition that is always false makes run wait the full second, giving the new screen
		// time to load its list before it is returned.
		host.run(1000, () -> false);
		return SocialJobs.fragment(host.top(), ChatDetailsFragment.class);
	}

	@Test
	public void aTextAndAPictureAreDeliveredAndReloadFromTheDatabase() throws Exception {
		final Activity home = SocialJobs.home(host, "42");
		ChatDetailsFragment chat = open(home);
		ChatBottomLayout bar = SocialJobs.field(chat, "chatBottomLayout");
		bar.getMsgEd().setText("晚上好");
		bar.getSendBtn().performClick();
		// Direct messages arrive at the peer with group 0.
		assertTrue(host.run(30000, () -> peer.printed("@msg 0 42 晚上好") != null));

		File picture = SocialJobs.picture(tmp.newFile("blue.png"), Color.BLUE);
		SocialJobs.sendPicture(host, host.top(), bar, picture);
		// The peer prints the path where it stored the received file; that file must match the
		// sent picture byte for byte.
		assertTrue(host.run(30000, () -> peer.printed("@file 0 42 ") != null));
		File received = new File(peer.printed("@file 0 42 ").substring("@file 0 42 ".length()));
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(received.toPath()));

		host.run(1100, () -> false); // the server stamps messages to the second
		peer.send("msg 42 收到");
		// Three messages: the text, the picture and the peer's reply.
		assertTrue(host.run(30000, () -> chat.getMessageList().size() == 3));
		host.top().onBackPressed();
		// Going back must leave the home activity on top before the chat is opened again.
		assertTrue(host.run(10000, () -> host.top() == home));

		List<Message> reloaded = open(home).getMessageList();
		assertEquals(3, reloaded.size());
		assertEquals("晚上好", reloaded.get(0).getContent());
		assertEquals(MessageType.PIC, reloaded.get(1).getMessageType());
		// The reloaded picture entry holds the sender's local file path, not the received copy.
		assertEquals(picture.getPath(), reloaded.get(1).getContent());
		assertEquals("收到", reloaded.get(2).getContent());
		// Own messages are the ones sent from this host; the reply from 202 is not.
		assertTrue(reloaded.get(0).isOneSelf() && !reloaded.get(2).isOneSelf());
	}
}
