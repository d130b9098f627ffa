/*
 * Runs the same four checks once per platform service. Each row of platforms() gives the service
 * class, the prefix of its platformUID, the tag its SDK logs under, how to set its account, and
 * how a refused login should show up. startTank writes the service into the package metadata and
 * clears the log before building Tank. login sets the account and collects every listener answer
 * in answers. The tests then check GameAPI's log, the answer's type and data, and the SDK's
 * purchase log.
 */
package com.cyverex.android.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.StoreItem;
import com.efun.platform.protocol.EfunPlatform;
import com.kunlun.platform.android.Kunlun;
import com.sevenga.entity.User;
import com.sevenga.manager.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Tank sets up each platform's service through GameAPI; login, purchase and a refused login go through it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class TankTest {
	/**
	 * "{1}" names each run by its prefix, e.g. KL_; each row follows the constructor's parameter
	 * order.
	 */
	@Parameters(name = "{1}")
	public static Collection<Object[]> platforms() {
		// Each consumer sets the account on only its own SDK; a null id means a refused login,
		// which Sevenga's consumer passes as a null User.
		Consumer<String> kl = id -> Kunlun.setAccount(id, "tanker"), lz = EfunPlatform::setAccount,
				svg = id -> UserManager.setAccount(id == null ? null : new User(id, "tanker", "fb9"));
		return Arrays.asList(new Object[][] {
				{ "com.cyverex.androidkunlun.AndroidKunLunService", "KL_", "Kunlun", kl, true, false },
				{ "com.cyverex.androidlongzhong.AndroidLongzhongService", "LZ_", "Efun", lz, false, true },
				{ "com.cyverex.androidsevenga.AndroidSevengaService", "SVG_", "Sevenga", svg, true, true } });
	}

	private final String service, prefix, sdkTag;
	private final Consumer<String> account;
	/**
	 * Outcomes expected of a null-id login: refusalIsError is whether GameAPI logs "error 7", and
	 * refusalIsAnswered is whether the listener gets result 1. Kunlun only errors, Longzhong only
	 * answers, and Sevenga does both.
	 */
	private final boolean refusalIsError, refusalIsAnswered;
	/**
	 * Every (type, data) pair the login listener received, in arrival order.
	 */
	private final List<Object[]> answers = new ArrayList<Object[]>();

	public TankTest(String service, String prefix, String sdkTag, Consumer<String> account, boolean refusalIsError,
			boolean refusalIsAnswered) {
		this.service = service;
		this.prefix = prefix;
		this.sdkTag = sdkTag;
		this.account = account;
		this.refusalIsError = refusalIsError;
		this.refusalIsAnswered = refusalIsAnswered;
	}

	private Tank startTank() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("GAMEAPI_PLATFORM", service);
		// Cleared after the metadata is written but before setup, so logged() sees only lines from
		// Tank's setup onward.
		ShadowLog.clear();
		return Robolectric.buildActivity(Tank.class).setup().get();
	}

	private JSONObject login(String userId) {
		account.accept(userId);
		GameAPI.platformAPI.login(new JSONObject(), (type, data) -> answers.add(new Object[] { type, data }));
		// Only answers delivered before login returns are seen; with none, null is returned.
		return answers.isEmpty() ? null : (JSONObject) answers.get(0)[1];
	}

	private boolean logged(String tag, String text) {
		// Substring match on any message under the tag, so "error 7" would also match "error 70".
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void setupAnswers19() {
		Tank tank = startTank();
		// The metadata value must become the concrete class of GameAPI.platformAPI.
		assertEquals(service, GameAPI.platformAPI.getClass().getName());
		assertTrue(logged("GameAPI", "response 19"));
		Intent signIn = new Intent("sign-in");
		tank.startActivityForResult(signIn, 7);
		shadowOf(tank).receiveResult(signIn, Activity.RESULT_OK, null);
		// Only the Sevenga service must log the activity result; for the others the assert fails
		// if such a line appears.
		assertEquals(sdkTag.equals("Sevenga"), logged("Sevenga", "activity result"));
	}

	@Test
	public void loginAnswers13WithPrefixedUser() throws Exception {
		startTank();
		JSONObject result = login("42");
		assertEquals(13, answers.get(0)[0]);
		assertEquals(0, result.getInt("result"));
		assertEquals("42", result.getJSONObject("data").getString("userId"));
		// platformUID is the platform prefix plus the id, e.g. KL_42 for Kunlun, while userId
		// stays the bare 42.
		assertEquals(prefix + "42", result.getJSONObject("data").getString("platformUID"));
	}

	@Test
	public void purchaseReachesPaymentUnpaid() throws Exception {
		startTank();
		// The purchase needs the platformUID from a successful login, so login must come first.
		String uid = login("42").getJSONObject("data").getString("platformUID");
		GameAPI.platformAPI.purchase(new StoreItem(new JSONObject().put("ID", "tank_gold_100").put("price", 0.99)
				.put("gameID", "7").put("zoneID", "3").put("userLv", "20").put("userVIPLv", "1")
				.put("platformUID", uid)), null);
		// The SDK must log an order built from gameID 7, zoneID 3, "android", userLv 20, userVIPLv
		// 1, a number, user 42 and 100, ending in unpaid. The listener is null because only the
		// log is checked.
		assertTrue(ShadowLog.getLogsForTag(sdkTag).stream().anyMatch(l -> l.msg.matches(
				"purchase .*7_3_android_20_1_\\d+_42_100.*: unpaid")));
	}

	@Test
	public void refusedLoginIsReported() throws Exception {
		startTank();
		JSONObject result = login(null);
		// Both flags must match exactly; result is checked for null before getInt, so a missing
		// answer counts as not answered.
		assertEquals(refusalIsError, logged("GameAPI", "error 7"));
		assertEquals(refusalIsAnswered, result != null && result.getInt("result") == 1);
	}
}
