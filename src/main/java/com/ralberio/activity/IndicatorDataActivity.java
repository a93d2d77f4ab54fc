/*
 * Shows one indicator's prices for today as two tables and its recent trend as a line chart.
 * onCreate reads the indicator id, title and unit from the launching intent, sets the section
 * titles and then calls loadIndData. loadIndData starts two separate background fetches from
 * ReportDataBackend, each keyed by the user code, the indicator id and the user's area id. Each
 * result comes back on the UI thread: table data goes to loadIndPriceTable and chart data goes to
 * loadIndPriceChart. The two fetches fill separate views, so they may finish in either order.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import com.ralberio.bean.ReportIndAreaData;
import com.ralberio.bean.ReportIndChartData;
import com.ralberio.bean.ReportIndData;
import com.ralberio.data.ReportDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.widget.MpMarkerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class IndicatorDataActivity extends Activity {

    private TextView chartTitle;
    private TextView avgTitle;
    private TextView areaAvgTitle;
    private TableLayout indAvgPriceLayout;
    private TableLayout indAreaAvgPriceLayout;

    /**
     * Intent extra keys: a caller must put the indicator id, title and unit as strings under these
     * names.
     */
    public static final String KEY_INDID = "indId";
    public static final String KEY_INDTITLE = "indTitle";
    public static final String KEY_INDUNIT = "indUnit";

    private LineChart mChart;
    /**
     * Set in onCreate before loadIndData runs; both background fetches read it as the indicator
     * key.
     */
    private String indId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator_data);

        // Assumes the launching intent carries extras; getExtras would return null otherwise and
        // the next line would throw.
        Bundle myBundleForGetName = this.getIntent().getExtras();
        this.indId = myBundleForGetName
                .getString(KEY_INDID);
        String indName = myBundleForGetName
                .getString(KEY_INDTITLE);
        String indUnit = myBundleForGetName
                .getString(KEY_INDUNIT);

        indAvgPriceLayout = (TableLayout) findViewById(R.id.repdata_avgdata_table);
        indAreaAvgPriceLayout = (TableLayout) findViewById(R.id.repdata_areaavgdata_table);
        mChart = (LineChart) findViewById(R.id.repdata_chart);

        chartTitle = (TextView)findViewById(R.id.repdata_chart_title);
        avgTitle = (TextView)findViewById(R.id.repdata_avg_title);
        areaAvgTitle = (TextView)findViewById(R.id.repdata_areaavg_title);

        // The unit is shown in parentheses only when it is non-empty and not the "无" placeholder;
        // for example a unit of "kg" gives "(kg)".
        String showUnitName = "";
        if(!"".equals(indUnit)&&!"无".equals(indUnit)){
            showUnitName = "("+indUnit+")";
        }

        avgTitle.setText("今日"+indName+"均价一览"+showUnitName);
        chartTitle.setText(indName+"数据走势图");
        areaAvgTitle.setText("今日"+indName+"各地均价一览"+showUnitName);

        // Fake bold draws the existing typeface thicker, so no bold font is needed.
        avgTitle.getPaint().setFakeBoldText(true);
        chartTitle.getPaint().setFakeBoldText(true);
        areaAvgTitle.getPaint().setFakeBoldText(true);

        ActionBarTools.setReturnAction(getActionBar());
        loadIndData();

    }

    /**
     * Starts two independent AsyncTasks, one for the tables and one for the chart, so neither view
     * waits for the other's network call.
     */
    private void loadIndData(){
        new AsyncTask<Void,Void,ReportIndData>(){
            @Override
            protected ReportIndData doInBackground(Void... voids) {
                return ReportDataBackend.getIndicatorData(UserProfile.getUserCode(),indId, String.valueOf(UserProfile.getArea().getId()));
            }

            @Override
            protected void onPostExecute(ReportIndData s) {
                super.onPostExecute(s);
                loadIndPriceTable(s);
            }
        }.execute();

        new AsyncTask<Void,Void,ReportIndChartData>(){
            @Override
            protected ReportIndChartData doInBackground(Void... voids) {
                return ReportDataBackend.getIndicatorChartData(UserProfile.getUserCode(),indId, String.valueOf(UserProfile.getArea().getId()));
            }

            @Override
            protected void onPostExecute(ReportIndChartData s) {
                super.onPostExecute(s);
                loadIndPriceChart(s);
            }
        }.execute();
    }

    /**
     * Both tables are cleared first, so calling this again replaces the rows instead of adding to
     * them; a null result leaves both tables empty. Column two holds the local value and column
     * three the value from the non-local getters, and a null price shows as an empty cell.
     */
    private void loadIndPriceTable(ReportIndData s){
        indAvgPriceLayout.removeAllViews();
        indAreaAvgPriceLayout.removeAllViews();
        if(s != null){

            // Groups thousands and keeps at most two decimals; for example 12345.678 is shown as
            // "12,345.68" and 5.0 as "5".
            DecimalFormat myFormatter = new DecimalFormat(",###.##");
            //Table Head
            TableRow tr = (TableRow) getLayoutInflater().inflate(
                    R.layout.rep_todayprice_tablehead, null);
            TextView tv =(TextView)tr.findViewById(R.id.rep_todayprice_head1);
            // The header shows the device's current date as yyyy-MM-dd, not a date taken from the
            // returned data.
            Date nowDate = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            tv.setText(format.format(nowDate));
            indAvgPriceLayout.addView(tr);

            //今日价格
            tr = (TableRow) getLayoutInflater().inflate(
                    R.layout.rep_todayprice_tablebody, null);
            ((TextView) tr.findViewById(R.id.rep_todayprice_head1))
                    .setText("日均价格");
            tv = (TextView) tr.findViewById(R.id.rep_todayprice_head2);
            if (s.getLocalTodayPrice() == null) {
                tv.setText("");
            } else {
                tv.setText(myFormatter.format(s.getLocalTodayPrice()));
            }
            tv = (TextView) tr.findViewById(R.id.rep_todayprice_head3);
            if (s.getTodayPrice() == null) {
                tv.setText("");
            } else {
                tv.setText(myFormatter.format(s.getTodayPrice()));
            }

            indAvgPriceLayout.addView(tr);


            //去年同期
            tr = (TableRow) getLayoutInflater().inflate(
                    R.layout.rep_todayprice_tablebody, null);
            ((TextView) tr.findViewById(R.id.rep_todayprice_head1))
                    .setText("去年同期");
            tv = (TextView) tr.findViewById(R.id.rep_todayprice_head2);
            if (s.getLocalLastyearPrice() == null) {
                tv.setText("");
            } else {
                tv.setText(myFormatter.format(s.getLocalLastyearPrice()));
            }
            tv = (TextView) tr.findViewById(R.id.rep_todayprice_head3);
            if (s.getLastyearPrice() == null) {
                tv.setText("");
            } else {
                tv.setText(myFormatter.format(s.getLastyearPrice()));
            }

            indAvgPriceLayout.addView(tr);

            //环比
            tr = (TableRow) getLayoutInflater().inflate(
                    R.layout.rep_todayprice_tablebody, null);
            ((TextView) tr.findViewById(R.id.rep_todayprice_head1))
                    .setText("环比");
            tv = (TextView) tr.findViewById(R.id.rep_todayprice_head2);
            // Period-over-period change in percent, today / yesterday * 100 - 100; for example
            // today 105 and yesterday 100 give "5%", and today 98 gives "-2%". The cell stays
            // blank unless both prices are present.
            if (s.getLocalYesterdayPrice() == null || s.getLocalTodayPrice() == null) {
                tv.setText("");
            } else {
                tv.setText(myFormatter.format((s
                        .getLocalTodayPrice().doubleValue() / s.getLocalYesterdayPrice()
                        .doubleValue()) * 100 - 100)
                        + "%");
            }
            tv = (TextView) tr.findViewById(R.id.rep_todayprice_head3);
            if (s.getYesterdayPrice() == null || s.getTodayPrice() == null) {
                tv.setText("");
            } else {
                tv.setText(myFormatter.format((s.getTodayPrice()
                        .doubleValue() / s.getYesterdayPrice().doubleValue()) * 100 - 100)
                        + "%");
            }

            indAvgPriceLayout.addView(tr);


            //同比
            tr = (TableRow) getLayoutInflater().inflate(
                    R.layout.rep_todayprice_tablebody, null);
            ((TextView) tr.findViewById(R.id.rep_todayprice_head1))
                    .setText("同比");
            tv = (TextView) tr.findViewById(R.id.rep_todayprice_head2);
            // Year-over-year change, worked the same way against last year's price; for example
            // today 110 and last year 100 give "10%".
            if (s.getLocalLastyearPrice() == null || s.getLocalTodayPrice() == null) {
                tv.setText("");
            } else {
                tv.setText(myFormatter.format((s
                        .getLocalTodayPrice().doubleValue() / s.getLocalLastyearPrice()
                        .doubleValue()) * 100 - 100)
                        + "%");
            }
            tv = (TextView) tr.findViewById(R.id.rep_todayprice_head3);
            if (s.getLastyearPrice() == null || s.getTodayPrice() == null) {
                tv.setText("");
            } else {
                tv.setText(myFormatter.format((s.getTodayPrice()
                        .doubleValue() / s.getLastyearPrice().doubleValue()) * 100 - 100)
                        + "%");
            }
            indAvgPriceLayout.addView(tr);

            //各个地区的 Table Head
            tr = (TableRow) getLayoutInflater().inflate(
                    R.layout.rep_areaprice_tabhead, null);
            indAreaAvgPriceLayout.addView(tr);

            // Adds one row per area under the area header, with the area name and its formatted
            // average price.
            for(ReportIndAreaData rad : s.getAreaPriceList()){
                tr = (TableRow) getLayoutInflater().inflate(
                        R.layout.rep_areaprice_tabbody, null);
                tv = (TextView) tr.findViewById(R.id.rep_areaprice_aname);
                tv.setText(rad.getAreaName());
                tv = (TextView) tr
                        .findViewById(R.id.rep_areaprice_aprice);
                if (rad.getPrice() == null) {
                    tv.setText("");
                } else {
                    tv.setText(myFormatter.format(rad.getPrice()));
                }
                indAreaAvgPriceLayout.addView(tr);
            }
        }
    }

    /**
     * Returns without touching the chart when the fetch gave null. maxv and minv collect the
     * smallest and largest value over both series; they are used only to choose which ratio limit
     * lines to draw.
     */
    private void loadIndPriceChart(ReportIndChartData s){
        if (s == null) return;
        Float maxv = null;
        Float minv = null;
        mChart.setDescription("指标走势图");

        mChart.setNoDataTextDescription("You need to provide data for the chart.");
        // Lets the y axis fit the data range instead of always starting at zero.
        mChart.setStartAtZero(false);
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[] {
                BarLineChartBase.BorderPosition.BOTTOM, BarLineChartBase.BorderPosition.LEFT
        });

        // Overrides the description set a few lines above, so the chart shows no description text.
        mChart.setDescription("");
        mChart.setDrawYValues(false);
        mChart.setDrawVerticalGrid(false);
        mChart.setDrawGridBackground(false);

        XLabels xl = mChart.getXLabels();
        xl.setCenterXLabelText(true);
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);

        ArrayList<String> xVals = new ArrayList<String>();
        // The x labels come only from the national list's dates. Local entries use the same index
        // i, so the local series lines up with those dates by position.
        for (int i = 0; i < s.getDataList().size(); i++) {
            xVals.add(s.getDataList().get(i).dateStr + "");
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < s.getDataList().size(); i++) {
            // Each value is turned into a string and parsed, so its string form must be a valid
            // float or parseFloat throws NumberFormatException.
            float val = Float.parseFloat(String.valueOf(s
                    .getDataList().get(i).value));
            // A null maxv or minv means no value has been seen yet, so the first value sets both.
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

        LineDataSet set1 = new LineDataSet(yVals, "全国");
        set1.setColor(Color.BLUE);
        set1.setCircleColor(Color.BLUE);
        set1.setLineWidth(3f);
        set1.setCircleSize(5f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < s.getLocalDataList().size(); i++) {
            float val = Float.parseFloat(String.valueOf(s
                    .getLocalDataList().get(i).value));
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

        LineDataSet set2 = new LineDataSet(yVals1, "地方");
        set2.setColor(Color.GREEN);
        set2.setCircleColor(Color.GREEN);
        set2.setLineWidth(3f);
        set2.setCircleSize(5f);
        set2.setHighLightColor(Color.rgb(244, 117, 117));

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        // only ratios strictly inside the plotted value range become limit lines
        List<Float> limitlinelist = new ArrayList<Float>();
        // Ratios arrive as strings. Strings that do not parse are skipped by the empty catch. When
        // neither series has points, minv stays null, so the comparison throws inside the try and
        // every ratio is skipped. For example, with min 10 and max 20, "15" becomes a line but
        // "20" does not, because the test is strict.
        Iterator iter = s.getRatioList().iterator();
        while(iter.hasNext()){
            String s1 = (String)iter.next();
            try{
                Float f = Float.parseFloat(s1);
                if(f>minv && f< maxv){
                    limitlinelist.add(f);
                }
            }catch(Exception e){
            }
        }

        // Each kept ratio becomes a dashed horizontal line with its value drawn on the right.
        iter = limitlinelist.iterator();
        while(iter.hasNext()){
            Float f = (Float)iter.next();
            LimitLine ll = new LimitLine(f);
            ll.setLineWidth(1f);
            ll.enableDashedLine(10f, 10f, 0f);
            ll.setDrawValue(true);
            ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT);
            data.addLimitLine(ll);
        }

        // The marker view receives the x labels, and its offsets shift it left by half its
        // measured width and up by its full measured height relative to the touched point.
        MpMarkerView mv = new MpMarkerView(this, R.layout.mp_marker_view,xVals);
        // define an offset to change the original position of the marker
        mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());

        // set the marker to the chart
        mChart.setMarkerView(mv);

        // set data
        mChart.setData(data);

        // Animates the x axis over 1000 milliseconds.
        mChart.animateX(1000);

        // get the legend
        Legend l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.SQUARE);

        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        // Forces a redraw so the new data, legend and marker settings take effect.
        mChart.invalidate();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_indicator_data, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; the Home/Up button closes this screen.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if(id == android.R.id.home){
            // The Home/Up arrow closes the screen, and the event is still passed to the
            // superclass.
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }


}
