/*
 * Checks the social app's asset loaders under a Chinese locale: StringPropertiesUtil's lookups,
 * GragnoInfo's end date formatted with a pattern from that strings file, and ImageCacheUtil's
 * loading of plain and nine-patch images. setUp gives Global the application context before each
 * test.
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.alnevio.online.domain.GragnoInfo;
import com.alnevio.online.global.Global;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The social app's strings file and images in assets, read through its own loaders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SocialAssetsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Global.getInstance().setApplicationContext(app);
	}

	@Test
	public void stringsFileGivesTheTextOfAKey() {
		assertEquals("确定", StringPropertiesUtil.getString("confirm"));
		assertEquals("私聊", StringPropertiesUtil.getString("Room chat"));
	}

	@Test
	@Config(qualifiers = "en")
	public void stringsFileGivesTheTextOnAnEnglishDeviceToo() throws Exception {
		// The static instance would otherwise carry over from an earlier test in the same JVM; the
		// expected text is still the Chinese one, so the file read does not follow the device
		// language.
		Field instance = StringPropertiesUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // read afresh under this locale
		assertEquals("确定", StringPropertiesUtil.getString("confirm"));
	}

	@Test
	public void giftEndTimeUsesTheDatePatternOfTheStringsFile() throws Exception {
		GragnoInfo gift = new GragnoInfo();
		// 5 March 2014, noon UTC.
		gift.parseJson(new JSONObject().put("endTime", 1394020800000L));
		assertEquals("2014年03月05日", gift.getEndTime());
	}

	@Test
	public void imagesAndNinePatchesLoadFromAssets() {
		ImageCacheUtil cache = ImageCacheUtil.getInstance();
		Drawable head = cache.loadResDrawable(app, "head_loading.png");
		assertTrue(head instanceof BitmapDrawable);
		// The width is checked in pixels of the decoded bitmap.
		assertEquals(48, ((BitmapDrawable) head).getBitmap().getWidth());

		// A NinePatchDrawable is expected for the .9.png asset, with padding from its nine-patch
		// data: 10 at left and right, 6 at top and bottom, as Rect takes left, top, right, bottom.
		Drawable bubble = cache.loadResDrawable(app, "friendchatbg_default.9.png");
		assertTrue(bubble instanceof NinePatchDrawable);
		Rect padding = new Rect();
		bubble.getPadding(padding);
		assertEquals(new Rect(10, 6, 10, 6), padding);
	}
}
