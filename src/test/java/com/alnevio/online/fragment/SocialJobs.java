/*
 * Drives the app under Robolectric the way a user would, for the chat UI tests. home logs a user
 * in and waits for SocialActivity, the reflective field and fragment lookups reach a screen's
 * views, and sendPicture chains taps, a gallery result and the Gallery provider into one picture
 * send. Every wait goes through SocialHost.run with a timeout and a condition, so steps that
 * depend on the app's background work poll rather than assume. close ends each test: it exits the
 * app and waits for ConnectManager's instance to go away before closing the host.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alnevio.activity.SocialActivity;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.HttpUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.widget.ChatBottomLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The steps the chat job tests and runs share: the start as a user makes it, and a screen's parts. */
public class SocialJobs {

	/** Logs userId in from MainActivity and opens the social home through the floating entry. */
	public static FragmentActivity home(final SocialHost host, String userId) throws InterruptedException {
		host.login(userId);
		SocialHost.floatView().getBtnSocial().performClick();
		// Waits up to 30000 ms for the floating entry's click to bring SocialActivity to the top;
		// the assert fails the test if it never does.
		assertTrue(host.run(30000, () -> host.top() instanceof SocialActivity));
		// A condition that is never true turns run into a plain wait of 1000 ms, letting the home
		// settle before the caller touches its views.
		host.run(1000, () -> false);
		return (FragmentActivity) host.top();
	}

	/** The end of a test: the app exits as the game's back does, and the stand-ins stop. */
	public static void close(SocialHost host) throws Exception {
		SystemUtil.exitSystem(RuntimeEnvironment.getApplication(), true);
		// The result is not asserted: the wait of up to 5000 ms gives the connection manager time
		// to go before the host closes, and the test still ends if it does not.
		host.run(5000, () -> ConnectManager.getInstance() == null);
		host.close();
	}

	/** A call of the social stand-in as user of the host product 1001: its answer, or null. */
	public static String call(String user, String action, Object... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sdkUserPriId", user);
		map.put("productPriId", "1001");
		// params are read as name/value pairs, so call(u, "a", "x", 1, "y", 2) posts x=1 and y=2
		// beside the two fixed keys. An odd count throws ArrayIndexOutOfBoundsException, a name
		// that is not a String throws ClassCastException, and a pair may overwrite a fixed key.
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], params[i + 1]);
		}
		// The base URL comes from the social.http system property, which ConnectionUtilTest sets
		// at startup; action "x" posts to that base followed by "x.do".
		return HttpUtil.httpPost(System.getProperty("social.http") + action + ".do", map);
	}

	/** The first view under root, root included, that test holds for (parents before children). */
	public static View find(View root, Predicate<View> test) {
		if (test.test(root)) {
			return root;
		}
		// Depth-first in child order: each child's subtree is searched fully before the next
		// sibling, and for a plain View the instanceof test ends the loop at once.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The fragment of type that the activity shows. */
	public static <T> T fragment(Activity activity, Class<T> type) {
		// Only fragments of the activity's own support FragmentManager are scanned, not their
		// child fragments; the first instance of type wins, and the cast throws if the activity is
		// not a FragmentActivity.
		for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	/** A field of a screen (its views and lists), as the user sees them. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) throws Exception {
		// Walks from the runtime class up through its superclasses, so a private field declared by
		// a parent is found too; the nearest declaration wins when names repeat.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				// The cast is unchecked, so a wrong T fails only where the caller uses the value.
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A placeholder picture: a PNG of one colour. */
	public static File picture(File file, int color) throws Exception {
		// 40 by 30 pixels in ARGB_8888; eraseColor fills every pixel with color.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Sends a picture from the chat screen as a user does: the input bar's "more" panel, its
	 * picture entry, the gallery (answered with file), then OK on the picture in select mode.
	 */
	public static void sendPicture(final SocialHost host, final Activity screen, ChatBottomLayout bar, File file)
			throws Exception {
		host.run(700, () -> false); // the app ignores a tap within 600 ms of the last one
		// In this flow the send button's click opens the panel holding moreMenuGv; position 0 of
		// that grid is the picture entry, and item 1 of the dialog it raises is the gallery.
		bar.getSendBtn().performClick();
		((GridView) field(bar, "moreMenuGv")).performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		host.run(700, () -> false);
		// Removing the last entry reads and consumes the gallery request; an empty list throws
		// IndexOutOfBoundsException, since size() - 1 is -1.
		Intent gallery = host.outside.remove(host.outside.size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery" + file.getPath())));
		// The app answers the result by showing PictureFragment; its rightBtn is pressed after a
		// 1000 ms settle and must bring screen back to the top.
		assertTrue(host.run(10000, () -> fragment(host.top(), PictureFragment.class) != null));
		host.run(1000, () -> false);
		((View) field(fragment(host.top(), PictureFragment.class), "rightBtn")).performClick();
		assertTrue(host.run(10000, () -> host.top() == screen));
	}

	/** Android's gallery: a content URI's path is the picture's file. */
	public static class Gallery extends ContentProvider {

		public boolean onCreate() {
			return true;
		}

		/**
		 * Selection and order are ignored; the one row holds the URI's path, so the projection
		 * must have exactly one column, as MatrixCursor.addRow throws when the row length differs.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		public String getType(Uri uri) {
			// Every URI is reported as PNG, matching what picture writes.
			return "image/png";
		}

		/**
		 * Writes are not supported: insert gives null, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
