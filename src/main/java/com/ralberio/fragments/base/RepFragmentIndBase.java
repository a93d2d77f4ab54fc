/*
 * Builds a row of indicator buttons for the logged-in user and passes clicks to subclass hooks.
 * initIndList fetches the indicator list from ReportDataBackend on a background task when the list
 * is empty or a reload is requested. It then calls initIndButtons, which clears the grid, and
 * addIndViewToLayout, which inflates one button per ReportIndicator and clicks the first one.
 * Subclasses must assign indLayout before any of this runs, and onAttach must already have set
 * mInflater.
 */
package com.ralberio.fragments.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import com.ralberio.R;
import com.ralberio.bean.ReportIndicator;
import com.ralberio.bean.ResData;
import com.ralberio.data.ReportDataBackend;
import com.ralberio.service.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class RepFragmentIndBase extends Fragment {

    protected Activity activity;

    protected LayoutInflater mInflater;
    /**
     * Raw list of ReportIndicator items; addIndViewToLayout casts every element to
     * ReportIndicator, so only that type may be stored here.
     */
    protected List indList = new ArrayList();

    protected GridLayout indLayout;

    protected List<Button> indBtnList = new ArrayList<Button>();
    protected View.OnClickListener indClickListener;
    protected String nowUserName = "";

    protected Handler userStatusHandler;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(this.activity);
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views go away. userStatusHandler is never assigned in this class,
        // so a subclass supplies it.
        UserProfile.removeUserStatusHandler(userStatusHandler);
        userStatusHandler = null;
        super.onDestroyView();
    }

    protected void initIndButtons() {
        // Created once and reused across rebuilds, so every button, old or new, routes to
        // clickInd.
        if (indClickListener == null)
            indClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickInd(v);
                }
            };
        // Clearing both keeps them in step: entry i of indBtnList is the i-th button in the grid.
        indLayout.removeAllViews();
        indBtnList.clear();

        addIndViewToLayout();

    }

    protected void clickInd(View v) {

    }

    protected void showContentView() {

    }

    protected void addIndViewToLayout() {
        for (int i = 0; i < indList.size(); i++) {
            ReportIndicator rri = (ReportIndicator) indList.get(i);

            final View v = mInflater.inflate(R.layout.rep_ind_tabbtn, null);
            Button tv = (Button) v.findViewById(R.id.reptabbtn_btn);

            tv.setText(rri.getAlias());
            // The tag carries the ReportIndicator, so clickInd can recover which indicator was
            // pressed from the view alone.
            tv.setTag(rri);
            tv.setOnClickListener(indClickListener);
            indBtnList.add(tv);
            indLayout.addView(v);
        }
        // The first indicator is selected by default; an empty list fires no click.
        if (indBtnList.size() > 0) {
            Button tv = indBtnList.get(0);
            clickInd(tv);

        }

    }

    protected void setAllIndButtonUncheck() {
        for (Button button : indBtnList) {
            button.setSelected(false);
        }
    }

    protected void initIndList(Boolean reload) {
        if (UserProfile.isLogged()) {
            nowUserName = UserProfile.getUsername();
            // With reload false, an already filled list is reused and no fetch is made.
            if (reload) indList.clear();
            if (indList.size() == 0) {
                new AsyncTask<Void, Void, List>() {

                    @Override
                    protected List doInBackground(Void... params) {
                        ResData res = ReportDataBackend.getMyIndicatorList(UserProfile.getUserCode());
                        return res.reslist;
                    }

                    @Override
                    protected void onPostExecute(List list) {
                        super.onPostExecute(list);
                        // Runs on the UI thread, so the buttons are rebuilt only after the fetched
                        // items are appended.
                        indList.addAll(list);
                        initIndButtons();
                    }

                }.execute();

            } else {
                initIndButtons();
            }
            // Called at once, even while the background fetch in the empty-list branch is still
            // running.
            showContentView();
        }
    }

    protected void initIndList() {
        initIndList(false);
    }

}
