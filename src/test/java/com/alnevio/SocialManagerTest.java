/*
 * Drives SocialManager the way a game would, using a SocialHost that each test creates fresh and
 * SocialJobs.close afterwards. The destroy test logs in, opens the social screen and then a public
 * screen, calls destroy, and checks that the service and screens are gone while the game's own
 * activity stays on top and alive. It also checks that the activity list, the floating entry and
 * the logged-in user are all cleared.
 */
package com.alnevio;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnevio.activity.MainActivity;
import com.alnevio.activity.PublicActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.fragment.SocialJobs;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.ActionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's public calls as a game makes them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SocialManagerTest {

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
	public void destroyClosesTheScreensAndStopsTheService() throws Exception {
		MainActivity game = host.login("42");
		SocialManager.startSocial(game);
		// host.run keeps the main looper and the started services and activities moving until the
		// social screen is on top, for up to 10 s.
		assertTrue(host.run(10000, () -> host.top() instanceof SocialActivity));
		Thread.sleep(600); // SocialManager takes no second start within 600 ms
		SocialManager.startPublicActivity(game, ActionType.GAME, "1001");
		assertTrue(host.run(5000, () -> host.top() instanceof PublicActivity));

		SocialManager.destroy(game);
		// The connection manager's instance becomes null once the service has been stopped and
		// destroyed.
		assertTrue(host.run(5000, () -> ConnectManager.getInstance() == null));
		// The screens opened by the SDK have been removed, leaving the game's activity on top, and
		// it is not finishing.
		assertTrue(host.top() == game && !game.isFinishing());
		assertTrue(Global.getInstance().getActivityList().isEmpty());
		assertNull(SocialHost.floatView());
		assertNull(Global.getInstance().getSdkUser());
	}
}
