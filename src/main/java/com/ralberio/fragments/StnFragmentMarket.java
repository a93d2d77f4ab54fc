/*
 * Supplies the supply-and-demand list screen to the StnListFregmentBase list logic: its adapter,
 * and the two backend calls used for refreshing and for paging.
 */
package com.ralberio.fragments;

import com.ralberio.adapter.StationMarketListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.StationDataBackend;
import com.ralberio.fragments.base.StnListFregmentBase;
import com.ralberio.service.UserProfile;

/**
 * 	场内服务 = 供应求购
 */
public class StnFragmentMarket extends StnListFregmentBase {

	public StnFragmentMarket() {
		super();
	}

	@Override
	protected void genListAdapter() {
		// The adapter is built once and then kept across calls.
		if (refreshListAdapter == null) {
			refreshListAdapter = new StationMarketListAdapter(activity);
		}

	}

	@Override
	protected ResData getPullDownList() {
		// A pull-down refresh asks for the newest entries with getLatestParams, while reaching the
		// last item asks for the next page with getNextParams; both requests use the user's code.
		return StationDataBackend.getStationMarketList(
				getLatestParams(),UserProfile.getUserCode());
	}

	@Override
	protected ResData getlastItemVisibleList() {
		return StationDataBackend.getStationMarketList(
				getNextParams(),UserProfile.getUserCode());
	}

}
