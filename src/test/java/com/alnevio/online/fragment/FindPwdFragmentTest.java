/*
 * Recovers a password by SMS code. User 42 first binds the phone, then a wrong code is refused,
 * and a fresh code opens the update screen, whose save returns to the social start and logs the
 * new password. sms reads the code from the host log, and buttons returns the screen's buttons in
 * touchable order, which the test addresses by index.
 */
package com.alnevio.online.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alnevio.SocialManager;
import com.alnevio.activity.PublicActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.activity.SocialHost;
import com.alnevio.online.utils.ConnectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Password recovery by the phone's SMS code, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class FindPwdFragmentTest {

	private static final String PHONE = "13800000042";
	private SocialHost host;

	@Before
	public void setUp() throws Exception {
		host = new SocialHost();
	}

	@After
	public void tearDown() throws Exception {
		SocialJobs.close(host);
	}

	/** The last code the stand-in sent to the phone (its log stands for the SMS). */
	private String sms() {
		// Every match is scanned so the newest code wins; null when none was sent.
		Matcher matcher = Pattern.compile("SMS to " + PHONE + ": (\\d+)").matcher(host.log());
		String code = null;
		while (matcher.find()) {
			code = matcher.group(1);
		}
		return code;
	}

	private static List<View> buttons(Activity activity) {
		List<View> buttons = new ArrayList<View>();
		for (View view : activity.getWindow().getDecorView().getTouchables()) {
			if (view instanceof Button) {
				buttons.add(view);
			}
		}
		return buttons;
	}

	@Test
	public void resetsThePasswordWithTheSmsCodeAndReturnsToTheSocialStart() throws Exception {
		SocialManager.startPublicActivity(host.login("42"), FindPwdFragment.class);
		// Binding the phone to 42 first gives the recovery screen a phone it can find; a request
		// code of 1 means the bind went through.
		ConnectionUtil.getPhoneCode(PHONE, "1");
		assertEquals(1, ConnectionUtil.phoneBind(PHONE, sms()).getRequestCode());
		host.run(5000, () -> host.top() instanceof PublicActivity);
		Activity find = host.top();
		((EditText) find.findViewById(2)).setText(PHONE);
		((EditText) find.findViewById(7)).setText("000000");
		// Button 1 submits; with a wrong code it only shows a toast.
		buttons(find).get(1).performClick();
		assertTrue(host.run(5000, () -> "验证码校验失败！".equals(ShadowToast.getTextOfLatestToast())));

		// Button 0 asks for a new code, which sms() then reads.
		buttons(find).get(0).performClick();
		assertTrue(host.run(5000, () -> "验证码已成功发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) find.findViewById(7)).setText(sms());
		Thread.sleep(600); // SocialManager takes no second start within 600 ms
		buttons(find).get(1).performClick();
		assertTrue(host.run(5000, () -> host.top() != find));
		Activity update = host.top();
		// The next screen must host UpdatePwdFragment, checked by the class name it was started
		// with.
		assertEquals(UpdatePwdFragment.class.getName(), ((PublicActivity) update).className);
		((EditText) update.findViewById(2)).setText("tank2014");
		((EditText) update.findViewById(4)).setText("tank2014");
		Thread.sleep(600);
		buttons(update).get(0).performClick();
		assertTrue(host.run(10000, () -> host.top() instanceof SocialActivity));
		// The password was set on the server, as seen in its log.
		assertTrue(host.log().contains("[social] password of 42 set: tank2014"));
	}
}
