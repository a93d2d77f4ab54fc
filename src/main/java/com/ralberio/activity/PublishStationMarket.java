/*
 * Shows a form for publishing a market entry: a three-level cascade of product-class spinners, a
 * type radio group, title, content and validity-days fields, and contact labels filled from
 * UserProfile. onCreate binds the views and starts loadProductClassSpinner, which fetches the
 * top-level classes in the background; each selection then fetches the next level for the
 * following spinner. submitMarketInfo validates the form, builds name/value pairs and posts them
 * through StationDataBackend on another background task. When nobody is logged in it opens
 * LoginActivity instead, and onActivityResult retries the submit once a login has succeeded.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.bean.ProductClass;
import com.ralberio.bean.SpinnerItem;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.data.StationDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.DialogTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublishStationMarket extends Activity {
	private Spinner pcSpinner1;
	private Spinner pcSpinner2;
	private Spinner pcSpinner3;
	private RadioGroup mTypeGroup;
	private EditText titleText;
	private EditText contentText;
	private EditText daysText;
	private TextView linkMan;
	private TextView phone;
	private TextView email;
	private TextView district;
	private TextView address;
	private Button submitBtn;
	
	/**
	 * Request code given to startActivityForResult for the login screen; onActivityResult compares
	 * against it to tell that the result belongs to a submit attempt.
	 */
	private int submitLoginCode=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_station_market);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		pcSpinner1=(Spinner)findViewById(R.id.pubmarket_productc1);
		pcSpinner2=(Spinner)findViewById(R.id.pubmarket_productc2);
		pcSpinner3=(Spinner)findViewById(R.id.pubmarket_productc3);
		mTypeGroup=(RadioGroup)findViewById(R.id.pubmarket_mtype);
		titleText=(EditText)findViewById(R.id.pubmarket_title);
		contentText=(EditText)findViewById(R.id.pubmarket_content);
		daysText=(EditText)findViewById(R.id.pubmarket_days);
		
		linkMan=(TextView)findViewById(R.id.pubmarket_linkeman);
		phone=(TextView)findViewById(R.id.pubmarket_phone);
		email=(TextView)findViewById(R.id.pubmarket_email);
		district=(TextView)findViewById(R.id.pubmarket_district);
		address=(TextView)findViewById(R.id.pubmarket_address);
		
		submitBtn=(Button)findViewById(R.id.pubmarket_submit);
		submitBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submitMarketInfo();
			}
			
		});
		// The spinners are filled asynchronously, so pcSpinner1 has no adapter until the first
		// fetch finishes; a submit before then sends an empty productClass.
		loadProductClassSpinner();
		// The contact labels are filled here only if a login already exists; after a login started
		// from a submit, onActivityResult fills them.
		if(UserProfile.isLogged()){
			setLinkMsg();
		}
		
	}

	/**
	 * Puts a fixed label in front of each UserProfile value and writes the result into the
	 * matching TextView.
	 */
	private void setLinkMsg(){
		linkMan.setText("联系人："+UserProfile.getRealname());
		phone.setText("联系电话："+UserProfile.getPhone());
		email.setText("电子邮件："+UserProfile.getEmail());
		district.setText("所在地区："+UserProfile.getDistrict());
		address.setText("地址："+UserProfile.getAddress());
		
	}
	/**
	 * Parent id 0 selects the top-level product classes. Each level's listener is attached only
	 * after its adapter is set, and each selection starts a new fetch keyed by the selected item's
	 * id, so picking a level-1 class refills level 2 and picking a level-2 class refills level 3.
	 */
	private void loadProductClassSpinner() {
		new AsyncTask<Void, Void, List>() {
			@Override
			protected List doInBackground(Void... params) {
				return BaseDataBackend
						.getProductClassList(0);
			}

			@Override
			protected void onPostExecute(List productClasses) {
				super.onPostExecute(productClasses);
				
				setProductClassSpinnerAdapter(productClasses,pcSpinner1);
				
				pcSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
					
						SpinnerItem ss=(SpinnerItem) pcSpinner1.getSelectedItem();
						// SpinnerItem.value holds the class id as a decimal string, as written by
						// setProductClassSpinnerAdapter, so it parses back to the int the fetch
						// takes.
						final int aid=Integer.parseInt(ss.value);
						
						new AsyncTask<Void, Void, List>(){

							@Override
							protected List doInBackground(
									Void... params) {
								return BaseDataBackend.getProductClassList(aid);
							}
							
							@Override
							protected void onPostExecute(List list) {
								
								super.onPostExecute(list);
								// The adapter is replaced even for an empty list, so the previous
								// parent's sub-classes do not stay selectable; with an empty
								// adapter getSelectedItem returns null and the submit leaves out
								// productClass2.
								setProductClassSpinnerAdapter(list,pcSpinner2);
								if(list.size()>0){
									pcSpinner2.setVisibility(View.VISIBLE);
									// A new listener replaces the old one each time level 1
									// changes, so only one level-2 handler is active at a time.
									pcSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position, long id) {
											SpinnerItem ss=(SpinnerItem) pcSpinner2.getSelectedItem();
											final int aid=Integer.parseInt(ss.value);
											new AsyncTask<Void, Void, List>(){

												@Override
												protected List doInBackground(
														Void... params) {
													return BaseDataBackend.getProductClassList(aid);
												}
												
												@Override
												protected void onPostExecute(List list) {
													
													super.onPostExecute(list);
													// Level 3 follows the same pattern: an empty result
													// clears its adapter and hides it, so pc3 stays
													// empty on submit.
													setProductClassSpinnerAdapter(list,pcSpinner3);
													if(list.size()>0){
														pcSpinner3.setVisibility(View.VISIBLE);
													}else{
														pcSpinner3.setVisibility(View.GONE);
													}
												}
												
											}.execute();
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
											
										}
										
									});
								}else{
									// The chosen top-level class has no children here, so both
									// lower spinners are emptied and hidden and the submit sends
									// only productClass. Passing the same empty list to pcSpinner3
									// clears any level-3 items left over from an earlier choice.
									pcSpinner2.setVisibility(View.GONE);
									setProductClassSpinnerAdapter(list,pcSpinner3);
									pcSpinner3.setVisibility(View.GONE);
								}
							}
							
						}.execute();
					}

					@Override
					public void onNothingSelected(
							AdapterView<?> parent) {
						
					}
					
				});
			}
		}.execute();
	}
	
	/**
	 * Turns ProductClass objects into SpinnerItem pairs of (id as a string, name) and installs
	 * them on the given spinner using the platform's simple layouts. Each element of the raw List
	 * is cast, so the list may hold only ProductClass; an empty list gives an empty adapter.
	 */
	private void setProductClassSpinnerAdapter(List productClasses,Spinner spinner){
		// 绑定数据源到ArrayAdapter
		List<SpinnerItem> balist = new ArrayList<SpinnerItem>();
		for (int i = 0; i < productClasses.size(); i++) {
			ProductClass bb=(ProductClass)productClasses.get(i);
			balist.add(new SpinnerItem(String.valueOf(bb.getId()), bb
					.getName()));
		}
		ArrayAdapter<SpinnerItem> areaAdapter = new ArrayAdapter<SpinnerItem>(
				this, android.R.layout.simple_spinner_item, balist);
		areaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(areaAdapter);
	}
	
	/**
	 * Validation runs in a fixed order and stops at the first failure: the type radio first, then
	 * title, content and days, each checked after trimming whitespace. Only the first missing
	 * field gets an error marker.
	 */
	private void submitMarketInfo(){
		if(UserProfile.isLogged()){

			// getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1)
			// returns null, which the next check reports.
			RadioButton rb=(RadioButton)mTypeGroup.findViewById(mTypeGroup.getCheckedRadioButtonId());
			if(rb==null){
				DialogTools.showToastTextInfo(this, "请选择供求类型");
			}else{
				String title=titleText.getText().toString();
				if("".equals(title.trim())){
					titleText.setError("请填写标题");
				}else{
					String content=contentText.getText().toString();
					if("".equals(content.trim())){
						contentText.setError("请填写详细内容");
					}else{
						String days=daysText.getText().toString();
						if("".equals(days.trim())){
							daysText.setError("请填写有效期");
						}else{
							// The type code comes from the checked button's visible text. Three
							// known labels map to "1", "2" and "3"; any other text leaves buyType
							// empty.
							String mtstr=rb.getText().toString();
							String buyType="";
							if("销售".equals(mtstr)){
								buyType="1";
							}else if("求购".equals(mtstr)){
								buyType="2";
							}else if("合作".equals(mtstr)){
								buyType="3";
							}
							// Each level falls back to an empty string when its spinner has no
							// selection. Levels 2 and 3 are then left out of the request, while
							// productClass is sent in every case.
							SpinnerItem ss=(SpinnerItem) pcSpinner1.getSelectedItem();
							String pc1="";
							if(ss!=null){
								pc1=String.valueOf(ss.value);
							}
							SpinnerItem ss1=(SpinnerItem) pcSpinner2.getSelectedItem();
							String pc2="";
							if(ss1!=null){
								pc2=String.valueOf(ss1.value);
							}
							SpinnerItem ss2=(SpinnerItem) pcSpinner3.getSelectedItem();
							String pc3="";
							if(ss2!=null){
								pc3=String.valueOf(ss2.value);
							}
							
							List<NameValuePair> paramList=new ArrayList<NameValuePair>();
							// Title and content are sent as typed; only their trimmed form was
							// checked for emptiness.
							paramList.add(new BasicNameValuePair("uid",UserProfile.getUserCode()));
							paramList.add(new BasicNameValuePair("buyType",buyType));
							paramList.add(new BasicNameValuePair("title",title));
							paramList.add(new BasicNameValuePair("content",content));
							paramList.add(new BasicNameValuePair("productClass",pc1));
							if(!"".equals(pc2)){
								paramList.add(new BasicNameValuePair("productClass2",pc2));
							}
							if(!"".equals(pc3)){
								paramList.add(new BasicNameValuePair("productClass3",pc3));
							}
							// days is sent as entered: it was checked only for being non-empty,
							// and no numeric check is done here.
							paramList.add(new BasicNameValuePair("groupDays",days));
							
							new AsyncTask<Void,Void,String>(){
								@Override
								protected String doInBackground(Void... params) {
									return StationDataBackend.submitMarket(paramList);
								}
								
								@Override
								protected void onPostExecute(String s) {
									super.onPostExecute(s);
									// A reply of "1" counts as success and closes the screen. Any
									// other reply string is shown to the user as the message, and
									// the form stays open for another try.
									if("1".equals(s)){
										DialogTools.showToastTextInfo(PublishStationMarket.this, "发布成功");
										PublishStationMarket.this.finish();
									}else{
										DialogTools.showToastTextInfo(PublishStationMarket.this, s);
									}
								}
								
							}.execute();
							
						}
					}
				}
			}
		}
		else{
			// No login exists: the form is kept and LoginActivity is opened for a result under
			// submitLoginCode.
			Intent openWelcomeActivityIntent = new Intent();
			openWelcomeActivityIntent.setClass(PublishStationMarket.this,LoginActivity.class);
			startActivityForResult(openWelcomeActivityIntent, submitLoginCode);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The result code is ignored and success is judged by UserProfile.isLogged, so a cancelled
	    // login just returns to the form. After a login the contact labels are filled and the
	    // submit runs again with the current field values.
	    if (requestCode == submitLoginCode) {
	    	if(UserProfile.isLogged()){
	    		setLinkMsg();
		    	submitMarketInfo();
	    	}
	    }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_publish_station_market, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		// The up arrow closes this screen, and the call still falls through to the superclass.
		if(id == android.R.id.home){
			finish();
		}

		return super.onOptionsItemSelected(item);
	}
}
