/*
 * Reuses the news pull-to-refresh list fragment for meetings, swapping in a meeting adapter and
 * fetching both refresh pages from the meeting endpoint.
 */
package com.ralberio.fragments;

import com.ralberio.adapter.MeetingListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.NewsDataBackend;

public class MeetingRefreshListFragment extends NewsRefreshListFragment {

    @Override
    protected void genListAdapter() {
        // Creates the adapter only once, keyed to the inherited cacheKey.
        if (refreshListAdapter == null) {
            initLoadLayout();
            refreshListAdapter = new MeetingListAdapter(activity);
            refreshListAdapter.setKeyPrefix(cacheKey);
        }
    }

    @Override
    protected ResData getPullDownList() {
        // Both paths pass the inherited paging parameters through addMyParams before requesting
        // meetings.
        return NewsDataBackend.getMeetingList(addMyParams(getLatestParams()));
    }

    @Override
    protected ResData getlastItemVisibleList() {
        return NewsDataBackend.getMeetingList(addMyParams(getNextParams()));
    }
}
