/*
 * Builds a tabbed pager of sharing forms, one tab for each StationShareConfig returned for the
 * current user. onCreate starts loadShareConfig, whose background fetch hands the list to
 * initPageViewer on the UI thread. initPageViewer creates one StnFragmentPubShare and one tab
 * title for each config, in list order, then attaches the pager to the tab strip.
 */
package com.ralberio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.ralberio.R;
import com.ralberio.bean.StationShareConfig;
import com.ralberio.data.StationDataBackend;
import com.ralberio.fragments.base.StnFragmentPubShare;
import com.ralberio.service.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class PublishStationShare extends FragmentActivity {
	/**
	 * mFragments and ActionTitleList are parallel lists: index i holds the fragment and the tab
	 * title for the same config, and the adapter reads both by position.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	myPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	private List<String> ActionTitleList=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_station_share);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);

		loadShareConfig();
	}
	

	private void loadShareConfig() {
		new AsyncTask<Void, Void, List<StationShareConfig>>() {
			@Override
			protected List<StationShareConfig> doInBackground(
					Void... params) {
				return StationDataBackend
						.getShareConfigs(UserProfile.getUserCode());
			}

			@Override
			protected void onPostExecute(List<StationShareConfig> stationShareConfigs) {
				super.onPostExecute(stationShareConfigs);
				initPageViewer(stationShareConfigs);
			}
		}.execute();
	}

	private void initPageViewer(List<StationShareConfig> sclist) {

		// An empty result keeps the initial empty lists, so the pager is attached with zero pages.
		if (sclist.size() > 0) {
			mFragments = new ArrayList<Fragment>();
			ActionTitleList=new ArrayList<String>();
			for (StationShareConfig ssc : sclist) {
				ActionTitleList.add(ssc.getShowName());
				
				StnFragmentPubShare fg = new StnFragmentPubShare();
				fg.setShareConfig(ssc);
				mFragments.add(fg);
			}
		}
		
		// The adapter is created once, but the ViewPager and the tab strip are looked up and bound
		// on every call.
		if (mSectionsPagerAdapter == null) {
			mSectionsPagerAdapter = new myPagerAdapter(getSupportFragmentManager());
		}
		
		mViewPager = (ViewPager) findViewById(R.id.stn_pubshare_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.stn_pubshare_tabs);

		tabs.setViewPager(mViewPager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_publish_station_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pages come straight from mFragments, so the lists must be filled before the adapter is set
	 * on the pager; getPageTitle supplies the tab strip's labels by the same index.
	 */
	private class myPagerAdapter extends FragmentPagerAdapter {
		public myPagerAdapter(FragmentManager fm) {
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
			return ActionTitleList.get(position);
		}
	}
}
