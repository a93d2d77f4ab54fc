/*
 * Shows a paged, pull-to-refresh list of the current user's market entries, built on
 * RefreshListActivity. This class supplies the adapter and the two fetches. Pulling down loads the
 * newest page with getLatestParams; reaching the last item loads the next page with getNextParams.
 * Each fetch hands its ResData to the matching base-class handler on the UI thread. onCreate loads
 * the first page by calling lastItemVisibleAction directly.
 */
package com.ralberio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralberio.R;
import com.ralberio.adapter.StationMarketListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.UserDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;

public class MyMarketinfoList extends RefreshListActivity {

	@Override
	protected void genListAdapter() {
		// The null check keeps a single adapter even if this is called more than once.
		if (refreshListAdapter == null) {
			refreshListAdapter = new StationMarketListAdapter(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarTools.setReturnAction(getActionBar());
		// Loads the first page; without this call the list would stay empty until a gesture.
		lastItemVisibleAction();
	}

	/**
	 * Pull-up does nothing here; further pages come only through lastItemVisibleAction.
	 */
	@Override
	protected void pullUpRefreshAction(
			PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	protected void pullDownRefreshAction(
			PullToRefreshBase<ListView> refreshView) {
		// Without a login no request is sent, but onRefreshComplete still stops the pull-down
		// indicator.
		if (UserProfile.isLogged()) {
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getLastRefreshTimeStr());
			new AsyncTask<Void, Void, ResData>() {
				@Override
				protected ResData doInBackground(Void... params) {
					return UserDataBackend.getMyMarketList(
							getLatestParams(), UserProfile.getUserCode());
				}

				protected void onPostExecute(ResData resData) {
					super.onPostExecute(resData);
					dealPullDownResult(resData);
				}
			}.execute();
		} else {
			// Ends the refresh gesture, because no fetch result will arrive to do it.
			refreshList.onRefreshComplete();
		}
	}

	@Override
	protected void lastItemVisibleAction() {
		// Unlike pull-down, this path makes no login check and sends whatever getUserCode returns.
		new AsyncTask<Void, Void, ResData>() {
			@Override
			protected ResData doInBackground(Void... params) {
				return UserDataBackend.getMyMarketList(
						getNextParams(), UserProfile.getUserCode());
			}

			protected void onPostExecute(ResData resData) {
				super.onPostExecute(resData);
				dealLastItemVisibleResult(resData);
			}
		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_my_marketinfo_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
