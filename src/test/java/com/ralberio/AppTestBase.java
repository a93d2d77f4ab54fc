package com.ralberio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberio.activity.MainTabActivity;
import com.ralberio.activity.SplashScreen;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.server.RalberioServer;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ACache;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Base of the job tests: a fresh replacement server per test, the app pointed at it, and helpers that
// let the paused main looper run until a screen shows what a job expects.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected RalberioServer server;

	@Before
	public void startServer() throws Exception {
		server = RalberioServer.start(0);
		System.setProperty("ralberio.server", server.url());
		UserProfile.logout();
		// screens of earlier tests registered for login changes; they are gone
		Field handlers = UserProfile.class.getDeclaredField("userChangeHandlers");
		handlers.setAccessible(true);
		((List<?>) handlers.get(null)).clear();
		BaseDataBackend.mCache = ACache.get(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("ralberio.server");
	}

	// runs the main looper until the condition holds (background threads answer through it)
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out waiting for: " + what);
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	// starts the activity that the given one started last, as the system would
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
			fail("expected " + expected.getSimpleName() + " to be started, got " + next);
		return start(expected, next);
	}

	// the app's start: the splash screen, its delay, then the main screen it opens
	protected static MainTabActivity startApp() {
		SplashScreen splash = start(SplashScreen.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return follow(splash, MainTabActivity.class);
	}

	protected static void loginDemo() {
		if (!UserProfile.loginAndGetUserInfo("demo", "demo123"))
			fail("demo login failed");
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// every text that the views under root show, one line each
	protected static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
