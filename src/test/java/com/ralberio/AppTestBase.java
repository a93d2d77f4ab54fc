package com.ralberio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberio.activity.LoginActivity;
import com.ralberio.activity.MainTabActivity;
import com.ralberio.activity.SplashScreen;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.data.ForumDataBackend;
import com.ralberio.data.ReportDataBackend;
import com.ralberio.data.StationDataBackend;
import com.ralberio.server.RalberioServer;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ACache;
import com.ralberio.tools.VerifyCodeCounter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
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
import org.robolectric.shadows.ShadowWebView;

// Base of the job tests: a fresh replacement server per test, the app pointed at it, and helpers that
// let the paused main looper run until a screen shows what a job expects.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected RalberioServer server;

	@Before
	public void startServer() throws Exception {
		server = RalberioServer.start(0);
		// Points the app at this test's server. stopServer clears the property.
		System.setProperty("ralberio.server", server.url());
		UserProfile.logout();
		// screens of earlier tests registered for login changes; they are gone
		((List<?>) field(UserProfile.class, null, "userChangeHandlers")).clear();
		// Rebound to the current test's application, since the field outlives it.
		BaseDataBackend.mCache = ACache.get(RuntimeEnvironment.getApplication());
		// the backends keep answers for the whole process (GetPrice's keyed by indicator only)
		ReportDataBackend.userIndList.clear();
		ReportDataBackend.indData.clear();
		ReportDataBackend.indChartData.clear();
		ReportDataBackend.indHistoryData.clear();
		ReportDataBackend.userConfigInds.clear();
		ForumDataBackend.topicBoardTreeList = null;
		StationDataBackend.shareConfigs.clear();
		StationDataBackend.identityConfigs.clear();
	}

	@After
	public void stopServer() {
		// the resend countdown outlives the registration screen: let it run out so that the next one starts clean
		if (VerifyCodeCounter.verifyWhat.get() > 0) {
			VerifyCodeCounter.verifyWhat.set(1);
			waitFor("countdown end", () -> VerifyCodeCounter.verifyWhat.get() == 0);
		}
		// screens' background requests still running end against this server, not the next test's
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// waitFor runs the main looper, so tasks waiting to post their answers to it can finish.
		waitFor("background requests", () -> tasks.getActiveCount() == 0);
		server.stop();
		System.clearProperty("ralberio.server");
	}

	// runs the main looper until the condition holds (background threads answer through it)
	protected static void waitFor(String what, BooleanSupplier cond) {
		// A 15 s ceiling. Each round runs the looper and then sleeps 20 ms, so there are at most
		// about 750 checks.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// The looper runs before each check, so a condition already met by posted work returns
			// without a sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait, which then fails as a timeout.
				break;
			}
		}
		fail("timed out waiting for: " + what);
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	// starts the activity that the given one started last, as the system would
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// next is null when nothing was started. The component's class name confirms the target.
		if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
			fail("expected " + expected.getSimpleName() + " to be started, got " + next);
		return start(expected, next);
	}

	// the app's start: the splash screen, its delay, then the main screen it opens
	protected static MainTabActivity startApp() {
		SplashScreen splash = start(SplashScreen.class);
		// Moves the paused looper's clock 3 s ahead, so the splash's delayed start of the main
		// screen fires.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return follow(splash, MainTabActivity.class);
	}

	protected static void loginDemo() {
		login("demo", "demo123");
	}

	protected static void login(String user, String password) {
		// Logs in through the backend directly: no screen is involved and no key is kept.
		if (!UserProfile.loginAndGetUserInfo(user, password))
			fail(user + " login failed");
	}

	// demo logs in on the LoginActivity that `from` started, whose result goes back to `from` as the system hands it
	protected static void loginThrough(Activity from) {
		LoginActivity login = follow(from, LoginActivity.class);
		waitFor("login form", () -> login.findViewById(R.id.login_username_text) != null);
		((EditText) login.findViewById(R.id.login_username_text)).setText("demo");
		((EditText) login.findViewById(R.id.login_pwd_text)).setText("demo123");
		login.findViewById(R.id.login_signin_btn).performClick();
		waitFor("logged in", login::isFinishing);
		// Delivers the result to from's onActivityResult, as the system would.
		shadowOf(from).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	// the activity's fragment of that class (or a page of one of its fragments), once its view is built
	protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		// A one-slot array, so that the lambda can set the result.
		Fragment[] found = new Fragment[1];
		waitFor(cls.getSimpleName(), () -> {
			found[0] = find(a.getSupportFragmentManager(), cls);
			return found[0] != null;
		});
		return cls.cast(found[0]);
	}

	// the last of the manager's fragments of that class with a view, looked for too among the pages of those with a view
	private static Fragment find(FragmentManager fm, Class<?> cls) {
		Fragment found = null;
		// getFragments() can be null in the support library before any fragment is added.
		for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
			// Fragments without a view, and their pages, are never matched. A later match replaces
			// an earlier one.
			Fragment page = f == null || f.getView() == null ? null : find(f.getChildFragmentManager(), cls);
			if (cls.isInstance(f) && f.getView() != null)
				found = f;
			else if (page != null)
				found = page;
		}
		return found;
	}

	// the fragment's view destroyed and built anew, as when it comes back from the back stack
	protected static void rebuildView(FragmentActivity a, Fragment f) {
		a.getSupportFragmentManager().beginTransaction().detach(f).commit();
		// Executing each step at once makes the detach really destroy the view before the attach
		// builds a new one.
		a.getSupportFragmentManager().executePendingTransactions();
		a.getSupportFragmentManager().beginTransaction().attach(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
	}

	// tells the screens of a login change, as a screen does, and waits till each of them has had it
	protected static void sendUserStatus() {
		boolean[] told = new boolean[1];
		// All handlers post to the main looper. Once this one runs, the messages posted before it
		// have run too.
		Handler last = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				told[0] = true;
			}
		};
		UserProfile.addUserStatusHandler(last);
		UserProfile.sendMsgToHandlers();
		waitFor("login change told", () -> told[0]);
		UserProfile.removeUserStatusHandler(last);
	}

	// the value of a field the code keeps to itself (o null for a static one)
	protected static Object field(Class<?> cls, Object o, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		// Needed to read private fields.
		f.setAccessible(true);
		return f.get(o);
	}

	protected static String toast() {
		// null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// types the comment into the screen's bottom bar and sends it
	protected static void comment(Activity a, String text) {
		((EditText) a.findViewById(R.id.comment_edit)).setText(text);
		a.findViewById(R.id.comment_submitbtn).performClick();
	}

	// selects the entry of the spinner once its (background-loaded) list has it
	protected static void choose(Spinner spinner, String name) {
		waitFor(name, () -> {
			for (int i = 0; i < spinner.getCount(); i++)
				if (name.equals(spinner.getItemAtPosition(i).toString())) {
					spinner.setSelection(i);
					return true;
				}
			return false;
		});
	}

	// clicks the visible text, or the nearest of its parents that listens for clicks
	protected static void click(View root, String text) {
		View v = find(root, text);
		// The text must be shown. find returns null otherwise, and the climb then throws a
		// NullPointerException.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View v, String text) {
		// Hidden subtrees are skipped, so a hidden view with the same text is never matched.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// contentEquals compares the characters, so styled text also matches.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	// the list of the pull-to-refresh view under root
	protected static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pub_refresh_listview)).getRefreshableView();
	}

	// the list's own adapter, without the pull-to-refresh header and footer
	protected static BaseAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Pull-to-refresh wraps the adapter in a HeaderViewListAdapter once it adds its header and
		// footer.
		return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	// the row as the list's adapter makes it
	protected static View row(ListView lv, int i) {
		// No convertView is passed, so the row does not depend on what the list has on screen.
		return adapter(lv).getView(i, null, lv);
	}

	// the HTML the screen loaded into its WebView, null before
	protected static String page(Activity a) {
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web(a.getWindow().getDecorView())).getLastLoadDataWithBaseURL();
		return loaded == null ? null : loaded.data;
	}

	protected static WebView web(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		// Depth first: the first WebView met is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView found = web(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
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
		// Empty texts add no line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
