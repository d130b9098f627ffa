/*
 * Follows one conversation row through its life: two messages pushed by user 202 show as a count
 * of 2, opening the chat shows both and clears the count and the unread total, and a long press
 * with the negative button removes the row and its stored messages. setUp creates user 42's
 * profile and the peer before each test, and tearDown closes both. The row helper reads only the
 * rows that are laid out.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alnevio.activity.SocialHost;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The conversation list (home tab 1) against the chat and social stand-ins, with a second user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ChatsFragmentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SocialHost host;
	private ChatPeer peer;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
		// User 42 gets a nickname before the home screen is opened as that user.
		ChatPeer.profile("42", "阿明");
		peer = new ChatPeer(202, "小红", tmp.newFolder());
	}

	@After
	public void tearDown() throws Exception {
		peer.close();
		SocialJobs.close(host);
	}

	/** The texts of the conversation row that names who, or null. */
	private static List<String> row(ListView list, String who) {
		// Only laid-out children are searched; the first row containing who wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> texts = SocialHost.texts(list.getChildAt(i));
			if (texts.contains(who)) {
				return texts;
			}
		}
		return null;
	}

	@Test
	public void aRowCountsTheMessagesPushedToTheUserOpeningItClearsTheCountAndALongPressDeletesIt() throws Exception {
		final FragmentActivity home = SocialJobs.home(host, "42");
		peer.send("msg 42 在吗");
		peer.send("msg 42 有空吗");
		((ViewGroup) SocialJobs.field(home, "layoutItems")).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final ListView list = SocialJobs.field(SocialJobs.fragment(home, ChatsFragment.class), "mCustomListView");
		// Up to 30 s for the row to appear with the count "2" among its texts.
		assertTrue(host.run(30000, () -> row(list, "小红") != null && row(list, "小红").contains("2")));
		// The preview may be either message, depending on which one the row took.
		assertTrue(row(list, "小红").contains("有空吗") || row(list, "小红").contains("在吗"));

		for (int i = 0; i < list.getChildCount(); i++) {
			if (SocialHost.texts(list.getChildAt(i)).contains("小红")) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		assertTrue(host.run(10000, () -> SocialJobs.fragment(host.top(), ChatDetailsFragment.class) != null));
		host.run(2000, () -> false);
		List<String> chat = SocialHost.texts(host.top().getWindow().getDecorView());
		assertTrue(chat.contains("在吗") && chat.contains("有空吗"));
		host.top().onBackPressed();
		assertTrue(host.run(10000, () -> host.top() == home));
		host.run(1000, () -> false);
		// Back on the home screen the count is gone from the row, and the connection's unread
		// total is zero.
		assertFalse(row(list, "小红").contains("2"));
		assertEquals(0, ConnectManager.getInstance().getUnRead());

		// A long press asks to delete the conversation, and opens nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View item = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (SocialHost.texts(list.getChildAt(i)).contains("小红")) {
				item = list.getChildAt(i);
			}
		}
		// The row's vertical centre, in the list's own coordinates.
		float y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Holding for twice the long-press timeout makes the long press fire before the release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		host.run(1000, () -> false);
		// The long press must not also open the chat.
		assertTrue(host.top() == home);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(1000, () -> false);
		assertNull(row(list, "小红"));
		// The stored messages for 202 are gone too, not just the row.
		assertTrue(ConnectManager.getInstance().getMessageList("202", 0).isEmpty());
	}
}
