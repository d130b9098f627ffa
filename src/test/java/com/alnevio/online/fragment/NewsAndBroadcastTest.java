/*
 * Tests the news, system-message and broadcast screens as user 42 drives the UI while user 43 acts
 * only through SocialJobs.call. That call sends a named request for a user with key/value pairs
 * and returns the JSON reply as a string. setUp resets the app and gives both users profiles; the
 * tests then check unread counts in ConnectManager, list rows, toasts and the server's own lists.
 * The helpers share the host: texts() reads the foremost window, row() climbs from a text to its
 * list row, and tap() and pause() keep taps at least 600 ms apart.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.activity.MainActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.ActionType;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.widget.BroadcastDetailItemView;
import com.alnevio.online.widget.BroadcastItemView;
import com.alnevio.online.widget.ChatsItemView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * News, system messages and broadcasts for user 42, who logs in through MainActivity; user 43
 * acts through the social stand-in's HTTP calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NewsAndBroadcastTest {

	private SocialHost host;

	@Before
	public void setUp() throws Exception {
		// A new host per test; tearDown closes it through SocialJobs.close.
		host = new SocialHost();
		// Each test starts the app anew: no user left by earlier tests, and no profile load running.
		SystemUtil.exitSystem(RuntimeEnvironment.getApplication(), true);
		// Waits for a profile thread left by an earlier start; the result is not asserted, so a
		// thread still alive after 10 s does not fail setup.
		host.run(10000, () -> InitFragment.getUserInfoThread == null || !InitFragment.getUserInfoThread.isAlive());
		// Both users' info is requested before their profiles are edited.
		SocialJobs.call("42", "getUserInfo");
		SocialJobs.call("43", "getUserInfo");
		SocialJobs.call("42", "editUser", "nickName", "阿强", "gender", "1", "age", "22", "area", "上海");
		// The nickname set for 43 is the name later assertions expect beside 43's reply and
		// praise.
		SocialJobs.call("43", "editUser", "nickName", "小明", "gender", "0", "age", "20", "area", "北京");
	}

	@After
	public void tearDown() throws Exception {
		SocialJobs.close(host);
	}

	@Test
	public void aReplyAndAPraiseToABroadcastShowUpInItsAuthorsLatestNews() throws Exception {
		// publish returns the broadMsgid that the reply and the praise below refer to.
		String id = publish("42", "0", "今天赢了三局");
		host.login("42");
		// The login's profile thread must end before 43 acts on 42's broadcast.
		host.run(10000, () -> !InitFragment.getUserInfoThread.isAlive());
		SocialJobs.call("43", "replyBroad", "broadMsgid", id, "content", "厉害");
		SocialJobs.call("43", "praiseBroad", "broadMsgid", id);
		// The chat server's notices raise the count while 42 stays logged in.
		assertTrue(host.run(5000, () -> ConnectManager.getInstance().getNewStateMsgCount() == 2));
		showMessages();
		ChatsItemView newsRow = (ChatsItemView) row(host.top(), StringPropertiesUtil.getString("latestnews"));
		// With two unread notices, the news row's count view must be visible.
		assertEquals(View.VISIBLE, newsRow.getChatsnotext().getVisibility());

		tap(host.top(), StringPropertiesUtil.getString("latestnews"));
		assertTrue(host.run(5000, () -> texts().contains("回复了我的动态:\"厉害")));
		assertTrue(texts().containsAll(Arrays.asList("赞了我的动态:\"今天赢了三局", "小明")));
		// Opening the news list resets the unread news count to 0.
		assertEquals(0, ConnectManager.getInstance().getNewStateMsgCount());

		tap(host.top(), "回复了我的动态:\"厉害");
		// The reply row opens the broadcast itself, showing its text, the reply and the replier's
		// nickname.
		assertTrue(host.run(5000, () -> texts().containsAll(Arrays.asList("今天赢了三局", "厉害", "小明"))));
	}

	@Test
	public void theSystemMessageCountFollowsTheSystemMessagesNotTheNews() throws Exception {
		// Runs as 43 before 42 logs in; openMessages then waits for a nonzero news count.
		SocialJobs.call("43", "attentionFriend", "friendId", "42");
		openMessages();
		String system = StringPropertiesUtil.getString("system_message");
		assertTrue(host.run(5000, () -> texts().contains(system)));
		// The system-message row carries a visible count view while its messages are unread.
		assertEquals(View.VISIBLE, ((ChatsItemView) row(host.top(), system)).getChatsnotext().getVisibility());

		tap(host.top(), system);
		assertTrue(host.run(5000, () -> texts().contains("坦克对决新地图“港口”已上线。")));
		// Opening the system messages resets their count to 0 on its own, apart from the news
		// count.
		assertEquals(0, ConnectManager.getInstance().getSystemMsgCount());
		tap(host.top(), "坦克对决新地图“港口”已上线。");
		assertTrue(host.run(5000, () -> host.top().findViewById(1).getVisibility() == View.VISIBLE));
		assertTrue(texts().containsAll(Arrays.asList("消息详情", "坦克对决新地图“港口”已上线。")));
	}

	@Test
	public void aBroadcastPublishedWithAPictureTopsTheCommunityListAndOpensInDetail() throws Exception {
		publish("43", "0", "谁来一局");
		// A GPS fix stamped with the current time, so location lookups made while publishing see a
		// fresh position.
		Location location = new Location("gps");
		location.setLatitude(39.9);
		location.setLongitude(116.4);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE))
				.simulateLocation(location);
		Activity game = host.login("42");
		Bundle data = new Bundle();
		data.putInt(SendBroadcastFragment.GAME_COMMENT, 0);
		// SocialManager refuses a second start within 600 ms, so the test waits before every start
		// or tap.
		pause();
		SocialManager.startPublicActivity(game, SendBroadcastFragment.class, data);
		assertTrue(host.run(5000, () -> host.top().findViewById(android.R.id.icon) != null));

		host.top().findViewById(android.R.id.icon).performClick();
		pause();
		// Item 1 of the picture dialog starts an outside activity for a result, which the host
		// records in host.outside.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		host.run(0, () -> true);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tank.png");
		// Pixels from a generator seeded with 7 give the same large, poorly compressing PNG on
		// every run, so the size check below means something.
		BufferedImage image = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(7);
		for (int y = 0; y < 900; y++) {
			for (int x = 0; x < 1200; x++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		ImageIO.write(image, "png", picture);
		// The content URI's cursor returns the file path in the DATA column, which is how the
		// picked image is turned back into a file.
		Uri uri = Uri.parse("content://gallery/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
		// Delivers RESULT_OK for the first recorded outside request, as if the user had picked the
		// picture.
		shadowOf(host.top()).receiveResult(host.outside.remove(0), Activity.RESULT_OK, new Intent().setData(uri));
		((EditText) host.top().findViewById(android.R.id.edit)).append("新地图真好玩");
		pause();
		((ViewGroup) host.top().findViewById(android.R.id.icon).getParent()).getChildAt(1).performClick();
		// After a successful send the publishing page finishes and the game activity is on top
		// again.
		assertTrue(host.run(10000, () -> host.top() == game));

		// With lastId 0 and direction 0, result entry 0 must be the broadcast just sent.
		JSONObject top = new JSONObject(SocialJobs.call("42", "getBroadCastList", "type", "0", "direction", "0",
				"lastId", "0")).getJSONArray("result").getJSONObject(0);
		assertEquals("新地图真好玩", top.getString("content"));
		URL uploaded = new URL(System.getProperty("social.http") + top.getString("icon"));
		int size = uploaded.openConnection().getContentLength();
		// The uploaded picture must be non-empty and smaller than the file written, so the app
		// shrinks or recompresses it before uploading.
		assertTrue(size > 0 && size < picture.length());

		pause();
		SocialManager.startPublicActivity(game, BroadCastFragment.class, null);
		assertTrue(host.run(5000, () -> host.top() != game));
		BroadCastFragment broadcasts = SocialJobs.fragment(host.top(), BroadCastFragment.class);
		List<Fragment> pages = broadcasts.getChildFragmentManager().getFragments();
		for (Fragment page : pages) {
			// The community page, then the same-city page: the new broadcast and its picture on top.
			AbsListView list = ((BroadCastListFragment) page).mCustomListView;
			// Index 1, not 0, holds the first broadcast row in each list.
			assertTrue(host.run(5000, () -> list.getChildAt(1) instanceof BroadcastItemView));
			assertEquals("新地图真好玩", ((BroadcastItemView) list.getChildAt(1)).getContent().getText().toString());
			assertEquals(View.VISIBLE, ((BroadcastItemView) list.getChildAt(1)).getContentImage().getVisibility());
		}
		AbsListView cityList = ((BroadCastListFragment) pages.get(1)).mCustomListView;
		View first = cityList.getChildAt(1);

		pause();
		// Opens the same-city page's first broadcast at position 1 with id 1.
		cityList.performItemClick(first, 1, 1);
		assertTrue(host.run(5000, () -> host.top() != broadcasts.getActivity() && texts().contains("新地图真好玩")));
		BroadcastDetailItemView detail = (BroadcastDetailItemView) host.top().findViewById(71);
		assertEquals(View.VISIBLE, detail.getContentImage().getVisibility());
		detail.getRelapraise().performClick();
		// One praise from 42 makes the detail's count "1".
		assertTrue(host.run(5000, () -> "1".equals(detail.getPraiseNumber().getText().toString())));
		host.top().onBackPressed();
		// After going back, the same-city row shows the new count, so the list reflects the praise
		// made in the detail.
		assertTrue(host.run(5000, () -> "1".equals(((BroadcastItemView) cityList.getChildAt(1))
				.getPraiseNumber().getText().toString())));
	}

	@Test
	public void aReplyOverTheLimitIsRefused() throws Exception {
		String id = publish("43", "0", "周末组队");
		Activity game = host.login("42");
		pause();
		SocialManager.startPublicActivity(game, ActionType.BROADCAST, id);
		// Opening ActionType.BROADCAST with the id shows the broadcast's text and a send button.
		assertTrue(host.run(5000, () -> texts().contains("周末组队") && texts().contains("发送")));
		// The reply field is the third child of the view with id android.R.id.edit.
		EditText edit = (EditText) ((ViewGroup) host.top().findViewById(android.R.id.edit)).getChildAt(2);

		edit.append("有人卖外挂吗");
		pause();
		SocialHost.button(host.top(), "发送").performClick();
		// A reply with a refused word is not sent; only the warning toast appears.
		assertTrue(host.run(5000, () -> StringPropertiesUtil.getString("sensitive_warn_tip")
				.equals(ShadowToast.getTextOfLatestToast())));
		char[] letters = new char[150];
		Arrays.fill(letters, 'a');
		edit.setText("");
		edit.append(new String(letters));
		// The field takes at most 140 of the 150 appended characters.
		assertEquals(140, edit.getText().length());
		pause();
		SocialHost.button(host.top(), "发送").performClick();
		assertTrue(host.run(5000, () -> StringPropertiesUtil.getString("reply_broadcast_successed")
				.equals(ShadowToast.getTextOfLatestToast())));
		JSONObject replies = new JSONObject(SocialJobs.call("42", "getBroadReplyList", "broadMsgid", id, "direction",
				"0", "lastId", "0"));
		// Only the 140-character reply was stored; the refused reply left nothing on the server.
		assertEquals(1, replies.getJSONArray("result").length());
		assertEquals(new String(letters, 0, 140), replies.getJSONArray("result").getJSONObject(0).getString("content"));
	}

	/** Logs in, waits for the unread counts of the news, and opens the messages from the floating entry. */
	private void openMessages() throws Exception {
		host.login("42");
		// Up to 15 s for the first unread notices after login.
		assertTrue(host.run(15000, () -> ConnectManager.getInstance().getNewStateMsgCount() > 0));
		showMessages();
	}

	/** Opens the messages from the floating entry. */
	private void showMessages() throws Exception {
		SocialHost.floatView().getBtnMessage().performClick();
		assertTrue(host.run(10000, () -> host.top() instanceof SocialActivity
				&& texts().contains(StringPropertiesUtil.getString("latestnews"))));
	}

	private void pause() throws InterruptedException {
		// A condition that never holds makes host.run wait the whole 600 ms while the app keeps
		// running.
		host.run(600, () -> false);
	}

	private List<String> texts() {
		return SocialHost.texts(host.top().getWindow().getDecorView());
	}

	/** The list row of the activity that shows text. */
	private static View row(Activity activity, String text) {
		// Finds a shown TextView whose whole text equals the given text exactly.
		View view = SocialJobs.find(activity.getWindow().getDecorView(), v -> v.isShown() && v instanceof TextView
				&& text.equals(((TextView) v).getText().toString()));
		// Climbs until the view is a direct child of an AbsListView; the text is expected to sit
		// inside a list row.
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Taps the list row that shows text, after the pause a user takes (the app drops a second tap within 600 ms). */
	private void tap(Activity activity, String text) throws InterruptedException {
		pause();
		View row = row(activity, text);
		AbsListView list = (AbsListView) row.getParent();
		int position = list.getPositionForView(row);
		// Clicks the row through the list with its adapter position and id, as a real item tap
		// would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** A broadcast of the user in the host product; its id. */
	private static String publish(String user, String type, String content) throws Exception {
		// Always published with the city set; returns the broadMsgid from the reply's result
		// object.
		return new JSONObject(SocialJobs.call(user, "publishBroad", "type", type, "content", content, "city", "北京市"))
				.getJSONObject("result").getString("broadMsgid");
	}
}
