/*
 * Hosts the social app under Robolectric for one run or test: the constructor resets Global, tees
 * System.out into a log, starts the chat and social servers on free ports and publishes their
 * addresses as system properties. run is the event loop: it moves the main looper's clock with
 * real time and, through startAndStop, builds the services and activities the app asked for,
 * destroys those it stopped or finished, and returns results to callers. activities works as a
 * stack whose last entry is the top screen. The static helpers find the floating entry, buttons
 * and visible texts in view trees. close restores System.out and stops both servers.
 */
package com.alnevio.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.global.Global;
import com.alnevio.online.widget.FloatView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;

import stubserver.chat.ChatServer;
import stubserver.social.SocialServer;

/**
 * Android's part for a run or test of the social app under Robolectric: the chat and social
 * stand-ins on free loopback ports (named to the app by the system properties), the services and
 * activities the app starts, and its main looper.
 */
public class SocialHost {

	private final ChatServer chatServer;
	private final HttpServer socialServer;
	/**
	 * Activities in start order; the last is the one on top.
	 */
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * One controller per service class name, so a second start reaches the existing instance.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** The activities started for a result: their caller and request code. */
	private final Map<Activity, Object[]> callers = new HashMap<Activity, Object[]>();
	/**
	 * Incremented before each onStartCommand, so the first start id is 1.
	 */
	private int startId;
	/** Intents for other apps (a camera, a gallery) that the app started; a run or test answers them. */
	public final List<Intent> outside = new ArrayList<Intent>();
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	/**
	 * The time up to which the main looper has already been advanced.
	 */
	private long clock = System.currentTimeMillis();

	public SocialHost() throws Exception {
		// A fresh process: what earlier tests in this JVM left in Global goes.
		Field global = Global.class.getDeclaredField("instance");
		global.setAccessible(true);
		global.set(null, null);
		// What the stand-ins print (an SMS, feedback) is kept for log().
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				// Single bytes go through the array write so they are echoed and logged in the
				// same way.
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				// The servers print from their own threads while log may read the buffer, so
				// writes and reads lock on it.
				synchronized (log) {
					log.write(b, off, len);
				}
			}
		}, true));
		// Port 0 lets the socket take a free port, read back with getPort for the properties
		// below.
		chatServer = new ChatServer(0);
		Thread thread = new Thread(chatServer, "chat stand-in");
		// A daemon thread does not hold the JVM open if close is never reached.
		thread.setDaemon(true);
		thread.start();
		socialServer = SocialServer.start(0, SocialServer.CATALOGUE, chatServer);
		System.setProperty("social.chat.host", "127.0.0.1");
		System.setProperty("social.chat.port", String.valueOf(chatServer.getPort()));
		System.setProperty("social.http", "http://127.0.0.1:" + socialServer.getAddress().getPort() + SocialServer.PATH);
	}

	public void close() throws Exception {
		System.setOut(out);
		chatServer.close();
		socialServer.stop(0);
	}

	public <T extends Activity> T start(Class<T> clazz) {
		// setup takes the activity through create, start and resume before it is pushed as the new
		// top.
		ActivityController<T> controller = Robolectric.buildActivity(clazz).setup();
		activities.add(controller);
		return controller.get();
	}

	/** What was printed since the start, the stand-ins' log among it. */
	public String log() {
		synchronized (log) {
			return new String(log.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** The start: MainActivity logs the user in at the chat server, and the floating entry shows. */
	public MainActivity login(String userId) throws InterruptedException {
		MainActivity main = start(MainActivity.class);
		((EditText) main.findViewById(100)).setText(userId);
		button(main, "进入社区").performClick();
		// The wait's outcome is not checked here; callers assert what they need afterwards.
		run(20000, () -> ConnectManager.getInstance() != null
				&& ConnectManager.getInstance().getChatManager().checkClientConnect() && floatView() != null);
		run(600, () -> false); // SocialManager starts nothing within 600 ms of its last start
		return main;
	}

	/** Runs the app until done holds or ms have passed; tells whether done holds. */
	public boolean run(long ms, BooleanSupplier done) throws InterruptedException {
		// done is tested before the deadline, so a condition that holds at the deadline still
		// returns true.
		long end = System.currentTimeMillis() + ms;
		while (true) {
			boolean moved = false;
			do {
				// The main looper's clock moves on with the real time, as a device's does.
				long now = System.currentTimeMillis();
				// Advances the looper by the real time since the last pass, so delayed messages
				// fire as they would on a device.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
				clock = now;
			} while (startAndStop() && (moved = true));
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (!moved) {
				// Sleeps only after a round with no activity or service change, giving background
				// threads time without slowing busy rounds.
				Thread.sleep(50);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private boolean startAndStop() {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		boolean moved = false;
		Intent intent;
		while ((intent = application.getNextStoppedService()) != null) {
			// A stop for a service that was never built is consumed and ignored.
			ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
			moved = true;
		}
		while ((intent = application.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				// The service is built and created once, on its first start.
				service = Robolectric.buildService((Class<? extends Service>) load(name), intent).create();
				services.put(name, service);
			}
			service.withIntent(intent).startCommand(0, ++startId);
			moved = true;
		}
		while ((intent = application.getNextStartedActivity()) != null) {
			// The current top is the presumed caller of the new activity.
			Activity caller = top();
			IntentForResult forResult = null;
			// Drains the caller's for-result queue until the entry holding this same Intent
			// object; earlier entries are dropped, and without a match forResult ends as null.
			while (caller != null && (forResult = shadowOf(caller).getNextStartedActivityForResult()) != null
					&& forResult.intent != intent) {
			}
			moved = true;
			if (intent.getComponent() == null) {
				// An intent without a component is meant for another app, so it is kept for the
				// test to answer instead of being built.
				outside.add(intent);
				continue;
			}
			activities.add(Robolectric.buildActivity((Class<? extends Activity>) load(intent.getComponent().getClassName()), intent).setup());
			// Only a start with a request code of zero or more expects a result.
			if (forResult != null && forResult.requestCode >= 0) {
				callers.put(top(), new Object[] { caller, forResult.requestCode });
			}
		}
		// Iterates over a copy because finished activities are removed from the list during the
		// loop.
		for (ActivityController<? extends Activity> activity : new ArrayList<ActivityController<? extends Activity>>(activities)) {
			if (activity.get().isFinishing()) {
				activities.remove(activity);
				activity.pause().stop().destroy();
				Object[] caller = callers.remove(activity.get());
				// A result is only delivered when the caller is still alive, using the caller's
				// request code and the result code and intent of the finished activity.
				if (caller != null && !((Activity) caller[0]).isFinishing()) {
					shadowOf((Activity) caller[0]).internalCallDispatchActivityResult(null, (Integer) caller[1],
							shadowOf(activity.get()).getResultCode(), shadowOf(activity.get()).getResultIntent());
				}
				moved = true;
			}
		}
		return moved;
	}

	private static Class<?> load(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// An unknown class name means a component that cannot be built, so it is raised as an
			// unchecked error.
			throw new IllegalStateException(e);
		}
	}

	/** The activity on top, or null. */
	public Activity top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** The floating entry, once shown. */
	public static FloatView floatView() {
		// The floating entry is added as its own window, so it is found among all window views,
		// not within an activity's decor.
		for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (view instanceof FloatView) {
				return (FloatView) view;
			}
		}
		return null;
	}

	/** The button of the activity that reads text. */
	public static Button button(Activity activity, String text) {
		for (View view : activity.getWindow().getDecorView().getTouchables()) {
			// The match is exact on the button text; the result is null if no touchable button
			// matches.
			if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
				return (Button) view;
			}
		}
		return null;
	}

	/** The last touchable view of the activity that shows text (a parent comes before its children). */
	public static View clickable(Activity activity, String text) {
		View found = null;
		for (View view : activity.getWindow().getDecorView().getTouchables()) {
			// texts(view) includes the view's descendants, so a parent and its child both match;
			// keeping the last one returns the innermost, because getTouchables lists the parent
			// first.
			if (texts(view).contains(text)) {
				found = view;
			}
		}
		return found;
	}

	/** The texts (or hints of empty fields) of the views that are shown within root's bounds. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		// The first clip is root's own size, so anything scrolled or laid out beyond it is
		// skipped.
		texts(root, 0, 0, new Rect(0, 0, root.getWidth(), root.getHeight()), texts);
		return texts;
	}

	private static void texts(View view, int x, int y, Rect clip, List<String> texts) {
		Rect bounds = new Rect(x, y, x + view.getWidth(), y + view.getHeight());
		// A hidden or gone view drops its whole subtree; intersect also shrinks bounds to the
		// visible part, which becomes the children's clip.
		if (view.getVisibility() != View.VISIBLE || !bounds.intersect(clip)) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// An empty field falls back to its hint; text or hint made only of whitespace is
			// skipped.
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Child positions are in root's coordinates: the child's left minus the parent's
				// scroll plus its translation; a child at left 300 in a group scrolled by 300
				// starts at x 0.
				texts(child, x + child.getLeft() - group.getScrollX() + (int) child.getTranslationX(),
						y + child.getTop() - group.getScrollY() + (int) child.getTranslationY(), bounds, texts);
			}
		}
	}
}
