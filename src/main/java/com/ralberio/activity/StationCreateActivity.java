/*
 * Screen where a user applies to run a station: it shows the profile's area name, fills an
 * identity spinner from the backend in the background, and on submit checks the form before
 * sending the application off the UI thread. A name, a real identity choice and a description are
 * all required; any gap stops with a toast and sends no request. The reply string decides the
 * outcome: "1" means the application was accepted and the screen closes, an empty string shows a
 * generic error, and any other text is shown as the error message.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.bean.SpinnerItem;
import com.ralberio.data.StationDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请成为基站管理员
 */
public class StationCreateActivity extends Activity {

	//基站名称
	private EditText stnName;
	//基站身份选择
	private Spinner leaderIdentity;
	//基站详情
	private EditText stnAbstract;
	//区域显示
	private TextView stnArea;
	//提交
	private View submitBtn;
	//取消
	private View cancelBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_station_create);
		ActionBarTools.setReturnAction(this.getActionBar());
		
		stnName = (EditText)findViewById(R.id.applystn_name);
		leaderIdentity=(Spinner)findViewById(R.id.applystn_identity);
		stnAbstract=(EditText)findViewById(R.id.applystn_abstract);
		stnArea=(TextView)findViewById(R.id.applystn_area);
		submitBtn=findViewById(R.id.applystn_submit);
		cancelBtn=findViewById(R.id.applystn_cancel);
		
		// The area label comes from the stored user profile, the same profile whose three area ids
		// are sent with the application.
		stnArea.setText(UserProfile.getAreaname());
		
		//初始化选择项目
		loadSpinnerData();
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitApply();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//返回上一页
				finish();
			}
		});
	}
	
	
	
	private void submitApply(){
		//validate data
		String stnname=stnName.getText().toString().trim();
		// The text is trimmed first, so a name of only spaces counts as empty.
		if("".equals(stnname)){
			DialogTools.showToastTextInfo(this, "请填写基站名称");
			return;
		}
		
		
		// getSelectedItem is null while the spinner has no adapter, which is the case until the
		// identity list arrives, and stays so if it arrives empty. The placeholder row has an
		// empty value, so leaving it selected is rejected too.
		SpinnerItem ss=(SpinnerItem)leaderIdentity.getSelectedItem();
		if(ss==null||"".equals(ss.value)){
			DialogTools.showToastTextInfo(this, "请选择站长身份");
			return;
		}
		
		String stnabstract=stnAbstract.getText().toString().trim();
		
		if("".equals(stnabstract)){
			DialogTools.showToastTextInfo(this, "请填写申请说明");
			return;
		}
		
		// doInBackground runs on a worker thread, and onPostExecute runs back on the UI thread,
		// which is where the toasts and finish happen.
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				// Sends the user code, the trimmed form values, the chosen identity's value and
				// the ids of the profile's three area levels.
				return StationDataBackend.buildStation(UserProfile.getUserCode(), stnname, ss.value, stnabstract,
						UserProfile.getArea().getId(), UserProfile.getArea2().getId(), UserProfile.getArea3().getId());
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if("1".equals(result)){
					DialogTools.showToastTextInfo(StationCreateActivity.this, "申请已提交，请等待审核");
					StationCreateActivity.this.finish();
				}
				else if("".equals(result)){
					DialogTools.showToastTextInfo(StationCreateActivity.this, "未知错误");
				}
				else{
					DialogTools.showToastTextInfo(StationCreateActivity.this, result);
				}
			}
		}.execute();
	}
	
	
	
	/**
	 * Builds the shown list as a placeholder row with an empty value followed by the loaded
	 * choices, so index 0 is always the prompt. With 3 choices the spinner has 4 rows. An empty
	 * list sets no adapter, so a later submit reports that no identity was chosen.
	 */
	private void setIdentitySpinner(List<SpinnerItem> choices){
    	if(choices.size()>0){
    		
    		List<SpinnerItem> newlist=new ArrayList<SpinnerItem>();
        	SpinnerItem ss=new SpinnerItem("","请选择");
        	newlist.add(ss);
        	newlist.addAll(choices);
    		//与适配器关联
	        ArrayAdapter<SpinnerItem> areaAdapter= new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, newlist);

	        //设置下拉列表的风格
	        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	        //将adapter 添加到spinner中
	        leaderIdentity.setAdapter(areaAdapter);
    	}
        
    }

    /**
     * Fetches the identity options on a worker thread and passes them to setIdentitySpinner on the
     * UI thread. The raw List type is cast to SpinnerItem only when items are read.
     */
    private void loadSpinnerData(){
    	
    	AsyncTask<Void, Void, List> task=new AsyncTask<Void, Void, List>(){

    		@Override
    		protected List doInBackground(Void... params) {
    			return StationDataBackend.getStnLeaderConfig();
    		}

    		@Override
    		protected void onPostExecute(List items) {
    			super.onPostExecute(items);
    			setIdentitySpinner(items);
    		}
    	};
    	task.execute();
    	
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_station_create, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
