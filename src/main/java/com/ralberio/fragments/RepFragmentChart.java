/*
 * Shows a line chart of a report indicator's national and local series, chosen by tapping an
 * indicator button in a grid. A tap runs clickInd, which fetches chart data in the background for
 * the current user code, indicator and area. loadIndPriceChart then draws that data on the UI
 * thread. A handler registered with UserProfile clears and rebuilds the indicators and chart when
 * the visible fragment sees a username different from nowUserName.
 */
package com.ralberio.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.LimitLine;
import com.github.mikephil.charting.utils.XLabels;
import com.ralberio.R;
import com.ralberio.bean.ReportIndChartData;
import com.ralberio.bean.ReportIndicator;
import com.ralberio.data.ReportDataBackend;
import com.ralberio.fragments.base.RepFragmentIndBase;
import com.ralberio.service.UserProfile;
import com.ralberio.widget.MpMarkerView;

import java.util.ArrayList;
import java.util.List;

public class RepFragmentChart extends RepFragmentIndBase {
    private LineChart mChart;
    private TextView chartTitle;
    private View loadingLy;
    private View contentLy;

    /**
     * Binds the chart views and builds the indicator grid. The user-status handler is created and
     * registered only while userStatusHandler is null, so a recreated view does not register a
     * second one. A username change while visible resets the grid and chart and calls
     * initIndList(true).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_report_chart, container, false);
        this.indLayout = (GridLayout) rootView.findViewById(R.id.repdata_indly);
        this.mChart = (LineChart) rootView.findViewById(R.id.rep_indchart);
        this.chartTitle = (TextView) rootView.findViewById(R.id.rep_chart_title);
        this.loadingLy = rootView.findViewById(R.id.repdata_loading);
        this.contentLy = rootView.findViewById(R.id.repdata_content);
        initIndList();
        if (userStatusHandler == null) {
            // Created on the thread running onCreateView, so its messages are handled on that
            // thread's looper.
            userStatusHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (isVisible() && !(UserProfile.getUsername().equals(nowUserName))) { // assume logout
                        Log.v("RepFragmentChart handler", "reset report module");
                        indLayout.removeAllViews();
                        mChart.clear();
                        initIndList(true);
                    }
                    super.handleMessage(msg);
                }
            };
            UserProfile.addUserStatusHandler(userStatusHandler);
        }
        return rootView;
    }

    /**
     * Hides the loading view and reveals the content area.
     */
    protected void showContentView() {
        loadingLy.setVisibility(View.GONE);
        contentLy.setVisibility(View.VISIBLE);
    }

    /**
     * Builds two line sets from chartData: national values from getDataList and local values from
     * getLocalDataList. Both are indexed by position against the national dates used as x labels.
     * The minimum and maximum are tracked over both series to filter limit lines. A null chartData
     * yields an empty chart with no limit lines.
     */
    private void loadIndPriceChart(ReportIndChartData chartData) {
        mChart.setDescription("指标走势图");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");
        mChart.setStartAtZero(false);
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{BarLineChartBase.BorderPosition.BOTTOM, BarLineChartBase.BorderPosition.LEFT});
        // This empty description replaces the one set at the start of the method.
        mChart.setDescription("");// 数据描述

        // 是否显示Y轴上的刻度值
        mChart.setDrawYValues(false);
        mChart.setDrawVerticalGrid(false);
        mChart.setDrawGridBackground(false);               //减少绘制

        XLabels xLabels = mChart.getXLabels();
        xLabels.setCenterXLabelText(true);
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);

        ArrayList<String> xVals = new ArrayList<String>();
        if (chartData != null) {
            for (int i = 0; i < chartData.getDataList().size(); i++) {
                xVals.add(chartData.getDataList().get(i).dateStr + "");                //月份(日期)
            }
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        Float maxv = null, minv = null;
        if (chartData != null) {
            for (int i = 0; i < chartData.getDataList().size(); i++) {
                // Each value goes through its string form before parsing, so any value type that
                // prints as a number is accepted.
                float val = Float.parseFloat(String.valueOf(chartData.getDataList().get(i).value));
                if (maxv == null) {
                    maxv = val;
                } else if (maxv < val) {
                    maxv = val;
                }
                if (minv == null) {
                    minv = val;
                } else if (minv > val) {
                    minv = val;
                }
                yVals.add(new Entry(val, i));
            }
        }

        LineDataSet set1 = new LineDataSet(yVals, "全国");
        set1.setColor(Color.rgb(233, 66, 60));
        set1.setCircleColor(Color.rgb(233, 66, 60));
        set1.setLineWidth(3f);
        set1.setCircleSize(5f);
        set1.setHighLightColor(Color.rgb(233, 66, 60));

        // Local points reuse index i, so local point i sits at the i-th national date label.
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        if (chartData != null) {
            for (int i = 0; i < chartData.getLocalDataList().size(); i++) {
                float val = Float.parseFloat(String.valueOf(chartData.getLocalDataList().get(i).value));
                if (maxv == null) {
                    maxv = val;
                } else if (maxv < val) {
                    maxv = val;
                }
                if (minv == null) {
                    minv = val;
                } else if (minv > val) {
                    minv = val;
                }
                yVals1.add(new Entry(val, i));
            }
        }
        LineDataSet set2 = new LineDataSet(yVals1, "地方");
        set2.setColor(Color.rgb(58, 77, 91));
        set2.setCircleColor(Color.rgb(58, 77, 91));
        set2.setLineWidth(3f);
        set2.setCircleSize(5f);
        set2.setHighLightColor(Color.rgb(58, 77, 91));

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        // Only ratios strictly inside the data range become dashed limit lines. For example,
        // national values 3.2 and 5.0 plus local 4.1 give min 3.2 and max 5.0. A ratio of "4.5" is
        // drawn, "5.0" is not, and "abc" throws NumberFormatException, which the catch skips. With
        // no data points minv is null, unboxing throws inside the try, and no line is added.
        List<Float> limitlinelist = new ArrayList<Float>();
        if (chartData != null) {
            for (String ratio : chartData.getRatioList()) {
                try {
                    Float limitValue = Float.parseFloat(ratio);
                    if (limitValue > minv && limitValue < maxv) limitlinelist.add(limitValue);
                } catch (Exception e) {
                }
            }
        }
        for (Float limitValue : limitlinelist) {
            LimitLine limitLine = new LimitLine(limitValue);
            limitLine.setLineWidth(1f);
            limitLine.enableDashedLine(10f, 10f, 0f);
            limitLine.setDrawValue(true);
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT);
            data.addLimitLine(limitLine);
        }

        // set data
        MpMarkerView markerView = new MpMarkerView(activity, R.layout.mp_marker_view, xVals);  //xVals是模板的参数
        // The offsets place the marker centred horizontally above the touched point, using the
        // marker's measured size.
        markerView.setOffsets(-markerView.getMeasuredWidth() / 2, -markerView.getMeasuredHeight()); //调节位置
        mChart.setMarkerView(markerView);
        mChart.setData(data);

        // Animates the lines in along the x axis over 1000 ms.
        mChart.animateX(1000);

        // get the legend
        Legend legend = mChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);

        mChart.invalidate();
    }

    /**
     * Marks only the clicked button as selected, titles the chart with the indicator name from the
     * view's tag, and loads its data; the tag must hold a ReportIndicator.
     */
    protected void clickInd(View v) {
        setAllIndButtonUncheck();
        v.setSelected(true);
        final ReportIndicator indicator = (ReportIndicator) v.getTag();
        chartTitle.setText("【" + indicator.getName() + "】走势图");
        final String indId = String.valueOf(indicator.getId());
        // User code and area id are read when the background task runs, not at tap time;
        // loadIndPriceChart also accepts a null result.
        new AsyncTask<Void, Void, ReportIndChartData>() { // 网上获取
            @Override
            protected ReportIndChartData doInBackground(Void... params) {
                return ReportDataBackend.getIndicatorChartData(UserProfile.getUserCode(), indId, String.valueOf(UserProfile.getArea().getId()));
            }

            @Override
            protected void onPostExecute(ReportIndChartData chartData) {
                super.onPostExecute(chartData);
                loadIndPriceChart(chartData);
            }
        }.execute();
    }
}
