/*
 * Claims a gift code with ActionType.GRAB_NO as user 42, copies it and checks that the copy lands
 * on the clipboard and opens a WebViewFragment page. It then reopens the gift page and checks that
 * the claimed code is still shown there. host.top() always names the foremost activity, so each
 * step waits for that activity to change or for its texts to appear.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.alnevio.SocialManager;
import com.alnevio.activity.MainActivity;
import com.alnevio.activity.PublicActivity;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.type.ActionType;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gift codes (ActionType.GRAB_NO) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class GragnoFragmentTest {

	private SocialHost host;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
	}

	@After
	public void tearDown() throws Exception {
		SocialJobs.close(host);
	}

	/**
	 * Re-read on every call, so the waits in the test see the window's current texts rather than a
	 * stale list.
	 */
	private List<String> texts() {
		return SocialHost.texts(host.top().getWindow().getDecorView());
	}

	@Test
	public void handsACodeOutOnceAndCopiesIt() throws Exception {
		// The MainActivity is kept both to start pages from and to reach the clipboard service
		// later.
		MainActivity main = host.login("42");
		SocialManager.startPublicActivity(main, ActionType.GRAB_NO, null);
		assertTrue(host.run(10000, () -> texts().contains("领取")));
		SocialHost.clickable(host.top(), "领取").performClick();
		assertTrue(host.run(10000, () -> SocialHost.clickable(host.top(), "复制兑换") != null));
		// Remembered so the later waits can tell when a new activity has been put on top of the
		// gift page.
		Activity gifts = host.top();
		Thread.sleep(600); // SocialManager takes no second start within 600 ms
		// Taken before copying, so the clipboard value can be checked against what the gift page
		// showed.
		List<String> got = texts();
		SocialHost.clickable(gifts, "复制兑换").performClick();
		assertTrue(host.run(5000, () -> host.top() != gifts));
		// The clipboard holds exactly the code, and that code must be one of the texts the gift
		// page displayed.
		String code = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		assertTrue(got.contains(code));
		assertEquals(WebViewFragment.class.getName(), ((PublicActivity) host.top()).className);
		// The opened page's URL must point at the loopback host on any port, ending in gift_
		// followed by a single digit and .html.
		assertTrue(host.top().getIntent().getBundleExtra(PublicActivity.BUNDLE_KEY).getString("url")
				.matches("http://127.0.0.1:\\d+/socialservice/res/gift_\\d.html"));

		// The same 600 ms gap is needed again before the second start of the gift page.
		Thread.sleep(600);
		SocialManager.startPublicActivity(main, ActionType.GRAB_NO, null);
		// A new top activity showing the claimed code means the second visit reloaded the claimed
		// state.
		assertTrue(host.run(10000, () -> host.top() != gifts && texts().contains(code)));
		// Counted over all visible texts of the reopened page, the claim label appears exactly
		// once.
		assertEquals(1, Collections.frequency(texts(), "领取"));
	}
}
