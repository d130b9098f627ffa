/*
 * Tests the home's more menu clear-cache row against the real message store: a stored message
 * survives when the confirmation is left with one button and is gone, with a toast, after the
 * other. clearCache finds the menu button by its R.id.small tag, opens the popup, clicks the row
 * by its text and returns the latest dialog, so the social home must be on top when it is called.
 * Each test gets a fresh SocialHost, and tearDown always closes the app.
 */
package com.alnevio.online.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.alnevio.SocialManager;
import com.alnevio.activity.MainActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.fragment.SocialJobs;
import com.alnevio.online.type.MessageType;
import com.zz.sdk2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home's more menu against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MorePopupWindowViewTest {

	private SocialHost host;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
	}

	@After
	public void tearDown() throws Exception {
		SocialJobs.close(host);
	}

	/** Opens the more menu of the home and presses its clear-cache row: the confirmation. */
	private AlertDialog clearCache() throws Exception {
		// The button is found by the tag stored under R.id.small, not by text or position; find
		// gives null when no view has it.
		SocialJobs.find(host.top().getWindow().getDecorView(), v -> "More".equals(v.getTag(R.id.small))).performClick();
		// run with 0 and a condition already true is a short step between the click and reading
		// the popup.
		host.run(0, () -> true);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Every touchable whose texts include the row's label is clicked; only the clear-cache row
		// is expected to match.
		for (View row : menu.getTouchables()) {
			if (SocialHost.texts(row).contains("清除缓存")) {
				row.performClick();
			}
		}
		host.run(0, () -> true);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void clearCacheEmptiesTheStoredMessagesOnceConfirmed() throws Exception {
		MainActivity main = host.login("42");
		MessageSqLiteHelper messages = new MessageSqLiteHelper(main);
		// The message is stored straight through MessageSqLiteHelper before the home opens, so
		// there is something to clear without any chat traffic.
		Message message = new Message(MessageType.TEXT, "你好", false, "7", false, System.currentTimeMillis(), false);
		message.setMsgId(5);
		messages.putData(message);
		SocialManager.startSocialHome(main);
		assertTrue(host.run(10000, () -> host.top() instanceof SocialActivity));

		clearCache().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "取消"
		host.run(1000, () -> false);
		// The dialog's positive button leaves the table alone: the one message is still there.
		assertEquals(1, messages.getMessageList().size());

		AlertDialog confirmation = clearCache();
		assertTrue(SocialHost.texts(confirmation.getWindow().getDecorView()).contains("确定清除缓存吗？图片、语音和聊天记录将被删除。"));
		confirmation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
		// Clearing is checked first by the toast text within 5000 ms, then by the table being
		// empty.
		assertTrue(host.run(5000, () -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(messages.getMessageList().isEmpty());
	}
}
