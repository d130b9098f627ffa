/*
 * Runs the start sequence under Robolectric with native graphics, so that each screen can be drawn
 * into a real bitmap. host.run waits on each step's condition, and after each step show draws the
 * activity's window, and the floating entry when given, then prints the visible texts and the PNG
 * path. If the entry never appears, the run prints so and stops after the first screen.
 */
package com.alnevio.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.widget.FloatView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: MainActivity under a Chinese locale against the chat and social stand-ins. Types the
 * user id -Duser.id (42 if not given), presses the login button, opens the social home through
 * the floating entry, and prints each screen's texts, with a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

	@Test
	public void start() throws Exception {
		SocialHost host = new SocialHost();
		MainActivity main = host.start(MainActivity.class);
		((EditText) main.findViewById(100)).setText(System.getProperty("user.id", "42"));
		show("1-login", main, null);
		SocialHost.button(main, "进入社区").performClick();
		// The outcome of the wait is not asserted; the floatView check below decides whether the
		// run goes on.
		host.run(20000, () -> ConnectManager.getInstance() != null
				&& ConnectManager.getInstance().getChatManager().checkClientConnect() && SocialHost.floatView() != null);
		FloatView floatView = SocialHost.floatView();
		System.out.println("logged in at the chat server, floating entry shown: " + (floatView != null));
		if (floatView == null) {
			return;
		}
		show("2-floating-entry", main, floatView);
		floatView.getSuspensionBtn().performClick();
		// A zero timeout with a condition that always holds runs exactly one pass of the looper,
		// enough to carry out what the click posted.
		host.run(0, () -> true);
		show("3-floating-entry-open", main, floatView);
		floatView.getBtnSocial().performClick();
		host.run(30000, () -> host.top() instanceof SocialActivity);
		// A condition that never holds simply lets the social home load for 2 s.
		host.run(2000, () -> false);
		show("4-social-home", host.top(), floatView);
		host.close();
	}

	/** Prints what the activity's window (and the floating entry over it) shows, and saves it. */
	private static void show(String name, Activity activity, FloatView floatView) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The bitmap is the decor view's laid-out size, so only what fits in the window is drawn.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		List<String> texts = SocialHost.texts(decor);
		if (floatView != null) {
			// The window manager's part: the entry's window at the top right, its own size or all.
			boolean all = floatView.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
			// A MATCH_PARENT entry is sized exactly to the window; otherwise AT_MOST lets it take
			// its own size capped at the window.
			int mode = all ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
			floatView.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), mode),
					View.MeasureSpec.makeMeasureSpec(decor.getHeight(), mode));
			floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
			// Shifts the drawing so the entry's right edge meets the window's: with a 480 px
			// window and a 120 px entry it is drawn from x = 360.
			canvas.translate(decor.getWidth() - floatView.getWidth(), 0);
			floatView.draw(canvas);
			// The entry's texts follow the window's texts in the printed list.
			texts.addAll(SocialHost.texts(floatView));
		}
		// The name gives files such as target/start-1-login.png, one per step.
		File file = new File("target/start-" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + activity.getClass().getSimpleName() + (floatView != null ? " + floating entry" : "")
				+ " (" + file + "): " + texts);
	}
}
