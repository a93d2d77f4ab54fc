/*
 * Shows a pull-to-refresh list of forum topics fetched through ForumDataBackend. Subclasses pick
 * three things in their constructors: the list_type sent to the server, whether a sticky block is
 * also fetched, and whether login is required first. When the view is created, it either shows a
 * login prompt, whose result re-runs setup in onActivityResult, or it builds the list and starts a
 * thread. That thread polls the user's current board every 500 ms and reloads everything when the
 * board differs from myBoardID. Pull-down and last-item-visible paging run as AsyncTasks keyed on
 * the adapter's start and end times. Updates the polling thread makes to the adapter are posted
 * through runOnUiThread.
 */
package com.ralberio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberio.R;
import com.ralberio.activity.LoginActivity;
import com.ralberio.adapter.ForumTopicListAdapter;
import com.ralberio.bean.ForumTopic;
import com.ralberio.bean.ResData;
import com.ralberio.data.ForumDataBackend;
import com.ralberio.service.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FrmFragmentZx extends Fragment {

	/**
	 * Container of the pull-to-refresh list; hideAllView and showListView toggle it against the
	 * loading and login views.
	 */
	private View listViewLayout;
	private PullToRefreshListView mPullRefreshListView;
	private ForumTopicListAdapter mListAdapter;
	/**
	 * Captured in onAttach and used off the UI thread for runOnUiThread, as well as for building
	 * the login Intent.
	 */
	private Activity activity = null;
	/**
	 * Keeps its default of 0; the same value is passed to startActivityForResult and matched in
	 * onActivityResult.
	 */
	private int refreshLoginCode;
	protected ListView mListView;
	/**
	 * Footer with a progress bar and tip text, built once by initLoadLayout.
	 */
	protected LinearLayout mLoadLayout;
	protected View loginView;
	private View loginBtn;
	
	protected View loadingView;
	protected final LinearLayout.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	protected final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	protected TextView mTipContent = null;

	/**
	 * Set by subclass constructors before onCreateView runs; sent as list_type on every
	 * normal-list request.
	 */
	protected String topicListType = "default";
	/**
	 * When true, each full reload and pull-down makes a second request for sticky topics, and the
	 * adapter is built with this flag.
	 */
	protected boolean hasTop = true;
	/**
	 * When true and nobody is logged in, the list is not built and the login prompt is shown
	 * instead.
	 */
	protected boolean needLogin = false;
	
	public void onAttach(Activity pActivity) {
		activity = pActivity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_forum_zx, container, false);
		listViewLayout = rootView.findViewById(R.id.pub_refresh_layout);
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pub_refresh_listview);
		mListView = mPullRefreshListView.getRefreshableView();
		
		loadingView = rootView.findViewById(R.id.frm_img_loading);
		loginView = rootView.findViewById(R.id.frm_btn_login);
		loginBtn = rootView.findViewById(R.id.frm_loginbtn);
		if(needLogin && !UserProfile.isLogged()){
			hideAllView();
			//没有登录，使能退出boardid刷新线程
			threadRun = false;
			boardChangeRefreshThread = null;
			loginView.setVisibility(View.VISIBLE);
			loginBtn.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent openWelcomeActivityIntent = new Intent();
					openWelcomeActivityIntent.setClass(activity,
							LoginActivity.class);
					// The login result comes back to onActivityResult under refreshLoginCode.
					startActivityForResult(openWelcomeActivityIntent,refreshLoginCode);					
				}
				
			});
		}else{
			// The list must be initialised before the thread starts, because refreshTopicList only
			// updates the adapter once it exists.
			initList();
			startBoardRefreshThread();
		}
		return rootView;
	}
	
	/**
	 * Hides all three views, so showListView can then make only the list visible.
	 */
	private void hideAllView(){
		listViewLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loginView.setVisibility(View.GONE);
	}
	
	private void showListView(){
		hideAllView();
		listViewLayout.setVisibility(View.VISIBLE);
	}

	public void onDestroy(){
		// Ends the polling loop after its current pass; the thread is not interrupted.
		threadRun = false;
		super.onDestroy();
	}
	
	/**
	 * The poll loop loads only while the fragment is visible; a hidden fragment keeps its old
	 * myBoardID, so it reloads as soon as it is shown.
	 */
	private boolean getShowStatus(){
		return isVisible();
	}
	
	/**
	 * Returns a new mutable list on each call so callers can append forum, selecttype and
	 * timestamp; uid is added only when logged in.
	 */
	protected List<NameValuePair> getRefreshParams(){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("pagesize","10"));
		paramList.add(new BasicNameValuePair("list_type",topicListType));
		if(UserProfile.isLogged()){
			paramList.add(new BasicNameValuePair("uid",UserProfile.getUserCode()));
		}
		return paramList;
	}

	/**
	 * Same shape as the normal parameters, but with a page size of 3 and the fixed list_type
	 * "sticky".
	 */
	protected List<NameValuePair> getTopParams(){
		List<NameValuePair> toplist = new ArrayList<NameValuePair>();
		toplist.add(new BasicNameValuePair("pagesize","3"));
		toplist.add(new BasicNameValuePair("list_type","sticky"));
		if(UserProfile.isLogged()){
			toplist.add(new BasicNameValuePair("uid",UserProfile.getUserCode()));
		}
		return toplist;
	}
	
	/**
	 * Runs on the polling thread with blocking network calls, then queues UI work; a board ID of 0
	 * or less sends no forum parameter.
	 */
	private void refreshTopicList(int newBoardID){
		List<NameValuePair> paramList = getRefreshParams();
		paramList.add(new BasicNameValuePair("selecttype","next"));
		if(newBoardID > 0){
			paramList.add(new BasicNameValuePair("forum",String.valueOf(newBoardID)));			
		}
		
		ResData normalData = ForumDataBackend.getForumTopicList(paramList);

		ResData topData;
		if(hasTop){
			List<NameValuePair> toplist = getTopParams();
			toplist.add(new BasicNameValuePair("selecttype","next"));
			if(newBoardID > 0){
				toplist.add(new BasicNameValuePair("forum",String.valueOf(newBoardID)));			
			}
			topData = ForumDataBackend.getForumTopicList(toplist);
		}else{
			topData = new ResData();
		}
		
		// Without an adapter, the board ID is recorded and the fetched data is dropped, so the
		// loop stops retrying this board.
		if(mListAdapter == null){
			myBoardID = newBoardID;
			return ;
		} 
		
		boolean needNotify = false;
		if(normalData.reslist.size() > 0){
			final List<ForumTopic> finalNewTopicList = normalData.reslist;
			final String starttime = normalData.startTime;
			final String endtime = normalData.endTime;
			// Runnables queue on the UI thread in posting order, so both resets land before the
			// notify posted below.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					mListAdapter.resetTopicList(null, finalNewTopicList,false);
					mListAdapter.setEndtime(endtime);
					mListAdapter.setStarttime(starttime);
				}
			});
			needNotify = true;
		}
		// Sticky results are applied separately, with null in the normal-list slot.
		if(topData.reslist.size() > 0){
			final List<ForumTopic> finalNewTopTopicList = topData.reslist;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					mListAdapter.resetTopicList(finalNewTopTopicList, null,false);
				}
			});
			needNotify = true;
		}
		
		//强制通知绘制列表
		if(needNotify){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					mListAdapter.notifyDataSetChanged();
					showListView();
				}
			});
		}else{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					mListAdapter.resetTopicList(new ArrayList<ForumTopic>(), new ArrayList<ForumTopic>(),true);
					showListView();
				}
			});			
		}
		
		// Set last, so the poll loop keeps retrying until a full pass through this method
		// completes.
		myBoardID = newBoardID;
	}
	
	private Thread boardChangeRefreshThread = null;
	/**
	 * Volatile because onDestroy and the login branch write it on the UI thread while the polling
	 * thread reads it.
	 */
	private volatile boolean threadRun = true;
	/**
	 * Creates the thread only once; a later call, for example after a repeated login result, just
	 * shows the list.
	 */
	private void startBoardRefreshThread(){
		if(boardChangeRefreshThread == null){
			boardChangeRefreshThread = new Thread(new Runnable() {  
	            public void run() {
	                while (threadRun) {
	                	int userBoardID = UserProfile.getUserNowBoardID();
	                	// myBoardID starts at -1, so the first visible pass loads unless the
	                	// current board ID is also -1.
	                	if (userBoardID != myBoardID) {
	                		if(getShowStatus()){
	                			refreshTopicList(userBoardID);
	                		}
	                    }
	                    try {
	                    	//暂停0.5秒钟
							Thread.sleep(500); 
						} catch (InterruptedException e) {
							// An interrupt is only printed; the loop keeps going while threadRun
							// is true.
							e.printStackTrace();
						}                        
	                }  
	            }  
	        }); 
			// Set back to true before starting, since the login branch may have cleared it.
			threadRun = true;
			boardChangeRefreshThread.start();					
		}else{
			showListView();
		}
	}

	/**
	 * Board whose topics are currently shown; it is written by the polling thread and read by the
	 * pull tasks to build the forum parameter.
	 */
	private volatile int myBoardID = -1;
	public FrmFragmentZx() {
		super();
	}

	protected void initLoadLayout() {
		// The null check stops repeated initList calls from building a second footer layout.
		if (mLoadLayout == null) {
			mLoadLayout = new LinearLayout(getActivity());
			mLoadLayout.setMinimumHeight(60);
			mLoadLayout.setGravity(Gravity.CENTER);
			mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
			ProgressBar mProgressBar = new ProgressBar(getActivity());
			mProgressBar.setPadding(0, 0, 15, 0);
			mLoadLayout.addView(mProgressBar, mProgressBarLayoutParams);

			mTipContent = new TextView(getActivity());
			mTipContent.setText("点击加载更多");
			mTipContent.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
			mLoadLayout.addView(mTipContent, mTipContentLayoutParams);

		}
	}

	/*
	 * 初始化ListView
	 */
	private void initList() {	
		// The footer is built first because it must exist before addFooterView, which itself runs
		// before setAdapter.
		initLoadLayout();

		// The adapter is created once, and hasTop tells it whether a sticky block is present.
		if (mListAdapter == null) {
			mListAdapter = new ForumTopicListAdapter(activity,hasTop);
		}

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = "最后刷新："
								+ DateUtils.formatDateTime(activity.getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down only fetches when the board has not changed since the last
						// load; otherwise it ends at once and the polling thread does the full
						// reload.
						if(UserProfile.getUserNowBoardID() == myBoardID){
							new PullDownRefreshTask().execute();						
						}else{
							mPullRefreshListView.onRefreshComplete();
						}
					}

					// Left empty: older pages load through the last-item-visible listener instead.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						new PullUpRefreshTask().execute();
					}
				});

		mListView.addFooterView(mLoadLayout);
		mListView.setAdapter(mListAdapter);
	}

	/**
	 * resultCode is not checked; login state is read directly from UserProfile, and setup runs
	 * only if the user is now logged in.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == refreshLoginCode){
			if(UserProfile.isLogged()){
				initList();
				startBoardRefreshThread();				
			}
		}
	}

	/**
	 * Fetches the next page in the background, then appends it on the UI thread in onPostExecute.
	 */
	private class PullUpRefreshTask extends
			AsyncTask<Void, Void, Map<String, ResData>> {
		@Override
		protected Map<String, ResData> doInBackground(Void... params) {
			List<NameValuePair> paramList = getRefreshParams();
			if (myBoardID > 0) {
				paramList.add(new BasicNameValuePair("forum", String
						.valueOf(myBoardID)));
			}
			paramList.add(new BasicNameValuePair("selecttype", "next"));
			// The adapter's end time marks where the next page begins; it is read here on the
			// background thread.
			paramList.add(new BasicNameValuePair("timestamp",
					mListAdapter.getEndtime()));

			ResData normalData = ForumDataBackend.getForumTopicList(paramList);
			Map<String, ResData> res = new HashMap<String, ResData>();
			res.put("normal", normalData);
			return res;
		}

		@Override
		protected void onPostExecute(Map<String, ResData> result) {
			ResData nr = result.get("normal");
			if (nr.reslist.size() > 0) {
				mListAdapter.appendList(null, nr.reslist,false);
				if (mListAdapter.getStarttime() == "") {
					mListAdapter.setStarttime(nr.startTime);
				}
				// Advancing the end time to this batch's value lets the next scroll to the bottom
				// continue after it.
				mListAdapter.setEndtime(nr.endTime);
				mListAdapter.notifyDataSetChanged();
			}
			// Always called, even for an empty result, so the refresh indicator stops.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches topics newer than the adapter's start time, plus a fresh sticky block when hasTop is
	 * set.
	 */
	private class PullDownRefreshTask extends
			AsyncTask<Void, Void, Map<String, ResData>> {
		
		@Override
		protected Map<String, ResData> doInBackground(Void... params) {
			List<NameValuePair> paramList = getRefreshParams();
			if (myBoardID > 0) {
				paramList.add(new BasicNameValuePair("forum", String
						.valueOf(myBoardID)));
			}
			// "latest" paired with the start time asks for entries after the newest one already
			// shown.
			paramList.add(new BasicNameValuePair("selecttype", "latest"));
			paramList.add(new BasicNameValuePair("timestamp",
					mListAdapter.getStarttime()));
			ResData normalData = ForumDataBackend.getForumTopicList(paramList);

			ResData topData;
			if(hasTop){
				List<NameValuePair> toplist = getTopParams();
				if (myBoardID > 0) {
					toplist.add(new BasicNameValuePair("forum", String
							.valueOf(myBoardID)));
				}
				// The sticky block is refetched as a whole with "next" and no timestamp, so it
				// simply replaces the previous block.
				toplist.add(new BasicNameValuePair("selecttype", "next"));

				topData = ForumDataBackend.getForumTopicList(toplist);
			}else{
				topData = new ResData();
			}

			Map<String, ResData> res = new HashMap<String, ResData>();
			res.put("normal", normalData);
			res.put("top", topData);
			return res;
		}

		@Override
		protected void onPostExecute(Map<String, ResData> result) {
			ResData nr = result.get("normal");
			ResData top = result.get("top");

			boolean neednotify = false;
			if (nr.reslist.size() > 0) {
				// With hasMore equal to 1, the list is replaced and both times are reset;
				// otherwise the batch is prepended and only the start time moves.
				if (nr.hasMore == 1) {
					mListAdapter.resetTopicList(null, nr.reslist,false);
					mListAdapter.setStarttime(nr.startTime);
					mListAdapter.setEndtime(nr.endTime);
				} else {
					mListAdapter.appendToHead(nr.reslist);
					mListAdapter.setStarttime(nr.startTime);
					if (mListAdapter.getEndtime() == "") {
						mListAdapter.setEndtime(nr.endTime);
					}
				}
				neednotify = true;
			}

			// Returned sticky topics replace the current top block, with null in the normal-list
			// slot.
			if (top.reslist.size() > 0) {
				mListAdapter.resetTopicList(top.reslist, null,false);
				neednotify = true;
			}

			if (neednotify) {
				mListAdapter.notifyDataSetChanged();
			}
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

}
