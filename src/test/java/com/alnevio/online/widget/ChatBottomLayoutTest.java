/*
 * Drives the chat input bar in the world chat hall as a user would, through SocialHost and
 * SocialJobs, and judges a send by the hall's message list. Each test builds a fresh SocialHost,
 * and tearDown always calls SocialJobs.close, so the app and its connection end even when a test
 * fails. The bar's and dialog's views are reached by private field names, so renaming those fields
 * breaks these tests.
 */
package com.alnevio.online.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alnevio.activity.SocialHost;
import com.alnevio.online.domain.Message;
import com.alnevio.online.fragment.AudioHotelFragment;
import com.alnevio.online.fragment.ChatPeer;
import com.alnevio.online.fragment.SocialJobs;
import com.alnevio.online.global.Global;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The chat input bar, in the world chat hall, against the chat and social stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ChatBottomLayoutTest {

	private SocialHost host;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
	}

	@After
	public void tearDown() throws Exception {
		SocialJobs.close(host);
	}

	/** Whether the hall shows message as sent. */
	private static boolean sent(AudioHotelFragment hall, String text) {
		for (Message message : hall.getMessageList()) {
			// A message counts only when it is the user's own, its text matches exactly and its
			// status is STATUS_SUCCESSED; a pending or failed copy does not count.
			if (message.isOneSelf() && message.getContent().equals(text) && message.getStatus() == Message.STATUS_SUCCESSED) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void anEmojiChosenFromThePanelShowsAsAnImageInTheSentText() throws Exception {
		// User 42 gets a profile before login, unlike the user of the second test, whose send is
		// held for the details dialog.
		ChatPeer.profile("42", "阿明");
		FragmentActivity home = SocialJobs.home(host, "42");
		final AudioHotelFragment hall = SocialJobs.fragment(home, AudioHotelFragment.class);
		ChatBottomLayout bar = SocialJobs.field(hall, "chatBottomLayout");
		((View) SocialJobs.field(bar, "imgFace")).performClick();
		// Waits 500 ms for the expression panel to lay out its pages.
		host.run(500, () -> false);
		ViewGroup pager = SocialJobs.field(bar.geteExpressionPagerView(), "viewPager");
		((GridView) pager.getChildAt(0)).performItemClick(null, 2, 2);
		// Position 2 of the first page is sent as the text "emoji_3", one above the position.
		bar.getSendBtn().performClick();
		assertTrue(host.run(30000, () -> sent(hall, "emoji_3")));
		assertEquals("", bar.getMsgEd().getText().toString());
		// The panel's last cell deletes one character.
		bar.getMsgEd().setText("ab");
		bar.getMsgEd().setSelection(2);
		GridView panel = (GridView) pager.getChildAt(0);
		// With "ab" and the cursor at 2, the last cell removes the "b" before the cursor, leaving
		// "a".
		panel.performItemClick(null, panel.getCount() - 1, panel.getCount() - 1);
		assertEquals("a", bar.getMsgEd().getText().toString());
		bar.getMsgEd().setText("");

		host.run(500, () -> false);
		ListView list = SocialJobs.field(hall, "chatdetailsListView");
		CharSequence shown = null;
		// The last MoreChatsItemView among the visible children is the one checked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof MoreChatsItemView) {
				shown = ((MoreChatsItemView) list.getChildAt(i)).getMychatdetails().getText();
			}
		}
		// The text stays "emoji_3", but one ImageSpan covers all of it, from 0 to 7, so it draws
		// as a picture.
		ImageSpan[] faces = ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		assertEquals(0, ((Spanned) shown).getSpanStart(faces[0]));
		assertEquals("emoji_3".length(), ((Spanned) shown).getSpanEnd(faces[0]));
	}

	@Test
	public void anIncompleteProfileAsksForTheUsersDetailsBeforeTheFirstSend() throws Exception {
		// A recent last known GPS position is given to the shadow LocationManager before login, so
		// a location lookup by the app finds one.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		FragmentActivity home = SocialJobs.home(host, "43");
		final AudioHotelFragment hall = SocialJobs.fragment(home, AudioHotelFragment.class);
		ChatBottomLayout bar = SocialJobs.field(hall, "chatBottomLayout");
		bar.getMsgEd().setText("新人报到");
		bar.getSendBtn().performClick();
		// The send is held back: after 500 ms the hall has no message and a UserInfoDialog is
		// showing.
		host.run(500, () -> false);

		Dialog shown = null;
		// Keeps the last UserInfoDialog still showing, so dialogs dismissed earlier are skipped.
		for (Dialog each : ShadowDialog.getShownDialogs()) {
			shown = each instanceof UserInfoDialog && each.isShowing() ? each : shown;
		}
		final Dialog dialog = shown;
		assertTrue(dialog != null);
		List<String> asked = SocialHost.texts(dialog.getWindow().getDecorView());
		// Both texts must appear in the dialog's window for it to count as the details request.
		assertTrue(asked.contains("请确认你的信息") && asked.contains("女"));
		assertTrue(hall.getMessageList().isEmpty());

		((EditText) SocialJobs.field(dialog, "txtName")).setText("新人");
		((RadioGroup) SocialJobs.field(dialog, "sexRadioGroup")).check(1);
		((View) SocialJobs.field(dialog, "txtSaveData")).performClick();
		// Saving sends the details and then the held message: the dialog must close and the text
		// show as sent, after which Global's profile holds the new name and sex.
		assertTrue(host.run(30000, () -> !dialog.isShowing() && sent(hall, "新人报到")));
		assertEquals("新人", Global.getInstance().getUserInfo().getNickName().toString());
		assertEquals(1, Global.getInstance().getUserInfo().getSex());
	}
}
