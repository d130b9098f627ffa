/*
 * Tests the recharge screen against a local SdkServer: which channels the pay list shows, and how
 * web, Google Play and Obbelia payments and a too-small amount end. setUp points Constants at the
 * server, runs AsyncTasks on a real pool, sets the game server id and registers player01, whom
 * open() uses. open starts RechargeActivity as the SDK would and waits for its grid. pay clicks a
 * channel by PayType, types the amount and commits. waitFor alternates main-looper idles with 10
 * ms sleeps, and each result Intent reaching the listener is appended to results.
 */
package com.zz.sdk2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.zz.lib.iab.trivialdrivesample.util.IabHelper;
import com.zz.sdk2.entity.PayChannel;
import com.zz.sdk2.entity.PayType;
import com.zz.sdk2.util.Constants;
import com.zz.sdk2.util.PayGooglePlayUtil;
import com.zz.sdk2.util.UserUtil;
import com.zz.sdk2.util.Utils;
import com.zz.sdk2.widget.WebDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import obbelia.MpActivity;
import obbelia.PaymentResponse;
import stubserver.sdk.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkRechargeTest {
	private SdkServer server;
	private Application app;
	private final List<Intent> results = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = SdkServer.start(0);
		Constants.setUrlServer(new String[] { "http://127.0.0.1:" + server.getPort() + "/" });
		// The payment process waits on a background thread for the steps that the main thread runs.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		Utils.setGameServerID("1");
		UserUtil.getInstance(app).register("player01", "secret01", "");
	}

	@After
	public void tearDown() {
		server.stop();
		// The Google Play config is static; left set, it would change the pay list that
		// payListShowsItsChannels expects.
		PayGooglePlayUtil.setConfig(null);
	}

	/** Opens the recharge screen as SDKManager.startPay does and waits for its pay list. */
	private RechargeActivity open() throws Exception {
		// A null price with buy mode off, so the amount is typed by pay().
		RechargeActivity.start(app, results::add, "player01", "role1", "S1", "msg", null, false);
		Intent intent = shadowOf(app).getNextStartedActivity();
		final RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
		waitFor(() -> grid(a).getCount() > 0);
		return a;
	}

	private static GridView grid(RechargeActivity a) {
		return (GridView) a.findViewById(R.id.com_zzsdk2_gv_paylsit);
	}

	/** Picks the channel of the type, types the amount and commits. */
	private static void pay(RechargeActivity a, PayType type, String amount) {
		GridView gv = grid(a);
		for (int i = 0; i < gv.getCount(); i++) {
			// Every cell of the type is clicked; if none matches, no cell is clicked.
			if (((PayChannel) gv.getItemAtPosition(i)).getTypeOwner() == type) {
				gv.performItemClick(null, i, i);
			}
		}
		((TextView) a.findViewById(R.id.com_zzsdk2_et_amount)).setText(amount);
		a.findViewById(R.id.com_zzsdk2_bt_commit).performClick();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Up to 500 rounds, about 5 s of sleeps; a condition still false afterwards fails here,
		// not in a later step.
		assertTrue(done.call());
	}

	private static boolean showing(Class<?> c) {
		Dialog d = ShadowDialog.getLatestDialog();
		// An exact class match, so a subclass of c does not count, and a dismissed dialog reads as
		// false.
		return d != null && d.getClass() == c && d.isShowing();
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void payListShowsItsChannels() throws Exception {
		GridView gv = grid(open());
		List<PayType> types = new ArrayList<PayType>();
		for (int i = 0; i < gv.getCount(); i++) {
			types.add(((PayChannel) gv.getItemAtPosition(i)).getTypeOwner());
		}
		// Google Play is left out without its configuration; grouped channels share one cell.
		assertEquals(Arrays.asList(PayType.GASH_PLUS, PayType.MY_CARD, PayType.YUAN_CHUAN,
				PayType.TW_MOBILE, PayType.OBBELIA, PayType.MOL), types);
	}

	/** Pays through the far-east web channel, the page opened as a browser would follow it. */
	private String payWeb(boolean paid) throws Exception {
		RechargeActivity a = open();
		pay(a, PayType.YUAN_CHUAN, "50");
		waitFor(() -> showing(WebDialog.class));
		WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(web).getLastLoadedUrl();
		// The order id is everything after "order=", e.g. "...?order=abc" gives abc, so any
		// parameter after it would be included.
		String order = url.substring(url.indexOf("order=") + 6);
		if (paid) {
			// The server learns the order is paid before the page is fetched, so the result shown
			// afterwards reflects it.
			server.markPaid(order);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		// Without following redirects the server must answer 302, and the WebView client must
		// claim the Location URL by returning true.
		assertEquals(302, c.getResponseCode());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location")));
		waitFor(() -> showing(AlertDialog.class));
		// When unpaid, the dialog alone sends nothing; only backing out of the screen delivers a
		// result.
		if (!paid) {
			assertTrue(results.isEmpty());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the click guard
			a.findViewById(R.id.com_zzsdk2_bt_title_back).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return order;
	}

	@Test
	public void webPaymentReachesTheListener() throws Exception {
		payWeb(false);
		// Results accumulate over both calls: index 0 is the unpaid back-out with state -1, and
		// index 1 is the paid order with state 0 and the order id as code.
		assertEquals(-1, results.get(0).getIntExtra("state", -9));
		String order = payWeb(true);
		assertEquals(0, results.get(1).getIntExtra("state", -9));
		assertEquals(order, results.get(1).getStringExtra("code"));
	}

	@Test
	public void googlePlayPurchaseIsPaidOnlyWhenSold() throws Exception {
		PayGooglePlayUtil.setConfig(new SDKManager.IPayConfGooglePlay() {
			public String getAppKey() {
				return "MIIBIjANBgkq";
			}

			public boolean isValid() {
				return true;
			}
		});
		RechargeActivity a = open();
		pay(a, PayType.GOOGLE_PLAY, "0.99");
		waitFor(() -> showing(AlertDialog.class));
		// With no sale queued, the payment ends in the Google Play error dialog and nothing
		// reaches the listener.
		assertEquals(app.getString(R.string.com_zzsdk2_recharge_gg_err_pay), message(ShadowDialog.getLatestDialog()));
		assertTrue(results.isEmpty());

		// Sold: the server takes the purchase's payload and SKU as its order's
		IabHelper.sellNext("zz.coin.1");
		// A fresh screen is used for the sold attempt, which must reach the listener with state 0.
		pay(open(), PayType.GOOGLE_PLAY, "0.99");
		waitFor(() -> !results.isEmpty());
		assertEquals(0, results.get(0).getIntExtra("state", -9));
	}

	@Test
	public void obbeliaPaymentActivityResultEndsThePayment() throws Exception {
		// Set before the payment starts, so the MpActivity built later finishes with this status.
		MpActivity.setNextBillingStatus(PaymentResponse.BILLING_STATUS_BILLED);
		RechargeActivity a = open();
		pay(a, PayType.OBBELIA, "5");
		ShadowActivity sa = shadowOf(a);
		final Intent[] request = new Intent[1];
		waitFor(() -> {
			// Each poll takes the started activity off the queue, so the MpActivity request is
			// kept in request[0] once seen.
			ShadowActivity.IntentForResult s = sa.getNextStartedActivityForResult();
			if (s != null && s.intent.getComponent().getClassName().equals(MpActivity.class.getName())) {
				request[0] = s.intent;
			}
			return request[0] != null;
		});
		MpActivity mp = Robolectric.buildActivity(MpActivity.class, request[0]).setup().get();
		// Feeding MpActivity's result back as Android would must end the payment with state 0.
		sa.receiveResult(request[0], shadowOf(mp).getResultCode(), shadowOf(mp).getResultIntent());
		waitFor(() -> !results.isEmpty());
		assertEquals(0, results.get(0).getIntExtra("state", -9));
	}

	@Test
	public void amountUnderOneCentIsRefused() throws Exception {
		RechargeActivity a = open();
		pay(a, PayType.YUAN_CHUAN, "0.001");
		// One idle suffices, since the amount is refused before any request.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.com_zzsdk2_recharge_err_amount), ShadowToast.getTextOfLatestToast());
		// No payment dialog is left showing after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
