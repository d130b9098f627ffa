/*
 * Checks the world chat hall on the home screen, with user "42" in the host and user 202 ("小红") in
 * a ChatPeer process. The peer joins group 1001, then text typed into the fragment's bottom bar
 * must reach the peer, and the peer's group reply must show in the screen's view tree together
 * with its sender's nickname.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.alnevio.activity.SocialHost;
import com.alnevio.online.widget.ChatBottomLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The world chat hall (home tab 0) against the chat and social stand-ins, with a second user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AudioHotelFragmentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SocialHost host;
	private ChatPeer peer;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
		// Both profiles are completed before the peer starts, so each user has a nickname to show.
		ChatPeer.profile("42", "阿明");
		peer = new ChatPeer(202, "小红", tmp.newFolder());
	}

	@After
	public void tearDown() throws Exception {
		peer.close();
		SocialJobs.close(host);
	}

	@Test
	public void aTextReachesTheOtherUserAndTheReplyShowsWithItsSender() throws Exception {
		// Group 1001 is the value the peer passed at login; the peer reports the join as "@join
		// ok".
		peer.send("join 1001");
		assertTrue(host.run(10000, () -> peer.printed("@join ok") != null));
		final FragmentActivity home = SocialJobs.home(host, "42");
		// The bottom bar is read from a private field of the fragment found on the home activity.
		ChatBottomLayout bar = SocialJobs.field(SocialJobs.fragment(home, AudioHotelFragment.class), "chatBottomLayout");
		bar.getMsgEd().setText("大家好");
		bar.getSendBtn().performClick();
		// The peer prints group messages as "@msg <grp> <from> <text>", so 42 must appear as the
		// sender.
		assertTrue(host.run(30000, () -> peer.printed("@msg 1001 42 大家好") != null));

		peer.send("group 1001 你好阿明");
		// The decor view's texts are read twice; both the reply and the peer's nickname "小红" must
		// be shown at once.
		assertTrue(host.run(30000, () -> SocialHost.texts(home.getWindow().getDecorView()).contains("你好阿明")
				&& SocialHost.texts(home.getWindow().getDecorView()).contains("小红")));
	}
}
