/*
 * Base for pull-to-refresh list fragments that load data only while a user is logged in.
 * onCreateView binds refreshList, then registers a UserProfile handler. The first onViewCreated
 * loads the first page through the same path as scrolling to the last item. Subclasses override
 * getPullDownList and getlastItemVisibleList, which run on background tasks; the results go to
 * dealPullDownResult and dealLastItemVisibleResult. The handler clears and reloads the list when
 * the logged-in username differs from the one recorded at the last first load.
 */
package com.ralberio.fragments.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberio.R;
import com.ralberio.bean.ResData;
import com.ralberio.service.UserProfile;

import java.util.ArrayList;

public class StnListFregmentBase extends RefreshListFragment {

    /**
     * Survives view recreation on the same instance, so only the first onViewCreated triggers
     * loadFirstData.
     */
    protected boolean firstTimeload = true;

    /**
     * Username recorded at the last first load; the status handler compares against it to spot a
     * user switch.
     */
    protected String nowUserName = "";

    protected Handler userStatusHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_refreshlist, container, false);
        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.pub_refresh_listview);
        initList();
        // Called after refreshList is bound, since the handler may reload the list through the
        // adapter.
        initStatusHandler();
        return rootView;
    }

    protected void initStatusHandler() {
        if (userStatusHandler == null) {
            userStatusHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Messages that arrive while the fragment is hidden are ignored, and no reload
                    // happens for them later.
                    if (isVisible()) {
                        Log.v("StnFragmentNews handler", "reset news list");
                        if (!UserProfile.getUsername().equals(nowUserName)) {
                            // Emptying and redrawing before reloading stops the previous user's
                            // rows from showing while the new data loads.
                            refreshListAdapter.setNewDataList(new ArrayList<>());
                            refreshListAdapter.notifyDataSetChanged();
                            loadFirstData();
                        }

                    }
                    super.handleMessage(msg);
                }
            };
            UserProfile.addUserStatusHandler(userStatusHandler);
        }
    }

    @Override
    public void onDestroyView() {
        UserProfile.removeUserStatusHandler(userStatusHandler);
        // Nulling the field makes the next onCreateView create and register a fresh handler, since
        // initStatusHandler skips when one exists.
        userStatusHandler = null;
        super.onDestroyView();
    }

    protected void loadFirstData() {
        // Records the name only when logged in; otherwise nowUserName keeps its previous value.
        if (UserProfile.isLogged())
            nowUserName = UserProfile.getUsername();
        // The first page is fetched through the load-more path, so a subclass's
        // getlastItemVisibleList serves both cases.
        lastItemVisibleAction();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (firstTimeload) {
            loadFirstData();
            firstTimeload = false;
        }
    }

    /**
     * Default returns an empty ResData; subclasses replace it with the real fetch, which runs on a
     * background thread.
     */
    protected ResData getPullDownList() {
        return new ResData();
    }

    protected ResData getlastItemVisibleList() {
        return new ResData();
    }

    @Override
    protected void pullDownRefreshAction(PullToRefreshBase<ListView> refreshView) {
        if (UserProfile.isLogged()) {
            // Do work to refresh the list here.
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastRefreshTimeStr());
            new AsyncTask<Void, Void, ResData>() {
                @Override
                protected ResData doInBackground(Void... params) {
                    return getPullDownList();
                }

                @Override
                protected void onPostExecute(ResData resData) {
                    super.onPostExecute(resData);
                    dealPullDownResult(resData);
                }
            }.execute();
        } else {
            // Without a logged-in user, the refresh indicator is stopped at once so the list does
            // not stay in its loading state.
            refreshList.onRefreshComplete();
        }
    }

    @Override
    protected void lastItemVisibleAction() {
        // Load-more does nothing when logged out, so the list keeps its current rows.
        if (UserProfile.isLogged()) {
            new AsyncTask<Void, Void, ResData>() {
                @Override
                protected ResData doInBackground(Void... params) {
                    return getlastItemVisibleList();
                }

                @Override
                protected void onPostExecute(ResData resData) {
                    super.onPostExecute(resData);
                    dealLastItemVisibleResult(resData);
                }
            }.execute();
        }
    }


}
