/*
 * Shows one station's details, opened with a station id and a member flag in the intent extras.
 * The flag picks a mode: with it, the member grid and a load-more control are shown and filled
 * page by page; without it, a join button is shown instead. Details are fetched once in the
 * background, and setDataToView copies them into the views, keeps them in stnObj for paging and
 * swaps the loading panel for the content. Joining needs a login: a user who is not logged in is
 * sent to the login screen, and on return joinStation runs if the profile now shows a login.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberio.R;
import com.ralberio.bean.StationDetail;
import com.ralberio.bean.StationMemberSummary;
import com.ralberio.data.StationDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.ValidateTools;

/**
 * 基站详情页面
 * 
 * 显示基站的基本信息
 * 
 * 加入基站
 */
public class StationDetailActivity extends Activity {
	/**
	 * Shared singleton loader that fetches the logo and avatar images asynchronously into their
	 * ImageViews.
	 */
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Callers must put an int under this key; getInt yields 0 if it is missing.
	 */
	public final static String KEY_STATIONID="stn_id";
	private int stnId;
	public final static String KEY_SHOWMEMBER="showMember";
	/**
	 * getBoolean yields false when the key is absent, so join mode is the default.
	 */
	private boolean showMember=false;
	DisplayImageOptions options;
	
	
	private LinearLayout loadingLy;
	private ScrollView mainContent;
	
	//基站logo
	private ImageView stnLogo;
	//基站名称
	private TextView stnName;
	//隶属区域
	private TextView stnRegion;
	//基站公告
	private TextView stnNotice;
	//基站加入成员数量
	private TextView stnMemberCount;
	//基站站长头像
	private ImageView leaderLogo;
	//基站站长名称
	private TextView leaderName;
	
	private GridLayout membersLy;
	private View loadMore;
	
	//加入基站按钮
	private View joinStnBtn;
	//请求登录的代码
	private int requestLoginCode=1;
	
	
	/**
	 * Index of the next member to render, reset to 0 each time details are applied.
	 */
	private int memberShowStart=0;
	/**
	 * Page size. With 25 members the first call shows 0–9, the second 10–19, and the third clamps
	 * the end to 25, shows 20–24 and hides load-more.
	 */
	private int memberShowCount=10;
	
	/**
	 * Null until the detail request returns data; loadStationMember does nothing while it is null.
	 */
	private StationDetail stnObj;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras is used without a null check, so this screen must be started with extras.
		Bundle myBundle=this.getIntent().getExtras();
		stnId=myBundle.getInt(KEY_STATIONID);
		showMember=myBundle.getBoolean(KEY_SHOWMEMBER);
		
		setContentView(R.layout.activity_station_detail);
		ActionBarTools.setReturnAction(this.getActionBar());
		
		loadingLy=(LinearLayout)findViewById(R.id.stndetail_loading);
		mainContent=(ScrollView)findViewById(R.id.stndetail_content);
		
		stnLogo=(ImageView)findViewById(R.id.stndetail_logo);
		stnName=(TextView)findViewById(R.id.stndetail_name);
		stnRegion=(TextView)findViewById(R.id.stndetail_region);
		stnNotice=(TextView)findViewById(R.id.stndetail_notice);
		stnMemberCount=(TextView)findViewById(R.id.stndetail_membercount);
		leaderLogo=(ImageView)findViewById(R.id.stndetail_leaderimg);
		leaderName=(TextView)findViewById(R.id.stndetail_leadername);
		membersLy=(GridLayout)findViewById(R.id.stndetail_memberly);
		loadMore=findViewById(R.id.stndetail_loadmore);
		joinStnBtn=findViewById(R.id.stndetail_joinbtn);
		
		// The load-more click is wired only in member mode, the only mode where that control is
		// visible.
		if(showMember){
			loadMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadStationMember();
				}
			});
		}
		
		if(!showMember){
			joinStnBtn.setVisibility(View.VISIBLE);
			membersLy.setVisibility(View.GONE);
			loadMore.setVisibility(View.GONE);
			joinStnBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//加入基站按钮
					if(UserProfile.isLogged()){
						//已经登录，无需跳转到登录界面
						joinStation();
					}
					else{
						// The request code sent here must match the case 1 handled in
						// onActivityResult.
						Intent openWelcomeActivityIntent = new Intent();
		        		openWelcomeActivityIntent.setClass(StationDetailActivity.this, com.ralberio.activity.LoginActivity.class);
		        		StationDetailActivity.this.startActivityForResult(openWelcomeActivityIntent, requestLoginCode);
					}
					
				}
			});
		}
		else{
			joinStnBtn.setVisibility(View.GONE);
			membersLy.setVisibility(View.VISIBLE);
			loadMore.setVisibility(View.VISIBLE);
		}
		
		loadDetailData();
	}

	
	private void joinStation(){
		AsyncTask<Void, Void, String> task=new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				// The station id is sent as a string.
				return StationDataBackend.joinStation(UserProfile.getUserCode(),String.valueOf(stnId));
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if("1".equals(result)){
					DialogTools.showToastTextInfo(StationDetailActivity.this, "已成功加入基站");
					//更新用户信息
					UserProfile.setStations(1);
					// Both profile fields are set before the handlers are notified, so the
					// handlers read the new station id.
					UserProfile.setStnId(stnId);
					UserProfile.sendMsgToHandlers();
					//返回上一个页面
					StationDetailActivity.this.finish();
				}
				else if("".equals(result)){
					DialogTools.showToastTextInfo(StationDetailActivity.this, "未知错误");
				}
				else{
					DialogTools.showToastTextInfo(StationDetailActivity.this, result);
				}
			}
		};
		task.execute();
	}
	
	
	/**
	 * Opens the user screen with the member id under the "userid" string extra.
	 */
	private void showMemberDetailActivity(String userId){
		Intent memberIntent=new Intent();
		Bundle bundler=new Bundle();
		bundler.putString("userid", userId);
		memberIntent.putExtras(bundler);
		memberIntent.setClass(this, RalberioUserActivity.class);
		startActivity(memberIntent);
	}
	
	
	private void loadStationMember(){
		//load stn member into view
		
		if(stnObj!=null){
			
			
			
			int loadStart=memberShowStart;
			int loadEnd=memberShowStart+memberShowCount;
			// Clamps the page end to the list size, so the last page may be shorter than
			// memberShowCount.
			if(stnObj.getMemberList().size()<(memberShowStart+memberShowCount)){
				loadEnd=stnObj.getMemberList().size();
			}
			
			
			for(int i=loadStart;i<loadEnd;i++){
				final StationMemberSummary member=stnObj.getMemberList().get(i);
				// Inflated with no parent; the grid supplies layout params when the view is added.
				View aMember=this.getLayoutInflater().inflate(R.layout.stndetail_member, null);
				
				
				ImageView userimg=(ImageView)aMember.findViewById(R.id.stn_memberdetail_img);
				// Avatar paths are relative and are joined to a fixed server base. Paths that fail
				// the check get the default icon.
				if(ValidateTools.isValidUri(member.getAvatarUrl())){
					imageLoader.displayImage("http://www.stationhub.example"+member.getAvatarUrl().trim(), userimg, options);
				}
				else{
					userimg.setImageDrawable(getResources().getDrawable(R.drawable.defaulticon));
				}
				
				TextView nametv=(TextView)aMember.findViewById(R.id.stn_memberdetail_name);
				nametv.setText(member.getNickname());
				
				// Captured per row, so each click opens the member that row was built for.
				final String uid=String.valueOf(member.getId());
				
				aMember.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showMemberDetailActivity(uid);
					}
				});
				
				membersLy.addView(aMember);
				
			}
			
			// The next load-more call resumes from here.
			memberShowStart=loadEnd;
		
			
			// Load-more stays visible only while members remain beyond this page.
			if(stnObj.getMemberList().size()>loadEnd){
				loadMore.setVisibility(View.VISIBLE);
			}
			else{
				loadMore.setVisibility(View.GONE);	
			}
			
			
		}
	}
	
	
	/**
	 * A null result leaves the loading panel showing and stnObj unchanged.
	 */
	private void setDataToView(StationDetail sd){
		if(sd!=null){
			stnObj=sd;
			
			//设置logo头像
			if (ValidateTools.isValidUri(sd.getLogoUrl())) {
				imageLoader.displayImage("http://www.stationhub.example"+sd.getLogoUrl().trim(), stnLogo, options);
			} else {
				stnLogo.setImageDrawable(getResources().getDrawable(R.drawable.defaulticon));
			}
			
			//设置站长头像
			if(sd.getLeader()!=null&&ValidateTools.isValidUri(sd.getLeader().getAvatarUrl())){
				imageLoader.displayImage("http://www.stationhub.example"+sd.getLeader().getAvatarUrl().trim(), leaderLogo, options);
			}
			else{
				leaderLogo.setImageDrawable(getResources().getDrawable(R.drawable.defaulticon));
			}
			
			stnName.setText(sd.getName());
			stnRegion.setText(sd.getRegion());
			stnNotice.setText(sd.getNotice());
			stnMemberCount.setText(String.valueOf(sd.getMemberCount())+"人");
			if(sd.getLeader()!=null){
				leaderName.setText("站长："+sd.getLeader().getNickname());
			}
			//加载组员
			if(showMember){
				
				// Clearing the grid and resetting the cursor keeps a repeated load from adding the
				// members twice.
				membersLy.removeAllViews();
				
				memberShowStart=0;
				//开始加载有关组员
				loadStationMember();
			}
			loadingLy.setVisibility(View.GONE);
			mainContent.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void loadDetailData(){
		AsyncTask<Void, Void, StationDetail> task=new AsyncTask<Void, Void, StationDetail>(){
			
			@Override
			protected StationDetail doInBackground(Void... params) {
				// The member flag is passed along with the station id, so the request depends on
				// the screen's mode.
				return StationDataBackend.getStationDetail(stnId,showMember);
			}

			@Override
			protected void onPostExecute(StationDetail result) {
				super.onPostExecute(result);
				setDataToView(result);
			}
			
		};
		
		task.execute();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_station_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		boolean result;
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			result=true;
		}
		else{
			// Home closes the screen, and the item still goes on to the superclass.
			if(id==android.R.id.home){
	        	finish();
	        }
			
			result= super.onOptionsItemSelected(item);
		}

		
		
        return result;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. The result code is not read; login is checked in
        // UserProfile, so returning without logging in does nothing.
        switch ( requestCode ) {
        case 1: {   
    		if (UserProfile.isLogged()) {
    			//已经登录，可以进行登录成功后的逻辑
    			joinStation();
    		}	
            break;
        }
        }
	}
	
	

}
