/*
 * Drives the account screens in Robolectric against the per-test server that AppTestBase starts,
 * and checks what the screens show and what ends up in the server's store or in the ACache. Most
 * tests open LoginActivity by clicking a UserCenterActivity button through openLogin, then fill it
 * with signIn, tab, chooseTypeAndArea, sendCode and register. Those helpers only set views and
 * click, so each result is read afterwards through waitFor, which runs the main looper until
 * background answers have come back. The kept login lives under KEY in the cache, and tests also
 * write it directly to set up a start with a saved key.
 */
package com.ralberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralberio.activity.LoginActivity;
import com.ralberio.activity.MainTabActivity;
import com.ralberio.activity.UserCenterActivity;
import com.ralberio.data.UserDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ACache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

// The account jobs (saved login at start, tabs, exit, account summary, log in, register, log out) through the app's screens against the replacement server
public class AccountJobsTest extends AppTestBase {

	/**
	 * The cache entry for the kept login; the tests compare it with UserProfile.getUserCode(), so
	 * after a kept login it holds the user code.
	 */
	private static final String KEY = "ralberio_userkey";

	@Test
	public void savedLoginIsRestoredAtStart() {
		// The first half keeps a real code by signing in (signIn always ticks keep-login); the
		// second half swaps in a code the server never issued, and the start must clear the
		// profile instead of keeping it.
		LoginActivity login = openLogin(start(UserCenterActivity.class), R.id.usercenter_loginbtn);
		signIn(login, "demo", "demo123");
		waitFor("login", login::isFinishing);
		UserProfile.logout(); // the app ends: only the kept key is left
		// startApp runs the splash and its delay; the nickname is awaited because the profile is
		// filled from the server's answer to the restore request.
		startApp();
		waitFor("profile restored", () -> "老王养猪".equals(UserProfile.getNickname()));
		assertTrue(UserProfile.isLogged());

		// 7 * 24 * 3600 is seven days in seconds, the lifetime given to the entry.
		cache().put(KEY, "nosuchkey", 7 * 24 * 3600);
		UserProfile.logout();
		startApp();
		// Logged out is checked both ways: the flag is off and the user code is empty.
		waitFor("unknown key logs out", () -> !UserProfile.isLogged() && UserProfile.getUserCode().isEmpty());
	}

	@Test
	public void startWithAnEmptiedKeyFileOrTheServerOutOfReach() throws Exception {
		// the key's file left empty by a write cut short: the app starts, logged out
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ACache");
		// Creates the cache folder in case it does not exist yet, so the zero-byte file can be
		// made under KEY.
		dir.mkdirs();
		new FileOutputStream(new File(dir, KEY)).close();
		startApp();
		assertFalse(UserProfile.isLogged());

		// Second half: a valid code is kept, but the server is stopped before the start, so the
		// restore request fails and the profile must end up logged out.
		loginDemo();
		cache().put(KEY, UserProfile.getUserCode(), 7 * 24 * 3600);
		UserProfile.logout();
		server.stop();
		startApp();
		waitFor("saved login let go", () -> !UserProfile.isLogged() && UserProfile.getUserCode().isEmpty());
		// With the server down, both backend calls give back the empty string instead of throwing;
		// an empty parameter list is enough because no answer ever comes.
		assertEquals("", UserDataBackend.getVerifyCode("13912345678"));
		assertEquals("", UserDataBackend.registNewUser(new ArrayList<>()));
	}

	@Test
	public void logInFromUserCenter() {
		UserCenterActivity center = start(UserCenterActivity.class);
		LoginActivity login = openLogin(center, R.id.usercenter_loginbtn);
		signIn(login, "demo", "demo123");
		waitFor("login", login::isFinishing);
		// The toast is read only after the login screen finishes, so it is the success message and
		// not a leftover one.
		assertEquals("登录成功", toast());
		// The keep-login box that signIn ticks makes the screen store the user code under KEY.
		assertEquals(UserProfile.getUserCode(), cache().getAsString(KEY));
		assertEquals("河南省 郑州市 金水区", UserProfile.getDistrict());
		// Robolectric does not deliver the login screen's result by itself; receiveResult hands
		// its result code back to the center, which then switches to the logged-in layout.
		shadowOf(center).receiveResult(new Intent(center, LoginActivity.class), shadowOf(login).getResultCode(), null);
		assertEquals("老王养猪", text(center, R.id.usercenter_nickname));
		assertEquals(View.VISIBLE, center.findViewById(R.id.usercenter_logoutly).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = openLogin(start(UserCenterActivity.class), R.id.usercenter_loginbtn);
		// A password of one space counts as empty: the screen refuses it locally with a toast and
		// sends no request.
		signIn(login, "demo", " ");
		assertEquals("用户名密码不能为空", toast());
		signIn(login, "demo", "demo1234");
		// The wait also needs the button to show its idle label again, so the request has fully
		// ended before the asserts below run.
		waitFor("refused", () -> "用户名或密码错误".equals(toast()) && "登录".equals(text(login, R.id.login_signin_btn)));
		assertFalse(login.isFinishing());
		assertFalse(UserProfile.isLogged());
		// A refused login writes nothing under KEY.
		assertNull(cache().getAsString(KEY));
	}

	@Test
	public void registerThenLogIn() throws Exception {
		// The register button opens the same LoginActivity; tab(login, 1) then switches to its
		// registration page.
		LoginActivity login = openLogin(start(UserCenterActivity.class), R.id.usercenter_regbtn);
		tab(login, 1);
		// Type position 3 and an area down to the district; the asserts below expect this to be
		// stored as usertypeid 3 and areaid3 410311.
		chooseTypeAndArea(login, 3, "河南省", "洛阳市", "洛龙区");
		String code = sendCode(login, "13912345678");
		// The label must show a number from 50 to 59, which proves the resend countdown started
		// after the code was sent.
		waitFor("countdown", () -> text(login, R.id.reg_verifycode_btn).matches("重新发送\\(5\\d\\)"));
		register(login, "pig888", "pig888", code);
		waitFor("registered", () -> "注册成功，请登录。".equals(toast()));
		// A successful registration clears the phone field.
		assertEquals("", text(login, R.id.reg_moblie));
		List<JSONObject> users = server.store().list("users");
		// The last stored user is the one just registered.
		JSONObject user = users.get(users.size() - 1);
		assertEquals("13912345678", user.getString("phone"));
		assertEquals(3, user.getInt("usertypeid"));
		assertEquals(410311, user.getInt("areaid3"));

		tab(login, 0);
		// The new account signs in with its phone number as the user name.
		signIn(login, "13912345678", "pig888");
		waitFor("new account logs in", login::isFinishing);
		assertEquals("饲料经销商", UserProfile.getUserType().getName());
		assertEquals("河南省 洛阳市 洛龙区", UserProfile.getDistrict());
	}

	@Test
	public void registrationRefusals() throws Exception {
		// The user count taken before any attempt, to prove later that no refusal added a user.
		int users = server.store().list("users").size();
		LoginActivity login = openLogin(start(UserCenterActivity.class), R.id.usercenter_regbtn);
		tab(login, 1);
		EditText mobile = login.findViewById(R.id.reg_moblie);
		// Ten digits, one fewer than the valid numbers used elsewhere: the field gets an error and
		// no SMS request is made, so the smscodes store stays empty.
		mobile.setText("1380013800");
		login.findViewById(R.id.reg_verifycode_btn).performClick();
		assertEquals("手机号码非法", mobile.getError().toString());
		assertTrue(server.store().list("smscodes").isEmpty());

		// Nothing is chosen yet, so the type check fires before the password and code checks.
		register(login, "abc123", "abc123", "");
		assertEquals("请选择用户类型", toast());
		// Only the province is chosen; the city and district stay at their placeholder entries.
		chooseTypeAndArea(login, 1, "山东省", "请选择", "请选择");
		String code = sendCode(login, "13800138000");
		register(login, "abc123", "abc124", code);
		assertEquals("两次密码输入不一致", toast());
		// A code that surely differs from the sent one: if the sent code happens to be 000000,
		// 111111 is used instead.
		register(login, "abc123", "abc123", "000000".equals(code) ? "111111" : "000000");
		assertEquals("验证码不正确", toast());
		register(login, "abc123", "abc123", code); // demo's number: the server refuses it
		waitFor("server refusal", () -> "该手机号已注册".equals(toast()));
		// None of the refusals above stored a user.
		assertEquals(users, server.store().list("users").size());
		// the screen's request with a code other than the one sent to the phone, as if its own check were skipped
		String sent = UserDataBackend.getVerifyCode("13912345678");
		// The same parameter names the registration request uses, with a vcode chosen to differ
		// from the code just sent, so only the server's own check can refuse it.
		List<NameValuePair> params = new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("phone", "13912345678"),
				new BasicNameValuePair("userClass", "3"), new BasicNameValuePair("area_id", "410311"),
				new BasicNameValuePair("pwd", "pig888"), new BasicNameValuePair("vcode", "000000".equals(sent) ? "111111" : "000000")));
		assertEquals("验证码不正确", UserDataBackend.registNewUser(params));
		assertEquals(users, server.store().list("users").size());
	}

	@Test
	public void logOut() {
		loginDemo();
		// Sets up the cache as a kept login would have left it.
		cache().put(KEY, UserProfile.getUserCode(), 7 * 24 * 3600);
		UserCenterActivity center = start(UserCenterActivity.class);
		// The log-out click clears the profile and KEY at once, so the checks below need no
		// waitFor.
		center.findViewById(R.id.usercenter_logoutbtn).performClick();
		assertFalse(UserProfile.isLogged());
		assertNull(cache().getAsString(KEY));
		assertEquals(View.VISIBLE, center.findViewById(R.id.usercenter_nologin).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.usercenter_logged).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.usercenter_mydata).getVisibility());
		// The unread label drops back to zero after log-out.
		assertEquals("0未读消息", text(center, R.id.usercenter_unreadmsgs));
	}

	@Test
	public void accountSummary() throws Exception {
		// Marks message 951 read in the store before the start; the summary below expects one
		// unread message left.
		server.store().find("messages", 951).put("unread", false);
		MainTabActivity main = startApp();
		loginDemo(); // after the start: with no kept key, the splash logs out
		main.findViewById(R.id.more_ly).performClick();
		// Starts the center that the click on the more tab launched.
		UserCenterActivity center = follow(main, UserCenterActivity.class);
		assertEquals("老王养猪", text(center, R.id.usercenter_nickname));
		assertEquals("120", text(center, R.id.usercenter_szcurrent));
		assertEquals("1未读消息", text(center, R.id.usercenter_unreadmsgs));
		assertEquals(View.VISIBLE, center.findViewById(R.id.usercenter_mydata).getVisibility());
		assertEquals(View.GONE, center.findViewById(R.id.usercenter_nologin).getVisibility());
	}

	@Test
	public void returnFromUserCenterRechecksLogin() {
		MainTabActivity main = startApp();
		main.findViewById(R.id.prd_ly).performClick();
		// The station tab builds its views later, so the wait lasts until its no-station view
		// exists.
		waitFor("station tab", () -> main.findViewById(R.id.stn_nostation) != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.stn_nostation).getVisibility());
		main.findViewById(R.id.more_ly).performClick();
		follow(main, UserCenterActivity.class);
		loginDemo(); // demo is a station member
		// The center's result comes back as cancelled, yet the main screen still checks the login
		// again and swaps in the station content.
		shadowOf(main).receiveResult(new Intent(main, UserCenterActivity.class), Activity.RESULT_CANCELED, null);
		waitFor("station content", () -> main.findViewById(R.id.stn_main_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.stn_nostation).getVisibility());
	}

	@Test
	public void backTwiceLeaves() {
		MainTabActivity main = startApp();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		// No time passes between the two presses, so the second one falls inside the window the
		// first one opened.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	private static ACache cache() {
		// The app's ACache, which the tests read and write directly.
		return ACache.get(RuntimeEnvironment.getApplication());
	}

	// clicks the button that opens LoginActivity and waits until both of its tabs are built
	private static LoginActivity openLogin(Activity from, int button) {
		from.findViewById(button).performClick();
		LoginActivity login = follow(from, LoginActivity.class);
		// Both pages must be built, because the tests use buttons on either one.
		waitFor("login tabs", () -> login.findViewById(R.id.login_signin_btn) != null && login.findViewById(R.id.reg_submit_btn) != null);
		return login;
	}

	// taps a title of the tab strip
	private static void tab(LoginActivity login, int index) {
		// The strip's first child holds the titles: index 0 is sign-in, index 1 is registration.
		// The always-true waitFor idles the looper once so the page change runs.
		ViewGroup strip = login.findViewById(R.id.login_sliding_tabs);
		((ViewGroup) strip.getChildAt(0)).getChildAt(index).performClick();
		waitFor("tab " + index, () -> true);
	}

	/**
	 * Only fills the form and clicks; callers wait for the outcome themselves.
	 */
	private static void signIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_username_text)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd_text)).setText(password);
		((CheckBox) login.findViewById(R.id.login_keeplogin)).setChecked(true);
		login.findViewById(R.id.login_signin_btn).performClick();
	}

	// picks the user type at the position and the areas by their names, each list loaded by the one before
	private static void chooseTypeAndArea(LoginActivity login, int type, String... areas) {
		Spinner types = login.findViewById(R.id.reg_usertype_spinner);
		// The type list loads in the background; five entries is what the server's data gives.
		waitFor("user types", () -> types.getCount() == 5);
		types.setSelection(type);
		int[] spinners = { R.id.reg_province_spinner, R.id.reg_city_spinner, R.id.reg_district_spinner };
		// Areas are chosen top-down, because each choice loads the next spinner's list, and choose
		// waits for each name to appear.
		for (int i = 0; i < areas.length; i++)
			choose(login.findViewById(spinners[i]), areas[i]);
		waitFor("area chosen", () -> true);
	}

	// asks for a code and returns it as the SMS brings it
	private String sendCode(LoginActivity login, String phone) throws Exception {
		((EditText) login.findViewById(R.id.reg_moblie)).setText(phone);
		// The request goes out in the background; the toast marks that the server accepted it.
		login.findViewById(R.id.reg_verifycode_btn).performClick();
		waitFor("code sent", () -> "验证码已发送".equals(toast()));
		// The resend button stays disabled while its countdown runs.
		assertFalse(((Button) login.findViewById(R.id.reg_verifycode_btn)).isEnabled());
		// The store is fresh for each test, so entry 0 holds the first code requested in this
		// test.
		JSONObject sms = server.store().list("smscodes").get(0);
		assertEquals(phone, sms.getString("phone"));
		return sms.getString("code");
	}

	/**
	 * Only fills and submits; the type and area must already be chosen for the request to get past
	 * the screen's checks.
	 */
	private static void register(LoginActivity login, String pwd1, String pwd2, String code) {
		((EditText) login.findViewById(R.id.reg_pwd1)).setText(pwd1);
		((EditText) login.findViewById(R.id.reg_pwd2)).setText(pwd2);
		((EditText) login.findViewById(R.id.reg_verifycode)).setText(code);
		login.findViewById(R.id.reg_submit_btn).performClick();
	}
}
