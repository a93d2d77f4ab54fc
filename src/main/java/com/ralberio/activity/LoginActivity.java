/*
 * Login and registration screen: a ViewPager with two fragment pages under a sliding tab strip,
 * one to log in and one to register. Fragments and their tab titles are held in two parallel
 * lists, matched by index.
 */
package com.ralberio.activity;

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
import com.ralberio.fragments.LoginFragmentLogin;
import com.ralberio.fragments.LoginFragmentReg;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录注册
 */
public class LoginActivity extends FragmentActivity {

    /**
     * Created once and reused; pages come from mFragments.
     */
    myPagerAdapter mSectionsPagerAdapter;

    ViewPager mViewPager;

    /**
     * Parallel lists: the title at index i labels the fragment at index i, and each holds two
     * entries.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private List<String> ActionTitleList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initPageViewer();

        // Shows the up arrow without the app icon; onOptionsItemSelected finishes the activity
        // when it is tapped.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(false);
    }

    private void initPageViewer() {

        // The size checks keep a repeated call from adding the two titles and fragments a second
        // time.
        if (ActionTitleList.size() == 0) {
            ActionTitleList.add("会员登录");
            ActionTitleList.add("快速注册");
        }

        if (mFragments.size() == 0) {
            mFragments.add(new LoginFragmentLogin());
            mFragments.add(new LoginFragmentReg());
        }

        if (mSectionsPagerAdapter == null) {
            mSectionsPagerAdapter = new myPagerAdapter(getSupportFragmentManager());
        }

        mViewPager = (ViewPager) findViewById(R.id.login_pager);
        // The adapter is set before setViewPager because the tab strip builds its tabs from the
        // pager's adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.login_sliding_tabs);
        tabs.setViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here and does nothing else.
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves the pages from mFragments and the tab titles from ActionTitleList, so both lists must
     * keep the same length.
     */
    private class myPagerAdapter extends FragmentPagerAdapter {

        public myPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance already stored in the list instead of creating a new
            // one.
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
