/*
 * Shows the user's messages in a pull-to-refresh list and fetches each page from UserDataBackend
 * on a background AsyncTask. Results go to the base class's merge methods on the UI thread. A
 * pull-down asks for items after the adapter's start time, and reaching the last item asks for
 * items before its end time. Both requests pass through addMyParams, which adds the unread flag
 * and, for a logged-in user, the user code. Pulling up does nothing.
 */
package com.ralberio.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralberio.adapter.UserMsgAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.UserDataBackend;
import com.ralberio.fragments.base.RefreshListFragment;
import com.ralberio.service.UserProfile;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息列表
 * 
 */
public class UserMsgListFragment extends RefreshListFragment {
	/**
	 * Read by addMyParams on every request, so it must be set before the first load. Changing it
	 * later only affects the requests that follow.
	 */
	public boolean unread = false;
	private boolean firstLoad = true;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Runs the automatic load only on the first view creation of this instance. Later view
		// creations leave loading to the user's gestures.
		if (firstLoad) {
			firstLoad = false;
			// An empty adapter has no start time to refresh from, so the first page comes through
			// the "next" query. Otherwise only newer messages are fetched.
			if (refreshListAdapter.getCount() == 0) {
				lastItemVisibleAction();
			} else {
				pullDownRefreshAction(refreshList);
			}

		}
	}

	@Override
	protected void genListAdapter() {
		refreshListAdapter = new UserMsgAdapter(activity);
	}

	/**
	 * Appends to the passed list and returns that same list, so the caller's list is changed in
	 * place.
	 */
	private List<NameValuePair> addMyParams(List<NameValuePair> paramList) {
		if (unread) {
			paramList.add(new BasicNameValuePair("unread", "true"));
		} else {
			paramList.add(new BasicNameValuePair("unread", "false"));
		}
		if (UserProfile.isLogged()) {
			paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
		}
		return paramList;
	}

	@Override
	protected void pullDownRefreshAction(PullToRefreshBase<ListView> refreshView) {
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastRefreshTimeStr());
		// The network call runs in doInBackground and the adapter merge runs in onPostExecute.
		// getLatestParams reads the adapter's start time on the background thread.
		new AsyncTask<Integer, Integer, ResData>() {
			@Override
			protected ResData doInBackground(Integer... params) {
				return UserDataBackend.getMyMsg(addMyParams(getLatestParams()));
			}

			@Override
			protected void onPostExecute(ResData s) {
				super.onPostExecute(s);
				dealPullDownResult(s);
			}
		}.execute();
	}

	@Override
	protected void pullUpRefreshAction(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	protected void lastItemVisibleAction() {
		new AsyncTask<Integer, Integer, ResData>() {

			@Override
			protected ResData doInBackground(Integer... params) {
				return UserDataBackend.getMyMsg(addMyParams(getNextParams()));
			}

			@Override
			protected void onPostExecute(ResData s) {
				super.onPostExecute(s);
				dealLastItemVisibleResult(s);
			}
		}.execute();
	}
}
