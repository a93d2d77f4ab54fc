/*
 * Station message list built on StnListFregmentBase, supplying its adapter and fetching the latest
 * or next page of messages for the current user code.
 */
package com.ralberio.fragments;

import com.ralberio.adapter.StationSmsListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.StationDataBackend;
import com.ralberio.fragments.base.StnListFregmentBase;
import com.ralberio.service.UserProfile;

public class StnFragmentNews extends StnListFregmentBase {

	@Override
	protected void genListAdapter() {
		// The adapter is created only once, so later calls keep the rows already loaded.
		if(this.refreshListAdapter == null){
			this.refreshListAdapter = new StationSmsListAdapter(activity);
		}
	}

	@Override
	protected ResData getPullDownList() {
		return StationDataBackend.getStationSmsList(getLatestParams(),
				UserProfile.getUserCode());
	}

	@Override
	protected ResData getlastItemVisibleList() {
		return StationDataBackend.getStationSmsList(getNextParams(),
				UserProfile.getUserCode());
	}

}
