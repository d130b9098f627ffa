/*
 * Tests MainActivity's login and the way into the social home against the chat and social servers
 * that SocialHost starts. After each test, exitSystem shuts the app down and the teardown waits
 * for the connection manager to go away before the servers are closed, so the next test begins
 * with no running service. The first test logs in as 42, opens the social home through the
 * floating entry, checks the tab labels, and asks the chat server for the product's group. The
 * second test clicks the login button with no id typed and checks that nothing starts.
 */
package com.alnevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ZXIN.GroupInfo;

import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The start job: MainActivity's login into the social home, against the chat and social stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MainActivityTest {

	private SocialHost host;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
	}

	@After
	public void tearDown() throws Exception {
		SystemUtil.exitSystem(RuntimeEnvironment.getApplication(), true);
		// Waiting here keeps the service from still talking to the chat server after close has
		// stopped it.
		host.run(5000, () -> ConnectManager.getInstance() == null);
		host.close();
	}

	@Test
	public void opensTheSocialHomeThroughTheFloatingEntry() throws Exception {
		host.login("42");
		assertTrue(ConnectManager.getInstance() != null
				&& ConnectManager.getInstance().getChatManager().checkClientConnect() && SocialHost.floatView() != null);
		SocialHost.floatView().getBtnSocial().performClick();
		assertTrue(host.run(30000, () -> host.top() instanceof SocialActivity));

		List<String> texts = SocialHost.texts(host.top().getWindow().getDecorView());
		for (String tab : new String[] { "world_chat", "message", "friend" }) {
			// The tab labels are read through StringPropertiesUtil, so they match whichever text
			// the zh-rCN resources give.
			assertTrue(texts.contains(StringPropertiesUtil.getString(tab)));
		}
		// A blocking queue carries the group from the listener's callback to the test thread.
		final BlockingQueue<GroupInfo> hall = new LinkedBlockingQueue<GroupInfo>();
		ConnectManager.getInstance().getChatManager().selectGroupInfoById(Global.getInstance().getProductPriId(), "",
				new OnGetGroupInfoListener() {
					public void onSuccessed(GroupInfo groupInfo, String md5Str) {
						hall.add(groupInfo);
					}

					public void onFailed(String err) {
					}
				});
		// poll returns null after 10 s, which fails the test with an exception; the group must
		// contain 42, the user who logged in above.
		assertTrue(hall.poll(10, TimeUnit.SECONDS).grpMems.containsKey(42L));
	}

	@Test
	public void anEmptyUserIdWithNoStoredUserStartsNothing() throws Exception {
		SocialHost.button(host.start(MainActivity.class), "进入社区").performClick();
		// A fresh SocialHost has cleared Global, so no earlier user can fill in for the empty
		// field.
		assertEquals(StringPropertiesUtil.getString("into_socia_data_err"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertNull(ConnectManager.getInstance());
	}
}
