package com.zz.sdk2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.Session;
import com.zz.sdk2.result.ResultRegister;
import com.zz.sdk2.util.Constants;
import com.zz.sdk2.util.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.sdk.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {
	private SdkServer server;
	private Application app;
	private final List<Intent> results = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = SdkServer.start(0);
		Constants.setUrlServer(new String[] { "http://127.0.0.1:" + server.getPort() + "/" });
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop();
		Session.setSignInAccount(null);
		Session.setActiveSession(null);
	}

	/** Opens the login screen as SDKManager.startLogin does, the listener keeping each result. */
	private LoginActivity startLogin() {
		LoginActivity.start(app, results::add, false);
		Intent intent = shadowOf(app).getNextStartedActivity();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		idle();
		return a;
	}

	private LoginActivity login(String account, String password) {
		LoginActivity a = startLogin();
		((TextView) a.findViewById(R.id.com_zzsdk2_et_account)).setText(account);
		((TextView) a.findViewById(R.id.com_zzsdk2_et_password)).setText(password);
		a.findViewById(R.id.com_zzsdk2_bt_login).performClick();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registeredAccountLogsIn() {
		ResultRegister reg = UserUtil.getInstance(app).register("player01", "secret01", "");
		login("player01", "secret01");
		assertEquals(1, results.size());
		assertEquals(0, results.get(0).getIntExtra("state", -9));
		assertEquals(reg.mCode, results.get(0).getStringExtra("code"));
	}

	@Test
	public void wrongPasswordShowsMessage() {
		UserUtil.getInstance(app).register("player02", "secret02", "");
		LoginActivity a = login("player02", "wrongpw2");
		assertEquals(app.getString(R.string.com_zzsdk2_login_err_password), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void quickLoginAccountLogsInAgain() throws Exception {
		startLogin().findViewById(R.id.com_zzsdk2_bt_quick_login).performClick();
		idle();
		String code = results.get(0).getStringExtra("code");
		for (int i = 0; i < 100 && UserUtil.getAllAccount(app).isEmpty(); i++) {
			Thread.sleep(20);
		}
		startLogin().findViewById(R.id.com_zzsdk2_bt_login).performClick();
		idle();
		assertEquals(2, results.size());
		assertEquals(0, results.get(1).getIntExtra("state", -9));
		assertEquals(code, results.get(1).getStringExtra("code"));
	}

	@Test
	public void facebookUserLogsInToItsAccount() {
		Session.setSignInAccount("fb-77");
		startLogin().findViewById(R.id.com_zzsdk2_bt_login_facebook).performClick();
		idle();
		assertEquals(0, results.get(0).getIntExtra("state", -9));
		assertEquals("fb-77", results.get(0).getStringExtra("fbId"));
		assertNotNull(results.get(0).getStringExtra("code"));
	}
}
