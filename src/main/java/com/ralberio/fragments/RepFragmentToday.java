/*
 * Shows today's average prices for a chosen report indicator: a comparison table with day-on-day
 * and year-on-year changes, and a table of averages per area. The indicator buttons come from the
 * base class; clickInd marks the tapped one, updates both titles and starts loadIndData, which
 * fetches the figures in the background for the user's code and area and hands them to
 * loadIndPriceTable on the UI thread. As in the history tab, a handler registered with UserProfile
 * reloads the indicators when the logged-in name changes while the fragment is visible.
 */
package com.ralberio.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.bean.ReportIndAreaData;
import com.ralberio.bean.ReportIndData;
import com.ralberio.bean.ReportIndicator;
import com.ralberio.data.ReportDataBackend;
import com.ralberio.fragments.base.RepFragmentIndBase;
import com.ralberio.service.UserProfile;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RepFragmentToday extends RepFragmentIndBase {

	/**
	 * These two tables hold the rendered rows; loadIndPriceTable empties and refills both on each
	 * indicator tap.
	 */
	private TableLayout indAvgPriceLayout;
	private TableLayout indAreaAvgPriceLayout;
	private TextView avgTitle;
	private TextView areaAvgTitle;
	/**
	 * loadingLy and contentLy are swapped by showContentView, which hides the loading panel and
	 * reveals the content.
	 */
	private View loadingLy;
	private View contentLy;


	public RepFragmentToday() {
		super();
	}

	// Fragment管理函数
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_report_today,
				container, false);
		indAvgPriceLayout = (TableLayout) rootView
				.findViewById(R.id.repdata_avgdata_table);
		indAreaAvgPriceLayout = (TableLayout) rootView
				.findViewById(R.id.repdata_areaavgdata_table);
		avgTitle = (TextView) rootView.findViewById(R.id.repdata_avg_title);
		areaAvgTitle = (TextView) rootView
				.findViewById(R.id.repdata_areaavg_title);
		indLayout = (GridLayout) rootView.findViewById(R.id.repdata_indly);
		loadingLy=rootView.findViewById(R.id.repdata_loading);
		contentLy=rootView.findViewById(R.id.repdata_content);
		// 指标按键初始化
		initIndList();
		// Created and registered once per instance; it reloads only if the fragment is visible and
		// the user name differs from the one saved at the last load.
		if (userStatusHandler == null) {
			userStatusHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (isVisible()&&!UserProfile.getUsername().equals(nowUserName)) {
						Log.v("RepFragmentToday handler", "reset report module");
						initIndList(true);
					}
					super.handleMessage(msg);
				}
			};
			UserProfile.addUserStatusHandler(userStatusHandler);
		}
		Log.v("RepFragmentToday", "create view");
		return rootView;
	}
	
	// 显示正文栏目
	@Override
	protected void showContentView() {
		loadingLy.setVisibility(View.GONE);
		contentLy.setVisibility(View.VISIBLE);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Log.v("RepFragmentToday", "ViewStateRestored");
		super.onViewStateRestored(savedInstanceState);

	}

	
	private void loadIndData(ReportIndicator r) {
		final String indId = String.valueOf(r.getId());
		new AsyncTask<Void, Void, ReportIndData>() {
			@Override
			protected ReportIndData doInBackground(Void... params) {
				// The request is keyed by the user code, the indicator id and the id of the user's
				// area, each passed as text.
				return ReportDataBackend.getIndicatorData(
						UserProfile.getUserCode(), indId, String
								.valueOf(UserProfile.getArea().getId()));
			}

			@Override
			protected void onPostExecute(ReportIndData data) {
				super.onPostExecute(data);
				loadIndPriceTable(data);

			}

		}.execute();
	}


	private void loadIndPriceTable(ReportIndData data) {
		// Both tables are emptied first, so a null result leaves them blank and repeated taps
		// never stack old rows under new ones.
		indAvgPriceLayout.removeAllViews();
		indAreaAvgPriceLayout.removeAllViews();
		if (data != null) {
			// Groups thousands and keeps at most two decimals, for example 12345.678 becomes
			// "12,345.68" and 5.0 becomes "5".
			DecimalFormat myFormatter = new DecimalFormat(",###.##");
			/*
			 * 当日均价 日期 今天 报告人均价 统计日均价
			 */
			TableRow tr = (TableRow) mInflater.inflate(
					R.layout.rep_todayprice_tablehead, null);
			TextView tv = (TextView) tr.findViewById(R.id.rep_todayprice_head1);
			Date nowDate = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// The header shows the device's current date, not a date taken from the response.
			tv.setText(format.format(nowDate));
			indAvgPriceLayout.addView(tr);

			TableRow tr1 = (TableRow) mInflater.inflate(
					R.layout.rep_todayprice_tablebody, null);
			TextView tv1 = (TextView) tr1
					.findViewById(R.id.rep_todayprice_head1);
			tv1.setText("日均价格");
			tv1 = (TextView) tr1.findViewById(R.id.rep_todayprice_head2);
			// Column two uses the Local price getters and column three the others; a missing price
			// leaves its cell empty.
			if (data.getLocalTodayPrice() == null) {
				tv1.setText("");
			} else {
				tv1.setText(myFormatter
						.format(data.getLocalTodayPrice()));
			}
			tv1 = (TextView) tr1.findViewById(R.id.rep_todayprice_head3);
			if (data.getTodayPrice() == null) {
				tv1.setText("");
			} else {
				tv1.setText(myFormatter.format(data
						.getTodayPrice()));
			}
			indAvgPriceLayout.addView(tr1);

			TableRow tr2 = (TableRow) mInflater.inflate(
					R.layout.rep_todayprice_tablebody, null);
			tv1 = (TextView) tr2.findViewById(R.id.rep_todayprice_head1);
			tv1.setText("去年同期");
			tv1 = (TextView) tr2.findViewById(R.id.rep_todayprice_head2);
			if (data.getLocalLastyearPrice() == null) {
				tv1.setText("");
			} else {
				tv1.setText(myFormatter
						.format(data.getLocalLastyearPrice()));
			}
			tv1 = (TextView) tr2.findViewById(R.id.rep_todayprice_head3);
			if (data.getLastyearPrice() == null) {
				tv1.setText("");
			} else {
				tv1.setText(myFormatter.format(data
						.getLastyearPrice()));
			}
			indAvgPriceLayout.addView(tr2);

			TableRow tr3 = (TableRow) mInflater.inflate(
					R.layout.rep_todayprice_tablebody, null);
			tv1 = (TextView) tr3.findViewById(R.id.rep_todayprice_head1);
			tv1.setText("环比");
			tv1 = (TextView) tr3.findViewById(R.id.rep_todayprice_head2);
			// Day-on-day change as a percentage: today / yesterday × 100 − 100, so today 105 and
			// yesterday 100 give 5, shown as "5%", and a drop to 90 gives "-10%". If either price
			// is missing the cell stays empty.
			if (data.getLocalYesterdayPrice() == null
					|| data.getLocalTodayPrice() == null) {
				tv1.setText("");
			} else {
				tv1.setText(myFormatter.format((data
						.getLocalTodayPrice().doubleValue() / data
						.getLocalYesterdayPrice().doubleValue() * 100.0 - 100.0))
						+ "%");
			}
			tv1 = (TextView) tr3.findViewById(R.id.rep_todayprice_head3);
			if (data.getYesterdayPrice() == null
					|| data.getTodayPrice() == null) {
				tv1.setText("");
			} else {
				tv1.setText(myFormatter.format((data
						.getTodayPrice().doubleValue() / data.getYesterdayPrice().doubleValue() * 100.0 - 100.0))
						+ "%");
			}

			indAvgPriceLayout.addView(tr3);

			TableRow tr4 = (TableRow) mInflater.inflate(
					R.layout.rep_todayprice_tablebody, null);
			tv1 = (TextView) tr4.findViewById(R.id.rep_todayprice_head1);
			tv1.setText("同比");
			tv1 = (TextView) tr4.findViewById(R.id.rep_todayprice_head2);
			// Year-on-year change uses the same formula against last year's price, so 120 against
			// 100 gives "20%".
			if (data.getLocalLastyearPrice() == null
					|| data.getLocalTodayPrice() == null) {
				tv1.setText("");
			} else {
				tv1.setText(myFormatter.format((data.getLocalTodayPrice().doubleValue()
						/ data.getLocalLastyearPrice().doubleValue() * 100.0 - 100.0))
						+ "%");
			}
			tv1 = (TextView) tr4.findViewById(R.id.rep_todayprice_head3);
			if (data.getLastyearPrice() == null
					|| data.getTodayPrice() == null) {
				tv1.setText("");
			} else {
				tv1.setText(myFormatter.format((data.getTodayPrice().doubleValue()
						/ data.getLastyearPrice().doubleValue() * 100.0 - 100.0))
						+ "%");
			}

			indAvgPriceLayout.addView(tr4);
			/*
			 * 当日各省（区）均价 地区 报告人均价
			 */
			TableRow tr5 = (TableRow) mInflater.inflate(
					R.layout.rep_areaprice_tabhead, null);
			indAreaAvgPriceLayout.addView(tr5);
			// One row per area entry, in the order the response lists them; a missing area price
			// gives an empty price cell.
			for (ReportIndAreaData rad : data.getAreaPriceList()) {
				TableRow tr6 = (TableRow) mInflater.inflate(
						R.layout.rep_areaprice_tabbody, null);
				TextView tv2 = (TextView) tr6
						.findViewById(R.id.rep_areaprice_aname);
				tv2.setText(rad.getAreaName());
				tv1 = (TextView) tr6.findViewById(R.id.rep_areaprice_aprice);
				if (rad.getPrice() == null) {
					tv1.setText("");
				} else {
					tv1.setText(myFormatter.format(rad.getPrice()));
				}
				indAreaAvgPriceLayout.addView(tr6);
			}
		}
	}

	@Override
	protected void clickInd(View v){
		// Clearing every button first keeps only one indicator selected.
		setAllIndButtonUncheck();
		v.setSelected(true);
		ReportIndicator rri = (ReportIndicator) v.getTag();
		// Titles are set before the fetch, so they already name the new indicator while the tables
		// still show the old figures until the response arrives.
		avgTitle.setText("今日均【" + rri.getName() + "】价一览");
		areaAvgTitle.setText("今日【" + rri.getName() + "】各地均价");
		loadIndData(rri);
	}
}
