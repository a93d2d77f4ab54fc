/*
 * Shows the news section as a tab strip over a ViewPager of eight list pages. Each page is a
 * prebuilt list fragment given its query parameters and a cacheKey, and only the first page has a
 * picture banner. The pages and tab titles are kept in two lists that the adapter reads by
 * position, so their orders must match. Both lists are filled only once per fragment instance, and
 * each new view creation binds a fresh ViewPager and tab strip to the same adapter.
 */
package com.ralberio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.ralberio.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutFragmentInfo extends Fragment {

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

	/**
	 * Index-aligned with TabTitleList, which is filled in the same order in initPageViewer.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<String> TabTitleList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.info_layout, container, false);

		initPageViewer(rootView);

		return rootView;
	}

	private void initFragments() {
		// Guards against adding the pages again when the view is recreated, which would double the
		// page count against the eight titles.
		if (mFragments.size() == 0) {
			// init fragments ....
			NewsRefreshListFragment toutiaoFragment = new NewsRefreshListFragment();
			toutiaoFragment.hasPicBanner = true;
			// The list is requested with ntype "toutiao", and its banner is requested separately
			// with ntype "pic".
			toutiaoFragment.addMyParam("ntype", "toutiao");
			toutiaoFragment.addMBannerParam("ntype", "pic");
			toutiaoFragment.cacheKey = "toutiao";
			mFragments.add(toutiaoFragment);

			NewsRefreshListFragment dujiaFragment = new NewsRefreshListFragment();
			dujiaFragment.hasPicBanner = false;
			// The column pages share ntype "colarc" and differ only in their comma-separated
			// colcode list.
			dujiaFragment.addMyParam("colcode", "JBYJ,DJDP,SZGC");
			dujiaFragment.addMyParam("ntype", "colarc");
			dujiaFragment.cacheKey = "dujia";
			mFragments.add(dujiaFragment);

			NewsRefreshListFragment zhushiFragment = new NewsRefreshListFragment();
			zhushiFragment.hasPicBanner = false;
			zhushiFragment.addMyParam("colcode", "SCDC,ZYXW");
			zhushiFragment.addMyParam("ntype", "colarc");
			zhushiFragment.cacheKey = "zhushi";
			mFragments.add(zhushiFragment);

			NewsRefreshListFragment hangyeFragment = new NewsRefreshListFragment();
			hangyeFragment.hasPicBanner = false;
			hangyeFragment.addMyParam("colcode", "YJDT,HYDT,GHZC,GJXW");
			hangyeFragment.addMyParam("ntype", "colarc");
			hangyeFragment.cacheKey = "hangye";
			mFragments.add(hangyeFragment);

			NewsRefreshListFragment renwuFragment = new NewsRefreshListFragment();
			renwuFragment.hasPicBanner = false;
			renwuFragment.addMyParam("colcode", "RWZF");
			renwuFragment.addMyParam("ntype", "colarc");
			renwuFragment.cacheKey = "renwu";
			mFragments.add(renwuFragment);

			// The product and meeting pages use their own fragment types and set no query
			// parameters here.
			ProductRefreshListFragment productFragment = new ProductRefreshListFragment();
			productFragment.hasPicBanner = false;
			productFragment.cacheKey = "chanpin";
			mFragments.add(productFragment);

			NewsRefreshListFragment jishuFragment = new NewsRefreshListFragment();
			jishuFragment.hasPicBanner = false;
			jishuFragment.addMyParam("colcode", "YZJS,ZBFZ");
			jishuFragment.addMyParam("ntype", "colarc");
			jishuFragment.cacheKey = "jishu";
			mFragments.add(jishuFragment);
			
			MeetingRefreshListFragment meetingFragment = new MeetingRefreshListFragment();
			meetingFragment.hasPicBanner = false;
			meetingFragment.cacheKey = "huiyi";
			mFragments.add(meetingFragment);
		}
	}

	private void initPageViewer(View rootView) {
		// The title order must follow initFragments: titles are looked up by page position, so a
		// missing entry makes getPageTitle fail for that page.
		if (TabTitleList.size() == 0) {
			TabTitleList.add("头条");
			TabTitleList.add("独家");
			TabTitleList.add("猪市");
			TabTitleList.add("行业");
			TabTitleList.add("人物");
			TabTitleList.add("产品");
			TabTitleList.add("技术");
			TabTitleList.add("会议");
		}

		initFragments();

		// Created once with the child fragment manager and reused, so recreated views get the
		// existing page instances back.
		if (mSectionsPagerAdapter == null) {
			mSectionsPagerAdapter = new SectionsPagerAdapter(
					getChildFragmentManager());
		}

		mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.info_sliding_tabs);
		// Binding the strip after the adapter is set lets it read the page count and titles from
		// the adapter.
		tabs.setViewPager(mViewPager);

		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
		});
	}

	private class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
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
			return TabTitleList.get(position);
		}

	}

}
