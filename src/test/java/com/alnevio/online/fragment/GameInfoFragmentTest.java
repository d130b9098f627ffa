/*
 * Logs user 42 in, opens the page of game "1001" with ActionType.GAME and finds the
 * GameStrategyFragment among the page's child fragments. It then checks the first three strategy
 * titles in display order and taps the third to see its full text. Every wait goes through
 * host.run with a 10 s limit, so a page that never loads fails its assertTrue instead of hanging.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.alnevio.SocialManager;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.type.ActionType;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game's page as a game opens it with ActionType.GAME, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class GameInfoFragmentTest {

	private SocialHost host;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
	}

	@After
	public void tearDown() throws Exception {
		SocialJobs.close(host);
	}

	@Test
	public void showsTheGamesNameAndStrategies() throws Exception {
		SocialManager.startPublicActivity(host.login("42"), ActionType.GAME, "1001");
		// The game's name must appear somewhere in the top window before the page's fragments are
		// read.
		assertTrue(host.run(10000, () -> SocialHost.texts(host.top().getWindow().getDecorView()).contains("坦克对决")));
		GameInfoFragment page = SocialJobs.fragment(host.top(), GameInfoFragment.class);
		GameStrategyFragment strategies = null;
		// If several children are GameStrategyFragment instances, the last one in the child
		// manager's list wins.
		for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
			if (fragment instanceof GameStrategyFragment) {
				strategies = (GameStrategyFragment) fragment;
			}
		}
		// The lambdas below can only capture effectively final locals, so the found fragment is
		// copied into one.
		final GameStrategyFragment list = strategies;
		assertTrue(host.run(10000, () -> SocialHost.texts(list.mCustomListView).size() > 1));
		assertEquals(Arrays.asList("新手入门：移动与开火", "地图要点：城市废墟", "进阶：弹药的选择"),
				SocialHost.texts(list.mCustomListView).subList(0, 3));

		Thread.sleep(600); // SocialManager takes no second start within 600 ms
		// Position 2 is the third row, the one titled by the third string above; the row view is
		// null and the id is 0, passed straight to the handler.
		list.onListItemClick(list.mCustomListView, null, 2, 0);
		assertTrue(host.run(10000, () -> SocialHost.texts(host.top().getWindow().getDecorView())
				.contains("废墟中间的高楼可以挡住大部分炮弹，占住两侧的街道可以夹击对手。")));
	}
}
