/*
 * Checks, under Robolectric with no active network, that each ended session is stored in the file
 * named by Statistics.sessionFile in the cache directory. Each session is one entry of a JSON
 * array: its events are listed under "l", each with its name in "e" and its parameters in "p", and
 * the values given to addParam are stored under "i". A second offline session is added after the
 * first one and does not replace it.
 */
package obbelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Test
	public void offlineSessionsAreKeptAndMergedWithTheNext() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Clearing the active network info leaves the device offline, so the sessions have to stay
		// in the file that the checks below read.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		File file = new File(ctx.getCacheDir(), Statistics.sessionFile);

		Statistics.startSession(ctx);
		Statistics.logEvent("open");
		Statistics.logEvent("buy", Collections.singletonMap("sku", "gold"));
		Statistics.addParam("level", 3);
		Statistics.endSession(ctx);
		// The file is written on the sender's thread, so the test polls until one session is
		// stored instead of reading the file at once.
		JSONArray stored = waitFor(file, 1);
		assertEquals(2, stored.getJSONObject(0).getJSONArray("l").length());
		// Index 1 is "buy", the second logged event; its parameter map comes back as the nested
		// "p" object.
		assertEquals("gold", stored.getJSONObject(0).getJSONArray("l").getJSONObject(1).getJSONObject("p").get("sku"));
		assertEquals(3, stored.getJSONObject(0).getJSONObject("i").get("level"));

		Statistics.startSession(ctx);
		Statistics.logEvent("close");
		Statistics.endSession(ctx);
		// Two entries now: the first session is still there with its events in order, and the new
		// session follows it.
		stored = waitFor(file, 2);
		assertEquals("buy", stored.getJSONObject(0).getJSONArray("l").getJSONObject(1).get("e"));
		assertEquals("close", stored.getJSONObject(1).getJSONArray("l").getJSONObject(0).get("e"));
	}

	/** The sessions on disk once the sender's thread has written n of them. */
	private static JSONArray waitFor(File file, int n) throws InterruptedException {
		JSONArray stored = new JSONArray();
		// Rereads every 10 ms for at most 500 tries, about 5 seconds. On a timeout it returns the
		// last read as it stands, so the assertions fail instead of the test hanging.
		for (int i = 0; i < 500 && stored.length() != n; i++) {
			Thread.sleep(10);
			stored = Statistics.loadStoredEvents(file);
		}
		return stored;
	}
}
