/*
 * Drives the station tab and the screens it opens against the test server from the base class.
 * Each test checks what the screens show and what the server's store recorded. Most tests enter
 * through stationTab, which logs in as the demo user of station 11. Others start one activity
 * directly with an intent shaped like the one the lists build. A write is checked by reading index
 * 0 of a store list, where the tests expect the newest record. Its fields are joined with "|" into
 * one string and compared to an expected line. Failure cases cover empty input, server refusals
 * and a stopped server.
 */
package com.ralberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralberio.activity.LoginActivity;
import com.ralberio.activity.MainTabActivity;
import com.ralberio.activity.MarketInfoComment;
import com.ralberio.activity.MarketInfoDetail;
import com.ralberio.activity.PublishStationMarket;
import com.ralberio.activity.PublishStationShare;
import com.ralberio.activity.RalberioUserActivity;
import com.ralberio.activity.SendSms;
import com.ralberio.activity.StationCreateActivity;
import com.ralberio.activity.StationDetailActivity;
import com.ralberio.activity.StationShareComment;
import com.ralberio.activity.StationSmsComments;
import com.ralberio.activity.UserCenterActivity;
import com.ralberio.data.StationDataBackend;
import com.ralberio.fragments.LayoutFragmentPrd;
import com.ralberio.fragments.StnFragmentMarket;
import com.ralberio.fragments.StnFragmentMystation;
import com.ralberio.fragments.StnFragmentNews;
import com.ralberio.fragments.StnFragmentShares;
import com.ralberio.fragments.base.StnFragmentPubShare;
import com.ralberio.service.UserProfile;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// The station tab's jobs, and my station from the user center, against the replacement server
public class StationJobsTest extends AppTestBase {

	@Test
	public void findNearbyStationsByProvinceAndCity() {
		MainTabActivity main = startApp();
		main.findViewById(R.id.prd_ly).performClick();
		waitFor("station tab", () -> main.findViewById(R.id.stn_neighborlist) != null);
		ListView stations = main.findViewById(R.id.stn_neighborlist);
		// With the default province and city the list holds one station. Selecting province index
		// 1 reloads the list with the other station.
		waitFor("stations of the first province and city", () -> stations.getCount() == 1 && texts(row(stations, 0)).contains("郑州金水生猪基站"));
		Spinner province = main.findViewById(R.id.stn_province_spinner);
		province.setSelection(1);
		waitFor("stations of 济南", () -> stations.getCount() == 1 && texts(row(stations, 0)).contains("济南历下生猪基站"));
		// The row shows the member count, one at this point. joinAStation and refusals both find
		// station 12 with only member 2 before any join.
		assertTrue(texts(row(stations, 0)).contains("1人"));
		row(stations, 0).performClick();
		StationDetailActivity detail = follow(main, StationDetailActivity.class);
		waitFor("station shown", () -> texts(detail.findViewById(R.id.stndetail_content)).contains("站长：济南李明"));
	}

	@Test
	public void joinAStationAsksToLogInFirst() throws Exception {
		// No one is logged in yet, so the join click must first start LoginActivity instead of
		// joining.
		StationDetailActivity detail = start(StationDetailActivity.class, stationIntent(12, false));
		waitFor("station shown", () -> texts(detail.findViewById(R.id.stndetail_content)).contains("站长：济南李明"));
		detail.findViewById(R.id.stndetail_joinbtn).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		loginDemo();
		StationDataBackend.quitStation(UserProfile.getUserCode()); // demo leaves station 11 to be free to join
		// The OK result for the recorded login intent lets the detail screen go on with the join
		// it was holding.
		shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
		waitFor("joined", () -> "已成功加入基站".equals(toast()));
		assertTrue(detail.isFinishing());
		// After joining, the profile holds one station with id 12. The store appends user 1 after
		// the existing member 2.
		assertEquals(1, UserProfile.getStations());
		assertEquals(12, UserProfile.getStnId());
		assertEquals("[2,1]", members(12).toString());
	}

	@Test
	public void applyToLeadAStationRefusesAnEmptyName() throws Exception {
		MainTabActivity main = startApp();
		loginDemo();
		StationDataBackend.quitStation(UserProfile.getUserCode());
		// The profile is read again after the quit, before the station tab decides whether to show
		// the no-station panel.
		UserProfile.getMyInfo();
		main.findViewById(R.id.prd_ly).performClick();
		waitFor("no-station panel", () -> main.findViewById(R.id.stn_nostation).isShown());
		main.findViewById(R.id.stn_createstation_btn).performClick();
		StationCreateActivity create = follow(main, StationCreateActivity.class);
		Spinner identity = create.findViewById(R.id.applystn_identity);
		// The four identity choices must be loaded before one is picked. Index 2 is stored as
		// identity "2".
		waitFor("identities", () -> identity.getCount() == 4);
		((EditText) create.findViewById(R.id.applystn_abstract)).setText("经营生猪收购多年，熟悉周边养殖户");
		identity.setSelection(2);
		create.findViewById(R.id.applystn_submit).performClick();
		// The toast is read without a wait, so the empty-name refusal happens inside the click.
		// The single stored application below shows that this attempt sent nothing.
		assertEquals("请填写基站名称", toast());
		((EditText) create.findViewById(R.id.applystn_name)).setText("郑州惠济生猪基站");
		create.findViewById(R.id.applystn_submit).performClick();
		waitFor("applied", () -> "申请已提交，请等待审核".equals(toast()));
		assertTrue(create.isFinishing());
		JSONObject apply = server.store().list("stationapplies").get(0);
		// The user id 1 and station name come from the login and the form. The area code is
		// compared exactly as stored.
		assertEquals("郑州惠济生猪基站|2|1|410105", apply.getString("name") + "|" + apply.getString("identity") + "|"
				+ apply.getInt("userid") + "|" + apply.getInt("areaid3"));
		assertEquals(1, server.store().list("stationapplies").size());
	}

	@Test
	public void stationMessages() {
		// The news page is the first sub-tab, and it lists the messages of station 11, the demo
		// user's station.
		ListView sms = list(fragment(stationTab(), StnFragmentNews.class).getView());
		waitFor("messages of station 11", () -> adapter(sms).getCount() > 0);
		assertEquals(3, adapter(sms).getCount());
		View first = row(sms, 0);
		assertTrue(texts(first).contains("卫东肉食") && texts(first).contains("本周六上午九点"));
		// The reply button shows the first message's comment count. It is 2, matching the two
		// comments read in messageCommentsReadAndPost.
		assertEquals("2", ((TextView) first.findViewById(R.id.stnsms_reply_btn)).getText().toString());
	}

	@Test
	public void sendMessageRefusesEmptyText() throws Exception {
		MainTabActivity main = stationTab();
		main.findViewById(R.id.stn_headbtn_sms).performClick();
		SendSms send = follow(main, SendSms.class);
		send.findViewById(R.id.stnsendsms_sendbtn).performClick();
		// An empty text is refused at once, with no wait, and the screen stays open.
		assertEquals("请填写短信内容", toast());
		((EditText) send.findViewById(R.id.stnsendsms_text)).setText("明早七点装车，请提前到场");
		send.findViewById(R.id.stnsendsms_sendbtn).performClick();
		waitFor("sent", () -> "发送成功".equals(toast()));
		assertTrue(send.isFinishing());
		JSONObject sms = server.store().list("sms").get(0);
		// The station 11 and user 1 come from the logged-in profile, not from the form.
		assertEquals("明早七点装车，请提前到场|11|1", sms.getString("content") + "|" + sms.getInt("station") + "|" + sms.getInt("userid"));
	}

	@Test
	public void messageCommentsReadAndPost() throws Exception {
		MainTabActivity main = stationTab();
		ListView sms = list(fragment(main, StnFragmentNews.class).getView());
		waitFor("messages", () -> adapter(sms).getCount() > 0);
		row(sms, 0).performClick();
		StationSmsComments comments = follow(main, StationSmsComments.class);
		assertTrue(texts(comments.findViewById(R.id.stnsmscomments_smscontent)).contains("本周六上午九点"));
		ListView list = list(comments.findViewById(android.R.id.content));
		waitFor("comments", () -> adapter(list).getCount() > 0);
		assertEquals(2, adapter(list).getCount());
		// Row 0 is the first stored comment of the first message. The posted comment is checked
		// against message id 601.
		assertTrue(texts(row(list, 0)).contains("收到，准时参加。"));
		comment(comments, "我也准时到");
		waitFor("posted", () -> "评论发布成功".equals(toast()));
		assertComment("sms", 601, "我也准时到");
	}

	@Test
	public void stationShares() {
		MainTabActivity main = stationTab();
		ListView shares = list(fragment(main, StnFragmentShares.class).getView());
		waitFor("shares of station 11", () -> adapter(shares).getCount() > 0);
		assertEquals(3, adapter(shares).getCount());
		// Each share kind is formatted differently: a sale shows quantity and weight, a purchase
		// shows weight and date, and a text share shows its text.
		assertTrue(texts(row(shares, 0)).contains("外三元：15.6元/公斤，数量：60头，体重：115公斤"));
		assertTrue(texts(row(shares, 1)).contains("外三元收购：15.4元/公斤，体重：110公斤，日期：今天"));
		assertTrue(texts(row(shares, 2)).contains("分享一点夏季养猪经验"));
	}

	@Test
	public void publishEachKindOfShareRefusesMissingPrice() throws Exception {
		MainTabActivity main = stationTab();
		main.findViewById(R.id.stn_headbtn_share).performClick();
		PublishStationShare pub = follow(main, PublishStationShare.class);
		// The list is read once and then watched. Its size moves from 4 to 5, 6 and 7 as the
		// server adds each published share.
		List<JSONObject> shares = server.store().list("shares");
		View sale = shareForm(pub, "1");
		setText(sale, R.id.stnpubshare_quantity, "60");
		setText(sale, R.id.stnpubshare_weight, "118");
		sale.findViewById(R.id.stnpushare_pubbtn).performClick();
		// A missing price puts an error on the price field, and the unchanged count of 4 shows
		// nothing was sent.
		assertEquals("价格不能空", String.valueOf(((EditText) sale.findViewById(R.id.stnpubshare_price)).getError()));
		assertEquals(4, shares.size());
		setText(sale, R.id.stnpubshare_price, "15.8");
		sale.findViewById(R.id.stnpushare_pubbtn).performClick();
		waitFor("sale shared", () -> shares.size() == 5);
		// A sale is stored as share type 1 with input type "a". Its data object holds the breed
		// name, price, quantity and weight entered.
		assertEquals("1|a|{\"b_name\":\"外三元\",\"value\":\"15.8\",\"quantity\":\"60\",\"weight\":\"118\"}", share(shares.get(0)));
		View buy = shareForm(pub, "2");
		setText(buy, R.id.stnpubshare_price, "15.5");
		setText(buy, R.id.stnpubshare_weight, "112");
		RadioGroup date = buy.findViewById(R.id.stnpubshare_date);
		((RadioButton) date.getChildAt(1)).setChecked(true);
		buy.findViewById(R.id.stnpushare_pubbtn).performClick();
		waitFor("purchase shared", () -> shares.size() == 6);
		// A purchase uses input type "c" and carries weight and date instead of quantity.
		assertEquals("2|c|{\"b_name\":\"外三元收购\",\"value\":\"15.5\",\"weight\":\"112\",\"date\":\"明天\"}", share(shares.get(0)));
		View text = shareForm(pub, "3");
		setText(text, R.id.stnpubshare_sharetext, "夏天多喂青绿饲料");
		text.findViewById(R.id.stnpushare_pubbtn).performClick();
		waitFor("text shared", () -> shares.size() == 7);
		// A text share is stored with an empty input type and an empty data object, so its text is
		// not part of data.
		assertEquals("3||{}", share(shares.get(0)));
		// The wait on the store has already shown the publish returned, so the toast is read
		// directly.
		assertEquals("分享成功", toast());
	}

	@Test
	public void shareCommentsReadAndPost() throws Exception {
		MainTabActivity main = stationTab();
		ListView shares = list(fragment(main, StnFragmentShares.class).getView());
		waitFor("shares", () -> adapter(shares).getCount() > 0);
		row(shares, 0).performClick();
		StationShareComment comments = follow(main, StationShareComment.class);
		ListView list = list(comments.findViewById(android.R.id.content));
		waitFor("comments", () -> adapter(list).getCount() > 0);
		assertEquals(2, adapter(list).getCount());
		// The posted comment is checked against share id 701, the first share.
		assertTrue(texts(row(list, 0)).contains("我厂里可以要，价格电话聊。"));
		comment(comments, "周五能出栏吗？");
		waitFor("posted", () -> "评论发布成功".equals(toast()));
		assertComment("share", 701, "周五能出栏吗？");
	}

	@Test
	public void supplyDemandPosts() {
		MainTabActivity main = stationTab();
		((ViewPager) main.findViewById(R.id.stnpager)).setCurrentItem(2);
		ListView posts = list(fragment(main, StnFragmentMarket.class).getView());
		waitFor("posts of station 11", () -> adapter(posts).getCount() > 0);
		assertEquals(3, adapter(posts).getCount());
		// (?s) lets .* cross the line breaks in the row's text. The row must show the type, the
		// title and the start and end dates in that order.
		assertTrue(texts(row(posts, 0)).matches("(?s).*供应.*出售外三元商品猪60头.*2025-06-10 - 2025-06-24.*"));
		row(posts, 0).performClick();
		// The row passes the post id as an int extra. The first post has id 801.
		assertEquals(801, follow(main, MarketInfoDetail.class).getIntent().getIntExtra("marketId", 0));
	}

	@Test
	public void publishPostRefusesMissingTitle() throws Exception {
		MainTabActivity main = stationTab();
		((ViewPager) main.findViewById(R.id.stnpager)).setCurrentItem(2);
		main.findViewById(R.id.stn_headbtn_market).performClick();
		PublishStationMarket pub = follow(main, PublishStationMarket.class);
		Spinner third = pub.findViewById(R.id.pubmarket_productc3);
		// Three third-level classes mean the cascade has loaded. The defaults then give classes 1,
		// 101 and 10101, as checked below.
		waitFor("product classes", () -> third.getAdapter() != null && third.getCount() == 3);
		assertTrue(texts(pub.findViewById(android.R.id.content)).contains("联系人：王建国"));
		((RadioButton) ((RadioGroup) pub.findViewById(R.id.pubmarket_mtype)).getChildAt(1)).setChecked(true);
		setText(pub.findViewById(android.R.id.content), R.id.pubmarket_content, "求购110公斤以上外三元");
		setText(pub.findViewById(android.R.id.content), R.id.pubmarket_days, "15");
		pub.findViewById(R.id.pubmarket_submit).performClick();
		// Without a title the error is set on the title field and nothing is published.
		assertEquals("请填写标题", String.valueOf(((EditText) pub.findViewById(R.id.pubmarket_title)).getError()));
		setText(pub.findViewById(android.R.id.content), R.id.pubmarket_title, "求购外三元100头");
		pub.findViewById(R.id.pubmarket_submit).performClick();
		waitFor("published", () -> "发布成功".equals(toast()));
		JSONObject post = server.store().list("markets").get(0);
		// end_date is today plus the 15 days entered. For example, 15 days after the first of a
		// month gives the sixteenth. LocalDate.now keeps the test free of a fixed date. Station 11
		// comes from the profile.
		assertEquals("求购外三元100头|求购|1|101|10101|11|" + LocalDate.now().plusDays(15), post.getString("title") + "|"
				+ post.getString("buy_type") + "|" + post.getInt("productClass") + "|" + post.getInt("productClass2") + "|"
				+ post.getInt("productClass3") + "|" + post.getInt("station") + "|" + post.getString("end_date"));
	}

	@Test
	public void postOfAClassWithoutSubclassesSendsNoneOfTheEarlierOnes() throws Exception {
		// A top-level class 5 (upper 0) with no children is added before the screen loads its
		// classes.
		server.store().list("productclasses").add(new JSONObject().put("value", 5).put("name", "其他").put("upper", 0));
		MainTabActivity main = stationTab();
		((ViewPager) main.findViewById(R.id.stnpager)).setCurrentItem(2);
		main.findViewById(R.id.stn_headbtn_market).performClick();
		PublishStationMarket pub = follow(main, PublishStationMarket.class);
		Spinner second = pub.findViewById(R.id.pubmarket_productc2), third = pub.findViewById(R.id.pubmarket_productc3);
		waitFor("product classes", () -> third.getAdapter() != null && third.getCount() == 3);
		choose(pub.findViewById(R.id.pubmarket_productc1), "其他");
		// Choosing that class hides the second and third spinners. The stored post then sends 0
		// for both, not the 101 and 10101 selected before.
		waitFor("no subclasses", () -> second.getVisibility() == View.GONE);
		assertEquals(View.GONE, third.getVisibility());
		((RadioButton) ((RadioGroup) pub.findViewById(R.id.pubmarket_mtype)).getChildAt(0)).setChecked(true);
		setText(pub.findViewById(android.R.id.content), R.id.pubmarket_title, "出售保温灯20个");
		setText(pub.findViewById(android.R.id.content), R.id.pubmarket_content, "九成新");
		setText(pub.findViewById(android.R.id.content), R.id.pubmarket_days, "7");
		pub.findViewById(R.id.pubmarket_submit).performClick();
		waitFor("published", () -> "发布成功".equals(toast()));
		JSONObject post = server.store().list("markets").get(0);
		assertEquals("5|0|0", post.getInt("productClass") + "|" + post.getInt("productClass2") + "|" + post.getInt("productClass3"));
	}

	@Test
	public void postDetail() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketInfoDetail.class).putExtra("marketId", 801);
		MarketInfoDetail detail = start(MarketInfoDetail.class, intent);
		// Post 801's detail page is awaited, then each expected field must appear in its content.
		waitFor("detail page", () -> page(detail) != null);
		String html = page(detail);
		for (String s : new String[] { "出售外三元商品猪60头", "类型：供应", "联系人：王建国", "电话：13800138000", "河南省 郑州市 金水区", "均重115公斤" })
			assertTrue(s, html.contains(s));
	}

	@Test
	public void postCommentsReadAndPostAfterLogin() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketInfoComment.class).putExtra("marketId", 801);
		MarketInfoComment comments = start(MarketInfoComment.class, intent);
		ListView list = list(comments.findViewById(android.R.id.content));
		waitFor("comments", () -> adapter(list).getCount() > 0);
		assertEquals(2, adapter(list).getCount());
		comment(comments, "还有多少头？");
		// Posting while logged out leads to login. Once it completes, the comment is posted, and
		// the list reloads with it first under the poster's name.
		loginThrough(comments);
		waitFor("posted and shown", () -> adapter(list).getCount() == 3);
		assertTrue(texts(row(list, 0)).contains("还有多少头？") && texts(row(list, 0)).contains("老王养猪"));
		assertComment("market", 801, "还有多少头？");
	}

	@Test
	public void myStationWithMembers() {
		MainTabActivity main = stationTab();
		((ViewPager) main.findViewById(R.id.stnpager)).setCurrentItem(3);
		View mine = fragment(main, StnFragmentMystation.class).getView();
		waitFor("my station", () -> texts(mine).contains("郑州金水生猪基站"));
		ViewGroup members = mine.findViewById(R.id.stndetail_memberly);
		assertEquals(2, members.getChildCount());
		// Member names appear in stored order: user 3 first, then user 1, joined by a line break.
		// The first member view opens user 3.
		assertTrue(texts(mine).contains("2人") && texts(members).contains("卫东肉食\n老王养猪"));
		members.getChildAt(0).performClick();
		assertEquals("3", follow(main, RalberioUserActivity.class).getIntent().getStringExtra("userid"));
	}

	@Test
	public void myStationLeftWhileItLoads() throws Exception {
		server.store().find("stations", 11).put("logo", ""); // no logo: the default picture is shown
		MainTabActivity main = stationTab();
		Fragment news = fragment(main, StnFragmentNews.class);
		((ViewPager) main.findViewById(R.id.stnpager)).setCurrentItem(3, false); // the page is built at once and starts its load
		Fragment mine = null;
		// The pager created the my-station fragment when it moved to page 3; it is found here by
		// type.
		for (Fragment f : news.getFragmentManager().getFragments())
			if (f instanceof StnFragmentMystation)
				mine = f;
		// The fragment is removed while its load is still running.
		news.getFragmentManager().beginTransaction().remove(mine).commit();
		news.getFragmentManager().executePendingTransactions();
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// No active worker thread in the AsyncTask pool means the load has returned.
		waitFor("load ended", () -> tasks.getActiveCount() == 0);
		// The condition is already true, so the call only gives the main thread a turn to handle
		// the load's result.
		waitFor("its answer handled", () -> true);
		// The removed fragment stays detached while its late result is handled. The test fails if
		// handling it throws.
		assertFalse(mine.isAdded());
	}

	@Test
	public void quitTheStation() throws Exception {
		MainTabActivity main = stationTab();
		main.findViewById(R.id.stn_headbtn_exitstn).performClick();
		// The exit button first asks for confirmation, and the positive button confirms.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您真的想退出该基站？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("quit", () -> "已成功退出基站".equals(toast()));
		assertTrue(main.findViewById(R.id.stn_nostation).isShown());
		// After quitting, the no-station panel shows and station 11 keeps only member 3.
		assertEquals("[3]", members(11).toString());
	}

	@Test
	public void myStationFromUserCenter() {
		MainTabActivity main = startApp();
		loginDemo();
		main.findViewById(R.id.more_ly).performClick();
		UserCenterActivity center = follow(main, UserCenterActivity.class);
		center.findViewById(R.id.usercenter_mystn).performClick();
		// From the user center, the my-station entry opens the detail of the user's own station
		// with its members. The join button stays hidden there.
		StationDetailActivity detail = follow(center, StationDetailActivity.class);
		ViewGroup members = detail.findViewById(R.id.stndetail_memberly);
		waitFor("my station with members", () -> members.getChildCount() == 2);
		assertTrue(texts(detail.findViewById(R.id.stndetail_content)).contains("郑州金水生猪基站"));
		assertFalse(detail.findViewById(R.id.stndetail_joinbtn).isShown());
		members.getChildAt(1).performClick();
		// The second member view is user 1, the demo user, passed as a string extra.
		assertEquals("1", follow(detail, RalberioUserActivity.class).getIntent().getStringExtra("userid"));
	}

	@Test
	public void stationTabViewBuiltAnewShowsItsPagesAndLeavesWhenRemoved() {
		MainTabActivity main = stationTab();
		LayoutFragmentPrd prd = fragment(main, LayoutFragmentPrd.class);
		fragment(main, StnFragmentNews.class);
		// The prd fragment's view is built anew, and the new view must again contain the message
		// list with station 11's three messages.
		rebuildView(main, prd);
		waitFor("messages in the new view", () -> prd.getView().findViewById(R.id.pub_refresh_listview) != null);
		ListView sms = list(prd.getView());
		waitFor("messages of station 11", () -> adapter(sms).getCount() == 3);
		// the tab gone, a logout no longer reaches its view
		View old = prd.getView();
		// The transaction is executed at once, so the fragment is gone before the logout and
		// status broadcast below.
		main.getSupportFragmentManager().beginTransaction().remove(prd).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		UserProfile.logout();
		sendUserStatus();
		assertEquals(View.VISIBLE, old.findViewById(R.id.stn_main_content).getVisibility());
	}

	@Test
	public void refusalsReachTheScreensAndStoreNothing() throws Exception {
		// Sum of stored messages and comments before the refusals. It must be the same at the end.
		int stored = server.store().list("sms").size() + server.store().list("comments").size();
		// logged out, sending a message is ignored
		SendSms send = start(SendSms.class);
		((EditText) send.findViewById(R.id.stnsendsms_text)).setText("有人吗");
		send.findViewById(R.id.stnsendsms_sendbtn).performClick();
		// Logged out, the send click shows no toast at all.
		assertNull(toast());
		// a member of another station is told why joining fails
		loginDemo();
		StationDetailActivity detail = start(StationDetailActivity.class, stationIntent(12, false));
		detail.findViewById(R.id.stndetail_joinbtn).performClick();
		waitFor("join refused", () -> "您已加入基站：郑州金水生猪基站".equals(toast()));
		// The refused join keeps the detail screen open and leaves station 12 with member 2 only.
		assertFalse(detail.isFinishing());
		assertEquals("[2]", members(12).toString());
		// empty comments are refused on each comment screen
		Activity[] screens = { start(StationSmsComments.class, extra(StationSmsComments.class, "smsid", "601")),
				start(StationShareComment.class, extra(StationShareComment.class, "shareid", "701")),
				start(MarketInfoComment.class, new Intent(RuntimeEnvironment.getApplication(), MarketInfoComment.class).putExtra("marketId", 801)) };
		for (Activity a : screens) {
			// A single space counts as empty. Each of the three screens refuses it at once with
			// the same toast.
			comment(a, " ");
			assertEquals("请填写评论内容", toast());
		}
		// a message of another station can't be commented on
		comment(start(StationSmsComments.class, extra(StationSmsComments.class, "smsid", "604")), "济南的价格呢");
		waitFor("comment refused", () -> "内容不存在或无权评论".equals(toast()));
		assertEquals(stored, server.store().list("sms").size() + server.store().list("comments").size());
	}

	@Test
	public void messageCommentAndListsWhenTheServerCantBeReached() {
		MainTabActivity main = stationTab();
		main.findViewById(R.id.stn_headbtn_sms).performClick();
		SendSms send = follow(main, SendSms.class);
		StationShareComment share = start(StationShareComment.class, extra(StationShareComment.class, "shareid", "701"));
		// The server is stopped after both screens are open, so only the send and the comment meet
		// the unreachable server.
		server.stop();
		((EditText) send.findViewById(R.id.stnsendsms_text)).setText("明早七点装车，请提前到场");
		send.findViewById(R.id.stnsendsms_sendbtn).performClick();
		waitFor("message failed", () -> "发送失败".equals(toast()));
		// The failed send keeps the screen open.
		assertFalse(send.isFinishing());
		comment(share, "价格还能谈吗");
		waitFor("comment failed", () -> "发布失败".equals(toast()));
		// the lists and choices come empty, joining and quitting fail
		assertTrue(StationDataBackend.getNearbyStations(0, 0, 0).isEmpty());
		assertNull(StationDataBackend.getStationDetail(11));
		assertTrue(StationDataBackend.getStationSmsList(new ArrayList<>(), UserProfile.getUserCode()).reslist.isEmpty());
		assertTrue(StationDataBackend.getShareConfigs(UserProfile.getUserCode()).isEmpty());
		assertTrue(StationDataBackend.getStnLeaderConfig().isEmpty());
		assertEquals("", StationDataBackend.joinStation(UserProfile.getUserCode(), "12"));
		assertEquals("", StationDataBackend.quitStation(UserProfile.getUserCode()));
	}

	// logged in as demo (member of station 11): the station tab with its sub-tabs
	private static MainTabActivity stationTab() {
		MainTabActivity main = startApp();
		loginDemo(); // after the start: with no kept key, the splash logs out
		main.findViewById(R.id.prd_ly).performClick();
		// Waits until the station content panel shows, which needs the demo user's station
		// membership.
		waitFor("station content", () -> main.findViewById(R.id.stn_main_content).isShown());
		return main;
	}

	// the form of one share kind in PublishStationShare
	private static View shareForm(PublishStationShare pub, String type) {
		ViewPager pager = pub.findViewById(R.id.stn_pubshare_pager);
		// The pager holds the three share kinds, and kind "1" to "3" maps to page 0 to 2; for
		// example, "2" gives page 1.
		waitFor("share kinds", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		pager.setCurrentItem(Integer.parseInt(type) - 1);
		// The one-element array lets the lambda hand back the view it finds, since it may only
		// capture effectively final locals.
		View[] found = new View[1];
		waitFor("share form " + type, () -> {
			for (Fragment f : pub.getSupportFragmentManager().getFragments())
				if (f instanceof StnFragmentPubShare && type.equals(((StnFragmentPubShare) f).getShareConfig().getShareType()))
					found[0] = f.getView();
			return found[0] != null;
		});
		return found[0];
	}

	private static void setText(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static Intent stationIntent(int station, boolean showMember) {
		return new Intent(RuntimeEnvironment.getApplication(), StationDetailActivity.class).putExtra("stn_id", station)
				.putExtra("showMember", showMember);
	}

	// a comment screen's extras as the message and share rows put them
	private static Intent extra(Class<?> cls, String key, String id) {
		// Only the id matters to these tests, so the other extras are empty strings.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, id).putExtra("sendername", "")
				.putExtra("senderimg", "").putExtra("smscontent", "").putExtra("pubtime", "");
	}

	private JSONArray members(int station) throws Exception {
		// Member ids of a station in stored order; for example, [2,1] after the demo user joins
		// station 12.
		return server.store().find("stations", station).getJSONArray("members");
	}

	private void assertComment(String type, int ref, String content) throws Exception {
		// The newest comment is at index 0, and its user id must be 1, the demo user.
		JSONObject c = server.store().list("comments").get(0);
		assertEquals(type + "|" + ref + "|1|" + content, c.getString("type") + "|" + c.getInt("ref") + "|" + c.getInt("userid") + "|" + c.getString("content"));
	}

	private static String share(JSONObject s) throws Exception {
		// Joins share type, input type and the data object as text, the form the publish test
		// compares.
		return s.getString("share_type") + "|" + s.getString("input_type") + "|" + s.getJSONObject("data");
	}
}
