/*
 * Station share list built on StnListFregmentBase, supplying its adapter and fetching the latest
 * or next page of shares for the current user code.
 */
package com.ralberio.fragments;

import com.ralberio.adapter.StationShareListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.StationDataBackend;
import com.ralberio.fragments.base.StnListFregmentBase;
import com.ralberio.service.UserProfile;

public class StnFragmentShares extends StnListFregmentBase{

	@Override
	protected void genListAdapter() {
		// The adapter is created only once, so later calls keep the rows already loaded.
		if(this.refreshListAdapter == null){
			this.refreshListAdapter = new StationShareListAdapter(activity);
		}
	}

	@Override
	protected ResData getPullDownList() {
		return StationDataBackend.getStationShareList(getLatestParams(),
				UserProfile.getUserCode());
	}

	@Override
	protected ResData getlastItemVisibleList() {
		return StationDataBackend.getStationShareList(getNextParams(),
				UserProfile.getUserCode());
	}
	
}
