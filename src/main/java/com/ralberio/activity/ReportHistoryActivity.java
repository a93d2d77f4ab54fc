/*
 * Shows the logged-in user's past report values for one indicator as a table. onCreate reads the
 * indicator id and title from the intent extras and titles the screen. loadData then fetches the
 * history in the background with the user's code and that id. loadIndHistory rebuilds the table on
 * the main thread, with one header row followed by one row per entry.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.bean.ReportIndHistory;
import com.ralberio.bean.ResData;
import com.ralberio.data.ReportDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;

public class ReportHistoryActivity extends Activity {

	/**
	 * Holds the empty string until onCreate reads the extra.
	 */
	private String indId = "";
	TableLayout reportHistoryTable;
	public static final String KEY_INDID = "indId";
	public static final String KEY_INDTITLE = "indTitle";
	public static final String KEY_INDUNIT = "indUnit";
	
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_history);
		ActionBarTools.setReturnAction(getActionBar());
		
		Bundle myBundleForGetName=getIntent().getExtras();
		// Read with the literal key, which has the same text as KEY_INDID.
		indId = myBundleForGetName.getString("indId");
		
		reportHistoryTable = (TableLayout) findViewById(R.id.rep_reporthistory_table);
		title = (TextView) findViewById(R.id.rephistory_title);
		// A missing title extra shows as "null" followed by the label, by Java string
		// concatenation.
		title.setText(myBundleForGetName.getString("indTitle")+" "+"历史填报数据");
		loadData();
	}

	private void loadData(){
		new AsyncTask<Void, Void, ResData>() {

			@Override
			protected ResData doInBackground(Void... params) {
				return ReportDataBackend.getUserIndReportHistory(UserProfile.getUserCode(),indId);
			}

			@Override
			protected void onPostExecute(ResData resData) {
				super.onPostExecute(resData);
				loadIndHistory(resData);
			}
		}.execute();
	}
	private void loadIndHistory(ResData resData){
		// Cleared first so a repeated load replaces the rows; an empty history leaves the table
		// fully empty, with no header.
		reportHistoryTable.removeAllViews();
		if(resData.reslist.size()!=0){
			// The header row's three cells are relabelled as date, value and reward columns.
			TableRow tr = (TableRow) this.getLayoutInflater().inflate(R.layout.rep_todayprice_tablehead, null);
			TextView tv = (TextView) tr.findViewById(R.id.rep_todayprice_head1);
			tv.setText("填报日期");
			tv = (TextView) tr.findViewById(R.id.rep_todayprice_head2);
			tv.setText("报价值");
			tv = (TextView) tr.findViewById(R.id.rep_todayprice_head3);
			tv.setText("奖励");
			reportHistoryTable.addView(tr);
			for(int i=0;i<resData.reslist.size();i++){
				// Each item must be a ReportIndHistory; any other type throws ClassCastException.
				ReportIndHistory rih = (ReportIndHistory) resData.reslist.get(i);
				// Body rows use their own layout but the same cell ids as the header, so the same
				// lookups fill them.
				TableRow tr1 = (TableRow) getLayoutInflater().inflate(R.layout.rep_todayprice_tablebody, null);
				tv = (TextView) tr1.findViewById(R.id.rep_todayprice_head1);
				tv.setText(rih.dateStr);
				tv = (TextView) tr1.findViewById(R.id.rep_todayprice_head2);

				// An empty value means nothing was reported that day. The value column shows a
				// not-reported label and the reward column a dash; otherwise the value and a fixed
				// reward text are shown.
				if ("".equals(rih.value)) {
					tv.setText("未填报");
					
				} else {
					tv.setText(rih.value);
				}
				tv = (TextView) tr1.findViewById(R.id.rep_todayprice_head3);
				
				if("".equals(rih.value)){
					tv.setText("——");
				
				}else{
					tv.setText("+10搜猪币");
				}
				reportHistoryTable.addView(tr1);
				
			}
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_report_history, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// 判断是否选择的是"返回"操作，则结束当前activity
		if (id == android.R.id.home) {
			finish();
		}

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
