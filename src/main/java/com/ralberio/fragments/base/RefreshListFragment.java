/*
 * Base fragment for pull-to-refresh lists. It binds the list view and routes pull-down, pull-up
 * and last-item events to overridable hooks. Subclasses provide the adapter through
 * genListAdapter, run the requests with the paging parameters built here, and pass results to
 * dealPullDownResult or dealLastItemVisibleResult. "latest" requests carry the adapter's start
 * time and "next" requests carry its end time, and the merge methods keep those two bounds up to
 * date.
 */
package com.ralberio.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class RefreshListFragment extends Fragment {
	/**
	 * Stored in onAttach and used by subclasses for adapters and by getLastRefreshTimeStr for date
	 * formatting.
	 */
	protected Activity activity;
	protected PullToRefreshListView refreshList;
	protected BaseRefreshListAdapter refreshListAdapter;
	protected ListView mListView;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_refreshlist, container, false);

		refreshList = (PullToRefreshListView) rootView.findViewById(R.id.pub_refresh_listview);
		// initList needs refreshList to be bound first.
		initList();
		return rootView;
	}

	/**
	 * Returns a new mutable list so subclasses can append their own parameters.
	 */
	protected List<NameValuePair> getLatestParams() {
		List<NameValuePair> paramList = new ArrayList<>();
		paramList.add(new BasicNameValuePair("selecttype", "latest"));
		paramList.add(new BasicNameValuePair("timestamp", refreshListAdapter.getStarttime()));
		return paramList;
	}

	protected List<NameValuePair> getNextParams() {
		List<NameValuePair> paramList = new ArrayList<>();
		paramList.add(new BasicNameValuePair("selecttype", "next"));
		paramList.add(new BasicNameValuePair("timestamp", refreshListAdapter.getEndtime()));
		return paramList;
	}

	protected void genListAdapter() {

	}

	/**
	 * The default only ends the refresh indicator, so a pull on a plain instance does not spin
	 * forever.
	 */
	protected void pullDownRefreshAction(PullToRefreshBase<ListView> refreshView) {
		refreshList.onRefreshComplete();
	}

	protected void pullUpRefreshAction(PullToRefreshBase<ListView> refreshView) {

	}

	protected void lastItemVisibleAction() {
	}

	protected void initList() {
		// genListAdapter must assign refreshListAdapter before it is set on the list. The base
		// version leaves it unchanged.
		genListAdapter();
		mListView = refreshList.getRefreshableView();
		mListView.setAdapter(refreshListAdapter);
		// OnRefreshListener2 sends each pull direction to its own hook.
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDownRefreshAction(refreshView);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullUpRefreshAction(refreshView);
			}
		});
		refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				lastItemVisibleAction();
			}
		});
	}

	protected void dealPullDownResult(ResData resData) {
		// An empty result leaves the adapter unchanged and only ends the refresh.
		if (resData.reslist.size() > 0) {
			// When hasMore is 1, the list is replaced and both bounds are reset. Otherwise the
			// items are prepended and only the start time moves.
			if (resData.hasMore == 1) {
				refreshListAdapter.setNewDataList(resData.reslist);
				refreshListAdapter.setStarttime(resData.startTime);
				refreshListAdapter.setEndtime(resData.endTime);
			} else {
				refreshListAdapter.addToListHead(resData.reslist);
				refreshListAdapter.setStarttime(resData.startTime);
			}
			refreshListAdapter.notifyDataSetChanged();
			refreshListAdapter.putToCache();
		}
		refreshList.onRefreshComplete();
	}

	/**
	 * Unlike the pull-down path, this does not call onRefreshComplete.
	 */
	protected void dealLastItemVisibleResult(ResData resData) {
		if (resData.reslist.size() > 0) {
			refreshListAdapter.addData(resData.reslist);
			refreshListAdapter.setEndtime(resData.endTime);
			// The first page loaded into an empty adapter sets both bounds.
			if ("".equals(refreshListAdapter.getStarttime())) {
				refreshListAdapter.setStarttime(resData.startTime);
			}
			refreshListAdapter.notifyDataSetChanged();
			refreshListAdapter.putToCache();
		}
	}

	/**
	 * Produces the refresh label: a fixed prefix followed by the current date and time,
	 * abbreviated and formatted for the device locale.
	 */
	protected String getLastRefreshTimeStr() {
		return "最后刷新：" + DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}
}
