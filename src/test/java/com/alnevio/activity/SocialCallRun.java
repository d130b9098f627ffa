/*
 * Logs a user in through SocialHost, then turns each entry of the -Dcall list into one SDK call
 * made from the game's activity. Each call is followed by 3 s of running the app, then the top
 * activity, its fragment class for a PublicActivity, its visible texts and whether the connection
 * manager still exists are printed. The calls run in order, in one process, so each starts from
 * the state the previous one left.
 */
package com.alnevio.activity;

import android.app.Activity;
import android.content.Intent;

import com.alnevio.SocialManager;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.type.ActionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A game's calls of the social SDK, against the chat and social stand-ins: logs the user
 * -Duser.id (42 if not given) in, then makes each call of -Dcall (comma-separated) from the
 * game's activity and prints the screen it leaves on top. A call is an ActionType with its id
 * (GAME:1001, APPSTORE, GRAB_NO, WEB:http://...), a screen of com.alnevio.online.fragment by
 * name (MoreFragment, FeedBackFragment, FindPwdFragment, GameorDynamicFragment, HotGameFragment,
 * ChatsorNewsFragment, InviteMessageFragment, UsingHelpFragment...), startSocial,
 * startSocialHome:TAB, isEnabled or destroy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SocialCallRun {

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		SocialHost host = new SocialHost();
		MainActivity game = host.login(System.getProperty("user.id", "42"));
		for (String call : System.getProperty("call", "GAME:1001").split(",")) {
			String name = call.split(":", 2)[0], arg = call.contains(":") ? call.split(":", 2)[1] : null;
			if (name.equals("startSocial")) {
				SocialManager.startSocial(game);
			} else if (name.equals("startSocialHome")) {
				// The tab number is parsed from the argument and handed over as the extras of an
				// Intent under KEY_TAG.
				Intent tab = new Intent().putExtra(SocialActivity.KEY_TAG, Integer.parseInt(arg));
				SocialManager.startSocialHome(game, tab.getExtras());
			} else if (name.equals("isEnabled")) {
				System.out.println("isEnabled: " + SocialManager.isEnabled());
			} else if (name.equals("destroy")) {
				SocialManager.destroy(game);
			} else if (name.endsWith("Fragment")) {
				Class<?> screen = Class.forName("com.alnevio.online.fragment." + name);
				// A name ending in Fragment that is not a BaseFragment opens PublicActivity
				// directly with the class name as its fragment.
				if (BaseFragment.class.isAssignableFrom(screen)) {
					SocialManager.startPublicActivity(game, (Class<? extends BaseFragment>) screen);
				} else { // a page of a screen, shown on its own
					game.startActivity(new Intent(game, PublicActivity.class).putExtra(PublicActivity.FRAGMENT_KEY, screen.getName()));
				}
			} else {
				// Any other name must be an ActionType constant; valueOf throws for an unknown
				// one.
				SocialManager.startPublicActivity(game, ActionType.valueOf(name), arg);
			}
			// A condition that never holds gives the call a fixed 3 s to settle.
			host.run(3000, () -> false);
			Activity top = host.top();
			System.out.println("== " + call + ": " + top.getClass().getSimpleName()
					+ (top instanceof PublicActivity ? " " + ((PublicActivity) top).className : "") + " "
					+ SocialHost.texts(top.getWindow().getDecorView()) + " service "
					+ (ConnectManager.getInstance() != null ? "running" : "stopped"));
		}
		host.close();
	}
}
