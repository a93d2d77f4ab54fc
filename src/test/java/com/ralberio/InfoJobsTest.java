package com.ralberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberio.activity.BaseWebViewActivity;
import com.ralberio.activity.InfoCommentListActivity;
import com.ralberio.activity.InfoDetailActivity;
import com.ralberio.activity.InfoDetailImagesActivity;
import com.ralberio.activity.LoginActivity;
import com.ralberio.activity.MainTabActivity;
import com.ralberio.activity.MeetingDetailActivity;
import com.ralberio.activity.ProductCommentActivity;
import com.ralberio.activity.ProductDetailActivity;
import com.ralberio.fragments.LayoutFragmentInfo;
import com.ralberio.service.UserProfile;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

// issue 5: the info tab's lists and the detail, comment, share and image screens they open
public class InfoJobsTest extends AppTestBase {

	private PullToRefreshListView list;
	private MainTabActivity main;

	@Test
	public void j07HeadlinesWithBannerPullDownAndScroll() throws Exception {
		ListView lv = openTab("头条", 5);
		assertTrue(texts(row(lv, 0)).contains(title(101)));
		SliderLayout banner = (SliderLayout) list.getRootView().findViewById(R.id.info_img_slider);
		waitFor("banner", () -> banner.getCurrentSlider() != null);
		BaseSliderView slide = banner.getCurrentSlider();
		slide.getView().performClick();
		int id = follow(main, InfoDetailActivity.class).getIntent().getIntExtra("info_id", 0);
		assertTrue(slide.getDescription(), slide.getDescription().startsWith(title(id)));
		scrollToEnd(lv);
		waitFor("older headlines", () -> rows(lv) == 7);
		server.store().list("news").add(0, new JSONObject().put("id", server.store().nextId()).put("col", "ZYXW").put("toutiao", true).put("pic", "")
				.put("title", "快讯：今日全国猪价再涨").put("summary", "").put("clickcount", 0).put("spic", "").put("timestamp", server.store().stamp()));
		pullDown();
		waitFor("newer headline", () -> rows(lv) == 8);
		assertTrue(texts(row(lv, 0)).contains("快讯：今日全国猪价再涨"));
	}

	@Test
	public void j08ColumnListShowsItsColumnsArticles() {
		ListView lv = openTab("独家", 3);
		int[] ids = { 101, 103, 102 };
		for (int i = 0; i < 3; i++)
			assertTrue(texts(row(lv, i)).contains(title(ids[i])));
		row(lv, 1).performClick();
		assertEquals(103, follow(main, InfoDetailActivity.class).getIntent().getIntExtra("info_id", 0));
	}

	@Test
	public void j09ProductList() {
		ListView lv = openTab("产品", 3);
		String first = texts(row(lv, 0));
		assertTrue(first, first.contains("乳猪教槽料") && first.contains("中原饲料科技有限公司"));
		row(lv, 0).performClick();
		assertEquals(201, follow(main, ProductDetailActivity.class).getIntent().getIntExtra("prdId", 0));
	}

	@Test
	public void j10MeetingList() {
		ListView lv = openTab("会议", 3);
		String first = texts(row(lv, 0));
		for (String shown : new String[] { "2025中国猪业发展大会", "主题：新周期下的降本增效", "主办：中国畜牧业协会猪业分会", "2025-07-18", "郑州" })
			assertTrue(first, first.contains(shown));
		row(lv, 0).performClick();
		assertEquals(301, follow(main, MeetingDetailActivity.class).getIntent().getIntExtra("meetingId", 0));
	}

	@Test
	public void j11ReadArticlesFromTheHeadlines() throws Exception {
		ListView lv = openTab("头条", 5);
		row(lv, 0).performClick();
		InfoDetailActivity first = follow(main, InfoDetailActivity.class);
		waitFor("article", () -> page(first) != null);
		assertTrue(page(first).contains("全国生猪均价连续五日小幅上涨"));
		assertEquals(3522, server.store().find("news", 101).getInt("clickcount"));
		first.finish();
		row(lv, 1).performClick();
		InfoDetailActivity second = follow(main, InfoDetailActivity.class);
		waitFor("second article", () -> page(second) != null);
		assertTrue(page(second).contains("记者走访郑州"));
	}

	@Test
	public void j11PaywallCodesFollowAccessLevelAndUser() {
		assertEquals("该报告需要登录才能查阅\n登录\n刷新\n", paywall(article(114)));
		loginDemo();
		assertEquals("该报告需要VIP权限才能查阅\n申请VIP\n刷新\n", paywall(article(115)));
		assertTrue(page(article(116)).contains("自繁自养头均盈利"));
		server.store().list("reports").removeIf(rep -> rep.optInt("userid") == 1);
		assertEquals("该报告仅限报价用户或付费用户查阅\n如有需求，请联系电话：010-12345678 李先生\n刷新\n", paywall(article(116)));
		assertTrue(UserProfile.loginAndGetUserInfo("liming", "lm123456"));
		assertTrue(page(article(115)).contains("月均价14.86元/公斤"));
	}

	@Test
	public void j12ApplyForVipFromThePaywall() throws Exception {
		loginDemo();
		InfoDetailActivity a = article(115);
		a.findViewById(R.id.info_applyvip_btn).performClick();
		waitFor("applied", () -> "申请已提交".equals(toast()));
		assertTrue(server.store().user(1).getBoolean("vip_applied"));
		a.findViewById(R.id.info_applyvip_btn).performClick();
		waitFor("applied twice", () -> "您已提交过申请，请等待审核".equals(toast()));
	}

	@Test
	public void j13LoginFromThePaywallShowsTheArticle() {
		InfoDetailActivity a = article(114);
		a.findViewById(R.id.info_login_btn).performClick();
		loginThrough(a);
		waitFor("article after login", () -> page(a) != null);
		assertTrue(page(a).contains("本周全国外三元生猪均价15.32元/公斤"));
	}

	@Test
	public void j14CommentOnAnArticleLoggingInFirst() throws Exception {
		InfoDetailActivity a = article(101);
		EditText edit = (EditText) a.findViewById(R.id.comment_edit);
		edit.setText("涨了就好，盼着稳住");
		a.findViewById(R.id.comment_submitbtn).performClick();
		loginThrough(a);
		waitFor("comment posted", () -> "评论发布成功".equals(toast()));
		assertEquals(101, follow(a, InfoCommentListActivity.class).getIntent().getIntExtra("infoId", 0));
		JSONObject stored = server.store().list("comments").get(0);
		assertEquals("arc 101 1 涨了就好，盼着稳住", stored.getString("type") + " " + stored.getInt("ref") + " " + stored.getInt("userid") + " " + stored.getString("content"));
		int count = server.store().list("comments").size();
		edit.setText("  ");
		a.findViewById(R.id.comment_submitbtn).performClick();
		assertEquals("请填写评论内容", toast());
		assertEquals(count, server.store().list("comments").size());
	}

	@Test
	public void j15ArticleCommentsListAndPosting() {
		InfoDetailActivity a = article(101);
		shadowOf(a).clickMenuItem(R.id.infodetail_commentlist);
		InfoCommentListActivity c = follow(a, InfoCommentListActivity.class);
		ListView lv = ((PullToRefreshListView) c.findViewById(R.id.pub_refresh_listview)).getRefreshableView();
		waitFor("comments", () -> rows(lv) == 2);
		assertTrue(texts(row(lv, 0)).contains("济南李明") && texts(row(lv, 0)).contains("济南这边也涨了，希望能稳住。"));
		loginDemo();
		((EditText) c.findViewById(R.id.comment_edit)).setText("跟着行情走");
		c.findViewById(R.id.comment_submitbtn).performClick();
		waitFor("new comment listed", () -> rows(lv) == 3);
		assertEquals("评论发布成功", toast());
		assertTrue(texts(row(lv, 0)).contains("老王养猪") && texts(row(lv, 0)).contains("跟着行情走"));
	}

	@Test
	public void j16ShareButtonsReachWeChat() {
		InfoDetailActivity a = article(101);
		for (int button : new int[] { R.id.pubshare_wxfriends, R.id.pubshare_sendtofriend }) {
			a.findViewById(R.id.comment_sharebtn).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			pop.getContentView().findViewById(button).performClick();
			assertFalse(pop.isShowing());
		}
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("您还没有安装微信，无法分享", toast());
	}

	@Test
	public void j17ArticleImagesFullScreen() {
		InfoDetailActivity a = article(101);
		InfoDetailImagesActivity images = tapImage(a);
		assertEquals(Arrays.asList("/uploads/news/c101-1.jpg", "/uploads/news/c101-2.jpg"), images.getIntent().getStringArrayListExtra("images"));
		SliderLayout slider = (SliderLayout) images.findViewById(R.id.info_img_slider);
		assertEquals(server.store().find("news", 101).optString("title") + "(1/2)", slider.getCurrentSlider().getDescription());
		slider.getCurrentSlider().getView().performClick();
		assertTrue(images.isFinishing());
	}

	@Test
	public void j18ProductDetail() {
		ListView lv = openTab("产品", 3);
		row(lv, 0).performClick();
		ProductDetailActivity p = follow(main, ProductDetailActivity.class);
		waitFor("product", () -> page(p) != null);
		for (String shown : new String[] { "乳猪教槽料 开口料 25公斤装", "中原饲料科技有限公司", "陈经理 0371-60001234", "高消化率乳猪教槽料" })
			assertTrue(shown, page(p).contains(shown));
		assertEquals(Arrays.asList("http://www.appsite.example/uploads/product/p201.jpg"),
				tapImage(p).getIntent().getStringArrayListExtra("images"));
	}

	@Test
	public void j19ProductCommentsLoggingInToPost() throws Exception {
		ProductDetailActivity p = start(ProductDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("prdId", 201));
		waitFor("product", () -> page(p) != null);
		shadowOf(p).clickMenuItem(R.id.infodetail_commentlist);
		ProductCommentActivity c = follow(p, ProductCommentActivity.class);
		ListView lv = ((PullToRefreshListView) c.findViewById(R.id.pub_refresh_listview)).getRefreshableView();
		waitFor("comments", () -> rows(lv) == 2);
		assertTrue(texts(row(lv, 0)).contains("用过，仔猪爱吃，拉稀少。"));
		c.findViewById(R.id.comment_submitbtn).performClick();
		loginThrough(c);
		assertEquals("请填写评论内容", toast());
		((EditText) c.findViewById(R.id.comment_edit)).setText("已下单两袋");
		c.findViewById(R.id.comment_submitbtn).performClick();
		waitFor("new comment listed", () -> rows(lv) == 3);
		assertTrue(texts(row(lv, 0)).contains("老王养猪") && texts(row(lv, 0)).contains("已下单两袋"));
		assertEquals("product", server.store().list("comments").get(0).getString("type"));
	}

	@Test
	public void j20MeetingDetail() {
		ListView lv = openTab("会议", 3);
		row(lv, 0).performClick();
		MeetingDetailActivity m = follow(main, MeetingDetailActivity.class);
		waitFor("meeting", () -> page(m) != null);
		for (String shown : new String[] { "2025中国猪业发展大会", "新周期下的降本增效", "中国畜牧业协会猪业分会", "2025-07-18 至 2025-07-20", "郑州 郑州国际会展中心", "同期举办猪业装备展" })
			assertTrue(shown, page(m).contains(shown));
	}

	@Test
	public void j21SignUpForAMeetingLoggingInFirst() throws Exception {
		MeetingDetailActivity m = meeting(301);
		m.findViewById(R.id.onlineapply_btn).performClick();
		loginThrough(m);
		waitFor("signed up", () -> "报名成功".equals(toast()));
		assertEquals("已报名", ((Button) m.findViewById(R.id.onlineapply_btn)).getText().toString());
		assertEquals("[1]", server.store().find("meetings", 301).getJSONArray("applicants").toString());
		meeting(301).findViewById(R.id.onlineapply_btn).performClick();
		waitFor("signed up twice", () -> "您已报名该会议".equals(toast()));
		assertEquals("[1]", server.store().find("meetings", 301).getJSONArray("applicants").toString());
	}

	private static InfoDetailActivity article(int id) {
		InfoDetailActivity a = start(InfoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("info_id", id));
		waitFor("article " + id, () -> a.findViewById(R.id.info_loadingly).getVisibility() == View.GONE);
		return a;
	}

	private static MeetingDetailActivity meeting(int id) {
		MeetingDetailActivity m = start(MeetingDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class).putExtra("meetingId", id));
		waitFor("meeting " + id, () -> page(m) != null);
		return m;
	}

	// what the article's error panel says
	private static String paywall(InfoDetailActivity a) {
		return texts(a.findViewById(R.id.info_msg_layout));
	}

	// the HTML the detail screen loaded into its WebView, null before
	private static String page(Activity a) {
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web(a.getWindow().getDecorView())).getLastLoadDataWithBaseURL();
		return loaded == null ? null : loaded.data;
	}

	private static WebView web(View v) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (web(((ViewGroup) v).getChildAt(i)) != null)
				return web(((ViewGroup) v).getChildAt(i));
		return v instanceof WebView ? (WebView) v : null;
	}

	// the page loads in the WebView, whose script hands a tap on an image to the page's "imagelistener"
	private static InfoDetailImagesActivity tapImage(Activity a) {
		WebView web = web(a.getWindow().getDecorView());
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.portal.example/", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.portal.example/");
		((BaseWebViewActivity.ImageClickInterface) shadowOf(web).getJavascriptInterface("imagelistener")).openImage();
		return follow(a, InfoDetailImagesActivity.class);
	}

	// logs in as demo on the LoginActivity that from started, and hands the result back as the system does
	private static void loginThrough(Activity from) {
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		LoginActivity login = follow(from, LoginActivity.class);
		waitFor("login form", () -> login.findViewById(R.id.login_username_text) != null);
		((EditText) login.findViewById(R.id.login_username_text)).setText("demo");
		((EditText) login.findViewById(R.id.login_pwd_text)).setText("demo123");
		login.findViewById(R.id.login_signin_btn).performClick();
		waitFor("login", login::isFinishing);
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent());
	}

	// the info tab of a fresh start, its sub-tab of that title clicked; waits for the list's first rows
	private ListView openTab(String title, int rows) {
		main = startApp();
		Fragment info = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof LayoutFragmentInfo)
				info = f;
		ViewGroup tabs = (ViewGroup) ((ViewGroup) info.getView().findViewById(R.id.info_sliding_tabs)).getChildAt(0);
		int i = 0;
		while (!title.equals(((TextView) tabs.getChildAt(i)).getText().toString()))
			i++;
		tabs.getChildAt(i).performClick();
		String tag = "android:switcher:" + R.id.pager + ":" + i;
		waitFor(title, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		list = (PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.pub_refresh_listview);
		ListView lv = list.getRefreshableView();
		waitFor(title + " rows", () -> rows(lv) == rows);
		return lv;
	}

	private String title(int news) {
		return server.store().find("news", news).optString("title").substring(0, 12);
	}

	private static Adapter data(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static int rows(ListView lv) {
		return data(lv).getCount();
	}

	// the row as the list's adapter makes it
	private static View row(ListView lv, int i) {
		return data(lv).getView(i, null, lv);
	}

	// the list scrolled to its end and left there
	private void scrollToEnd(ListView lv) {
		list.onScroll(lv, 0, lv.getCount(), lv.getCount());
		list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	// a finger pulling the list down from its top and letting go, as the list's parent hands it the events
	private void pullDown() {
		long t = SystemClock.uptimeMillis();
		list.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 40, 0));
		for (int y = 50; y <= 300; y += 10)
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300, 0));
	}
}
