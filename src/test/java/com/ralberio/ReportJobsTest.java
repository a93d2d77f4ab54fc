/*
 * Robolectric tests of the report tab's states: the panel shown before a report, the report form
 * while a report is due, and the data pager shown once today's report is in. The indicator and
 * report-price screens are also tested when started straight from intents. Tests edit the server's
 * store, start the app, log in as the demo user or the second account, and check views, toasts and
 * stored records. Helpers reach the tab through repTab, turn the pager with page and reopen, and
 * find pages by FragmentPagerAdapter tags. Hidden state, such as the chart's data and the login
 * handler list, is read by reflection.
 */
package com.ralberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.ralberio.activity.IndicatorDataActivity;
import com.ralberio.activity.InfoDetailActivity;
import com.ralberio.activity.MainTabActivity;
import com.ralberio.activity.ReportHistoryActivity;
import com.ralberio.activity.ReportPriceActivity;
import com.ralberio.bean.NewsArticle;
import com.ralberio.data.ReportDataBackend;
import com.ralberio.fragments.LayoutFragmentRep;
import com.ralberio.fragments.base.RepFragmentIndBase;
import com.ralberio.service.UserProfile;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// The report tab's jobs and the indicator and report-price screens against the replacement server
public class ReportJobsTest extends AppTestBase {

	@Test
	public void tabShowsFormWhileDueAndDataTabsAfter() {
		MainTabActivity main = startApp();
		loginDemo();
		// The demo user has not reported today, so the tab shows the report form and not the data
		// pager.
		View rep = repTab(main);
		waitFor("report form", () -> shown(rep, R.id.rep_loggedreport));
		String form = texts(rep);
		assertTrue(form, form.contains("您的用户类型为【养殖户】,请填写报价指标："));
		// The form lists the indicators for the user's type: two entry rows and two option rows.
		assertTrue(form, form.contains("外三元生猪：") && form.contains("仔猪(15公斤)：") && form.contains("补栏积极性：") && form.contains("出栏积极性："));
		assertFalse(shown(rep, R.id.rep_main_content));
		// liming has reported today: when he logs in instead, the tab turns to the data tabs
		UserProfile.logout();
		login("liming", "lm123456");
		UserProfile.sendMsgToHandlers();
		waitFor("data tabs", () -> shown(rep, R.id.rep_main_content));
		assertFalse(shown(rep, R.id.rep_loggedreport));
	}

	@Test
	public void submitTodaysValuesLoggedIn() throws Exception {
		MainTabActivity main = startApp();
		loginDemo();
		View rep = repTab(main);
		// Fills in the form, submits it and waits for the data pager.
		submitDemoReport(rep);
		assertEquals("报价数据提交成功", toast());
		JSONObject stored = server.store().list("reports").get(0);
		assertEquals(1, stored.getInt("userid"));
		// The report is stored under the user's area, with today's date in ISO form.
		assertEquals(410105, stored.getInt("areaid"));
		assertEquals(LocalDate.now().toString(), stored.getString("date"));
		// Values are keyed by indicator id. Indicator 1 is the first entry row, 15.8; indicator 4
		// is the second, 480; indicator 7 is the option row, where clicking radio child 3 stores
		// "4".
		assertEquals("{\"1\":\"15.8\",\"4\":\"480\",\"7\":\"4\"}", stored.getJSONObject("values").toString());
	}

	@Test
	public void reportFormRefusesEmptyRequiredAndOutOfRangeValues() {
		MainTabActivity main = startApp();
		loginDemo();
		View rep = repTab(main);
		waitFor("report form", () -> shown(rep, R.id.rep_loggedreport));
		// Only the first row is filled, and the second required row is left empty, so the form is
		// refused.
		value(rep, R.id.rep_logged_indlayout, 0, "15.8");
		rep.findViewById(R.id.rep_logged_submitrep_btn).performClick();
		assertEquals("请正确填写报价指标", toast());
		ShadowToast.reset();
		// 2000 lies above the range 150.0 to 1500.0, so the field also gets an error that states
		// the range.
		EditText piglet = value(rep, R.id.rep_logged_indlayout, 1, "2000");
		rep.findViewById(R.id.rep_logged_submitrep_btn).performClick();
		assertEquals("请正确填写报价指标", toast());
		assertEquals("数值合理范围：150.0-1500.0", String.valueOf(piglet.getError()));
		// a lone dot is no value yet
		ShadowToast.reset();
		// The second row is now valid; the first row holds only a dot, which must count as no
		// value.
		piglet.setText("480");
		value(rep, R.id.rep_logged_indlayout, 0, ".");
		rep.findViewById(R.id.rep_logged_submitrep_btn).performClick();
		assertEquals("请正确填写报价指标", toast());
	}

	@Test
	public void reportTabViewBuiltAnewShowsItsPagesAndLeavesWhenRemoved() {
		MainTabActivity main = startApp();
		// The second account has reported today, so the tab opens on the data pager.
		login("liming", "lm123456");
		View first = repTab(main);
		waitFor("today's prices", () -> prices(first));
		LayoutFragmentRep rep = fragment(main, LayoutFragmentRep.class);
		// rebuildView replaces the tab's view; the new view must still fill its first page's price
		// table.
		rebuildView(main, rep);
		waitFor("today's prices in the new view", () -> prices(rep.getView()));
		// the tab gone, a logout no longer reaches its view
		View old = rep.getView();
		// Removing the tab and then logging out must leave the old view on the data pager, which
		// shows that its handler no longer updates it.
		main.getSupportFragmentManager().beginTransaction().remove(rep).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		UserProfile.logout();
		sendUserStatus();
		assertTrue(shown(old, R.id.rep_main_content));
	}

	@Test
	public void reportFirstThenLogIn() throws Exception {
		MainTabActivity main = startApp();
		View rep = repTab(main);
		// Opens the report-first form while logged out and waits for its area to be chosen.
		openReportFirstForm(rep);
		// the first type, 养殖户 (id 1, list index 0), is demo's
		value(rep, R.id.rep_nologin_indlayout, 0, "15.6");
		value(rep, R.id.rep_nologin_indlayout, 1, "470");
		rep.findViewById(R.id.rep_nolog_submitrep_btn).performClick();
		// Submitting while logged out leads to login, and the report is sent once login is done.
		loginThrough(main);
		waitFor("submitted", () -> "报价数据提交成功".equals(toast()));
		waitFor("data tabs", () -> shown(rep, R.id.rep_main_content));
		JSONObject stored = server.store().list("reports").get(0);
		assertEquals(1, stored.getInt("userid"));
		// Only the two entry values are stored; this form has no option rows.
		assertEquals("{\"1\":\"15.6\",\"4\":\"470\"}", stored.getJSONObject("values").toString());
	}

	@Test
	public void reportFirstRefusesNoAreaAndAnotherUserType() {
		// A copy of the areas is kept so they can be put back after the first half of the test.
		List<JSONObject> areas = new ArrayList<>(server.store().list("areas"));
		// The areas are cleared before the app starts, so the form loads with none.
		server.store().list("areas").clear();
		MainTabActivity main = startApp();
		View rep = repTab(main);
		waitFor("report panel", () -> shown(rep, R.id.rep_needrep));
		rep.findViewById(R.id.rep_toreport_btn).performClick();
		waitFor("form", () -> shown(rep, R.id.rep_withoutlogin) && rows(rep) == 2);
		value(rep, R.id.rep_nologin_indlayout, 0, "15.6");
		value(rep, R.id.rep_nologin_indlayout, 1, "470");
		rep.findViewById(R.id.rep_nolog_submitrep_btn).performClick();
		assertEquals("请选择地区", toast());
		// The refusal happens before login: no activity is started.
		assertNull(shadowOf(main).getNextStartedActivity());
		// with areas, a user type other than the user's own is refused after login
		server.store().list("areas").addAll(areas);
		// Cancelling closes the form, so openReportFirstForm finds the panel again.
		rep.findViewById(R.id.rep_nolog_cancelrep_btn).performClick();
		int reports = server.store().list("reports").size();
		openReportFirstForm(rep);
		((Spinner) rep.findViewById(R.id.rep_usertype_spinner)).setSelection(1);
		waitFor("broker's indicators", () -> texts(rep).contains("内三元生猪："));
		value(rep, R.id.rep_nologin_indlayout, 0, "15.6");
		value(rep, R.id.rep_nologin_indlayout, 1, "15.2");
		rep.findViewById(R.id.rep_nolog_submitrep_btn).performClick();
		loginThrough(main);
		// After login the mismatch is reported in a dialog rather than by sending the report.
		waitFor("mismatch dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您的用户类型与所填写的不一致。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		waitFor("own report form", () -> shown(rep, R.id.rep_loggedreport));
		// No report was stored for the mismatched type.
		assertEquals(reports, server.store().list("reports").size());
	}

	@Test
	public void logInToReport() {
		MainTabActivity main = startApp();
		View rep = repTab(main);
		waitFor("report panel", () -> shown(rep, R.id.rep_needrep));
		// The login button on the panel leads to login, and the tab then shows the form for the
		// user's own type.
		rep.findViewById(R.id.rep_logintoreport_btn).performClick();
		loginThrough(main);
		waitFor("report form", () -> shown(rep, R.id.rep_loggedreport));
		assertTrue(texts(rep).contains("您的用户类型为【养殖户】"));
	}

	@Test
	public void todaysPricesPerIndicator() {
		MainTabActivity main = startApp();
		login("liming", "lm123456");
		View today = page(main, 0);
		// More than one child means the header and at least one area row.
		waitFor("prices", () -> ((ViewGroup) today.findViewById(R.id.repdata_areaavgdata_table)).getChildCount() > 1);
		String t = texts(today);
		// The page's whole text is matched in order: the national block with its current,
		// year-ago, change and year-on-year rows, then the per-area table.
		assertTrue(t, t.contains("今日均【外三元生猪】价一览\n" + LocalDate.now() + "\n报告人均价\n统计日均价\n日均价格\n15.9\n15.9\n去年同期\n17.2\n16.93\n"
				+ "环比\n0.76%\n2.45%\n同比\n-7.56%\n-6.08%\n今日【外三元生猪】各地均价\n地区\n报告人均价\n山东省\n15.9\n"));
		// nobody reported 土杂猪 a year ago: the area's price still shows
		click(today, "土杂猪");
		waitFor("土杂猪 prices", () -> texts(today).contains("去年同期\n环比\n0.54%\n0.54%\n同比\n今日【土杂猪】各地均价\n地区\n报告人均价\n山东省\n15\n"));
	}

	@Test
	public void trendChart() throws Exception {
		// no report from his province three days ago, while other provinces reported
		server.store().list("reports").removeIf(r -> r.optInt("userid") == 2 && r.optInt("daysago") == 3);
		MainTabActivity main = startApp();
		login("liming", "lm123456");
		View chartTab = page(main, 1);
		LineChart chart = (LineChart) chartTab.findViewById(R.id.rep_indchart);
		waitFor("chart", () -> data(chart) != null);
		assertEquals("【外三元生猪】走势图", ((TextView) chartTab.findViewById(R.id.rep_chart_title)).getText().toString());
		LineData d = data(chart);
		// Six days on the x axis, oldest first. The last label is today with the year and its dash
		// cut off.
		assertEquals(6, d.getXVals().size());
		assertEquals(LocalDate.now().toString().substring(5), d.getXVals().get(5));
		// Data set 0 is the national line and data set 1 the local line.
		LineDataSet national = d.getDataSets().get(0), local = d.getDataSets().get(1);
		assertEquals("全国", national.getLabel());
		assertEquals("地方", local.getLabel());
		// The national line is checked at its oldest and newest points, and the local line at its
		// oldest.
		assertEquals(14.97f, national.getYVals().get(0).getVal(), 0.001);
		assertEquals(15.9f, national.getYVals().get(5).getVal(), 0.001);
		assertEquals(15.18f, local.getYVals().get(0).getVal(), 0.001);
		// each local point stands at its own day
		Entry today = local.getYVals().get(local.getYVals().size() - 1);
		assertEquals(15.9f, today.getVal(), 0.001);
		assertEquals(LocalDate.now().toString().substring(5), d.getXVals().get(today.getXIndex()));
		// of the ratios 14.5, 15.5 and 18 only the one inside the values' range is drawn
		assertEquals(1, d.getLimitLines().size());
		assertEquals(15.5f, d.getLimitLines().get(0).getLimit(), 0.001);
	}

	@Test
	public void marketReportsOpenWithTheirPaywall() {
		MainTabActivity main = startApp();
		loginDemo();
		// A submitted report is needed before the data pager, and with it page 2, can be reached.
		submitDemoReport(repTab(main));
		ListView lv = list(page(main, 2));
		waitFor("reports", () -> articles(lv).size() == 4);
		// The reports are listed in this order, which is not id order.
		assertEquals("[114, 117, 115, 116]", articles(lv).toString());
		ListAdapter a = lv.getAdapter();
		// The adapter can hold items that are not articles, so report 115 is found by id and its
		// row view is clicked.
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof NewsArticle && ((NewsArticle) a.getItem(i)).getId() == 115)
				a.getView(i, null, lv).performClick();
		InfoDetailActivity detail = follow(main, InfoDetailActivity.class);
		waitFor("paywall", () -> texts(detail.getWindow().getDecorView()).contains("该报告需要VIP权限才能查阅"));
	}

	@Test
	public void myReportHistory() throws Exception {
		MainTabActivity main = startApp();
		loginDemo();
		submitDemoReport(repTab(main));
		// Page 3 lists the user's indicators, each with a button that opens its history.
		View history = page(main, 3);
		ListView lv = (ListView) history.findViewById(R.id.rep_ind_grid);
		waitFor("indicators", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.indicator_btn).performClick();
		ReportHistoryActivity h = follow(main, ReportHistoryActivity.class);
		ViewGroup table = (ViewGroup) h.findViewById(R.id.rep_reporthistory_table);
		// Eight rows: a header and then seven days, newest first. Row 1 is today's report and row
		// 5 is four days ago, which has no report.
		waitFor("history", () -> table.getChildCount() == 8);
		assertEquals("外三元生猪 历史填报数据", ((TextView) h.findViewById(R.id.rephistory_title)).getText().toString());
		assertEquals("填报日期\n报价值\n奖励\n", texts(table.getChildAt(0)));
		assertEquals(LocalDate.now() + "\n15.8\n+10搜猪币\n", texts(table.getChildAt(1)));
		assertEquals(LocalDate.now().minusDays(4) + "\n未填报\n——\n", texts(table.getChildAt(5)));
		// back on the first page: the history page dropped its view and its login handler with it
		Fragment historyPage = pageFragment(main, 3);
		// Both private fields are read by reflection. A null target reads the static handler list
		// on UserProfile.
		Object handler = field(RepFragmentIndBase.class, historyPage, "userStatusHandler");
		List<?> handlers = (List<?>) field(UserProfile.class, null, "userChangeHandlers");
		assertTrue(handlers.contains(handler));
		page(main, 0);
		assertNull(historyPage.getView());
		assertFalse(handlers.contains(handler));
	}

	@Test
	public void myReportPrivilegesInEachState() throws Exception {
		MainTabActivity main = startApp();
		login("liming", "lm123456");
		View myrep = page(main, 4);
		// The second account has reported today, so its page shows the thank-you text.
		waitFor("reported", () -> texts(myrep).contains("您今日已报价，感谢参与"));
		// the next day, before reporting: not VIP, he may apply
		server.store().list("reports").removeIf(r -> r.optInt("userid") == 2 && r.optInt("daysago") == 0);
		// reopen leaves page 4 and comes back, so the page is rebuilt from the changed store.
		View notVip = reopen(main, 4, myrep);
		waitFor("not VIP", () -> texts(notVip).contains("您还不是VIP用户，无法查看报价数据"));
		notVip.findViewById(R.id.rep_my_applyvip).performClick();
		waitFor("applied", () -> "申请已提交".equals(toast()));
		// Applying sets vip_applied on user 2 in the store.
		assertTrue(server.store().user(2).optBoolean("vip_applied"));
		// once the service has granted VIP: a paying user needs no report to see the data
		server.store().user(2).put("is_vip", true);
		View vip = reopen(main, 4, notVip);
		waitFor("VIP not reported", () -> texts(vip).contains("您是付费用户，无需报价即可查看报价数据"));
	}

	@Test
	public void indicatorDataActivityFromIntent() throws Exception {
		login("liming", "lm123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndicatorDataActivity.class);
		// All three extras are strings; the indicator id is passed as "3".
		intent.putExtra("indId", "3").putExtra("indTitle", "土杂猪").putExtra("indUnit", "元/公斤");
		IndicatorDataActivity a = start(IndicatorDataActivity.class, intent);
		LineChart chart = (LineChart) a.findViewById(R.id.repdata_chart);
		ViewGroup areaTable = (ViewGroup) a.findViewById(R.id.repdata_areaavgdata_table);
		// The area table holds a header and one area row.
		waitFor("table and chart", () -> areaTable.getChildCount() == 2 && data(chart) != null);
		assertEquals("今日土杂猪均价一览(元/公斤)", ((TextView) a.findViewById(R.id.repdata_avg_title)).getText().toString());
		// no national price a year ago, yet the area's price shows
		assertEquals("山东省\n15\n", texts(areaTable.getChildAt(1)));
		// The point at index 6 of the first data set holds today's price of 15.
		assertEquals(15f, data(chart).getDataSets().get(0).getYVals().get(6).getVal(), 0.001);
		// a kept key that the server no longer knows: neither table nor chart comes, and the screen stays
		UserProfile.setUserCode("0");
		IndicatorDataActivity stale = start(IndicatorDataActivity.class, intent);
		// Once the executor has run the flag task, the screen's requests have been answered.
		AtomicBoolean answered = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true)); // runs after the screen's two requests
		waitFor("both answers", answered::get);
		// Running the main looper's queued work lets the answers reach the screen before its state
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(stale.isFinishing());
		assertNull(data((LineChart) stale.findViewById(R.id.repdata_chart)));
	}

	@Test
	public void chartFollowsTheUsersNewArea() throws Exception {
		login("liming", "lm123456");
		// With the second account's own area, the oldest local point is 15.18.
		assertEquals(15.18f, firstLocalPoint("1"), 0.001);
		// his profile saved with a Henan area, as the profile screen reloads it
		server.store().user(2).put("areaid", 410000);
		// Reloading the profile picks up the new area, so the next chart's oldest local point
		// comes from that area: 14.87.
		UserProfile.getMyInfo();
		assertEquals(14.87f, firstLocalPoint("1"), 0.001);
	}

	@Test
	public void reportDataWhenTheServerCantBeReached() {
		login("liming", "lm123456");
		String uid = UserProfile.getUserCode();
		server.stop();
		// With the server stopped, the single-result calls return null and the list calls return
		// empty lists.
		assertNull(ReportDataBackend.getIndicatorData(uid, "1", "370000"));
		assertNull(ReportDataBackend.getIndicatorChartData(uid, "1", "370000"));
		assertTrue(ReportDataBackend.getUserIndReportHistory(uid, "1").reslist.isEmpty());
		assertTrue(ReportDataBackend.getMyReportIndicatorConfig(uid).reslist.isEmpty());
		// These two profile loaders must return without throwing when the server is down.
		UserProfile.getReportIndicatorAndStatus();
		UserProfile.reLoadUserTypes();
	}

	@Test
	public void reportPriceActivityFromIntent() {
		// Started with no extras, so the spinners show their defaults: four user types and the
		// first entries selected.
		ReportPriceActivity a = start(ReportPriceActivity.class);
		Spinner types = (Spinner) a.findViewById(R.id.rep_usertype_spinner);
		assertEquals(4, types.getCount());
		assertEquals("自繁自养", types.getSelectedItem());
		assertEquals("北京", ((Spinner) a.findViewById(R.id.rep_province_spinner)).getSelectedItem());
	}

	// the oldest point of the local line of the indicator's chart on IndicatorDataActivity
	private static float firstLocalPoint(String indId) {
		// Starts a new screen for the indicator on each call, so the chart reflects the profile as
		// it stands now.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndicatorDataActivity.class);
		IndicatorDataActivity a = start(IndicatorDataActivity.class, intent.putExtra("indId", indId).putExtra("indTitle", "外三元生猪").putExtra("indUnit", "元/公斤"));
		LineChart chart = (LineChart) a.findViewById(R.id.repdata_chart);
		waitFor("chart", () -> data(chart) != null);
		// Data set 1 is the local line, and point 0 is its oldest day.
		return data(chart).getDataSets().get(1).getYVals().get(0).getVal();
	}

	private static View repTab(MainTabActivity main) {
		// Clicks the report tab's button in the main activity and returns the report fragment's
		// view.
		main.findViewById(R.id.rep_ly).performClick();
		return fragment(main, LayoutFragmentRep.class).getView();
	}

	// demo's form filled in and sent: 外三元 15.8, 仔猪 480, 补栏 较高
	private static void submitDemoReport(View rep) {
		waitFor("report form", () -> shown(rep, R.id.rep_loggedreport));
		value(rep, R.id.rep_logged_indlayout, 0, "15.8");
		value(rep, R.id.rep_logged_indlayout, 1, "480");
		// The radio group sits in the first option row, and child 3 is clicked.
		RadioGroup level = (RadioGroup) row(rep, R.id.rep_logged_opindlayout, 0).findViewById(R.id.rep_ind_value);
		level.getChildAt(3).performClick();
		rep.findViewById(R.id.rep_logged_submitrep_btn).performClick();
		waitFor("data tabs", () -> shown(rep, R.id.rep_main_content));
	}

	private static void openReportFirstForm(View rep) {
		waitFor("report panel", () -> shown(rep, R.id.rep_needrep));
		rep.findViewById(R.id.rep_toreport_btn).performClick();
		Spinner district = (Spinner) rep.findViewById(R.id.rep_district_spinner);
		// Waits for the form to be visible, for its two indicator rows, and for an area to be
		// selected in the district spinner.
		waitFor("form with its area", () -> shown(rep, R.id.rep_withoutlogin) && rows(rep) == 2 && district.getSelectedItem() != null);
	}

	private static int rows(View rep) {
		// The number of indicator rows in the logged-out form.
		return ((ViewGroup) rep.findViewById(R.id.rep_nologin_indlayout)).getChildCount();
	}

	private static View row(View rep, int layout, int index) {
		// The child at that index of the given layout, or null if there is none.
		return ((ViewGroup) rep.findViewById(layout)).getChildAt(index);
	}

	private static EditText value(View rep, int layout, int index, String text) {
		// Sets the text of the row's value field and returns the field, so its error can be
		// checked afterwards.
		EditText e = (EditText) row(rep, layout, index).findViewById(R.id.rep_ind_value);
		e.setText(text);
		return e;
	}

	// the data tabs (after today's report) turned to the given page
	private static View page(MainTabActivity main, int index) {
		View rep = repTab(main);
		// The pager exists only once today's report is in.
		waitFor("data tabs", () -> shown(rep, R.id.rep_main_content));
		((ViewPager) rep.findViewById(R.id.reppager)).setCurrentItem(index, false);
		// The page's fragment and its view both have to exist before the view is returned.
		waitFor("page " + index, () -> pageView(main, index) != null);
		return pageView(main, index);
	}

	// away from the page and back: the pager builds its view anew
	private static View reopen(MainTabActivity main, int index, View old) {
		ViewPager pager = (ViewPager) fragment(main, LayoutFragmentRep.class).getView().findViewById(R.id.reppager);
		// Moves away to page 0 and then back to the given page.
		pager.setCurrentItem(0, false);
		waitFor("page 0", () -> true);
		pager.setCurrentItem(index, false);
		// The wait ends only when the page's view is a different object from the old one, so a
		// view that was kept does not count.
		waitFor("page " + index + " anew", () -> pageView(main, index) != null && pageView(main, index) != old);
		return pageView(main, index);
	}

	// the data tab's page (FragmentPagerAdapter tags its fragments so)
	private static Fragment pageFragment(MainTabActivity main, int index) {
		return fragment(main, LayoutFragmentRep.class).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.reppager + ":" + index);
	}

	private static View pageView(MainTabActivity main, int index) {
		Fragment f = pageFragment(main, index);
		// Returns null when the page's fragment has not been added yet.
		return f == null ? null : f.getView();
	}

	// the first data page's table of the areas' prices, filled
	private static boolean prices(View rep) {
		ViewGroup table = (ViewGroup) rep.findViewById(R.id.repdata_areaavgdata_table);
		// The table is null until the page is built; more than one child means the header and at
		// least one area row.
		return table != null && table.getChildCount() > 1;
	}

	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static List<Integer> articles(ListView lv) {
		List<Integer> ids = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		// A null adapter gives an empty list.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof NewsArticle)
				ids.add(((NewsArticle) a.getItem(i)).getId());
		return ids;
	}

	// the data the stand-in chart was handed
	private static LineData data(LineChart chart) {
		try {
			// getDeclaredField looks only at fields that LineChart itself declares, not at those
			// of its superclasses.
			Field f = LineChart.class.getDeclaredField("data");
			f.setAccessible(true);
			return (LineData) f.get(chart);
		} catch (ReflectiveOperationException e) {
			// A reflection failure is turned into an AssertionError, so the test fails with the
			// cause attached.
			throw new AssertionError(e);
		}
	}
}
