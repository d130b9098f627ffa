/*
 * Runs the SDK's recharge flow for each pay-list channel in turn, or only for the chosen one, and
 * prints how each ends. run() configures SDKManager against a local SdkServer, feeds the install
 * referrer to the declared receivers and registers an account. It then loops: startPay, build
 * RechargeActivity, wait for its grid, click the channel at index i, enter the amount, commit, and
 * pass control to play(). play keeps idling, answers any payment activity started for result,
 * follows a web dialog's redirect and returns on the first plain AlertDialog.
 */
package com.zz.sdk2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.zz.sdk2.entity.PayChannel;
import com.zz.sdk2.entity.PayChannelTree;
import com.zz.sdk2.util.UserUtil;
import com.zz.sdk2.widget.WebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import obbelia.MpActivity;
import stubserver.sdk.SdkServer;

/**
 * A game paying through the recharge SDK as README's example does, against the SDK server
 * stand-in: each channel of the pay list (or -Dpay.channel, a PayType name of a grid cell) with the
 * amount -Dpay.amount, or the game's price -Dpay.price in buy mode. Robolectric plays the device:
 * it opens the payment site's page as a browser would and hands the payment activity's result back.
 * <p>
 * mvn -B -q test -Dtest=SdkPayRun -Dsurefire.failIfNoSpecifiedTests=false -Dpay.amount=50
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPayRun {

	@Test
	public void run() throws Exception {
		// A real pool lets background payment work proceed while step() keeps idling the main
		// looper between short sleeps.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		SdkServer server = SdkServer.start(0);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		// README's example
		SDKManager sdk = SDKManager.getInstance(game);
		SDKManager.setServer(new String[] { "http://127.0.0.1:" + server.getPort() + "/" });
		SDKManager.setServerId("1");
		SDKManager.setPayConfigGooglePlay(new SDKManager.IPayConfGooglePlay() {
			public String getAppKey() {
				return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA";
			}

			public boolean isValid() {
				return true;
			}
		});
		ShadowLog.stream = System.out; // the tracking stand-ins log what they are told
		SDKManager.initThirdPlugin(game, new ThirdPlugin.CONFIG() {
			public String getInmobi_key() {
				return "inmobi-key";
			}

			public String getPartyTrack_appKey() {
				return "pt-key";
			}

			public int getPartyTrack_appId() {
				return 1;
			}

			public String getGoCPAAdvertiserId() {
				return "adv-1";
			}

			public String getGoCPAAppId() {
				return "app-1";
			}

			public boolean getGoCPAReferral() {
				return true;
			}
		});
		// The install referrer, as the system hands it to the receivers that the manifest declares
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=run");
		// Each receiver listed for the action is created by reflection and called directly with
		// the same Intent, in the order the package manager returns them.
		for (ResolveInfo ri : game.getPackageManager().queryBroadcastReceivers(referrer, 0)) {
			((BroadcastReceiver) Class.forName(ri.activityInfo.name).newInstance()).onReceive(game, referrer);
		}
		// Log echo is switched off again so only payment output is printed.
		ShadowLog.stream = null;
		UserUtil.getInstance(game).register("player01", "secret01", "");

		String only = System.getProperty("pay.channel"), price = System.getProperty("pay.price");
		// Without pay.channel, i counts 0, 1, 2 over fresh recharge screens until it reaches the
		// grid size.
		for (int i = 0;; i++) {
			// price != null turns on buy mode; with pay.price unset the amount is typed below
			// instead.
			sdk.startPay(new SDKManager.IBaseListener() {
				public void onResult(Intent data) {
					System.out.println("listener: state " + data.getIntExtra(K_STATE, V_STATE_INVALID) + ", code "
							+ data.getStringExtra(K_RESULT_CODE));
				}
			}, "player01", "role1", "S1", "run", price, price != null);
			// The recharge screen is built from the Intent that startPay issued on the game
			// activity.
			RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class,
					shadowOf(game).getNextStartedActivity()).setup().get();
			GridView gv = (GridView) a.findViewById(R.id.com_zzsdk2_gv_paylsit);
			// Waits up to 300 steps, about 3 s of sleeps, for the pay list to load.
			for (int n = 0; n < 300 && gv.getCount() == 0; n++) {
				step();
			}
			// With pay.channel set, i becomes the last cell whose PayType name equals it; if no
			// cell matches, i stays 0 and the first channel is paid.
			for (int j = 0; only != null && j < gv.getCount(); j++) {
				if (only.equals(((PayChannel) gv.getItemAtPosition(j)).getTypeOwner().name())) {
					i = j;
				}
			}
			// An empty grid or an index past the last cell ends the run.
			if (i >= gv.getCount()) {
				break;
			}
			PayChannel pc = (PayChannel) gv.getItemAtPosition(i);
			System.out.println("== " + pc.getTypeOwner() + " (" + gv.getCount() + " channels)");
			gv.performItemClick(null, i, i);
			if (pc instanceof PayChannelTree) {
				((PayChannelTree) pc).sel(0); // the first of the group, as the chooser picks it
			}
			((TextView) a.findViewById(R.id.com_zzsdk2_et_amount)).setText(System.getProperty("pay.amount", "50"));
			a.findViewById(R.id.com_zzsdk2_bt_commit).performClick();
			play(server, a);
			// Advancing the clock 2 s lets the back button accept the click below.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			a.findViewById(R.id.com_zzsdk2_bt_title_back).performClick();
			idle();
			// A named channel is paid once; otherwise the loop moves to the next index.
			if (only != null) {
				break;
			}
		}
		server.stop();
	}

	/** Plays the user and the device until the payment shows its end, and prints it. */
	private static void play(SdkServer server, RechargeActivity a) throws Exception {
		ShadowActivity sa = shadowOf(a);
		Dialog shown = null;
		// At most 600 steps of idling and 10 ms sleeps, after which the latest toast is printed as
		// the outcome.
		for (int n = 0; n < 600; n++) {
			step();
			ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
			// Only a started MpActivity is answered: it is built from the request, and its result
			// code and Intent go back to the recharge screen.
			if (started != null && started.intent.getComponent().getClassName().equals(MpActivity.class.getName())) {
				Activity pay = Robolectric.buildActivity(MpActivity.class, started.intent).setup().get();
				System.out.println("payment activity answered " + shadowOf(pay).getResultCode());
				sa.receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
			}
			Dialog d = ShadowDialog.getLatestDialog();
			// Each dialog is handled once; a repeat, no dialog yet, or one no longer showing is
			// skipped.
			if (d == shown || d == null || !d.isShowing()) {
				continue;
			}
			shown = d;
			if (d instanceof WebDialog) {
				WebView web = (WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
				String url = shadowOf(web).getLastLoadedUrl();
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				// Redirects are not followed, so the page's Location header can be handed to the
				// WebView client as the next URL to load.
				c.setInstanceFollowRedirects(false);
				String to = c.getHeaderField("Location");
				System.out.println("payment site " + url + " -> " + to);
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, to);
			} else if (d.getClass() == AlertDialog.class) {
				System.out.println("dialog: " + ((TextView) d.findViewById(android.R.id.message)).getText());
				return;
			}
		}
		// Reached only when 600 steps pass without a plain AlertDialog.
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static void step() throws InterruptedException {
		idle();
		// The sleep gives pool threads time to run between idles.
		Thread.sleep(10);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
