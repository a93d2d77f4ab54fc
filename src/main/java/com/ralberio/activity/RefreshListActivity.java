/*
 * Base activity for screens that show a pull-to-refresh list paged by two timestamps held in the
 * adapter. onCreate binds the list, and initList asks the genListAdapter hook for an adapter,
 * attaches it, and routes pull-down, pull-up and last-row-visible events to overridable hooks.
 * Subclasses request newer rows with getLatestParams (start time) or older rows with getNextParams
 * (end time). They pass the result to dealPullDownResult or dealLastItemVisibleResult, which merge
 * the rows into the adapter and move the timestamps. Every method that touches refreshListAdapter
 * needs genListAdapter to have set it first.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberio.R;
import com.ralberio.adapter.BaseRefreshListAdapter;
import com.ralberio.bean.ResData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加了使用下拉刷新的ListView的Activity
 *
 */
public class RefreshListActivity extends Activity {
	
	// 显示列表的控件
	protected PullToRefreshListView refreshList;

	// 存放数据的列表adapter
	protected BaseRefreshListAdapter refreshListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置视图内容
		setContentView(R.layout.fragment_refreshlist);
		
		refreshList = (PullToRefreshListView) findViewById(R.id.pub_refresh_listview);
		
		// 初始化列表数据，绑定下拉刷新和底部监听事件
		initList();
		
		// An empty hook here; it runs after initList, so an override can use the adapter.
		loadFirstData();
	}

	/**
	 * 加载初始数据
	 */
	protected void loadFirstData(){
		
	}
	
	/**
	 * 获取请求参数：最新数据
	 */
	protected List<NameValuePair> getLatestParams() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("selecttype", "latest"));
		// The start time marks the newest edge of the loaded data, as set by the two deal methods.
		paramList.add(new BasicNameValuePair("timestamp", refreshListAdapter.getStarttime()));
		
		Log.e("refresh list param", "latest"+ "," + refreshListAdapter.getStarttime());
		
		return paramList;
	}
	
	/**
	 * 获取请求参数：较早数据
	 */
	protected List<NameValuePair> getNextParams() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("selecttype", "next"));
		// The end time marks the oldest edge, so "next" asks for rows older than the bottom of the
		// list.
		paramList.add(new BasicNameValuePair("timestamp", refreshListAdapter.getEndtime()));
		
		Log.e("refresh list param", "next"+ "," + refreshListAdapter.getEndtime());
		return paramList;
	}
	
	/**
	 * 初始化加载adapter
	 */
	protected void genListAdapter(){
		// Subclasses must assign refreshListAdapter here; initList hands it to the ListView, and
		// the param and deal methods read it.
		Log.e("RefreshListActivity", "genListAdapter not implemented");
	}
	
	/**
	 * 下拉刷新动作
	 */
	protected void pullDownRefreshAction(PullToRefreshBase<ListView> refreshView){
		Log.e("RefreshListActivity", "pull down action not implemented");
		// Ends the refresh indicator even though no request is made, so it does not keep spinning.
		refreshList.onRefreshComplete();
	}

	/**
	 * 上拉刷新动作
	 */
	protected void pullUpRefreshAction(PullToRefreshBase<ListView> refreshView){
		Log.e("RefreshListActivity", "pull up action not implemented");
	}
	
	/**
	 * 底部项出现动作
	 */
	protected void lastItemVisibleAction(){
		Log.e("RefreshListActivity", "last item visible action not implemented");
	}
	
	protected void  initList() {
		genListAdapter();
		
		// 将ListView加入刷新组件
		ListView mListView = this.refreshList.getRefreshableView();
	    mListView.setAdapter(refreshListAdapter);
	    
	    // 添加刷新对话框 
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullDownRefreshAction(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullUpRefreshAction(refreshView);
			}
		});
		
		// 列表底部是否显示
		refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				lastItemVisibleAction();
			}
		});
	    
	}
	
	/**
	 * 处理PullDown结果
	 * 
	 * @param resData
	 */
	protected void dealPullDownResult(ResData resData){
		// resData and its reslist must be non-null; both are read without a check.
		if(resData.reslist.size() > 0){
			// When hasMore is 1 the whole list is replaced and both timestamps reset; otherwise
			// the rows are put at the head and only the start time moves.
			if(resData.hasMore == 1){
				// 全新数据
				refreshListAdapter.setNewDataList(resData.reslist);
				// 设置时间戳
				refreshListAdapter.setStarttime(resData.startTime);
				refreshListAdapter.setEndtime(resData.endTime);
				Log.e("refresh list latest result", "start time:" + resData.startTime + ",end time:" + resData.endTime);
			}else{
				// 下拉为处理追回
				refreshListAdapter.addToListHead(resData.reslist);
				refreshListAdapter.setStarttime(resData.startTime);
				Log.e("refresh list latest result", "start time:" + resData.startTime);
			}
			
			refreshListAdapter.notifyDataSetChanged();
		}else{
			// An empty result still moves the start time when the server sends one, so the next
			// pull-down starts from there.
			if(!"".equals(resData.startTime)){
				refreshListAdapter.setStarttime(resData.startTime);
			}
			Log.e("refresh list latest result", "no data");
		}
		// 数据显示结束，关闭刷新提示
		refreshList.onRefreshComplete();
	}
	
	/**
	 * 处理LastItemVisible结果
	 * 
	 * @param resData
	 */
	protected void dealLastItemVisibleResult(ResData resData){
		// An empty result changes nothing, and unlike a pull-down no onRefreshComplete is called.
		if(resData.reslist.size() > 0){
			
			refreshListAdapter.addData(resData.reslist);
			// 重置结束时间戳
			refreshListAdapter.setEndtime(resData.endTime);
			
			// 重置开始时间戳
			if("".equals(refreshListAdapter.getStarttime())){
				// Set only while the start time is still the empty string, when this page is the
				// first to fill the list. A later pull-down then asks for rows newer than this
				// page.
				refreshListAdapter.setStarttime(resData.startTime);
				Log.e("refresh list next result", "start time:" + resData.startTime + ",end time:" + resData.endTime);
			}else{
				Log.e("refresh list next result", "start time:" + resData.startTime);
			}
			
			refreshListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 格式化显示
	 * 
	 * @return
	 */
	protected String getLastRefreshTimeStr(){
		// Formats the current clock time, not a data timestamp, with date and time in abbreviated
		// form.
		return "最后刷新："
				+ DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}
	
}
