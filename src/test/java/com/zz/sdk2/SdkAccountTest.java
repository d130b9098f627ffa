package com.zz.sdk2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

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

import stubserver.sdk.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkAccountTest {
	private SdkServer server;
	private Application app;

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
	}

	private static void type(android.app.Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void passwordChangeTakesEffectAtServer() {
		UserUtil uu = UserUtil.getInstance(app);
		assertTrue(uu.register("player04", "secret04", "").isSuccess());
		Intent intent = new Intent(app, ModifyActivity.class).putExtra("account", "player04").putExtra("password", "secret04");
		ModifyActivity m = Robolectric.buildActivity(ModifyActivity.class, intent).setup().get();
		type(m, R.id.com_zzsdk2_et_password_new, "secret44");
		type(m, R.id.com_zzsdk2_et_password_confirm, "secret44");
		m.findViewById(R.id.com_zzsdk2_bt_commit).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(m.isFinishing());
		assertEquals("secret44", shadowOf(m).getResultIntent().getStringExtra("password"));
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
		r.findViewById(R.id.com_zzsdk2_bt_commit).performClick();

		assertEquals(app.getString(R.string.com_zzsdk2_err_account_rule), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(-1, UserUtil.getInstance(app).login("abc", "secret05").getCodeNumber());
	}
}
