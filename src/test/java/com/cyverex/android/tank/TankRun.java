/*
 * Drives one scripted session of Tank against the platform service picked by a system property,
 * printing each step and the log lines the platform wrote during it. The account is set on all
 * three platform SDK classes, and the service class name is written into the package's
 * GAMEAPI_PLATFORM metadata, before the activity is built. Login, purchase and logout then go
 * through GameAPI.platformAPI. Each step is followed by show(), which prints only new ShadowLog
 * entries whose tag is in TAGS, using the shown counter as a cursor.
 */
package com.cyverex.android.tank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.efun.platform.protocol.EfunPlatform;
import com.kunlun.platform.android.Kunlun;
import com.sevenga.entity.User;
import com.sevenga.manager.UserManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts Tank for -Dplatform=kunlun|longzhong|sevenga, gives the platform's stand-in the account
 * -Duser.id (none: logins are refused), then asks GameAPI.platformAPI for a login and a purchase,
 * hands Tank an activity result and asks for a logout as the game's scripts would, printing what the
 * platform answers.
 */
@RunWith(RobolectricTestRunner.class)
public class TankRun {
	/**
	 * Tags are compared whole, so the colon in "PurchaseDialogListener:" must match the logged tag
	 * exactly; entries with other tags are skipped but still move the cursor.
	 */
	private static final List<String> TAGS = Arrays.asList("GameAPI", "Kunlun", "Efun", "Sevenga", "PurchaseDialogListener:");
	/**
	 * Index of the first ShadowLog entry not yet examined; it only grows, so each entry is printed
	 * at most once in the run.
	 */
	private int shown;

	@Test
	public void run() throws Exception {
		// platform defaults to kunlun, and id stays null when user.id is unset; that null is
		// passed to the setAccount calls below.
		String platform = System.getProperty("platform", "kunlun"), id = System.getProperty("user.id");
		// Any value other than sevenga or longzhong, including a misspelling, selects the Kunlun
		// service.
		String service = platform.equals("sevenga") ? "com.cyverex.androidsevenga.AndroidSevengaService"
				: platform.equals("longzhong") ? "com.cyverex.androidlongzhong.AndroidLongzhongService"
				: "com.cyverex.androidkunlun.AndroidKunLunService";
		// All three SDKs get the account whichever platform runs. The name is "player" plus the
		// id, so 42 gives player42 and a null id gives playernull.
		Kunlun.setAccount(id, "player" + id);
		EfunPlatform.setAccount(id);
		// UserManager takes a User object, so a missing id is passed as null rather than as a User
		// built from it.
		UserManager.setAccount(id == null ? null : new User(id, "player" + id, ""));
		Application app = RuntimeEnvironment.getApplication();
		// This must precede buildActivity, since Tank's setup is when the service named here
		// becomes GameAPI.platformAPI, as TankTest checks.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("GAMEAPI_PLATFORM", service);

		System.out.println("set-up of " + service);
		// setup() takes Tank through create, start and resume, and show() then prints what the
		// platform logged while it started.
		ActivityController<Tank> tank = Robolectric.buildActivity(Tank.class).setup();
		show();
		// One-element array so the lambda can store an answer; every later call's listener
		// overwrites it, so it holds the login's data only until the next answer.
		final JSONObject[] login = new JSONObject[1];
		ActionListener keep = (type, data) -> login[0] = data;
		System.out.println("login");
		show(GameAPI.platformAPI.login(new JSONObject(), keep));
		// With no login answer, user is null and the purchase goes out with an empty platformUID.
		JSONObject user = login[0] == null ? null : login[0].optJSONObject("data");
		// org.json's parser accepts the unquoted keys and single-quoted strings. platformUID is
		// added afterwards because it comes from the login answer.
		StoreItem item = new StoreItem(new JSONObject("{ID:'tank_gold_100',name:'100 Gold',price:0.99,quantity:1,"
				+ "gameID:'7',zoneID:'3',userLv:'20',userVIPLv:'1'}")
				.put("platformUID", user == null ? "" : user.getString("platformUID")));
		System.out.println("purchase tank_gold_100");
		show(GameAPI.platformAPI.purchase(item, keep));
		System.out.println("activity result 7 RESULT_OK");
		Intent signIn = new Intent("sign-in");
		// receiveResult only delivers to a matching earlier startActivityForResult, so request
		// code 7 and this Intent reach Tank's onActivityResult.
		tank.get().startActivityForResult(signIn, 7);
		shadowOf(tank.get()).receiveResult(signIn, Activity.RESULT_OK, null);
		show();
		System.out.println("logout");
		show(GameAPI.platformAPI.logout(new JSONObject(), keep));
		System.out.println("stop and destroy");
		// Lifecycle order matters here; the last show() prints what the platform logged on
		// shutdown.
		tank.pause().stop().destroy();
		show();
	}

	/** Prints what the step returned, after what the platform logged. */
	private void show(Object returned) {
		// Log lines come first, so the platform's messages appear above the value the call
		// returned.
		show();
		System.out.println("  returned " + returned);
	}

	/** Prints what the platform logged since the last step. */
	private void show() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Starting at shown rather than 0 skips entries already handled; the loop leaves shown at
		// the current log size.
		for (; shown < logs.size(); shown++) {
			if (TAGS.contains(logs.get(shown).tag)) {
				System.out.println("  " + logs.get(shown).tag + " " + logs.get(shown).msg);
			}
		}
	}
}
