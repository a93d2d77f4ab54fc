/*
 * Shows the user's messages in two swipeable tabs, "unread" and "all", each backed by a
 * UserMsgListFragment. initPageViewer fills the title list and the fragment list in the same
 * order, so title i labels page i. The inner adapter serves both lists to a ViewPager, and a
 * PagerSlidingTabStrip shows the titles. The layout is the login layout, and its pager and
 * tab-strip ids are looked up here.
 */
package com.ralberio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.ralberio.R;
import com.ralberio.fragments.UserMsgListFragment;
import com.ralberio.tools.ActionBarTools;

import java.util.ArrayList;
import java.util.List;

public class MyMsgList extends FragmentActivity {
	/**
	 * Pages in tab order; its size sets the adapter's page count.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * Parallel to mFragments; getPageTitle indexes it with positions bounded by mFragments.size(),
	 * so both lists must keep the same length and order.
	 */
	private List<String> ActionTitleList = new ArrayList<String>();
	myPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ActionBarTools.setReturnAction(getActionBar());
		initPageViewer();

	}

	private void initPageViewer() {
		// The size checks mean a repeated call adds no duplicate titles or pages.
		if (ActionTitleList.size() == 0) {
			ActionTitleList.add("未读");
			ActionTitleList.add("全部");
		}

		if (mFragments.size() == 0) {
			UserMsgListFragment unreadFragment = new UserMsgListFragment();
			// Only the first page is flagged unread; the second keeps the fragment's default and
			// so serves as the "all" tab.
			unreadFragment.unread=true;
			mFragments.add(unreadFragment);
			UserMsgListFragment allFragment = new UserMsgListFragment();
			mFragments.add(allFragment);
		}

		if (mSectionsPagerAdapter == null) {
			mSectionsPagerAdapter = new myPagerAdapter(
					getSupportFragmentManager());
		}
		mViewPager = (ViewPager) findViewById(R.id.login_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.login_sliding_tabs);
		// The strip reads its tabs from the pager's adapter, so the adapter is set first.
		tabs.setViewPager(mViewPager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * An inner class that reads the outer activity's lists directly instead of holding copies.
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
