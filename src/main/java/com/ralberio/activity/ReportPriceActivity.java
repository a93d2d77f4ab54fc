/*
 * Builds a price-report form of four spinners for user type, province, city and district, each
 * filled from its own fixed four-item string array. The spinners are filled independently, so
 * choosing a province does not change the city or district options. Nothing here reads the
 * selections.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralberio.R;

public class ReportPriceActivity extends Activity {

	Spinner mProvinceSpinner;
	Spinner mCitySpinner;
	Spinner mDistrictSpinner;
	Spinner mUserTypeSpinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_price);
		
		initReportForm();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_report_price, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// Unlike the other screens, home/up is not caught here, so it goes straight to super.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initReportForm(){
		mUserTypeSpinner = (Spinner) findViewById(R.id.rep_usertype_spinner);
		String[] testut = {"自繁自养", "育肥", "合作社", "猪经纪"};
		// simple_spinner_item draws the closed spinner showing the current choice.
		ArrayAdapter<String> utadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, testut);
		// Sets the row layout used in the open drop-down list, separate from the closed view
		// above.
		utadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mUserTypeSpinner.setAdapter(utadapter);
		
		
		mProvinceSpinner = (Spinner) findViewById(R.id.rep_province_spinner);
		String[] testp = {"北京", "河北", "河南", "广东"};
		ArrayAdapter<String> padapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, testp);
		padapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mProvinceSpinner.setAdapter(padapter);


		mCitySpinner = (Spinner) findViewById(R.id.rep_city_spinner);
		String[] testc = {"北京", "石家庄", "郑州", "广州"};
		ArrayAdapter<String> cadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, testc);
		cadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCitySpinner.setAdapter(cadapter);


		mDistrictSpinner = (Spinner) findViewById(R.id.rep_district_spinner);
		String[] testd = {"昌平区", "朝阳区", "海淀区", "大兴区"};
		ArrayAdapter<String> dadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, testd);
		dadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDistrictSpinner.setAdapter(dadapter);
		
	}
}
