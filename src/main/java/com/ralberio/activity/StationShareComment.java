/*
 * Comment screen for one station share. The share's sender image, name, time and HTML content come
 * from the intent extras and are shown at the top. Comments are paged into a pull-to-refresh list
 * through the RefreshListActivity base, using its getNextParams and dealLastItemVisibleResult. A
 * page is requested only when the user is logged in. Pull-down just ends the refresh, pull-up does
 * nothing, and further pages come through lastItemVisibleAction, which is also called after a
 * comment posts.
 */
package com.ralberio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberio.R;
import com.ralberio.adapter.StationCommentListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.StationDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.ValidateTools;

/**
 * 
 * 评论基站分享功能
 * 
 * parameters
 * shareId
 *
 */
public class StationShareComment extends RefreshListActivity {
	
	ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	
	//用户头像
	ImageView senderImg;
	//用户名称
	TextView senderName;
	//发表时间
	TextView sendTime;
	//分享内容
	TextView shareContent;
	
	//评论内容
	private EditText commentText;
	//提交按钮
	private View submitBtn;
	
	/**
	 * Every extra is read with getString, so callers must put all of them as strings.
	 */
	public static final String KEY_SHAREID="shareid";
	public static final String KEY_USERIMG="senderimg";
	public static final String KEY_USERNAME="sendername";
	public static final String KEY_PUBTIME="pubtime";
	public static final String KEY_CONTENT="smscontent";
	
	
	private String shareId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_share_comment);
		
		ActionBarTools.setReturnAction(this.getActionBar());
		// Keeps the return action but hides the home icon.
		this.getActionBar().setDisplayShowHomeEnabled(false);
		commentText=(EditText)findViewById(R.id.comment_edit);
		submitBtn=findViewById(R.id.comment_submitbtn);
		
		//获取相关叙述信息
		Bundle myBundle=this.getIntent().getExtras();
		// The share id goes with every comment submission and every comment-page request.
		shareId=myBundle.getString(KEY_SHAREID);
		
		initButtons();
		
		senderImg=(ImageView)this.findViewById(R.id.stnsharecomments_senderimg);
		
		// Relative image paths are joined to a fixed server base; paths that fail the check show
		// the default icon.
		if(ValidateTools.isValidUri(myBundle.getString(KEY_USERIMG))){
			imageLoader.displayImage("http://www.stationhub.example"+myBundle.getString(KEY_USERIMG).trim(), senderImg, options);
		}
		else{
			senderImg.setImageDrawable(getResources().getDrawable(R.drawable.defaulticon));
		}
		
		senderName=(TextView)this.findViewById(R.id.stnsharecomments_sendername);
		sendTime=(TextView)this.findViewById(R.id.stnsharecomments_sendtime);
		shareContent=(TextView)this.findViewById(R.id.stnsharecomments_content);
		
		senderName.setText(myBundle.getString(KEY_USERNAME));
		sendTime.setText(myBundle.getString(KEY_PUBTIME));
		// The content is rendered as HTML, so its tags become formatting, not literal text.
		shareContent.setText(Html.fromHtml(myBundle.getString(KEY_CONTENT)));
		
		// refreshList is a base-class field and must be assigned before initList and the first
		// page load use it.
		refreshList = (PullToRefreshListView) findViewById(R.id.pub_refresh_listview);
		initList();
		// Requests the first page of comments right away.
		this.lastItemVisibleAction();
	}
	
	
	
	//初始化按钮事件
	private void initButtons(){
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提交评论数据
				final String comment=commentText.getText().toString().trim();
				// A comment of only whitespace is rejected with a toast and nothing is sent.
				if("".equals(comment)){
					DialogTools.showToastTextInfo(StationShareComment.this, "请填写评论内容");
				}
				else{
					AsyncTask<Void, Void, String> task=new AsyncTask<Void, Void, String>(){

						@Override
						protected String doInBackground(Void... params) {
							// The trimmed text is captured at click time, so edits made during the
							// request do not change what is sent.
							return StationDataBackend.submitStationShareComment(UserProfile.getUserCode(),shareId,comment);
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							
							// Only "1" counts as success. Any other reply, including an empty one,
							// is shown as the toast text. On success focus is cleared but the
							// typed text stays.
							if("1".equals(result)){
								commentText.clearFocus();
								DialogTools.showToastTextInfo(StationShareComment.this, "评论发布成功");
								// Requests the next page through the same path used when the list
								// end is reached.
								lastItemVisibleAction();
							}
							else{
								DialogTools.showToastTextInfo(StationShareComment.this, result);
							}
						}
					};
					
					task.execute();
				}
			}
		});
	}
	

	@Override
	protected void genListAdapter() {
		// The adapter is created once and reused on later calls.
		if (refreshListAdapter == null) {
			refreshListAdapter = new StationCommentListAdapter(this);
		}
	}

	@Override
	protected void pullDownRefreshAction(
			PullToRefreshBase<ListView> refreshView) {
		// Pull-down only stops the refresh indicator and does not reload.
		refreshList.onRefreshComplete();
	}

	@Override
	protected void pullUpRefreshAction(PullToRefreshBase<ListView> refreshView) {
	}
	

	
    @Override
    protected void lastItemVisibleAction(){
    	
    	// If the user is not logged in, no request is made and the list is not filled.
    	if(UserProfile.isLogged()){
    		
        	AsyncTask<Void, Void, ResData> task=new AsyncTask<Void, Void, ResData>(){

    			@Override
    			protected ResData doInBackground(Void... params) {
    				// getNextParams supplies the paging parameters kept by the base class.
    				return StationDataBackend.getStationShareCommentList(getNextParams(),UserProfile.getUserCode(),shareId);
    			}

    			@Override
    			protected void onPostExecute(ResData result) {
    				super.onPostExecute(result);
    				dealLastItemVisibleResult(result);
    			}
        	};
        	task.execute();
    	}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_station_share_comment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		boolean result=false;
		
		if (id == R.id.action_settings) {
			result= true;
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
}
