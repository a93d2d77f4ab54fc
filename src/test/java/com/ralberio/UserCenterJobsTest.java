/*
 * Drives the app's user-center screens and start-up jobs end to end under Robolectric. Most tests
 * start the main screen through the base class, log the demo user in or not, and click through to
 * the screen under test from the user center. They then compare what screens, dialogs and toasts
 * show with the base class's server store. Several tests change that store first (an extra option
 * choice, a newer version, a stopped server) so the app's requests see the change. Checks on work
 * done in the background poll through waitFor until the toast, list rows or dialog appear.
 */
package com.ralberio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.ralberio.activity.AboutRalberio;
import com.ralberio.activity.FeedbackMsg;
import com.ralberio.activity.MainTabActivity;
import com.ralberio.activity.MarketInfoDetail;
import com.ralberio.activity.MyMarketinfoList;
import com.ralberio.activity.MyMsgList;
import com.ralberio.activity.MySharelist;
import com.ralberio.activity.SettingsActivity;
import com.ralberio.activity.UserCenterActivity;
import com.ralberio.activity.UserProfileActivity;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.data.UserDataBackend;
import com.ralberio.fragments.UserMsgListFragment;
import com.ralberio.service.UserProfile;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// The user center's jobs and the start-up services (crash report, update check, settings)
public class UserCenterJobsTest extends AppTestBase {

	@Test
	public void editProfileAreaOptionAndAvatar() throws Exception {
		// a choice whose label the server sends as a number
		server.store().list("useroptions").get(0).getJSONArray("choices").put(new JSONArray().put("4").put(1000));
		// The store is changed before the screen opens, so the options it loads already include
		// the extra choice.
		UserProfileActivity p = open(userCenter(true), R.id.usercenter_profile, UserProfileActivity.class);
		ViewGroup options = p.findViewById(R.id.userprofile_dyoptions);
		waitFor("dynamic options", () -> options.getChildCount() == 2);
		// Position 3 is expected to hold the added choice, whose label the server sent as the
		// number 1000; it must reach the spinner as the text "1000".
		assertEquals("1000", ((Spinner) options.getChildAt(0).findViewById(R.id.dyoption_value)).getItemAtPosition(3).toString());
		assertEquals("河南省 郑州市 金水区", text(p, R.id.userprofile_area));
		// avatar: the picked image is uploaded and becomes the profile's avatar
		p.findViewById(R.id.userprofile_img).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so later checks on
		// started activities see only newer starts.
		Intent pick = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A four-byte file written to the cache dir is handed back as the picked image's URI, and
		// the same four bytes must later be found in the server's stored file.
		File img = new File(p.getCacheDir(), "me.jpg");
		Files.write(img.toPath(), new byte[] { 1, 2, 3, 4 });
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		waitFor("avatar uploaded", () -> "头像上传成功".equals(toast()));
		// User 1 is the logged-in demo user, as the feedback test's userid 1 also shows; its
		// logoimg path must equal the avatar URL the client now holds.
		JSONObject demo = server.store().user(1);
		assertEquals(demo.getString("logoimg"), UserProfile.getUserImgUrl());
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, storedFile(demo.getString("logoimg")));
		// fields, area and an option, saved and shown by the next GetMyInfo
		((EditText) p.findViewById(R.id.userprofile_nickname)).setText("王老板");
		// Province, city and district are chosen in that order in the latest dialog, and OK must
		// write them back, space-separated, into the area text.
		p.findViewById(R.id.userprofile_arealy).performClick();
		AlertDialog area = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		choose(area.findViewById(R.id.pub_province_spinner), "山东省");
		choose(area.findViewById(R.id.pub_city_spinner), "济南市");
		choose(area.findViewById(R.id.pub_district_spinner), "历下区");
		area.findViewById(R.id.pub_okbtn).performClick();
		assertEquals("山东省 济南市 历下区", text(p, R.id.userprofile_area));
		((Spinner) options.getChildAt(0).findViewById(R.id.dyoption_value)).setSelection(2);
		p.findViewById(R.id.userprofile_savebtn).performClick();
		waitFor("profile saved", () -> "资料保存成功".equals(toast()));
		// After a successful save the screen finishes, and UserProfile's static values carry the
		// new nickname and district.
		assertTrue(p.isFinishing());
		assertEquals("王老板", UserProfile.getNickname());
		assertEquals("山东省 济南市 历下区", UserProfile.getDistrict());
		// demo was fetched before the save, so this passes only because the save updated that same
		// stored object.
		assertEquals("3", demo.getString("scale"));
	}

	@Test
	public void profileSaveRefusesBadMobileAndEmptyNickname() throws Exception {
		UserProfileActivity p = open(userCenter(true), R.id.usercenter_profile, UserProfileActivity.class);
		((EditText) p.findViewById(R.id.userprofile_mobile)).setText("12345");
		p.findViewById(R.id.userprofile_savebtn).performClick();
		// The bad mobile is refused on the client: this toast is read right after the click,
		// without waitFor.
		assertEquals("手机号码非法", toast());
		((EditText) p.findViewById(R.id.userprofile_mobile)).setText("13900001111");
		((EditText) p.findViewById(R.id.userprofile_nickname)).setText(" ");
		p.findViewById(R.id.userprofile_savebtn).performClick();
		// This refusal is awaited, unlike the mobile check, and the stored phone keeping its seed
		// value shows that the new mobile was not saved either.
		waitFor("save refused", () -> "资料保存失败".equals(toast()));
		assertEquals("13800138000", server.store().user(1).getString("phone"));
		// A refused save leaves the screen open so the user can correct the fields.
		assertFalse(p.isFinishing());
	}

	@Test
	public void aboutShowsTextVersionAndChecksForNewerVersion() throws Exception {
		AboutRalberio about = open(userCenter(false), R.id.usercenter_aboutme, AboutRalberio.class);
		// The about text must equal the store's aboutme text exactly.
		waitFor("about text", () -> server.store().text("aboutme").equals(text(about, R.id.aboutme_info)));
		assertEquals("当前版本：1.0", text(about, R.id.aboutme_version));
		about.findViewById(R.id.aboutme_checkversion).performClick();
		waitFor("up to date", () -> "当前已是最新版本".equals(toast()));
		// the check at start-up (run before, as tasks run in order) stayed silent
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateCheckAtStartDownloadsAndInstallsNewerVersion() throws Exception {
		// The newer version is seeded before startApp, so the start-up update check finds it.
		byte[] apk = addVersion();
		MainTabActivity main = startApp();
		waitFor("update offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The title and message come from the seeded versionName and desc.
		assertEquals("发现新版本 2.0", shadowOf(ask).getTitle());
		assertEquals("报价支持语音输入。", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download dialog replaces the question, so a different latest dialog marks the start
		// of the download.
		waitFor("download dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		AlertDialog download = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The installer intent is only peeked while waiting, so getNextStartedActivity below still
		// returns it; by then the progress bar must have reached 100.
		waitFor("installer started", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_progress)).getProgress());
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the installer points at must hold exactly the seeded package bytes, so the
		// download must have written the whole body.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void feedbackIsSentAndStored() throws Exception {
		FeedbackMsg fb = open(userCenter(true), R.id.usercenter_feedback, FeedbackMsg.class);
		// When logged in, the mobile field is filled in with the demo user's phone.
		assertEquals("13800138000", text(fb, R.id.userfeedback_mobile));
		((EditText) fb.findViewById(R.id.userfeedback_msg)).setText("希望增加仔猪价格");
		fb.findViewById(R.id.userfeedback_subbtn).performClick();
		waitFor("feedback sent", () -> "留言成功".equals(toast()));
		assertTrue(fb.isFinishing());
		JSONObject sent = server.store().list("suggestions").get(0);
		// The three fields are joined into one string, so a failure message shows all of them at
		// once.
		assertEquals("希望增加仔猪价格|13800138000|1", sent.getString("content") + "|" + sent.getString("mobile") + "|" + sent.getInt("userid"));
	}

	@Test
	public void feedbackAndMyPagesWhenTheServerCantBeReached() throws Exception {
		FeedbackMsg fb = open(userCenter(true), R.id.usercenter_feedback, FeedbackMsg.class);
		((EditText) fb.findViewById(R.id.userfeedback_msg)).setText("希望增加仔猪价格");
		File img = new File(fb.getCacheDir(), "me.jpg");
		Files.write(img.toPath(), new byte[] { 1, 2, 3, 4 });
		// The image is written before the server stops; every call after this point finds no
		// server.
		server.stop();
		fb.findViewById(R.id.userfeedback_subbtn).performClick();
		waitFor("feedback failed", () -> "留言失败".equals(toast()));
		// A failed send keeps the screen open with the typed message.
		assertFalse(fb.isFinishing());
		// the about text, the lists, the options and a user come empty; saving and the avatar fail
		String uid = UserProfile.getUserCode();
		// These backend calls run directly on the test thread and are expected to return empty
		// lists, an empty string, null or "0" instead of throwing when the server cannot be
		// reached.
		assertEquals("", BaseDataBackend.getAboutInfo());
		assertTrue(UserDataBackend.getMyMarketList(new ArrayList<>(), uid).reslist.isEmpty());
		assertTrue(UserDataBackend.getMyShareList(new ArrayList<>(), uid).reslist.isEmpty());
		assertTrue(UserDataBackend.getMyMsg(new ArrayList<>()).reslist.isEmpty());
		assertTrue(UserDataBackend.getUserDynamicOptions(uid).isEmpty());
		assertNull(UserDataBackend.getUserInfo("2"));
		assertEquals("0", UserDataBackend.updateProfile(new ArrayList<>()));
		assertFalse(UserProfile.uploadUserAvatar(new FileInputStream(img)));
	}

	@Test
	public void feedbackRefusesEmptyMessageAndBadMobile() {
		FeedbackMsg fb = open(userCenter(false), R.id.usercenter_feedback, FeedbackMsg.class);
		fb.findViewById(R.id.userfeedback_subbtn).performClick();
		// An empty message is refused at once, before any request, so no waitFor is needed.
		assertEquals("请填写留言内容", toast());
		((EditText) fb.findViewById(R.id.userfeedback_msg)).setText("行情很准");
		((EditText) fb.findViewById(R.id.userfeedback_mobile)).setText("8888");
		fb.findViewById(R.id.userfeedback_subbtn).performClick();
		waitFor("refused", () -> "手机号码非法".equals(toast()));
		// No suggestion reached the store, so neither refusal sent anything.
		assertTrue(server.store().list("suggestions").isEmpty());
		assertFalse(fb.isFinishing());
	}

	@Test
	public void myMarketPostsListOnlyMineAndOpenDetail() throws Exception {
		MyMarketinfoList list = open(userCenter(true), R.id.usercenter_marketlist, MyMarketinfoList.class);
		// The rows only appear once the background load has finished, so the test waits for one
		// known title of user 1.
		waitFor("my posts", () -> rows(list.getWindow().getDecorView()).contains("出售外三元商品猪60头"));
		String rows = rows(list.getWindow().getDecorView());
		for (JSONObject m : server.store().list("markets"))
			assertEquals(m.getString("title"), m.getInt("userid") == 1, rows.contains(m.getString("title")));
		row(list(list.getWindow().getDecorView()), 0).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(MarketInfoDetail.class.getName(), detail.getComponent().getClassName());
		// Market 801 is expected as the first row, and its id must reach the detail screen as the
		// marketId extra.
		assertEquals(801, detail.getIntExtra("marketId", 0));
	}

	@Test
	public void mySharesListOnlyMine() throws Exception {
		MySharelist list = open(userCenter(true), R.id.usercenter_myshare, MySharelist.class);
		waitFor("my shares", () -> rows(list.getWindow().getDecorView()).contains("老王养猪"));
		String rows = rows(list.getWindow().getDecorView());
		// A share row must show the content text in this exact price, quantity and weight form.
		assertTrue(rows.contains("外三元：15.6元/公斤，数量：60头，体重：115公斤"));
		for (JSONObject s : server.store().list("shares"))
			assertEquals(s.getString("content"), s.getInt("userid") == 1, rows.contains(s.getString("content")));
	}

	@Test
	public void myMessagesUnreadAndAll() throws Exception {
		MyMsgList msgs = open(userCenter(true), R.id.usercenter_mymsg, MyMsgList.class);
		View unread = null, all = null;
		// The activity holds two UserMsgListFragment instances, told apart by their unread flag.
		for (Fragment f : msgs.getSupportFragmentManager().getFragments())
			if (((UserMsgListFragment) f).unread) unread = f.getView();
			else all = f.getView();
		// The views are copied into effectively final locals so the lambdas below can capture
		// them.
		View unreadView = unread, allView = all;
		waitFor("both lists", () -> !rows(unreadView).isEmpty() && !rows(allView).isEmpty());
		for (JSONObject m : server.store().list("messages")) {
			// Messages are stored as HTML and the rows show the rendered text, so the expected
			// text is rendered the same way.
			String content = Html.fromHtml(m.getString("content")).toString();
			// A message belongs in the unread list only if it is addressed to user 1 and still
			// unread, and in the full list whenever it is addressed to user 1.
			assertEquals(content, m.getInt("touser") == 1 && m.getBoolean("unread"), rows(unreadView).contains(content));
			assertEquals(content, m.getInt("touser") == 1, rows(allView).contains(content));
		}
	}

	@Test
	public void crashIsKeptAndSentAtNextStart() throws Exception {
		startApp();
		// After a first start, an uncaught exception on a plain thread must leave exactly one file
		// in files/crash and send nothing yet.
		Thread t = new Thread(() -> {
			throw new IllegalStateException("猪价计算出错");
		});
		t.start();
		// join waits until the thread has ended, and with it the uncaught-exception handling that
		// runs on that thread, before the directory is counted.
		t.join();
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");
		assertEquals(1, dir.listFiles().length);
		assertTrue(server.store().list("crashes").isEmpty());
		// The second start must send the kept report and delete its file; the report text must
		// carry the exception class and message.
		startApp();
		waitFor("report sent and deleted", () -> dir.listFiles().length == 0);
		assertTrue(server.store().list("crashes").get(0).getString("crashMsg").contains("IllegalStateException: 猪价计算出错"));
	}

	@Test
	public void settingsOpenFromMainMenu() {
		MainTabActivity main = startApp();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		SettingsActivity settings = follow(main, SettingsActivity.class);
		// The settings screen must show the sync frequency title and contain the two other
		// preferences.
		assertEquals("同步频率", settings.findPreference("sync_frequency").getTitle());
		assertNotNull(settings.findPreference("notifications_new_message"));
		assertNotNull(settings.findPreference("example_checkbox"));
	}

	// the main screen, logged in as demo or not, and the user center opened from its bottom tab
	private UserCenterActivity userCenter(boolean logged) {
		// The main screen is started first so the bottom tab exists; the demo login happens before
		// the user center opens, so the center is built in the logged-in state.
		MainTabActivity main = startApp();
		if (logged)
			loginDemo();
		main.findViewById(R.id.more_ly).performClick();
		return follow(main, UserCenterActivity.class);
	}

	/**
	 * Clicks the view with the given id in from and returns the activity of class cls that the
	 * click started, through the base class's follow.
	 */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return follow(from, cls);
	}

	// a newer version held as the seed holds its own (its package a path on the server); returns the package bytes
	private byte[] addVersion() throws Exception {
		// The bytes only need to be recognisable when the downloaded file is compared; they are
		// not a real package.
		byte[] apk = "PK-ralberio-2.0".getBytes("UTF-8");
		// The package is stored Base64-encoded under the same path as the version's url, which
		// storedFile decodes the same way.
		server.store().list("files").add(new JSONObject().put("path", "/download/ralberio-2.0.apk").put("data", Base64.getEncoder().encodeToString(apk)));
		// The version goes in at index 0, ahead of the seeded entries.
		server.store().list("versions").add(0, new JSONObject().put("version", 2).put("versionName", "2.0").put("desc", "报价支持语音输入。")
				.put("url", "/download/ralberio-2.0.apk").put("force", false));
		return apk;
	}

	/**
	 * Returns the decoded bytes of the first stored file whose path equals path, or null when none
	 * matches.
	 */
	private byte[] storedFile(String path) throws Exception {
		for (JSONObject f : server.store().list("files"))
			if (path.equals(f.getString("path")))
				return Base64.getDecoder().decode(f.getString("data"));
		return null;
	}

	// the texts of every row of the pull-to-refresh list under root
	private static String rows(View root) {
		ListView lv = list(root);
		StringBuilder sb = new StringBuilder();
		// The loop stops at once while the list has no adapter yet, so rows returns an empty
		// string and waitFor keeps polling.
		for (int i = 0; lv.getAdapter() != null && i < adapter(lv).getCount(); i++)
			sb.append(texts(row(lv, i)));
		return sb.toString();
	}
}
