package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnevio.SocialManager;
import com.alnevio.activity.MainActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.HttpUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;
import com.alnevio.online.widget.ChatBottomLayout;
import com.alnevio.online.widget.GridFriendItemView;
import com.zz.sdk2.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The room jobs from the start: user 42 of the app with the friends 43 and 44, each a ChatManager
 * in a JVM of its own (RoomPeer), against the chat and social stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RoomFragmentsTest {

	private SocialHost host;
	private final List<Peer> peers = new ArrayList<Peer>();

	@Before
	public void setUp() throws Exception {
		// An earlier start's profile load still running would fill the Global of that start.
		if (InitFragment.getUserInfoThread != null) {
			InitFragment.getUserInfoThread.join(10000);
		}
		host = new SocialHost();
		profile("42", "Lee");
	}

	@After
	public void tearDown() throws Exception {
		for (Peer peer : peers) {
			peer.close();
		}
		SystemUtil.exitSystem(RuntimeEnvironment.getApplication(), true);
		host.run(5000, () -> ConnectManager.getInstance() == null);
		host.close();
	}

	/** A user of the social server with a whole profile, as the app's getUserInfo and editUser make it. */
	private static void profile(String id, String nickName) {
		post("getUserInfo.do", id);
		post("editUser.do", id, "nickName", nickName, "gender", "0", "age", "20", "area", "广东");
	}

	private static String post(String call, String id, String... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("sdkUserPriId", id);
		map.put("productPriId", "1001");
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return HttpUtil.httpPost(System.getProperty("social.http") + call, map);
	}

	/** A friend of 42 (followed by 42 on the social server), logged in at the chat server. */
	private Peer friend(String id, String nickName) throws Exception {
		profile(id, nickName);
		post("attentionFriend.do", "42", "friendId", id);
		Peer peer = new Peer(Long.parseLong(id));
		peers.add(peer);
		return peer;
	}

	/** Logs 42 in from MainActivity and opens the social home through the floating entry. */
	private SocialActivity home() throws Exception {
		MainActivity main = host.start(MainActivity.class);
		((EditText) main.findViewById(100)).setText("42");
		SocialHost.button(main, "进入社区").performClick();
		assertTrue(host.run(20000, () -> ConnectManager.getInstance() != null
				&& ConnectManager.getInstance().getChatManager().checkClientConnect() && SocialHost.floatView() != null));
		SocialHost.floatView().getBtnSocial().performClick();
		assertTrue(host.run(30000, () -> host.top() instanceof SocialActivity));
		host.run(700, () -> false);
		return (SocialActivity) host.top();
	}

	/** The fragment of the top activity once it is a T whose condition holds. */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T screen(Class<T> clazz, Predicate<T> ready) throws Exception {
		Object[] found = new Object[1];
		assertTrue(clazz.getSimpleName(), host.run(20000, () -> {
			Activity top = host.top();
			if (top instanceof FragmentActivity) {
				for (Fragment fragment : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
					if (clazz.isInstance(fragment) && fragment.getView() != null && ready.test((T) fragment)) {
						found[0] = fragment;
						return true;
					}
				}
			}
			return false;
		}));
		// A user's pace: SocialManager takes taps less than 600 ms apart for a double tap.
		host.run(700, () -> false);
		return (T) found[0];
	}

	private List<String> texts() {
		return SocialHost.texts(host.top().getWindow().getDecorView());
	}

	private static View find(View view, Predicate<View> test) {
		if (test.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void clickDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
	}

	@Test
	public void aRoomCreatedWithTwoFriendsReachesTheirRoomListsAndItsMessagesReachThem() throws Exception {
		Peer ann = friend("43", "Ann");
		Peer bob = friend("44", "Bob");
		SocialActivity home = home();

		// The home's add menu: "create group chat" opens InviteFragment with the followed friends.
		find(home.getWindow().getDecorView(), v -> "Add".equals(v.getTag(R.id.small))).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView();
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		InviteFragment invite = screen(InviteFragment.class, f -> f.friendListView.getChildCount() == 2);
		invite.friendListView.getChildAt(0).performClick();
		invite.friendListView.getChildAt(1).performClick();
		invite.rightBtn.performClick();

		ChatsRoomFragment room = screen(ChatsRoomFragment.class, f -> f.grpId != 0 && f.getTitle().startsWith("Ann"));
		long grpId = room.grpId;
		assertEquals("@added " + grpId, ann.next("@added"));
		assertEquals("@added " + grpId, bob.next("@added"));
		ann.send("groups");
		assertTrue(ann.next("@groups").contains(grpId + ":"));

		// A text to the room reaches both; Ann's answer shows in the room.
		ChatBottomLayout bottom = (ChatBottomLayout) find(room.getView(), v -> v instanceof ChatBottomLayout);
		bottom.getMsgEd().setText("hello room");
		bottom.getSendBtn().performClick();
		assertEquals("@msg " + grpId + " 42 hello room", ann.next("@msg"));
		assertEquals("@msg " + grpId + " 42 hello room", bob.next("@msg"));
		ann.send("say " + grpId + " hi Lee");
		assertTrue(host.run(10000, () -> texts().contains("hi Lee")));
		// Her voice message plays at once: the room's auto-play is on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		File voice = File.createTempFile("voice", ".amr");
		Files.write(voice.toPath(), "#!AMR\n".getBytes());
		ann.send("file " + grpId + " " + voice.getPath());
		assertTrue(host.run(10000, () -> room.getMessageList().size() == 3 && room.getMessageList().get(2).isPlaying()));

		// My rooms, from the friend tab's second row: the room with Bob's unread message.
		host.top().finish();
		bob.send("say " + grpId + " are you there");
		assertTrue(host.run(10000, () -> ConnectManager.getInstance().getChatGroupMsgNumHashMap().containsKey(grpId)));
		home.setCurrentItem(2);
		FriendFragment friends = screen(FriendFragment.class, f -> true);
		ListView list = (ListView) find(friends.getView(), v -> v instanceof ListView);
		list.performItemClick(list.getChildAt(1), 1, 1);
		screen(ListRoomFragment.class, f -> true);
		assertTrue(host.run(5000, () -> texts().contains(room.getTitle()) && texts().contains("1")));
	}

	@Test
	public void theHostsRenameAndRemovalReachTheOtherMembers() throws Exception {
		Peer ann = friend("43", "Ann");
		Peer bob = friend("44", "Bob");
		home();

		// A chat's title button: InviteFragment with Ann preset, Bob picked.
		Bundle chat = new Bundle();
		chat.putString(ChatDetailsFragment.KEY_USERINFO_ID, "43");
		SocialManager.startPublicActivity(host.top(), ChatDetailsFragment.class, chat);
		screen(ChatDetailsFragment.class, f -> true).rightBtn.performClick();
		InviteFragment invite = screen(InviteFragment.class, f -> f.friendListView.getChildCount() == 1);
		invite.friendListView.getChildAt(0).performClick();
		invite.rightBtn.performClick();
		ChatsRoomFragment room = screen(ChatsRoomFragment.class, f -> f.grpId != 0 && f.getTitle().startsWith("Bob"));
		long grpId = room.grpId;
		ann.next("@added " + grpId);
		bob.next("@added " + grpId);

		// Room details: the members with their profiles, then the host renames the room.
		room.rightBtn.performClick();
		GroupDetailsFragments details = screen(GroupDetailsFragments.class,
				f -> SocialHost.texts(f.getView()).containsAll(Arrays.asList("Ann", "Bob", "Lee")));
		details.getView().findViewById(6).performClick();
		UpdateRoomNameFragment rename = screen(UpdateRoomNameFragment.class, f -> true);
		((EditText) find(rename.getView(), v -> v instanceof EditText)).setText("Team");
		rename.rightTxt.performClick();
		assertEquals("@group " + grpId + " Team", ann.next("@group"));
		assertTrue(host.run(5000, () -> SocialHost.texts(details.getView()).contains("Team")));

		// The host removes Bob: the grid's last cell.
		GridView grid = (GridView) find(details.getView(), v -> v instanceof GridView);
		((GridFriendItemView) grid.getChildAt(grid.getChildCount() - 1)).getHeadImage().performClick();
		RequestMoreFriendFragment remove = screen(RequestMoreFriendFragment.class, f -> true);
		GridView members = (GridView) find(remove.getView(), v -> v instanceof GridView);
		assertEquals(2, members.getChildCount());
		members.getChildAt(SocialHost.texts(members.getChildAt(0)).contains("Bob") ? 0 : 1).performClick();
		SocialHost.button(host.top(), StringPropertiesUtil.getString("delete_user_inroom")).performClick();
		assertEquals("@exit " + grpId + " 42 [44]", bob.next("@exit"));
		assertEquals("@exit " + grpId + " 42 [44]", ann.next("@exit"));
		screen(ChatsRoomFragment.class, f -> f.getTitle().equals("Team"));
	}

	@Test
	public void anInvitationReachesTheRoomListAndLeavingRemovesTheRoom() throws Exception {
		Peer ann = friend("43", "Ann");
		SocialActivity home = home();
		home.setCurrentItem(2);
		FriendFragment friends = screen(FriendFragment.class, f -> true);
		ListView rows = (ListView) find(friends.getView(), v -> v instanceof ListView);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		ListRoomFragment rooms = screen(ListRoomFragment.class, f -> true);

		ann.send("create Party 42");
		long grpId = Long.parseLong(ann.next("@created").substring(9));
		assertTrue(host.run(10000, () -> texts().contains("Party")));
		ann.send("say " + grpId + " welcome");
		assertTrue(host.run(10000, () -> texts().contains("1")));

		ListView list = (ListView) find(rooms.getView(), v -> v instanceof ListView && v.getVisibility() == View.VISIBLE);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("@exit " + grpId + " 0 [42]", ann.next("@exit"));
		assertTrue(host.run(10000, () -> !texts().contains("Party")
				&& texts().contains(StringPropertiesUtil.getString("chatsroom_tip"))));
	}

	/** User 43 or 44: a ChatManager in a JVM of its own, driven through its stdin. */
	private final class Peer {
		private final Process process;
		private final PrintWriter in;
		private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		Peer(long uid) throws Exception {
			File cache = Files.createTempDirectory("peer").toFile();
			process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), RoomPeer.class.getName(),
					System.getProperty("social.chat.port"), String.valueOf(uid), cache.getPath())
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			in = new PrintWriter(process.getOutputStream(), true);
			Thread reader = new Thread(() -> {
				try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
					for (String line; (line = out.readLine()) != null;) {
						events.add(line);
					}
				} catch (Exception e) {
					// peer gone
				}
			});
			reader.setDaemon(true);
			reader.start();
			assertEquals("@login", next("@login"));
		}

		void send(String command) {
			in.println(command);
		}

		/** The next event that starts with prefix, while the app runs. */
		String next(String prefix) throws Exception {
			String[] found = new String[1];
			host.run(20000, () -> {
				for (String e; found[0] == null && (e = events.poll()) != null;) {
					found[0] = e.startsWith(prefix) ? e : null;
				}
				return found[0] != null;
			});
			if (found[0] == null) {
				throw new AssertionError("no event " + prefix);
			}
			return found[0];
		}

		void close() throws Exception {
			in.close();
			if (!process.waitFor(10, TimeUnit.SECONDS)) {
				process.destroyForcibly();
			}
		}
	}
}
