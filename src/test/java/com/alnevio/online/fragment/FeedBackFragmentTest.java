/*
 * Checks feedback as a game opens it: a two-character text is refused with a toast, the reopened
 * screen keeps it as a draft, and a longer text reaches the social log as 42's feedback before the
 * screen returns to the main activity. open sleeps 600 ms on each side of the start, because
 * repeated presses within that time are ignored.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alnevio.SocialManager;
import com.alnevio.activity.MainActivity;
import com.alnevio.activity.SocialHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Feedback, as a game opens it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class FeedBackFragmentTest {

	private SocialHost host;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
	}

	@After
	public void tearDown() throws Exception {
		SocialJobs.close(host);
	}

	/** Opens the feedback screen; SocialManager and its button take no second press within 600 ms. */
	private Activity open(MainActivity main) throws Exception {
		Thread.sleep(600);
		SocialManager.startPublicActivity(main, FeedBackFragment.class);
		// The new screen must be on top and not finishing, which separates it from the one
		// finished just before.
		host.run(5000, () -> host.top() != main && !host.top().isFinishing());
		Thread.sleep(600);
		return host.top();
	}

	@Test
	public void refusesLessThanFiveCharactersAndSendsMore() throws Exception {
		MainActivity main = host.login("42");
		Activity feedback = open(main);
		((EditText) feedback.findViewById(android.R.id.edit)).setText("好玩");
		SocialHost.button(feedback, "提交").performClick();
		// "好玩" is two characters, fewer than five, so only the toast appears.
		assertEquals("不能少于5个字", ShadowToast.getTextOfLatestToast());
		feedback.finish();

		feedback = open(main);
		EditText edit = (EditText) feedback.findViewById(android.R.id.edit);
		// The refused text is still there on reopening.
		assertEquals("好玩", edit.getText().toString()); // the draft
		edit.setText("希望增加更多地图");
		SocialHost.button(feedback, "提交").performClick();
		assertTrue(host.run(10000, () -> host.log().contains("[social] feedback from 42: 希望增加更多地图")));
		assertTrue(host.run(5000, () -> host.top() == main));
		// The refused text was never sent.
		assertFalse(host.log().contains("[social] feedback from 42: 好玩"));
	}
}
