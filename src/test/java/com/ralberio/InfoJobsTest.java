/*
 * Robolectric tests that drive the info tab and the article, product and meeting screens it opens,
 * with each test editing the server's store before acting. openTab starts the app, clicks a
 * sub-tab by its title and keeps the main activity in main and the page's pull-to-refresh list in
 * list. scrollToEnd and pullDown use that field, so they work only after openTab has run in the
 * same test. Detail screens are started straight from an intent by article and detail, which wait
 * for loading to finish. The tests then click rows or buttons, follow the activity that opens, and
 * check toasts, views and the records the store keeps.
 */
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
import com.ralberio.activity.MainTabActivity;
import com.ralberio.activity.MeetingDetailActivity;
import com.ralberio.activity.ProductCommentActivity;
import com.ralberio.activity.ProductDetailActivity;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.data.NewsDataBackend;
import com.ralberio.fragments.LayoutFragmentInfo;
import com.ralberio.service.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// The info tab's lists and the detail, comment, share and image screens they open
public class InfoJobsTest extends AppTestBase {

	/**
	 * The pull-to-refresh wrapper of the list that openTab found last. JUnit builds a new instance
	 * for each test, so this is null until openTab runs in that test.
	 */
	private PullToRefreshListView list;
	/**
	 * The activity that startApp returned in this test; row and banner clicks are followed from
	 * it.
	 */
	private MainTabActivity main;

	@Test
	public void headlinesWithBannerPullDownAndScroll() throws Exception {
		// The headline sub-tab opens with five rows.
		ListView lv = openTab("头条", 5);
		assertTrue(texts(row(lv, 0)).contains(title(101)));
		// The banner sits outside the list, so it is looked up from the window's root view.
		SliderLayout banner = (SliderLayout) list.getRootView().findViewById(R.id.info_img_slider);
		waitFor("banner", () -> banner.getCurrentSlider() != null);
		BaseSliderView slide = banner.getCurrentSlider();
		slide.getView().performClick();
		// The slide that is current cannot be known in advance, so the article it opened supplies
		// the id that its description is checked against.
		int id = follow(main, InfoDetailActivity.class).getIntent().getIntExtra("info_id", 0);
		assertTrue(slide.getDescription(), slide.getDescription().startsWith(title(id)));
		// Reaching the end loads older headlines, taking the list from five rows to seven.
		scrollToEnd(lv);
		waitFor("older headlines", () -> adapter(lv).getCount() == 7);
		// A new headline is inserted at the front of the store with the next id and the current
		// stamp, so a pull-down has exactly one newer item to fetch: seven rows become eight.
		server.store().list("news").add(0, new JSONObject().put("id", server.store().nextId()).put("col", "ZYXW").put("toutiao", true).put("pic", "")
				.put("title", "快讯：今日全国猪价再涨").put("summary", "").put("clickcount", 0).put("spic", "").put("timestamp", server.store().stamp()));
		pullDown();
		waitFor("newer headline", () -> adapter(lv).getCount() == 8);
		assertTrue(texts(row(lv, 0)).contains("快讯：今日全国猪价再涨"));
	}

	@Test
	public void columnListShowsItsColumnsArticles() {
		ListView lv = openTab("独家", 3);
		// The column's rows come in the order 101, 103, 102, not in id order, so the second row is
		// expected to open 103.
		int[] ids = { 101, 103, 102 };
		for (int i = 0; i < 3; i++)
			assertTrue(texts(row(lv, i)).contains(title(ids[i])));
		row(lv, 1).performClick();
		assertEquals(103, follow(main, InfoDetailActivity.class).getIntent().getIntExtra("info_id", 0));
	}

	@Test
	public void productList() {
		ListView lv = openTab("产品", 3);
		String first = texts(row(lv, 0));
		assertTrue(first, first.contains("乳猪教槽料") && first.contains("中原饲料科技有限公司"));
		row(lv, 0).performClick();
		// Product rows pass their id as prdId, meeting rows as meetingId, and article rows as
		// info_id.
		assertEquals(201, follow(main, ProductDetailActivity.class).getIntent().getIntExtra("prdId", 0));
	}

	@Test
	public void meetingList() {
		ListView lv = openTab("会议", 3);
		String first = texts(row(lv, 0));
		for (String shown : new String[] { "2025中国猪业发展大会", "主题：新周期下的降本增效", "主办：中国畜牧业协会猪业分会", "2025-07-18", "郑州" })
			assertTrue(first, first.contains(shown));
		row(lv, 0).performClick();
		assertEquals(301, follow(main, MeetingDetailActivity.class).getIntent().getIntExtra("meetingId", 0));
	}

	@Test
	public void listsWithAnEmptyOrUnreadableCacheLoadFromTheServer() {
		// These caches are set before the app starts: a column cache that holds bare id strings
		// and two empty arrays. Each tab must still reach its full row count.
		BaseDataBackend.mCache.put("dujiaDataList", new JSONArray().put("101").put("103"));
		BaseDataBackend.mCache.put("chanpinDataList", new JSONArray());
		BaseDataBackend.mCache.put("huiyiDataList", new JSONArray());
		// each tab shows the server's first rows instead (openTab waits for them)
		openTab("独家", 3);
		openTab("产品", 3);
		openTab("会议", 3);
	}

	@Test
	public void readAnArticleFromTheHeadlines() {
		// The first headline row opens its article.
		row(openTab("头条", 5), 0).performClick();
		InfoDetailActivity a = follow(main, InfoDetailActivity.class);
		waitFor("article", () -> page(a) != null);
		assertTrue(page(a).contains("全国生猪均价连续五日小幅上涨"));
	}

	@Test
	public void paywallPanelForEachCode() {
		// Each panel's text is its message followed by the button labels, each ending in a
		// newline. Article 114 is opened logged out; 115 and 116 are opened after the demo login.
		assertEquals("该报告需要登录才能查阅\n登录\n刷新\n", paywall(article(114)));
		loginDemo();
		assertEquals("该报告需要VIP权限才能查阅\n申请VIP\n刷新\n", paywall(article(115)));
		// The reports of user 1 are removed before article 116 is opened, so the third panel is
		// checked with no report from the logged-in user in the store.
		server.store().list("reports").removeIf(rep -> rep.optInt("userid") == 1);
		assertEquals("该报告仅限报价用户或付费用户查阅\n如有需求，请联系电话：010-12345678 李先生\n刷新\n", paywall(article(116)));
	}

	@Test
	public void applyForVipFromThePaywall() throws Exception {
		loginDemo();
		InfoDetailActivity a = article(115);
		// The first request sets vip_applied on user 1 in the store. A second click on the same
		// screen gets the already-applied toast instead.
		a.findViewById(R.id.info_applyvip_btn).performClick();
		waitFor("applied", () -> "申请已提交".equals(toast()));
		assertTrue(server.store().user(1).getBoolean("vip_applied"));
		a.findViewById(R.id.info_applyvip_btn).performClick();
		waitFor("applied twice", () -> "您已提交过申请，请等待审核".equals(toast()));
	}

	@Test
	public void loginFromThePaywallShowsTheArticle() {
		InfoDetailActivity a = article(114);
		// The login button leads to login, and after it the same screen must load the article
		// itself without being restarted.
		a.findViewById(R.id.info_login_btn).performClick();
		loginThrough(a);
		waitFor("article after login", () -> page(a) != null);
		assertTrue(page(a).contains("本周全国外三元生猪均价15.32元/公斤"));
	}

	@Test
	public void commentOnAnArticleLoggingInFirst() throws Exception {
		InfoDetailActivity a = article(101);
		// A comment typed while logged out goes through login first. It is posted after login, and
		// the comment list then opens for article 101.
		comment(a, "涨了就好，盼着稳住");
		loginThrough(a);
		waitFor("comment posted", () -> "评论发布成功".equals(toast()));
		assertEquals(101, follow(a, InfoCommentListActivity.class).getIntent().getIntExtra("infoId", 0));
		// The newest comment is at index 0. Its type, ref, userid and content are joined into one
		// string so that a single assert checks all four.
		JSONObject stored = server.store().list("comments").get(0);
		assertEquals("arc 101 1 涨了就好，盼着稳住", stored.getString("type") + " " + stored.getInt("ref") + " " + stored.getInt("userid") + " " + stored.getString("content"));
		int count = server.store().list("comments").size();
		// Text made only of spaces is refused before any request is sent: a toast appears and the
		// store's comment count does not change.
		comment(a, "  ");
		assertEquals("请填写评论内容", toast());
		assertEquals(count, server.store().list("comments").size());
	}

	@Test
	public void articleCommentsListAndPosting() {
		InfoDetailActivity a = article(101);
		// The menu item opens the comment list.
		shadowOf(a).clickMenuItem(R.id.infodetail_commentlist);
		InfoCommentListActivity c = follow(a, InfoCommentListActivity.class);
		ListView lv = list(c.findViewById(android.R.id.content));
		// The store holds two comments for article 101.
		waitFor("comments", () -> adapter(lv).getCount() == 2);
		assertTrue(texts(row(lv, 0)).contains("济南李明") && texts(row(lv, 0)).contains("济南这边也涨了，希望能稳住。"));
		loginDemo();
		comment(c, "跟着行情走");
		// After posting, the list reloads to three rows, with the new comment first under the demo
		// user's name.
		waitFor("new comment listed", () -> adapter(lv).getCount() == 3);
		assertEquals("评论发布成功", toast());
		assertTrue(texts(row(lv, 0)).contains("老王养猪") && texts(row(lv, 0)).contains("跟着行情走"));
	}

	@Test
	public void shareButtonsReachWeChat() {
		InfoDetailActivity a = article(101);
		// The share button is pressed again for each target, because choosing a target dismisses
		// the popup.
		for (int button : new int[] { R.id.pubshare_wxfriends, R.id.pubshare_sendtofriend }) {
			a.findViewById(R.id.comment_sharebtn).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			pop.getContentView().findViewById(button).performClick();
			assertFalse(pop.isShowing());
		}
		// Both targets show a toast, and the last toast is the one saying the sharing app is not
		// installed.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("您还没有安装微信，无法分享", toast());
	}

	@Test
	public void articleImagesFullScreen() {
		InfoDetailActivity a = article(101);
		InfoDetailImagesActivity images = tapImage(a);
		// The image list comes from the article's page as relative paths, in page order.
		assertEquals(Arrays.asList("/uploads/news/c101-1.jpg", "/uploads/news/c101-2.jpg"), images.getIntent().getStringArrayListExtra("images"));
		SliderLayout slider = (SliderLayout) images.findViewById(R.id.info_img_slider);
		// A slide's description is the article title followed by its position and the total, here
		// (1/2).
		assertEquals(server.store().find("news", 101).optString("title") + "(1/2)", slider.getCurrentSlider().getDescription());
		// Tapping a slide closes the image screen.
		slider.getCurrentSlider().getView().performClick();
		assertTrue(images.isFinishing());
		// the page starts loading once more (a reload) with no new images: its images still open
		assertEquals(Arrays.asList("/uploads/news/c101-1.jpg", "/uploads/news/c101-2.jpg"), tapImage(a).getIntent().getStringArrayListExtra("images"));
	}

	@Test
	public void productDetail() {
		// detail returns once the product page has loaded.
		ProductDetailActivity p = detail(ProductDetailActivity.class, "prdId", 201);
		for (String shown : new String[] { "乳猪教槽料 开口料 25公斤装", "中原饲料科技有限公司", "陈经理 0371-60001234", "高消化率乳猪教槽料" })
			assertTrue(shown, page(p).contains(shown));
		// A product's image is handed over as a full address, while an article's images are
		// relative paths.
		assertEquals(Arrays.asList("http://www.appsite.example/uploads/product/p201.jpg"),
				tapImage(p).getIntent().getStringArrayListExtra("images"));
	}

	@Test
	public void productCommentsLoggingInToPost() throws Exception {
		ProductDetailActivity p = detail(ProductDetailActivity.class, "prdId", 201);
		// The same menu item as on articles opens the product's comment list.
		shadowOf(p).clickMenuItem(R.id.infodetail_commentlist);
		ProductCommentActivity c = follow(p, ProductCommentActivity.class);
		ListView lv = list(c.findViewById(android.R.id.content));
		waitFor("comments", () -> adapter(lv).getCount() == 2);
		assertTrue(texts(row(lv, 0)).contains("用过，仔猪爱吃，拉稀少。"));
		// An empty comment from a logged-out user goes to login first and is refused only after
		// it, which is why the toast is checked after loginThrough.
		comment(c, "");
		loginThrough(c);
		assertEquals("请填写评论内容", toast());
		comment(c, "已下单两袋");
		waitFor("new comment listed", () -> adapter(lv).getCount() == 3);
		assertTrue(texts(row(lv, 0)).contains("老王养猪") && texts(row(lv, 0)).contains("已下单两袋"));
		// Product comments are stored with type product, and article comments with type arc.
		assertEquals("product", server.store().list("comments").get(0).getString("type"));
	}

	@Test
	public void meetingDetail() {
		MeetingDetailActivity m = detail(MeetingDetailActivity.class, "meetingId", 301);
		for (String shown : new String[] { "2025中国猪业发展大会", "新周期下的降本增效", "中国畜牧业协会猪业分会", "2025-07-18 至 2025-07-20", "郑州 郑州国际会展中心", "同期举办猪业装备展" })
			assertTrue(shown, page(m).contains(shown));
	}

	@Test
	public void signUpForAMeetingLoggingInFirst() throws Exception {
		MeetingDetailActivity m = detail(MeetingDetailActivity.class, "meetingId", 301);
		// Sign-up needs a login. Once it succeeds, the button's text changes and user 1 is stored
		// as the only applicant.
		m.findViewById(R.id.onlineapply_btn).performClick();
		loginThrough(m);
		waitFor("signed up", () -> "报名成功".equals(toast()));
		assertEquals("已报名", text(m, R.id.onlineapply_btn));
		assertEquals("[1]", server.store().find("meetings", 301).getJSONArray("applicants").toString());
		// A second screen for the same meeting gets a duplicate sign-up toast, and the applicant
		// list stays at one entry.
		detail(MeetingDetailActivity.class, "meetingId", 301).findViewById(R.id.onlineapply_btn).performClick();
		waitFor("signed up twice", () -> "您已报名该会议".equals(toast()));
		assertEquals("[1]", server.store().find("meetings", 301).getJSONArray("applicants").toString());
	}

	@Test
	public void commentsAndSignUpWhenTheServerCantBeReached() {
		// The user logs in and all three screens load before the server stops, so only the posting
		// requests meet the failure.
		loginDemo();
		InfoDetailActivity a = article(101);
		ProductDetailActivity p = detail(ProductDetailActivity.class, "prdId", 201);
		MeetingDetailActivity m = detail(MeetingDetailActivity.class, "meetingId", 301);
		server.stop();
		comment(a, "涨了就好，盼着稳住");
		waitFor("article comment failed", () -> "评论发布失败".equals(toast()));
		// The product comment fails with the same toast text as the article comment, so the toasts
		// are cleared first; otherwise the next wait would be met by the old toast.
		ShadowToast.reset();
		comment(p, "已下单两袋");
		waitFor("product comment failed", () -> "评论发布失败".equals(toast()));
		m.findViewById(R.id.onlineapply_btn).performClick();
		waitFor("sign-up failed", () -> "未知错误".equals(toast()));
		// the comment lists come empty; a market comment fails as the others
		assertTrue(NewsDataBackend.getNewsCommentList(new ArrayList<>(), "101").reslist.isEmpty());
		assertTrue(NewsDataBackend.getProductCommentList(new ArrayList<>(), "201").reslist.isEmpty());
		assertTrue(NewsDataBackend.getMarketCommentList(new ArrayList<>(), "801").reslist.isEmpty());
		// A market comment that cannot be sent returns an empty string.
		assertEquals("", NewsDataBackend.submitMarketComment(UserProfile.getUserCode(), "801", "还有货吗", "true"));
	}

	/**
	 * Opens an article and waits for the loading view to go, not for a page, because a paywalled
	 * article shows a message panel and no page.
	 */
	private static InfoDetailActivity article(int id) {
		InfoDetailActivity a = start(InfoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("info_id", id));
		waitFor("article " + id, () -> a.findViewById(R.id.info_loadingly).getVisibility() == View.GONE);
		return a;
	}

	// the detail screen of the item, once its page has loaded
	private static <T extends Activity> T detail(Class<T> cls, String extra, int id) {
		T a = start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(extra, id));
		// The wait's label names the screen class and the id.
		waitFor(cls.getSimpleName() + " " + id, () -> page(a) != null);
		return a;
	}

	// what the article's error panel says
	private static String paywall(InfoDetailActivity a) {
		return texts(a.findViewById(R.id.info_msg_layout));
	}

	@Test
	public void infoTabViewBuiltAnewShowsItsPages() {
		// Checks that the info tab still works after its view is rebuilt: the new view must find
		// its list again and fill it.
		main = startApp();
		Fragment info = fragment(main, LayoutFragmentInfo.class);
		waitFor("headlines", () -> info.getView().findViewById(R.id.pub_refresh_listview) != null);
		// rebuildView replaces the fragment's view, so the lookups that follow must use
		// info.getView() again.
		rebuildView(main, info);
		waitFor("headlines in the new view", () -> info.getView().findViewById(R.id.pub_refresh_listview) != null);
		ListView lv = list(info.getView());
		waitFor("its rows", () -> adapter(lv).getCount() > 0);
	}

	// the page loads in the WebView, whose script hands a tap on an image to the page's "imagelistener"
	private static InfoDetailImagesActivity tapImage(Activity a) {
		// Robolectric's WebView loads nothing, so the page's start and finish are reported to its
		// client by hand, in the order a real load gives.
		WebView web = web(a.getWindow().getDecorView());
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.portal.example/", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.portal.example/");
		((BaseWebViewActivity.ImageClickInterface) shadowOf(web).getJavascriptInterface("imagelistener")).openImage();
		// openImage should start the full-screen image activity, which follow returns.
		return follow(a, InfoDetailImagesActivity.class);
	}

	// the info tab of a fresh start, its sub-tab of that title clicked; waits for the list's first rows
	private ListView openTab(String title, int rows) {
		main = startApp();
		Fragment info = fragment(main, LayoutFragmentInfo.class);
		// The first child of the sliding tabs is the strip that holds one view per tab, in page
		// order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) info.getView().findViewById(R.id.info_sliding_tabs)).getChildAt(0);
		int i = 0;
		// Takes the first tab whose text equals the title; its index is also the pager position.
		while (!title.equals(((TextView) tabs.getChildAt(i)).getText().toString()))
			i++;
		tabs.getChildAt(i).performClick();
		// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so the
		// clicked tab's fragment can be found by this tag.
		String tag = "android:switcher:" + R.id.pager + ":" + i;
		// Both the fragment and its view are needed before the list can be looked up.
		waitFor(title, () -> info.getChildFragmentManager().findFragmentByTag(tag) != null
				&& info.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
		list = (PullToRefreshListView) info.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.pub_refresh_listview);
		ListView lv = list.getRefreshableView();
		// The wait is for an exact count, so a tab that loaded more rows or fewer fails here.
		waitFor(title + " rows", () -> adapter(lv).getCount() == rows);
		return lv;
	}

	private String title(int news) {
		// Only the first 12 characters of the stored title are returned. Callers check rows and
		// slides with contains or startsWith against this prefix.
		return server.store().find("news", news).optString("title").substring(0, 12);
	}

	// the list scrolled to its end and left there
	private void scrollToEnd(ListView lv) {
		// Reports the first item at 0 with every item visible, so the last item is in view. With
		// five rows this is onScroll(lv, 0, 5, 5). The idle state that follows is when the list
		// acts on having reached the end.
		list.onScroll(lv, 0, lv.getCount(), lv.getCount());
		list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	// a finger pulling the list down from its top and letting go, as the list's parent hands it the events
	private void pullDown() {
		// Every event uses the same down and event time.
		long t = SystemClock.uptimeMillis();
		// The press at y 10 and the move to 40 go through onInterceptTouchEvent, as a parent would
		// send them, so the list can take over the drag.
		list.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 40, 0));
		// Twenty-six moves from y 50 to 300 in steps of 10, followed by the release at 300, give a
		// pull of 290 pixels from the first press.
		for (int y = 50; y <= 300; y += 10)
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300, 0));
	}
}
