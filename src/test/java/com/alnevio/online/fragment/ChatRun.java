/*
 * Runs the chat screens end to end under Robolectric and prints what each screen shows instead of
 * asserting. A second user in another process (ChatPeer) confirms delivery: the run polls its
 * printed lines with peer.printed and drives it with peer.send. The fields host and dir, the media
 * player info, the gallery provider and the last known location are set up first, because the
 * helpers and the screens opened later rely on them. The steps depend on order: the peer joins
 * room 1001 before the hall sends, the hall is closed and reopened before the pull, and the chat
 * is opened from its row before it is opened again from the database.
 */
package com.alnevio.online.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alnevio.SocialManager;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.domain.Message;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.widget.ChatBottomLayout;
import com.alnevio.online.widget.ChatDetailsItemView;
import com.alnevio.online.widget.CustomListView;
import com.alnevio.online.widget.MoreChatsItemView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The chat jobs from the start, on the user id -Duser.id (42 if not given, a new profile) with a
 * second user, 202 "小红", in another JVM: the world hall (the details asked before the first send,
 * text, picture, voice, replies, history on pull, a resend, a profile and a picture opened from
 * rows), the conversations (counts, the room and system rows, a long-press delete), the one-to-one
 * chat (both ways, playback, reloaded, the invite button) and the picture viewer. Prints each
 * screen's texts. Pictures and recordings are placeholder files; Robolectric plays and records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ChatRun {

	/**
	 * Shared by every helper (show, wait, answer, talk); it is created first in run, and the
	 * helpers dereference it.
	 */
	private SocialHost host;
	/**
	 * Temporary directory for the peer's files, the two coloured pictures, the voice file and the
	 * GIF.
	 */
	private File dir;

	/**
	 * Prints a label and the texts that SocialHost.texts collects from the view tree, one line per
	 * screen state.
	 */
	private void show(String what, View view) {
		System.out.println("== " + what + ": " + SocialHost.texts(view));
	}

	/**
	 * The condition never holds, so host.run spends the whole ms; this is the plain pause used
	 * between steps.
	 */
	private void wait(int ms) throws InterruptedException {
		host.run(ms, () -> false);
	}

	/** Answers the app's last intent for another app (a gallery or a crop) with the picture. */
	private void answer(Activity screen, File picture) throws Exception {
		// Gives the screen 700 ms to record its outgoing intent before the last one is taken off
		// the list.
		wait(700);
		// Takes the newest recorded intent; with none recorded, remove(-1) throws
		// IndexOutOfBoundsException.
		Intent intent = host.outside.remove(host.outside.size() - 1);
		// The answer is a content URI under the authority "gallery" followed by the file's path,
		// which is the authority registered for SocialJobs.Gallery in run.
		Intent result = new Intent().setData(Uri.parse("content://gallery" + picture.getPath()));
		// A request that names an output URI gets the picture copied there. Files.copy without
		// options throws if the target already exists.
		if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
			Files.copy(picture.toPath(), new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		}
		System.out.println("== another app answers " + intent.getAction());
		shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, result);
	}

	/** Holds the talk button of bar for seconds and writes a placeholder recording. */
	private void talk(ChatBottomLayout bar, int seconds) throws Exception {
		// Switches the bar to voice input with imgLeft, holds txtMediaRecord for the given seconds
		// of looper time, then switches back; the pauses let the bar settle between taps.
		wait(1300);
		((View) SocialJobs.field(bar, "imgLeft")).performClick();
		View button = SocialJobs.field(bar, "txtMediaRecord");
		wait(1300);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The file is written at the recorder's audioPath while the button is down, so it exists
		// when the button is released.
		Files.write(new File((String) SocialJobs.field(SocialJobs.field(bar, "mediaRecorderUtil"), "audioPath")).toPath(),
				"#!AMR\n placeholder".getBytes("US-ASCII"));
		// Advances the main looper clock by the hold time (3 s in the hall, 2 s in the chat),
		// which is what the recording's length is measured against.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		((View) SocialJobs.field(bar, "imgLeft")).performClick();
	}

	/**
	 * Throws on an empty list.
	 */
	private Message last(List<Message> list) {
		return list.get(list.size() - 1);
	}

	@Test
	public void run() throws Exception {
		host = new SocialHost();
		dir = Files.createTempDirectory("chat-run").toFile();
		// The user id comes from -Duser.id and falls back to "42".
		String me = System.getProperty("user.id", "42");
		// Every media source reports a 3000 ms duration with no preparation delay, so a voice row
		// that is tapped plays for three seconds of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		Robolectric.setupContentProvider(SocialJobs.Gallery.class, "gallery");
		// A GPS fix at 39.9, 116.4 is set as the last known location before the home screen opens.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The peer joins room 1001 before the hall sends anything, so it receives the hall's first
		// message.
		final ChatPeer peer = new ChatPeer(202, "小红", new File(dir, "peer"));
		peer.send("join 1001");
		// Two solid-colour picture files: red is sent from the bars, green answers the profile's
		// picture request and is sent by the peer.
		File red = SocialJobs.picture(new File(dir, "red.png"), Color.RED);
		File green = SocialJobs.picture(new File(dir, "green.png"), Color.GREEN);

		// The world hall; the first send asks for the details of a new profile.
		FragmentActivity home = SocialJobs.home(host, me);
		show("social home, world hall", home.getWindow().getDecorView());
		AudioHotelFragment hall = SocialJobs.fragment(home, AudioHotelFragment.class);
		ChatBottomLayout bar = SocialJobs.field(hall, "chatBottomLayout");
		bar.getMsgEd().setText("大家好");
		bar.getSendBtn().performClick();
		// The details dialog appears only for a profile without details. With an existing profile
		// the send goes straight through and the block is skipped.
		wait(500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			show("asked before the first send", dialog.getWindow().getDecorView());
			((EditText) SocialJobs.field(dialog, "txtName")).setText("阿明");
			((RadioGroup) SocialJobs.field(dialog, "sexRadioGroup")).check(0);
			((View) SocialJobs.field(dialog, "viewGallery")).performClick();
			// Two answers: the picture pick and the request that follows it. When that request
			// names an output URI, answer also copies the picture there.
			answer(home, green);
			answer(home, green);
			((View) SocialJobs.field(dialog, "txtSaveData")).performClick();
			// The dialog closes once the save has finished; the run waits up to 10 s for that.
			host.run(10000, () -> !ShadowDialog.getLatestDialog().isShowing());
			System.out.println("== profile saved: " + Global.getInstance().getUserInfo().getNickName() + ", head "
					+ Global.getInstance().getUserInfo().getHeadUrl());
		}
		// printed returns the matching line or null; the wait lasts until the peer has printed a
		// hall message from me.
		host.run(10000, () -> peer.printed("@msg 1001 " + me + " ") != null);
		System.out.println("== the second user got: " + peer.printed("@msg 1001 " + me + " "));
		peer.send("group 1001 你好emoji_2");
		wait(2000);
		show("world hall with the reply", home.getWindow().getDecorView());

		SocialJobs.sendPicture(host, home, bar, red);
		talk(bar, 3);
		// Both the picture and the recording print with the same prefix, so the wait lasts until
		// the matching line ends in ".amr", which means the recording has arrived too.
		host.run(15000, () -> peer.printed("@file 1001 " + me + " ") != null && peer.printed("@file 1001 " + me + " ").endsWith(".amr"));
		System.out.println("== the second user got the picture and the recording: " + peer.printed("@file 1001 " + me));
		System.out.println("== world hall list: " + hall.getMessageList().size() + " messages, last " + last(hall.getMessageList()));

		// Older history on pull: three messages, then fifteen a second later; the hall opened again.
		for (int i = 1; i <= 18; i++) {
			peer.send("group 1001 第" + i + "条");
			wait(i == 3 ? 1100 : 50);
		}
		wait(2000);
		// The hall is closed and reopened from the floating social button so that its list is
		// loaded again.
		home.finish();
		wait(1000);
		// A final copy for the lambda, since home is reassigned below.
		final Activity closed = home;
		SocialHost.floatView().getBtnSocial().performClick();
		// The wait needs a hall screen that is not the finished one.
		host.run(20000, () -> SocialJobs.fragment(host.top(), AudioHotelFragment.class) != null && host.top() != closed);
		wait(1000);
		home = (FragmentActivity) host.top();
		hall = SocialJobs.fragment(home, AudioHotelFragment.class);
		bar = SocialJobs.field(hall, "chatBottomLayout");
		// get(0) is the oldest message loaded; it throws if the list came back empty.
		System.out.println("== hall opened again: " + hall.getMessageList().size() + " messages from " + hall.getMessageList().get(0).getContent());
		((CustomListView) SocialJobs.field(hall, "chatdetailsListView")).startRefresh();
		// Gives the pull refresh time to prepend older history.
		wait(1500);
		System.out.println("== after a pull: " + hall.getMessageList().size() + " messages from " + hall.getMessageList().get(0).getContent());

		// A send without a connection fails; tapping it resends.
		ConnectManager.getInstance().resetChatManager();
		bar.getMsgEd().setText("掉线了吗");
		wait(700);
		bar.getSendBtn().performClick();
		wait(1000);
		System.out.println("== sent offline: " + last(hall.getMessageList()));
		// Reconnects, then waits until checkClientConnect reports a connection before the failed
		// row is tapped.
		ConnectManager.getInstance().startConnect();
		host.run(10000, () -> ConnectManager.getInstance().getChatManager().checkClientConnect());
		wait(1000);
		ListView list = SocialJobs.field(hall, "chatdetailsListView");
		// The position is size() rather than size() - 1 because this list has a row ahead of the
		// messages, so the click lands on the last message, the one sent offline.
		list.performItemClick(null, hall.getMessageList().size(), 0);
		AlertDialog resend = (AlertDialog) ShadowDialog.getLatestDialog();
		wait(300);
		show("tapping it", resend.getWindow().getDecorView());
		// The negative button resends. The wait below proves it by the peer printing the text.
		resend.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(10000, () -> peer.printed("@msg 1001 " + me + " 掉线了吗") != null);
		System.out.println("== resent: " + last(hall.getMessageList()));

		// A row's head opens that user's profile.
		wait(700);
		// A final copy of the hall screen for the lambdas below.
		final Activity hallHome = home;
		for (int i = 0; i < list.getChildCount(); i++) {
			// Takes the first laid-out MoreChatsItemView whose head is shown; break keeps it to a
			// single profile.
			if (list.getChildAt(i) instanceof MoreChatsItemView && ((MoreChatsItemView) list.getChildAt(i)).getFriendheadimage().isShown()) {
				((MoreChatsItemView) list.getChildAt(i)).getFriendheadimage().performClick();
				break;
			}
		}
		host.run(10000, () -> host.top() != hallHome);
		wait(2000);
		show("a sender's profile", host.top().getWindow().getDecorView());
		host.top().finish();
		host.run(5000, () -> host.top() == hallHome);

		// Conversations: a friend's messages and a room's, the system row, the badge.
		peer.send("msg " + me + " 在吗");
		// The peer creates a room with me and reports on an "@room " line. substring(6) drops that
		// six-character prefix and leaves the room id to post to.
		peer.send("room " + me + " 周末开黑");
		host.run(10000, () -> peer.printed("@room ok") != null);
		peer.send("group " + peer.printed("@room ").substring(6) + " 来不来");
		// The room message and the second friend message are sent a second apart.
		wait(1100);
		peer.send("msg " + me + " 有空聊聊");
		wait(2000);
		((ViewGroup) SocialJobs.field(home, "layoutItems")).getChildAt(1).performClick();
		// Lets the tab switch and the list load finish on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		wait(1000);
		final ListView chats = SocialJobs.field(SocialJobs.fragment(home, ChatsFragment.class), "mCustomListView");
		show("tabs", (View) SocialJobs.field(home, "layoutItems"));
		show("conversations", chats);
		// The long-press listener is called directly on every laid-out row that mentions the
		// room's message; the newest dialog is the one used after the loop.
		for (int i = 0; i < chats.getChildCount(); i++) {
			if (SocialHost.texts(chats.getChildAt(i)).contains("周末开黑")) {
				chats.getOnItemLongClickListener().onItemLongClick(chats, chats.getChildAt(i), i, i);
			}
		}
		AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
		wait(300);
		show("long press on the room", delete.getWindow().getDecorView());
		delete.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		wait(1000);
		show("after deleting it", chats);

		// The one-to-one chat, opened from its row.
		for (int i = 0; i < chats.getChildCount(); i++) {
			if (SocialHost.texts(chats.getChildAt(i)).contains("小红")) {
				chats.performItemClick(chats.getChildAt(i), i, i);
			}
		}
		host.run(10000, () -> SocialJobs.fragment(host.top(), ChatDetailsFragment.class) != null);
		wait(1500);
		Activity screen = host.top();
		ChatDetailsFragment chat = SocialJobs.fragment(screen, ChatDetailsFragment.class);
		ChatBottomLayout chatBar = SocialJobs.field(chat, "chatBottomLayout");
		show("chat with 202", screen.getWindow().getDecorView());
		chatBar.getMsgEd().setText("有空emoji_5");
		wait(700);
		chatBar.getSendBtn().performClick();
		// Each direction carries text, a picture and a voice message: the peer's two file sends
		// below come back as received rows.
		SocialJobs.sendPicture(host, screen, chatBar, red);
		talk(chatBar, 2);
		File voice = new File(dir, "voice.amr");
		Files.write(voice.toPath(), "#!AMR\n placeholder".getBytes("US-ASCII"));
		peer.send("file " + me + " " + voice.getPath());
		peer.send("file " + me + " " + green.getPath());
		wait(4000);
		// One-to-one traffic prints with 0 in place of the hall's room 1001.
		System.out.println("== the second user got: " + peer.printed("@msg 0 " + me) + "; " + peer.printed("@file 0 " + me));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass
		ListView rows = SocialJobs.field(chat, "chatdetailsListView");
		// A received voice row shows its unread mark until played; tapping its bubble plays it,
		// and the 3000 ms duration set earlier keeps it marked as playing when the messages are
		// printed.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i) instanceof ChatDetailsItemView && ((ChatDetailsItemView) rows.getChildAt(i)).getUnread().isShown()) {
				((ChatDetailsItemView) rows.getChildAt(i)).getFriendchatlayout().performClick();
			}
		}
		for (Message message : chat.getMessageList()) {
			System.out.println("== chat message " + message.getMessageType() + " " + (message.isOneSelf() ? "sent" : "received")
					+ (message.isPlaying() ? ", playing" : "") + ": " + message.getContent() + " " + message.getReserved());
		}
		// Leaving the chat returns to the hall, whose tabs and list are printed again to show the
		// count after reading.
		screen.onBackPressed();
		host.run(5000, () -> host.top() == hallHome);
		wait(1000);
		show("tabs after reading", (View) SocialJobs.field(home, "layoutItems"));
		show("conversations after reading", chats);

		// Opening the chat by user id alone, without going through a row, shows what was stored.
		Bundle bundle = new Bundle();
		bundle.putString(ChatDetailsFragment.KEY_USERINFO_ID, "202");
		SocialManager.startPublicActivity(home, ChatDetailsFragment.class, bundle);
		host.run(10000, () -> SocialJobs.fragment(host.top(), ChatDetailsFragment.class) != null);
		wait(1500);
		System.out.println("== chat opened again, from the database: " + SocialJobs.fragment(host.top(), ChatDetailsFragment.class).getMessageList().size() + " messages");
		show("chat opened again", host.top().getWindow().getDecorView());
		// A final copy for the lambda; rightBtn is the chat's title button, and the wait lasts
		// until it opens a screen.
		final Activity again = host.top();
		wait(700);
		((View) SocialJobs.field(SocialJobs.fragment(again, ChatDetailsFragment.class), "rightBtn")).performClick();
		host.run(10000, () -> host.top() != again);
		wait(2000);
		show("the title button", host.top().getWindow().getDecorView());

		// The picture viewer: a GIF, a downloaded image.
		File gif = new File(dir, "a.gif");
		Files.write(gif.toPath(), new byte[] { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0, 0, 0,
				0, '!', (byte) 0xf9, 4, 0, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';' });
		// Each path is opened in the picture viewer in turn: the GIF file, then the head URL that
		// the profile now holds.
		for (String path : new String[] { gif.getPath(), Global.getInstance().getUserInfo().getHeadUrl() }) {
			// A new final copy per iteration, because the lambda needs the screen as it was before
			// this start.
			final Activity before = host.top();
			Bundle picture = new Bundle();
			picture.putString(PictureFragment.IMAGE_PATH_KEY, path);
			wait(700);
			SocialManager.startPublicActivity(before, PictureFragment.class, picture);
			host.run(10000, () -> host.top() != before);
			wait(2000);
			ImageView image = SocialJobs.field(SocialJobs.fragment(host.top(), PictureFragment.class), "imageView");
			// Prints the ImageView's class and drawable to show how each kind of picture is
			// displayed.
			System.out.println("== picture viewer shows " + path + ": " + image.getClass().getSimpleName() + " with "
					+ image.getDrawable());
			host.top().finish();
			wait(1000);
		}
		// The peer process is closed before the host.
		peer.close();
		host.close();
	}
}
