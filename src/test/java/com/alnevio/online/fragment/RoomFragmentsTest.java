/*
 * Drives the app's group-chat room screens end to end under Robolectric, as user 42 ("Lee") with
 * followed friends whose ChatPeer output lines ("@added", "@msg", "@group", "@exit", "@room") are
 * awaited and compared. Every wait goes through host.run, so the app keeps working while a
 * condition is polled. screen finds the top activity's fragment of a given class once its view
 * exists and a predicate holds, and next returns a peer's first line with a given prefix. The
 * tests create a room from the home's add menu, rename it and remove a member from its details,
 * and show a peer's room in the room list, leave it and list a stored invite.
 */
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnevio.SocialManager;
import com.alnevio.activity.SocialActivity;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.widget.ChatBottomLayout;
import com.alnevio.online.widget.GridFriendItemView;
import com.zz.sdk2.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The room jobs from the start: user 42 of the app with the friends 43 and 44, each a ChatManager
 * in a JVM of its own (ChatPeer), against the chat and social stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RoomFragmentsTest {

	/**
	 * Every wait uses host.run(ms, condition), which returns whether the condition held within ms,
	 * so run(700, () -> false) only lets time pass.
	 */
	private SocialHost host;
	/**
	 * Each peer made by friend goes here, so that tearDown can close it whatever the outcome of
	 * the test.
	 */
	private final List<ChatPeer> peers = new ArrayList<ChatPeer>();

	@Before
	public void setUp() throws Exception {
		// An earlier start's profile load still running would fill the Global of that start.
		if (InitFragment.getUserInfoThread != null) {
			InitFragment.getUserInfoThread.join(10000);
		}
		host = new SocialHost();
		// 42's nickname; the room details must list "Lee" beside the friends.
		ChatPeer.profile("42", "Lee");
	}

	@After
	public void tearDown() throws Exception {
		// @After also runs when a test fails, so peers and the host's jobs are closed even after a
		// failed assertion.
		for (ChatPeer peer : peers) {
			peer.close();
		}
		SocialJobs.close(host);
	}

	/** A friend of 42 (followed by 42 on the social server), logged in at the chat server. */
	private ChatPeer friend(String id, String nickName) throws Exception {
		// A fresh temp directory per peer keeps each peer's files apart; id must parse as a long.
		ChatPeer peer = new ChatPeer(Long.parseLong(id), nickName, Files.createTempDirectory("peer").toFile());
		peers.add(peer);
		// Because 42 follows each friend made here, InviteFragment lists exactly these friends:
		// two rows in the first test, one in the second once Ann is preset.
		SocialJobs.call("42", "attentionFriend", "friendId", id);
		return peer;
	}

	/** The first line of peer that starts with prefix, once printed while the app runs. */
	private String next(ChatPeer peer, String prefix) throws Exception {
		// The prefix is the failure message if no matching line shows within 20 s.
		assertTrue(prefix, host.run(20000, () -> peer.printed(prefix) != null));
		return peer.printed(prefix);
	}

	/** Logs 42 in and opens the social home, at a user's pace. */
	private SocialActivity home() throws Exception {
		return (SocialActivity) SocialJobs.home(host, "42");
	}

	/** The fragment of the top activity once it is a T whose condition holds. */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T screen(Class<T> clazz, Predicate<T> ready) throws Exception {
		// A one-slot array, because the lambda cannot assign a local variable.
		Object[] found = new Object[1];
		assertTrue(clazz.getSimpleName(), host.run(20000, () -> {
			Activity top = host.top();
			if (top instanceof FragmentActivity) {
				for (Fragment fragment : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
					// Fragments without a view yet are skipped, so the predicate can safely read
					// their widgets.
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
		// All texts under the top activity's window, wherever they sit in the view tree.
		return SocialHost.texts(host.top().getWindow().getDecorView());
	}

	/**
	 * which is a DialogInterface.BUTTON_* constant, and it applies to the most recently shown
	 * dialog.
	 */
	private static void clickDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
	}

	@Test
	public void aRoomCreatedWithTwoFriendsReachesTheirRoomListsAndItsMessagesReachThem() throws Exception {
		ChatPeer ann = friend("43", "Ann");
		ChatPeer bob = friend("44", "Bob");
		SocialActivity home = home();

		// The home's add menu: "create group chat" opens InviteFragment with the followed friends.
		SocialJobs.find(home.getWindow().getDecorView(), v -> "Add".equals(v.getTag(R.id.small))).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView();
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		// This waits until both friends are rows, so getChildAt(0) and getChildAt(1) below exist.
		InviteFragment invite = screen(InviteFragment.class, f -> f.friendListView.getChildCount() == 2);
		invite.friendListView.getChildAt(0).performClick();
		invite.friendListView.getChildAt(1).performClick();
		invite.rightBtn.performClick();

		// This waits for a nonzero grpId and a title beginning with Ann, the first friend picked.
		ChatsRoomFragment room = screen(ChatsRoomFragment.class, f -> f.grpId != 0 && f.getTitle().startsWith("Ann"));
		long grpId = room.grpId;
		assertEquals("@added " + grpId, next(ann, "@added"));
		assertEquals("@added " + grpId, next(bob, "@added"));
		// The peer answers "groups" with a "@groups" line holding "<id>:" for each of its rooms.
		ann.send("groups");
		assertTrue(next(ann, "@groups").contains(grpId + ":"));

		// A text to the room reaches both; Ann's answer shows in the room.
		ChatBottomLayout bottom = (ChatBottomLayout) SocialJobs.find(room.getView(), v -> v instanceof ChatBottomLayout);
		bottom.getMsgEd().setText("hello room");
		bottom.getSendBtn().performClick();
		// The line format is "@msg <group id> <sender id> <text>".
		assertEquals("@msg " + grpId + " 42 hello room", next(ann, "@msg"));
		assertEquals("@msg " + grpId + " 42 hello room", next(bob, "@msg"));
		ann.send("group " + grpId + " hi Lee");
		assertTrue(host.run(10000, () -> texts().contains("hi Lee")));
		// Her voice message plays at once: the room's auto-play is on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The file holds only an AMR header line; the MediaInfo provider above gives every source
		// a 3000 ms duration and no preparation delay.
		File voice = File.createTempFile("voice", ".amr");
		Files.write(voice.toPath(), "#!AMR\n".getBytes());
		ann.send("groupfile " + grpId + " " + voice.getPath());
		// The list then holds my text, "hi Lee" and the voice message, so index 2 is the voice
		// message.
		assertTrue(host.run(10000, () -> room.getMessageList().size() == 3 && room.getMessageList().get(2).isPlaying()));

		// My rooms, from the friend tab's second row: the room with Bob's unread message.
		host.top().finish();
		// The room is closed first, so this message arrives while no room screen is open.
		bob.send("group " + grpId + " are you there");
		// This waits until ConnectManager counts a message for this group, before the room list is
		// opened.
		assertTrue(host.run(10000, () -> ConnectManager.getInstance().getChatGroupMsgNumHashMap().containsKey(grpId)));
		home.setCurrentItem(2);
		FriendFragment friends = screen(FriendFragment.class, f -> true);
		ListView list = (ListView) SocialJobs.find(friends.getView(), v -> v instanceof ListView);
		// Row 1 of the friend tab opens the room list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		screen(ListRoomFragment.class, f -> true);
		// The room's row must show its title and the unread count 1 from Bob's message.
		assertTrue(host.run(5000, () -> texts().contains(room.getTitle()) && texts().contains("1")));
	}

	@Test
	public void theHostsRenameAndRemovalReachTheOtherMembers() throws Exception {
		ChatPeer ann = friend("43", "Ann");
		ChatPeer bob = friend("44", "Bob");
		home();

		// A chat's title button: InviteFragment with Ann preset, Bob picked.
		Bundle chat = new Bundle();
		// The chat with Ann, whose title button presets her as a member.
		chat.putString(ChatDetailsFragment.KEY_USERINFO_ID, "43");
		SocialManager.startPublicActivity(host.top(), ChatDetailsFragment.class, chat);
		screen(ChatDetailsFragment.class, f -> true).rightBtn.performClick();
		// Only Bob can still be picked, so the list has a single row.
		InviteFragment invite = screen(InviteFragment.class, f -> f.friendListView.getChildCount() == 1);
		invite.friendListView.getChildAt(0).performClick();
		invite.rightBtn.performClick();
		// Bob is the only picked friend, so the title starts with his name.
		ChatsRoomFragment room = screen(ChatsRoomFragment.class, f -> f.grpId != 0 && f.getTitle().startsWith("Bob"));
		long grpId = room.grpId;
		next(ann, "@added " + grpId);
		next(bob, "@added " + grpId);

		// Room details: the members with their profiles, then the host renames the room.
		room.rightBtn.performClick();
		GroupDetailsFragments details = screen(GroupDetailsFragments.class,
				f -> SocialHost.texts(f.getView()).containsAll(Arrays.asList("Ann", "Bob", "Lee")));
		// The view with id 6 in the details opens UpdateRoomNameFragment.
		details.getView().findViewById(6).performClick();
		UpdateRoomNameFragment rename = screen(UpdateRoomNameFragment.class, f -> true);
		((EditText) SocialJobs.find(rename.getView(), v -> v instanceof EditText)).setText("Team");
		rename.rightTxt.performClick();
		// The line format is "@group <id> <new name>".
		assertEquals("@group " + grpId + " Team", next(ann, "@group"));
		assertTrue(host.run(5000, () -> SocialHost.texts(details.getView()).contains("Team")));

		// The host removes Bob: the grid's last cell.
		GridView grid = (GridView) SocialJobs.find(details.getView(), v -> v instanceof GridView);
		((GridFriendItemView) grid.getChildAt(grid.getChildCount() - 1)).getHeadImage().performClick();
		RequestMoreFriendFragment remove = screen(RequestMoreFriendFragment.class, f -> true);
		GridView members = (GridView) SocialJobs.find(remove.getView(), v -> v instanceof GridView);
		// Two members besides the host, in an order the test does not rely on.
		assertEquals(2, members.getChildCount());
		// The cell is chosen by its texts so that Bob is the one removed.
		members.getChildAt(SocialHost.texts(members.getChildAt(0)).contains("Bob") ? 0 : 1).performClick();
		SocialHost.button(host.top(), StringPropertiesUtil.getString("delete_user_inroom")).performClick();
		// The line format is "@exit <group> <remover id> [<removed ids>]"; both members receive
		// it.
		assertEquals("@exit " + grpId + " 42 [44]", next(bob, "@exit"));
		assertEquals("@exit " + grpId + " 42 [44]", next(ann, "@exit"));
		screen(ChatsRoomFragment.class, f -> f.getTitle().equals("Team"));
	}

	@Test
	public void anInvitationReachesTheRoomListAndLeavingRemovesTheRoomAndStoredInvitesAreListed() throws Exception {
		ChatPeer ann = friend("43", "Ann");
		SocialActivity home = home();
		home.setCurrentItem(2);
		FriendFragment friends = screen(FriendFragment.class, f -> true);
		ListView rows = (ListView) SocialJobs.find(friends.getView(), v -> v instanceof ListView);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		ListRoomFragment rooms = screen(ListRoomFragment.class, f -> true);

		// Ann creates the room "Party" with 42 as its member.
		ann.send("room 42 Party");
		next(ann, "@room ok");
		long grpId = Long.parseLong(ann.printed("@room ").substring(6));
		assertTrue(host.run(10000, () -> texts().contains("Party")));
		ann.send("group " + grpId + " welcome");
		assertTrue(host.run(10000, () -> texts().contains("1")));

		ListView list = (ListView) SocialJobs.find(rooms.getView(), v -> v instanceof ListView && v.getVisibility() == View.VISIBLE);
		// A long press on the only row offers to leave the room; the negative button confirms.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		// 42 left on its own, so the remover field is 0 and 42 is the one removed.
		assertEquals("@exit " + grpId + " 0 [42]", next(ann, "@exit"));
		// The list must then show its empty-list tip instead of the room.
		assertTrue(host.run(10000, () -> !texts().contains("Party")
				&& texts().contains(StringPropertiesUtil.getString("chatsroom_tip"))));

		// The invite is written straight into the message store, with no peer involved.
		Message invite = new Message(String.valueOf(grpId), MessageType.TEXT, "Ann invites you", false, "43", false,
				System.currentTimeMillis(), false);
		// Only messages flagged as invites are listed by InviteMessageFragment.
		invite.setInvite(true);
		MessageSqLiteHelper messages = new MessageSqLiteHelper(home);
		messages.putData(invite);
		// The helper is closed before the fragment reads the store.
		messages.close();
		SocialManager.startPublicActivity(home, InviteMessageFragment.class);
		screen(InviteMessageFragment.class, f -> true);
		assertTrue(host.run(10000, () -> texts().contains("Ann invites you")));
	}
}
