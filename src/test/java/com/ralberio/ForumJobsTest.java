/*
 * Drives the forum tab of MainTabActivity and the screens it opens (boards, publishing, a topic
 * with its replies, a user's page) against the per-test server, and checks list contents, toasts
 * and what the server stores. The main activity is started once per test by forum() and kept in
 * main. tab(title) picks a sub-tab and returns that page's view, while list, adapter, row, ids and
 * shown read the pull-to-refresh lists inside it. Gestures that cannot be performed here are
 * replayed by reading the pull-to-refresh view's private listeners through field and calling them
 * directly. Every result is awaited with waitFor, because the screens load in the background.
 */
package com.ralberio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberio.activity.ForumTopicDetailActivity;
import com.ralberio.activity.FrmBoardActivity;
import com.ralberio.activity.MainTabActivity;
import com.ralberio.activity.PublishTopic;
import com.ralberio.activity.RalberioUserActivity;
import com.ralberio.bean.ForumTopic;
import com.ralberio.data.ForumDataBackend;
import com.ralberio.fragments.LayoutFragmentFrm;
import com.ralberio.service.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

// The forum tab, its lists, boards, publishing, a topic with its replies, a user's page
public class ForumJobsTest extends AppTestBase {

	/**
	 * Set by the first forum() call of a test; every later screen is reached from it.
	 */
	private MainTabActivity main;

	@Test
	public void newestTopicsWithOlderAndNewerPages() throws Exception {
		ListView list = list(tab("最新"));
		// The first page of the newest list holds ten topics.
		waitFor("first page", () -> adapter(list).getCount() == 10);
		String first = texts(row(list, 0));
		for (String s : asList("济南这两天猪价涨了", "济南李明", "历下区", "2025-06-10 08:00", "赞（12）", "回复（2）"))
			assertTrue(s, first.contains(s));
		// Requests the older page; the store holds one topic beyond the first ten, so the count
		// goes to 11.
		lastItem(list);
		waitFor("older page", () -> adapter(list).getCount() == 11);
		assertTrue(texts(row(list, 10)).contains("郑州周边哪里收仔猪价格高"));
		lastItem(list);
		// The next older-page request brings nothing, and the list shows its no-data footer; shown
		// is used because the footer is outside the wrapped adapter.
		waitFor("end of the list", () -> shown(list).contains("暂无数据，请稍后再试。"));
		// another user posts; pulling down brings it, under the sticky row
		assertEquals("1", ForumDataBackend.submitTopic(server.store().newToken(3), "今天的新帖", "内容", "21"));
		pullDown(list);
		// 13 is the 11 rows already shown plus the sticky row and the new topic placed above them.
		waitFor("newer page", () -> adapter(list).getCount() == 13);
		String sticky = texts(row(list, 0)), posted = texts(row(list, 1));
		assertTrue(sticky.contains("置顶") && sticky.contains("【公告】论坛发帖规范"));
		assertTrue(posted.contains("今天的新帖") && posted.contains("卫东肉食"));
	}

	@Test
	public void rowOfAnAuthorWithoutAvatarShowsTheDefaultIcon() throws Exception {
		// Blanks user 3's avatar so that one author in the first page has none.
		server.store().user(3).put("logoimg", "");
		ListView list = list(tab("最新"));
		waitFor("first page", () -> adapter(list).getCount() == 10);
		int bare = 0;
		// Scans the rows for that author's topic.
		while (!texts(row(list, bare)).contains("卫东肉食"))
			bare++;
		// the list hands back the first row (济南李明, who has an avatar) to show 卫东肉食's topic
		View recycled = adapter(list).getView(bare, row(list, 0), list);
		ImageView img = (ImageView) recycled.findViewById(R.id.topic_userimg);
		// The recycled row must show no image and have the default icon resource as its
		// background, not the previous author's picture.
		assertNull(img.getDrawable());
		assertEquals(R.drawable.defaulticon, shadowOf(img.getBackground()).getCreatedFromResId());
	}

	@Test
	public void myTopicsAndJoinedAskToLogInFirst() throws Exception {
		View mine = tab("帖子");
		View loginPanel = mine.findViewById(R.id.frm_btn_login);
		assertEquals(View.VISIBLE, loginPanel.getVisibility());
		mine.findViewById(R.id.frm_loginbtn).performClick();
		// Logs in through the LoginActivity that the panel's button started, and hands its result
		// back to the main screen.
		loginThrough(main);
		// demo's own topics, in the order the list shows them.
		assertEquals(asList(402, 406, 412), ids(list(mine)));
		assertEquals(View.GONE, loginPanel.getVisibility());
		assertEquals(asList(401, 403, 404), ids(list(tab("参与"))));
		// the login's messages, and any later one, leave one loading line under the list
		sendUserStatus();
		String shown = shown(list(mine));
		// The same first and last index means the loading line appears at most once; both are -1
		// if it is absent.
		assertEquals(shown.indexOf("正在加载。。。"), shown.lastIndexOf("正在加载。。。"));
		// another account: its own topics, kept by later messages
		login("liming", "lm123456");
		sendUserStatus();
		// The list now holds the topics of the second account.
		assertEquals(asList(401, 404, 408, 410, 405), ids(list(mine)));
		BaseAdapter topics = adapter(list(mine));
		sendUserStatus();
		// The same adapter object after another message: the list is not replaced while the user
		// stays the same.
		assertSame(topics, adapter(list(mine)));
		// the pages left far behind drop their views, and with them their login handlers
		List<?> handlers = (List<?>) field(UserProfile.class, null, "userChangeHandlers");
		int registered = handlers.size();
		ViewPager pager = (ViewPager) forum().getView().findViewById(R.id.frmpager);
		// Jumping to page 0 without animation leaves the two account pages far behind, so their
		// views are dropped; the handler count must fall by exactly two.
		pager.setCurrentItem(0, false);
		waitFor("pages dropped", () -> mine.getParent() == null);
		assertEquals(registered - 2, handlers.size());
	}

	@Test
	public void pickABoardAndSeeItsTopics() {
		LayoutFragmentFrm frm = forum();
		View boardBtn = frm.getView().findViewById(R.id.frm_boardbtn);
		boardBtn.performClick();
		View boards = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		// The dialog's boards load in the background, and at first only the top level shows; the
		// sub-board appears after its parent is clicked.
		waitFor("board dialog", () -> texts(boards).contains("养殖技术"));
		assertFalse(texts(boards).contains("疫病防治"));
		click(boards, "养殖技术");
		click(boards, "疫病防治");
		// Picking a sub-board starts FrmBoardActivity with that board's name as its title.
		FrmBoardActivity board = follow(main, FrmBoardActivity.class);
		assertEquals("疫病防治", board.getTitle());
		View topics = board.getSupportFragmentManager().findFragmentById(R.id.frm_refresh_listlayout).getView();
		// Only this sub-board's topics are listed.
		assertEquals(asList(404, 411), ids(list(topics)));
	}

	@Test
	public void publishATopic() throws Exception {
		LayoutFragmentFrm frm = forum();
		// Logs in straight through UserProfile after the forum has opened, with no login screen
		// involved.
		loginDemo();
		frm.getView().findViewById(R.id.frm_pubtopic_btn).performClick();
		PublishTopic pub = follow(main, PublishTopic.class);
		// Board position 2 and sub-board 0; the asserts below expect them stored as forum 31, with
		// user 1 as the author.
		fillTopic(pub, 2, 0, "分享一个猪舍降温的办法", "湿帘加风机，猪舍能降五六度。");
		pub.findViewById(R.id.pubtopic_submit).performClick();
		waitFor("published", pub::isFinishing);
		assertEquals("发帖成功", toast());
		// Entry 0 of the topics store is expected to be the topic just published.
		JSONObject stored = server.store().list("topics").get(0);
		assertEquals("分享一个猪舍降温的办法", stored.getString("name"));
		assertEquals(31, stored.getInt("forum"));
		assertEquals(1, stored.getInt("userid"));
		ListView list = list(tab("最新"));
		waitFor("first page", () -> adapter(list).getCount() > 0);
		pullDown(list);
		// The new topic appears at row 1, because the sticky row stays at row 0.
		waitFor("new topic on the list", () -> texts(row(list, 1)).contains("分享一个猪舍降温的办法"));
	}

	@Test
	public void publishAsksToLogInAndRefusesNoSubBoardAndEmptyFields() {
		// Started directly and logged out.
		PublishTopic pub = start(PublishTopic.class);
		// Board 3 with the sub-board left unchosen (-1).
		fillTopic(pub, 3, -1, "", "");
		pub.findViewById(R.id.pubtopic_submit).performClick();
		// Submitting while logged out opened LoginActivity; once its result is back, the screen
		// refuses because no sub-board is chosen.
		loginThrough(pub);
		assertEquals("请选择板块", toast());
		fillTopic(pub, 0, 1, "", "");
		EditText title = (EditText) pub.findViewById(R.id.pubtopic_title), content = (EditText) pub.findViewById(R.id.pubtopic_content);
		pub.findViewById(R.id.pubtopic_submit).performClick();
		assertEquals("标题不能为空", title.getError().toString());
		title.setText("猪价预测");
		pub.findViewById(R.id.pubtopic_submit).performClick();
		assertEquals("内容不能为空", content.getError().toString());
		assertFalse(pub.isFinishing());
		// The store still holds its twelve topics: none of the refusals reached the server.
		assertEquals(12, server.store().list("topics").size());
	}

	@Test
	public void readATopicAndItsReplies() {
		ForumTopicDetailActivity topic = openTopic();
		ListView replies = replies(topic);
		waitFor("replies", () -> adapter(replies).getCount() == 2);
		// The web view turns visible once the topic's HTML is loaded; page() then reads that HTML.
		waitFor("topic", () -> topic.findViewById(R.id.frm_contentweb).getVisibility() == View.VISIBLE);
		assertTrue(page(topic).contains("济南外三元今天15.9了"));
		// The header fields are searched under the root view, so every text on the screen counts.
		String header = texts(topic.findViewById(R.id.topic_title).getRootView());
		for (String s : asList("济南这两天猪价涨了", "济南李明", "历下区", "2025-06-10 08:00"))
			assertTrue(s, header.contains(s));
		assertEquals("2", text(topic, R.id.topic_replycount));
		assertTrue(texts(row(replies, 0)).contains("卫东肉食") && texts(row(replies, 0)).contains("屠宰厂收猪量少了"));
		assertTrue(texts(row(replies, 1)).contains("老王养猪") && texts(row(replies, 1)).contains("外三元15.6"));
	}

	@Test
	public void replyToATopic() throws Exception {
		forum();
		loginDemo();
		ForumTopicDetailActivity topic = openTopic();
		ListView replies = replies(topic);
		waitFor("replies", () -> adapter(replies).getCount() == 2);
		comment(topic, "济南还能再涨吗？");
		// The sent reply is added to the list without a reload, taking the count from 2 to 3.
		waitFor("reply shown", () -> adapter(replies).getCount() == 3);
		assertEquals("回帖成功", toast());
		// The new reply is at row 0, above the earlier ones.
		assertTrue(texts(row(replies, 0)).contains("老王养猪") && texts(row(replies, 0)).contains("济南还能再涨吗？"));
		// The input field is cleared after a successful reply.
		assertEquals("", text(topic, R.id.comment_edit));
		JSONObject stored = server.store().list("posts").get(0);
		assertEquals(401, stored.getInt("topicid"));
		assertEquals(1, stored.getInt("userid"));
		// Opening the topic again fetches it anew, so the reply count comes from the server.
		ForumTopicDetailActivity again = openTopicAgain();
		waitFor("reply count", () -> "3".equals(text(again, R.id.topic_replycount)));
	}

	@Test
	public void replyAsksToLogInAndRefusesEmptyText() {
		ForumTopicDetailActivity topic = openTopic();
		// Replying while logged out starts LoginActivity; after its result the reply is sent
		// without another tap.
		comment(topic, "同问");
		loginThrough(topic);
		waitFor("reply sent after login", () -> "回帖成功".equals(toast()));
		assertEquals("同问", server.store().list("posts").get(0).optString("content"));
		// Text made only of a space is refused locally with a toast.
		comment(topic, " ");
		assertEquals("请填写回帖内容", toast());
	}

	@Test
	public void replyTopicAndBoardsWhenTheServerCantBeReached() {
		forum();
		loginDemo();
		ForumTopicDetailActivity topic = openTopic();
		waitFor("replies", () -> adapter(replies(topic)).getCount() == 2);
		// The publishing screen is filled while the server still answers, because its board lists
		// load from it.
		PublishTopic pub = start(PublishTopic.class);
		fillTopic(pub, 2, 0, "分享一个猪舍降温的办法", "湿帘加风机，猪舍能降五六度。");
		server.stop();
		comment(topic, "济南还能再涨吗？");
		// Both failures show toasts, and neither screen closes.
		waitFor("reply failed", () -> "回帖失败".equals(toast()));
		pub.findViewById(R.id.pubtopic_submit).performClick();
		waitFor("topic failed", () -> "发帖失败".equals(toast()));
		assertFalse(pub.isFinishing());
		// a board tree not loaded before: none comes, and none is kept
		ForumDataBackend.topicBoardTreeList = null;
		assertTrue(ForumDataBackend.getForumTree().isEmpty());
		// After a failed load the tree stays null, so a later call tries the server again.
		assertNull(ForumDataBackend.topicBoardTreeList);
	}

	@Test
	public void aUsersPageFromATopicsAuthor() throws Exception {
		server.store().user(2).put("is_vip", true); // granted by the service, as VIP is paid for
		ListView list = list(tab("最新"));
		waitFor("first page", () -> adapter(list).getCount() > 0);
		// Tapping the author's name on the first row opens that user's page.
		row(list, 0).findViewById(R.id.topic_username).performClick();
		RalberioUserActivity user = follow(main, RalberioUserActivity.class);
		waitFor("user", () -> "济南李明".equals(text(user, R.id.szuser_nickname)));
		assertEquals("860", text(user, R.id.szuser_current));
		assertEquals(View.VISIBLE, user.findViewById(R.id.szuser_vip).getVisibility());
		assertEquals(View.VISIBLE, user.findViewById(R.id.szuser_moderator).getVisibility());
		ListView topics = ((PullToRefreshListView) user.findViewById(R.id.szuser_list)).getRefreshableView();
		// The user's page lists that author's topics.
		assertEquals(asList(401, 404, 408, 410, 405), ids(topics));
		// On the user's page the author name in each row has no click listener.
		assertFalse(row(topics, 0).findViewById(R.id.topic_username).hasOnClickListeners());
	}

	@Test
	public void forumTabViewBuiltAnewKeepsItsPagesAndButtons() {
		LayoutFragmentFrm frm = forum();
		waitFor("newest topics", () -> frm.getView().findViewById(R.id.pub_refresh_listview) != null);
		// Detaches and reattaches the fragment, so its view is destroyed and inflated again.
		rebuildView(main, frm);
		waitFor("newest topics in the new view", () -> frm.getView().findViewById(R.id.pub_refresh_listview) != null);
		// The buttons of the new view must still be wired: the board dialog opens and the publish
		// screen starts.
		frm.getView().findViewById(R.id.frm_boardbtn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		View boards = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		waitFor("board dialog", () -> texts(boards).contains("养殖技术"));
		frm.getView().findViewById(R.id.frm_pubtopic_btn).performClick();
		follow(main, PublishTopic.class);
	}

	// --- the app's screens, as a user reaches them

	private LayoutFragmentFrm forum() {
		// main is reused within a test; each call clicks the forum tab again, so helpers can be
		// called in any order.
		if (main == null)
			main = startApp();
		main.findViewById(R.id.frm_ly).performClick();
		// fragment() waits until the forum fragment has a view.
		return fragment(main, LayoutFragmentFrm.class);
	}

	// clicks a sub-tab title in the forum tab's strip and gives its list fragment's view
	private View tab(String title) {
		LayoutFragmentFrm frm = forum();
		// click finds the title's text in the strip and clicks the nearest clickable parent.
		click(frm.getView().findViewById(R.id.frm_sliding_tabs), title);
		ViewPager pager = (ViewPager) frm.getView().findViewById(R.id.frmpager);
		// The page's fragment is taken from the pager's adapter at the current position.
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		// The page's view may be built only after the pager settles, hence the wait.
		waitFor(title, () -> f.getView() != null);
		return f.getView();
	}

	private ForumTopicDetailActivity openTopic() {
		ListView list = list(tab("最新"));
		waitFor("first page", () -> adapter(list).getCount() > 0);
		// The newest list must have rows before its first card can be tapped.
		return openTopicAgain();
	}

	// taps the first card of the newest list (topic 401)
	private ForumTopicDetailActivity openTopicAgain() {
		// Uses the same list as openTopic, so the first row is the same topic each time.
		row(list(tab("最新")), 0).performClick();
		return follow(main, ForumTopicDetailActivity.class);
	}

	private static ListView replies(ForumTopicDetailActivity topic) {
		return ((PullToRefreshListView) topic.findViewById(R.id.frm_topic_postlist)).getRefreshableView();
	}

	// chooses board and sub-board positions (-1: leave) and fills the fields
	private static void fillTopic(PublishTopic pub, int board, int sub, String title, String content) {
		Spinner boards = (Spinner) pub.findViewById(R.id.pubtopic_board_spinner), subs = (Spinner) pub.findViewById(R.id.pubtopic_subboard_spinner);
		// Four boards come from the server; selecting earlier would find an empty spinner.
		waitFor("boards", () -> boards.getCount() == 4);
		boards.setSelection(board);
		// the selection callback comes from a layout pass, which does not run here
		boards.getOnItemSelectedListener().onItemSelected(boards, null, board, board);
		// -1 leaves the sub-board spinner as it is, for the no-sub-board refusal.
		if (sub >= 0)
			subs.setSelection(sub);
		((EditText) pub.findViewById(R.id.pubtopic_title)).setText(title);
		((EditText) pub.findViewById(R.id.pubtopic_content)).setText(content);
	}

	// --- lists

	// rows and footers, as the list shows them
	private static String shown(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Goes through the list's full adapter, headers and footers included, unlike adapter(), so
		// footers such as the loading or no-data line are counted.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			sb.append(texts(lv.getAdapter().getView(i, null, lv)));
		return sb.toString();
	}

	private static List<Integer> ids(ListView list) {
		waitFor("topics", () -> adapter(list) != null && adapter(list).getCount() > 0); // a list behind the login panel gets its adapter on the login message
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++)
			ids.add(((ForumTopic) adapter(list).getItem(i)).getId());
		return ids;
	}

	// the gestures: pulling the list down, scrolling to its last row
	private static void pullDown(ListView list) throws Exception {
		((PullToRefreshBase.OnRefreshListener2<ListView>) field(PullToRefreshBase.class, pull(list), "mOnRefreshListener2")).onPullDownToRefresh(pull(list));
	}

	/**
	 * Calls the listener that the pull view keeps privately, as scrolling to the last row would.
	 */
	private static void lastItem(ListView list) throws Exception {
		((PullToRefreshBase.OnLastItemVisibleListener) field(PullToRefreshAdapterViewBase.class, pull(list), "mOnLastItemVisibleListener")).onLastItemVisible();
	}

	// the pull-to-refresh view that holds the list
	private static PullToRefreshListView pull(View list) {
		// Walks up the parents from the inner ListView to the PullToRefreshListView that wraps it.
		return list instanceof PullToRefreshListView ? (PullToRefreshListView) list : pull((View) list.getParent());
	}
}
