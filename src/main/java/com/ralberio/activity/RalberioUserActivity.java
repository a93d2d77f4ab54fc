/*
 * Shows one user's profile header and a list of that user's forum topics, paged by timestamp.
 * onCreate takes the user id from the intent extras and binds the header views and the list. The
 * inherited initList then installs the adapter and event hooks, and loadUserData fetches the
 * profile in the background while it starts the first topic page. Newer topics come by pull-down
 * through getLatestParams, and older ones come through getNextParams when the last row shows. Both
 * requests get the user filter from addMyParams and pass their results to the base class's merge
 * methods.
 */
package com.ralberio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberio.R;
import com.ralberio.adapter.ForumTopicListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.bean.szUser;
import com.ralberio.data.ForumDataBackend;
import com.ralberio.data.UserDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.ValidateTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RalberioUserActivity extends RefreshListActivity {

	/**
	 * Intent extra key under which the caller passes the id of the user to show.
	 */
	public static final String KEY_USERID = "userid";
	
	private ImageView bctUserImg;
	private TextView username;
	private ImageView vipImg;
	private TextView szCurrent;
	private TextView stnName;
	private TextView moderator;
	
	private String userId;

	// a next page is being fetched: another request would send the same end time
	private boolean loadingNext = false;
	
	/**
	 * ViewPager, ListView Setting
	 */
	DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<String> TabTitleList = new ArrayList<String>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// 设置视图内容
		setContentView(R.layout.activity_ralberio_user);
		
		Bundle myBundle = getIntent().getExtras();
		
		// 获取用户Id
		userId = myBundle.getString(KEY_USERID);
		
		// set action bar
		ActionBarTools.setReturnAction(getActionBar());

		this.bctUserImg = (ImageView) findViewById(R.id.szuser_img);
		this.bctUserImg.setImageDrawable(getResources().getDrawable(R.drawable.defaulticon));
		this.username = (TextView) findViewById(R.id.szuser_nickname);
		this.vipImg = (ImageView) findViewById(R.id.szuser_vip);
		this.szCurrent = (TextView) findViewById(R.id.szuser_current);
		this.stnName = (TextView) findViewById(R.id.szuser_stnname);
		this.moderator = (TextView) findViewById(R.id.szuser_moderator);

		// super.onCreate already bound the base layout's list and ran initList on it. This rebinds
		// to this layout's list, and initList runs again just below.
		this.refreshList = (PullToRefreshListView) findViewById(R.id.szuser_list);
		
		initList();
		
		loadUserData();
	}

	@Override
	protected void genListAdapter() {
		// initList runs twice, once from the base onCreate and once from here, so the null check
		// keeps the one adapter made on the first pass.
		if(refreshListAdapter == null){
			ForumTopicListAdapter ff = new ForumTopicListAdapter(this, false);
			ff.setShowUserLink(false);
			this.refreshListAdapter = ff;
		}
	}

	/**
	 * 根据tab加入参数
	 * 
	 * @param paramList
	 * @return
	 */
	private List<NameValuePair> addMyParams(List<NameValuePair> paramList){
		
		// 加入用户标识
		if (UserProfile.isLogged()) {
			// The caller's list is appended to and returned, not copied. The viewer's code is sent
			// only when logged in, while list_type and user_id are always added.
			paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
		}
		
		paramList.add(new BasicNameValuePair("list_type", "user_topic"));
		
		// 用户id
		paramList.add(new BasicNameValuePair("user_id", userId));
		
		return paramList;
	}
	
	@Override
	protected void pullDownRefreshAction(PullToRefreshBase<ListView> refreshView){
		new AsyncTask<Void, Void, ResData>() {

			@Override
			protected ResData doInBackground(Void... params) {
				// Runs on a worker thread; getLatestParams bounds the request by the adapter's
				// start time, so only topics newer than the top of the list are asked for.
				return ForumDataBackend.getForumTopicList(addMyParams(getLatestParams()));
			}

			@Override
			protected void onPostExecute(ResData resData) {
				super.onPostExecute(resData);
				
				dealPullDownResult(resData);
			}
		}.execute();
	}
	
	@Override
	protected void pullUpRefreshAction(PullToRefreshBase<ListView> refreshView){
		Log.e("RefreshListActivity", "pull up action not implemented");
	}
	
	@Override
	protected void lastItemVisibleAction(){
		// Returns at once while a page request is in flight; the flag is cleared only in
		// onPostExecute.
		if(loadingNext) return;
		loadingNext = true;
		new AsyncTask<Void, Void, ResData>() {

			@Override
			protected ResData doInBackground(Void... params) {
				return ForumDataBackend.getForumTopicList(addMyParams(getNextParams()));
			}

			@Override
			protected void onPostExecute(ResData resData) {
				super.onPostExecute(resData);
				// Cleared before merging, so the next last-row event after this page can start the
				// following request.
				loadingNext = false;
				dealLastItemVisibleResult(resData);
			}
		}.execute();
		
	}
	
	private void initViews(szUser su){
		// A null profile leaves every header view as onCreate set it.
		if(su!=null){
			// The image is requested only when isValidUri accepts the path; otherwise the default
			// icon set in onCreate stays.
			if(ValidateTools.isValidUri(su.getImgUrl())){
				// The server path is trimmed and appended to a fixed host prefix.
				imageLoader.displayImage("http://www.appsite.example" + su.getImgUrl().trim(), bctUserImg, options);
			}
			 
			this.username.setText(su.getNickname());
			if(su.isVIP()) this.vipImg.setVisibility(View.VISIBLE);
			else this.vipImg.setVisibility(View.GONE);
			// Converted with String.valueOf because an int passed straight to setText would be
			// read as a string resource id.
			this.szCurrent.setText(String.valueOf(su.getSzCurrent()));
			this.stnName.setText("");
			if(su.isModerator()) this.moderator.setVisibility(View.VISIBLE);
			else this.moderator.setVisibility(View.GONE);
		}
	}

	private void showList() {
		
	}

	private void loadUserData(){
		new AsyncTask<Void, Void, szUser>() {

			@Override
			protected szUser doInBackground(Void... params) {
				return UserDataBackend.getUserInfo(userId);
			}

			@Override
			protected void onPostExecute(szUser user) {
				super.onPostExecute(user);

				// Runs on the main thread, so the header views may be touched here.
				initViews(user);
			}
		}.execute();
		
		// Starts the first topic page at once, in parallel with the profile request, using the
		// adapter's end time as the older-than bound.
		lastItemVisibleAction();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_ralberio_user, menu);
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
			// Falls through: home never matches action_settings, so super is still called.
			finish();
		}

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	private class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Pages come from mFragments and titles from TabTitleList, matched by index, so both lists
		 * must be kept the same length and order; getCount follows mFragments.
		 */
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TabTitleList.get(position);
		}
	}
}
