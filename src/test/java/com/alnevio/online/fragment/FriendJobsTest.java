/*
 * Runs the friend jobs from the social home as user 42 against three users placed on the social
 * server, with GPS at 39.9, 116.4: following and the recommended batch, editing my profile,
 * searching by nickname, and nearby people with a sex filter. setUp places the users and the
 * location before the home opens. The helpers find views by text, by a tag under R.id.small or by
 * a predicate, and tap and pick wait past the app's double-tap guard first. Popups are read as the
 * latest popup window.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.activity.PublicActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.global.Global;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.FriendRecommendDialog;
import com.zz.sdk2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The friend jobs from the social home, as user 42 at (39.9, 116.4) against the stand-ins, with
 * Alice (43) near, Bob (44) far and Alina (45) near at the social server: friends, profiles, my
 * profile, the nickname search and nearby people.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class FriendJobsTest {

	private SocialHost host;
	private SocialActivity home;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
		// Alice is about 0.14 km away, Alina a few kilometres, Bob far out; sex 1 or 0 is what the
		// men-only filter tells apart.
		place("43", "Alice", 1, 39.901, 116.401);
		place("44", "Bob", 0, 40.5, 117.0);
		place("45", "Alina", 1, 39.95, 116.45);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.9);
		location.setLongitude(116.4);
		location.setTime(System.currentTimeMillis());
		// The provider must be enabled for the simulated fix to be delivered.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).simulateLocation(location);
		home = (SocialActivity) SocialJobs.home(host, "42");
	}

	@After
	public void tearDown() throws Exception {
		SocialJobs.close(host);
	}

	/** A user of the social server with a nickname, a sex and a published position. */
	private static void place(String id, String nickName, int sex, double lat, double lng) {
		// getUserInfo first, then the edit and the published position, all for that user id on the
		// social server.
		SocialJobs.call(id, "getUserInfo");
		SocialJobs.call(id, "editUser", "nickName", nickName, "gender", sex, "age", 20);
		SocialJobs.call(id, "createLbsPoi", "latitude", lat, "longitude", lng, "geotableId", "geotable_1001",
				"visible", 1);
	}

	/**
	 * A depth-first walk that adds the view before its children, so the matches come in layout
	 * order.
	 */
	private static List<View> all(View view, Predicate<View> test, List<View> found) {
		if (test.test(view)) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all(((ViewGroup) view).getChildAt(i), test, found);
		}
		return found;
	}

	/**
	 * The whole text must match, not just part of it.
	 */
	private static View text(View root, String text) {
		return SocialJobs.find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/**
	 * The tag is read under the key R.id.small, not the plain view tag.
	 */
	private static View tagged(View root, String tag) {
		return SocialJobs.find(root, v -> tag.equals(v.getTag(R.id.small)));
	}

	private View top() {
		return host.top().getWindow().getDecorView();
	}

	private List<String> texts() {
		return SocialHost.texts(top());
	}

	/** Taps the view once the app's guard against double taps has let go. */
	private void tap(View view) throws Exception {
		// 650 ms is past the guard's 600 ms. The run afterwards has a condition that already
		// holds, so it returns without waiting for anything.
		host.run(650, () -> false);
		view.performClick();
		host.run(0, () -> true);
	}

	/** Taps the list's row at position, as tap does. */
	private void pick(ListView list, int position) throws Exception {
		// Unlike tap, pick does not run anything after the click.
		host.run(650, () -> false);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private boolean shows(String fragment) throws Exception {
		// A PublicActivity is recognised as a given screen by the fragment class name it was
		// started with.
		return host.run(10000, () -> host.top() instanceof PublicActivity
				&& fragment.equals(((PublicActivity) host.top()).className));
	}

	/** The friend tab's list: its rows "nearby" and "my rooms", then the friends. */
	private ListView friendList() {
		// Out of all the ListViews, the friend list is the one with exactly two header rows.
		return (ListView) SocialJobs.find(home.getWindow().getDecorView(), v -> v instanceof ListView
				&& ((ListView) v).getHeaderViewsCount() == 2);
	}

	private ViewGroup popup() {
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void aFollowFromAProfileAndTheRecommendedBatchFillTheFriendList() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString(FriendFragment.USERID, "43");
		host.run(650, () -> false);
		SocialManager.startPublicActivity(home, UserInfoFragment.class, bundle);
		// Opening 43's profile directly; the follow button's label turns into the delete label
		// once the follow is saved.
		assertTrue(host.run(10000, () -> host.top() instanceof PublicActivity && texts().contains("Alice")));
		tap(SocialHost.button(host.top(), "添加好友"));
		assertTrue(host.run(10000, () -> texts().contains("删除好友")));
		host.top().finish();

		// Tab 2 is the friend tab.
		home.setCurrentItem(2);
		assertTrue(host.run(10000, () -> SocialHost.texts(friendList()).contains("Alice")));
		// One friend is fewer than three: the others are recommended, and all are followed at once.
		Dialog recommend = null;
		// Keeps the last showing recommend dialog among all shown ones; with none, recommend stays
		// null and the next line throws.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			recommend = dialog instanceof FriendRecommendDialog && dialog.isShowing() ? dialog : recommend;
		}
		List<String> recommended = SocialHost.texts(recommend.getWindow().getDecorView());
		assertTrue(recommended.contains("Bob") && recommended.contains("Alina") && !recommended.contains("Alice"));
		// Another batch, one larger now that Dave has come.
		place("46", "Dave", 0, 39.9, 116.4);
		View batch = recommend.getWindow().getDecorView();
		tap(text(batch, "换一批"));
		assertTrue(host.run(10000, () -> SocialHost.texts(batch).contains("Dave")));
		tap(text(batch, "添加好友"));
		// Four friends fill more than the screen, and the batch comes in a random order: the list
		// is scrolled to its end, where every friend shows.
		assertTrue(host.run(10000, () -> friendList().getCount() == 6));
		// Position 5 is the last row.
		friendList().setSelection(5);
		assertTrue(host.run(1000, () -> SocialHost.texts(friendList()).contains("Dave")));
		assertEquals(4, Global.getInstance().getFriendArrayList().size());
	}

	@Test
	public void aProfileEditIsSavedAndShownAgainAndANicknameChangeBindsNoPhone() throws Exception {
		tap(tagged(home.getWindow().getDecorView(), "More"));
		// The first row of the More popup opens the profile editor.
		tap(popup().getChildAt(0));
		assertTrue(shows(EditUserInfoFragment.class.getName()));
		Activity edit = host.top();
		EditText sign = SocialJobs.field(SocialJobs.fragment(edit, EditUserInfoFragment.class), "txtSign");
		sign.setText("a\nb\n\n");
		// The sign field drops every newline, so "a\nb\n\n" becomes "ab".
		assertEquals("ab", sign.getText().toString());
		// The label's parent is the tappable row.
		tap((View) text(top(), "昵称").getParent());
		assertTrue(shows(UpdateNickNameFragment.class.getName()));
		((EditText) SocialJobs.find(top(), v -> v instanceof EditText)).setText("Carol");
		tap(text(top(), "确定"));
		assertTrue(host.run(10000, () -> host.top() == edit && texts().contains("Carol")));
		// A nickname change leaves the account with no bound entries, so the phone row is not
		// selected.
		assertTrue(Global.getInstance().getUserInfo().getSnsList().isEmpty());
		assertFalse(((View) text(top(), "手机").getParent()).isSelected());

		tap((View) text(top(), "城市").getParent());
		Dialog cities = ShadowDialog.getLatestDialog();
		List<View> spinners = all(cities.getWindow().getDecorView(), v -> v instanceof Spinner, new ArrayList<View>());
		((Spinner) spinners.get(0)).setSelection(2); // a province, and its first city
		host.run(0, () -> true);
		// Read after the looper has run, once the second spinner holds the chosen province's
		// cities.
		String cityName = ((Spinner) spinners.get(1)).getSelectedItem().toString();
		tap(text(cities.getWindow().getDecorView(), "确定"));
		tap((View) text(top(), "年龄").getParent());
		DatePickerDialog age = (DatePickerDialog) ShadowDialog.getLatestDialog();
		age.updateDate(2000, 0, 1);
		tap(age.getButton(DialogInterface.BUTTON_POSITIVE));
		tap(text(top(), "保存"));
		// Reads 42's profile as 43 sees it on the server, to check the save went through.
		assertTrue(host.run(10000, () -> SocialJobs.call("43", "getUserInfoDetail", "friendId", "42")
				.contains("\"nickName\":\"Carol\"")));
		assertTrue(SocialJobs.call("43", "getUserInfoDetail", "friendId", "42").contains(
				"\"area\":\"" + cityName + "\""));
		// Saved from the home's menu, the screen stays until it is left.
		host.run(1000, () -> false);
		assertTrue(host.top() == edit);
		edit.finish();

		tap(tagged(home.getWindow().getDecorView(), "More"));
		tap(popup().getChildAt(0));
		assertTrue(host.run(10000, () -> host.top() != edit && texts().contains("Carol") && texts().contains(cityName)));
	}

	@Test
	public void aServerSearchByNicknameFindsUsers() throws Exception {
		tap(tagged(home.getWindow().getDecorView(), "Add"));
		ListView menu = (ListView) SocialJobs.find(popup(), v -> v instanceof ListView);
		pick(menu, 0);
		assertTrue(shows(SearchFriendFragment.class.getName()));
		// A search that finds nobody comes first, so the check below shows the next search filling
		// the list again. Each search waits until the list stops refreshing.
		for (String nickName : new String[] { "nobody", "bob" }) {
			((EditText) SocialJobs.find(top(), v -> v instanceof EditText)).setText(nickName);
			tap(tagged(top(), "搜索"));
			host.run(10000, () -> !((CustomListView) SocialJobs.find(top(), v -> v instanceof CustomListView)).isRefreshing());
		}
		// After a search that found nobody, the next one shows its users again.
		assertTrue(texts().contains("Bob") && !texts().contains("Alice"));
		ListView list = (ListView) SocialJobs.find(top(), v -> v instanceof CustomListView);
		// Position 1 is the first user, after the list's leading row.
		pick(list, 1);
		assertTrue(shows(UserInfoFragment.class.getName()));
		assertTrue(host.run(10000, () -> texts().contains("Bob") && texts().contains("男")));
	}

	@Test
	public void aNearbySearchListsTheNearUserFirstAndFiltersBySex() throws Exception {
		home.setCurrentItem(2);
		host.run(1000, () -> false);
		pick(friendList(), 0);
		assertTrue(shows(LBSFragment.class.getName()));
		assertTrue(host.run(10000, () -> texts().contains("Bob")));
		List<String> texts = texts();
		// The order is by distance. Alice is 0.001° off in each direction, about 111 m north and
		// 85 m east, so √(111² + 85²) ≈ 140 m, shown as "0.14km". Alina is about 7 km away and Bob
		// about 84 km.
		assertTrue(texts.indexOf("Alice") < texts.indexOf("Alina") && texts.indexOf("Alina") < texts.indexOf("Bob"));
		// The distance is the text right after the name.
		assertEquals("0.14km", texts.get(texts.indexOf("Alice") + 1));

		// The filter button is the last child of the title bar's right-hand group.
		ViewGroup titleRight = (ViewGroup) tagged(top(), "right").getParent();
		tap(titleRight.getChildAt(titleRight.getChildCount() - 1));
		ListView sexes = (ListView) popup();
		pick(sexes, 1); // men only
		assertTrue(host.run(10000, () -> !texts().contains("Alice")));
		assertTrue(texts().contains("Bob"));

		// The more menu's nearby row takes 42 off the others' nearby search.
		SocialJobs.call("42", "createLbsPoi", "latitude", 39.9, "longitude", 116.4, "geotableId", "geotable_1001",
				"visible", 1);
		assertTrue(nearbyOf43().contains("\"42\""));
		host.top().finish();
		assertTrue(host.run(5000, () -> host.top() == home));
		tap(tagged(home.getWindow().getDecorView(), "More"));
		// Taps every touchable row of the popup whose texts mention nearby people.
		for (View row : popup().getTouchables()) {
			if (SocialHost.texts(row).contains("附近的人")) {
				tap(row);
			}
		}
		assertTrue(host.run(10000, () -> !nearbyOf43().contains("\"42\"")));
	}

	/**
	 * 43's nearby search from its own spot, with sex -1 and page 0.
	 */
	private static String nearbyOf43() {
		return SocialJobs.call("43", "lbsCloudSearch", "longitude", 116.401, "latitude", 39.901, "sex", -1,
				"pageIndex", 0, "geotableId", "geotable_1001");
	}
}
