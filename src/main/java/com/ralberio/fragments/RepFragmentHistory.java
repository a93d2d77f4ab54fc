/*
 * Shows the logged-in user's configured report indicators as a list of buttons and opens the
 * history screen for the one tapped. initIndList loads the indicators in the background when the
 * list is empty, then initIndButtons binds the adapter and swaps between the list and the no-data
 * panel. A handler registered with UserProfile reloads the list when the current user name differs
 * from the one stored at load time, so a change of account does not leave the previous user's
 * indicators on screen. The indicator list, the click listener and the stored user name are
 * inherited fields.
 */
package com.ralberio.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralberio.R;
import com.ralberio.activity.ReportHistoryActivity;
import com.ralberio.bean.ReportIndicator;
import com.ralberio.bean.ResData;
import com.ralberio.data.ReportDataBackend;
import com.ralberio.fragments.base.RepFragmentIndBase;
import com.ralberio.service.UserProfile;

import java.util.List;

public class RepFragmentHistory extends RepFragmentIndBase {


	private ListView indListView;
	private IndListAdapter indListAdapter;
	/**
	 * Panel shown in place of the list when no indicators are held; initIndButtons toggles the two
	 * so that exactly one is visible.
	 */
	LinearLayout noDataLy;


	public RepFragmentHistory() {
		super();
	}

	// Fragment管理函数
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_report_history,
				container, false);
		indListView = (ListView) rootView.findViewById(R.id.rep_ind_grid);
		noDataLy=(LinearLayout) rootView.findViewById(R.id.rep_reporthistory_nodata);
		// 指标按键初始化
		initIndList();
		// The handler is created and registered only once per fragment instance, so recreating the
		// view does not add a second listener to UserProfile.
		if (userStatusHandler == null) {
			userStatusHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Reloads only while the fragment is on screen and only if the logged-in name
					// changed since the last load, for example after logging in as another
					// account; otherwise the message is ignored.
					if (isVisible()&&!UserProfile.getUsername().equals(nowUserName)) {
						Log.v("RepFragmentToday handler", "reset report module");
						initIndList(true);
					}
					super.handleMessage(msg);
				}
			};
			UserProfile.addUserStatusHandler(userStatusHandler);

		}
		Log.v("RepFragmentToday", "create view");
		return rootView;
	}

	

	// 指标按键初始化
	@Override
	protected void initIndButtons() {
		
		// 指标按键按下动作
		if (indClickListener == null) {
			// Each button carries its ReportIndicator as the view tag, set in getView, so this one
			// listener serves every row.
			indClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReportIndicator rri = (ReportIndicator) v.getTag();
					openHistoryActivity(rri);
				}

			};
		}

		if (indListAdapter == null) {
			indListAdapter = new IndListAdapter();
		}
		indListView.setAdapter(indListAdapter);
		// Checked after setAdapter so that an empty indicator list shows the no-data panel instead
		// of a blank list.
		if (indList.size()==0) {
			noDataLy.setVisibility(View.VISIBLE);
			indListView.setVisibility(View.GONE);
		}else{
			noDataLy.setVisibility(View.GONE);
			indListView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void initIndList(Boolean reload) {
		// Does nothing when no user is logged in, so the list keeps whatever it held and no
		// buttons are bound.
		if (UserProfile.isLogged()) {
		nowUserName = UserProfile.getUsername();
		//重新加载
		if (reload) {
			// Clearing first forces the fetch below; notifying the adapter right away stops the
			// list from drawing the previous user's rows while the new request runs.
			indList.clear();
			if (indListAdapter!=null) {
				indListAdapter.notifyDataSetChanged();
			}
		}
		// The backend is queried only when the list is empty; a list that is already filled, for
		// example when the view is recreated, is bound directly.
		if (indList.size() == 0) {
			new AsyncTask<Void, Void, List>() {
				@Override
				protected List doInBackground(Void... params) {
					ResData res = ReportDataBackend.getMyReportIndicatorConfig(UserProfile
							.getUserCode());
					return res.reslist;
				}

				@Override
				protected void onPostExecute(List result) {
					super.onPostExecute(result);
					// Results are appended on the UI thread in onPostExecute, after which
					// initIndButtons rebinds the adapter and updates the empty-state panel.
					if (result.size() > 0) {
						indList.addAll(result);
					}
					initIndButtons();
				}

			}.execute();
		}else{
			initIndButtons();
		}
		}
	}

	
	/**
	 * 打开历史曲线
	 * @param indicator
	 */
	private void openHistoryActivity(ReportIndicator indicator) {
		Intent dataIntent = new Intent();
		Bundle dataBundle = new Bundle();
		// The indicator's id, name and unit travel as string extras under these keys, with the
		// numeric id converted to text.
		dataBundle.putString("indId",
				String.valueOf(indicator.getId()));
		dataBundle.putString("indTitle",
				indicator.getName());
		dataBundle.putString("indUnit",
				indicator.getUnit());
		dataIntent.putExtras(dataBundle);
		dataIntent.setClass(activity, ReportHistoryActivity.class);
		startActivity(dataIntent);
	}

	
	/**
	 * Backed directly by the inherited indList, so its row count follows that list at every
	 * refresh.
	 */
	class IndListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return indList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReportIndicator rri = (ReportIndicator) indList
					.get(position);
			View itemv = convertView;
			// A recycled row is reused as it is; its text, tag and listener are all reset below,
			// so nothing from the previous indicator carries over.
			if (itemv == null) {
				itemv = mInflater.inflate(R.layout.indicator_button, null);
			}
			Button btn = (Button) itemv.findViewById(R.id.indicator_btn);
			btn.setText(rri.getName());
			btn.setTag(rri);
			btn.setOnClickListener(indClickListener);
			return itemv;
		}

	}
	

}
