/*
 * Drives the SDK's login, password-change and register screens against an SdkServer on a free
 * local port. It checks what reaches the login listener, which toasts appear and what the server
 * then accepts. setUp points Constants at the server and makes AsyncTasks run inline, so a click's
 * background work completes within the click or the next main-looper idle. startLogin opens
 * LoginActivity as the SDK does and appends each result Intent to results. tearDown stops the
 * server and clears the static Facebook Session state.
 */
package com.zz.sdk2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowDialog;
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
		// Port 0 binds any free port; the URL below uses the port actually bound.
		server = SdkServer.start(0);
		Constants.setUrlServer(new String[] { "http://127.0.0.1:" + server.getPort() + "/" });
		// Running task bodies on the calling thread makes each request synchronous, so one idle()
		// is enough to see its outcome.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		server.stop();
		// Session holds these statically; without resetting them, one test's Facebook account
		// would leak into the next.
		Session.setSignInAccount(null);
		Session.setActiveSession(null);
	}

	/** Opens the login screen as SDKManager.startLogin does, the listener keeping each result. */
	private LoginActivity startLogin() {
		// start only requests the activity, so the Intent is taken from the application and built
		// by hand.
		LoginActivity.start(app, results::add, false);
		Intent intent = shadowOf(app).getNextStartedActivity();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// Runs work the screen posted while opening, before the test types into it.
		idle();
		return a;
	}

	private LoginActivity login(String account, String password) {
		LoginActivity a = startLogin();
		type(a, R.id.com_zzsdk2_et_account, account);
		type(a, R.id.com_zzsdk2_et_password, password);
		a.findViewById(R.id.com_zzsdk2_bt_login).performClick();
		idle();
		return a;
	}

	private static void type(android.app.Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void idle() {
		// Drains everything queued on the main looper, including posted task results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registeredAccountLogsIn() {
		// Registering through UserUtil puts the account on the server before the screen is used.
		ResultRegister reg = UserUtil.getInstance(app).register("player01", "secret01", "");
		login("player01", "secret01");
		assertEquals(1, results.size());
		// -9 is only a default that fails the assert if the extra is missing; success must give
		// state 0 and the code that register returned.
		assertEquals(0, results.get(0).getIntExtra("state", -9));
		assertEquals(reg.mCode, results.get(0).getStringExtra("code"));
	}

	@Test
	public void wrongPasswordShowsMessage() {
		UserUtil.getInstance(app).register("player02", "secret02", "");
		LoginActivity a = login("player02", "wrongpw2");
		assertEquals(app.getString(R.string.com_zzsdk2_login_err_password), ShadowToast.getTextOfLatestToast());
		// A wrong password keeps the screen open and sends nothing to the listener.
		assertFalse(a.isFinishing());
		assertTrue(results.isEmpty());
	}

	@Test
	public void quickLoginAccountLogsInAgain() throws Exception {
		startLogin().findViewById(R.id.com_zzsdk2_bt_quick_login).performClick();
		idle();
		String code = results.get(0).getStringExtra("code");
		// Polls up to 100 times 20 ms, about 2 s, until an account is stored, because the second
		// login screen must find it with nothing typed.
		for (int i = 0; i < 100 && UserUtil.getAllAccount(app).isEmpty(); i++) {
			Thread.sleep(20);
		}
		// No credentials are typed, so the stored quick-login account must log in and return the
		// same code.
		startLogin().findViewById(R.id.com_zzsdk2_bt_login).performClick();
		idle();
		assertEquals(2, results.size());
		assertEquals(0, results.get(1).getIntExtra("state", -9));
		assertEquals(code, results.get(1).getStringExtra("code"));
	}

	@Test
	public void facebookUserLogsInToItsAccount() {
		// The Session is told which account signs in, and the result must carry that id as fbId.
		Session.setSignInAccount("fb-77");
		startLogin().findViewById(R.id.com_zzsdk2_bt_login_facebook).performClick();
		idle();
		assertEquals(0, results.get(0).getIntExtra("state", -9));
		assertEquals("fb-77", results.get(0).getStringExtra("fbId"));
		assertNotNull(results.get(0).getStringExtra("code"));
	}

	@Test
	public void passwordChangeTakesEffectAtServer() {
		UserUtil uu = UserUtil.getInstance(app);
		assertTrue(uu.register("player04", "secret04", "").isSuccess());
		// ModifyActivity takes the account and the current password as extras.
		Intent intent = new Intent(app, ModifyActivity.class).putExtra("account", "player04").putExtra("password", "secret04");
		ModifyActivity m = Robolectric.buildActivity(ModifyActivity.class, intent).setup().get();
		type(m, R.id.com_zzsdk2_et_password_new, "secret44");
		type(m, R.id.com_zzsdk2_et_password_confirm, "secret44");
		m.findViewById(R.id.com_zzsdk2_bt_commit).performClick();
		idle();

		assertTrue(m.isFinishing());
		assertEquals("secret44", shadowOf(m).getResultIntent().getStringExtra("password"));
		// After the change the old password gets code 2 and the new one succeeds, so the change
		// reached the server, not just the screen.
		assertEquals(2, uu.login("player04", "secret04").getCodeNumber());
		assertTrue(uu.login("player04", "secret44").isSuccess());
	}

	@Test
	public void shortAccountIsRefusedBeforeServer() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((CheckBox) r.findViewById(R.id.com_zzsdk2_cb_consent)).setChecked(true);
		type(r, R.id.com_zzsdk2_et_account, "abc");
		type(r, R.id.com_zzsdk2_et_password, "secret05");
		type(r, R.id.com_zzsdk2_et_password_confirm, "secret05");
		// No idle() follows, since the refusal must happen before any request. No dialog is shown,
		// and logging in as abc afterwards gets -1 rather than the 2 of a wrong password.
		r.findViewById(R.id.com_zzsdk2_bt_commit).performClick();

		assertEquals(app.getString(R.string.com_zzsdk2_err_account_rule), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(-1, UserUtil.getInstance(app).login("abc", "secret05").getCodeNumber());
	}
}
