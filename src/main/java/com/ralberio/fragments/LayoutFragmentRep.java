/*
 * Drives a reporting tab that shows exactly one of several panels, chosen from the login and
 * report state held in UserProfile. A logged-in user who has already reported sees a pager of five
 * child fragments. A logged-in user who has not reported gets an indicator form built from the
 * profile's indicator list. A visitor who is not logged in can pick a user type and a
 * province/city/district area, fill in that type's indicators, and then log in; the pending data
 * is submitted from onActivityResult. The form builders fill repInds, repOpInds and indValueViews,
 * which the validate and JSON methods later read back. reportAreaId, dataText and
 * noLoginRepUserTypeId carry a pending anonymous report from the submit click to the login result.
 */
package com.ralberio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.ralberio.R;
import com.ralberio.activity.LoginActivity;
import com.ralberio.bean.BaseArea;
import com.ralberio.bean.ReportIndicator;
import com.ralberio.bean.SpinnerItem;
import com.ralberio.bean.UserType;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.data.UserDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.DialogTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Fragment whose visible panel is re-chosen by checkAndShowLayout on creation, after login, after
 * a successful submit, and whenever UserProfile signals that the username has changed.
 */
public class LayoutFragmentRep extends Fragment {
    /**
     * Host activity stored in onAttach and used as the Context for toasts, dialogs, spinner
     * adapters and the login Intent.
     */
    Activity activity;
    /**
     * Inflates indicator rows with a null parent; each row is then added to its container by hand.
     */
    LayoutInflater mInflater;
    /**
     * Panel holding the pager and tab strip; it is made visible only when the profile reports the
     * user as already reported.
     */
    View mainContentLayout;

    View needLoginLayout;
    /**
     * Entry panel shown when no user is logged in, and again after either cancel button resets the
     * anonymous form.
     */
    View needReportLayout;
    // no login, need user first choose user type and area
    View noLoginReportLayout;
    View needVipLayout;
    // logged, and can show report indicator
    View loggedReportLayout;


    // mainContentLayout
    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Rebound to the retained adapter each time a view is created.
     */
    ViewPager mViewPager;

    TextView topText;

    // no login report
    Spinner mUserTypeSpinner;
    Spinner mProvinceSpinner;
    Spinner mCitySpinner;
    Spinner mDistrictSpinner;
    LinearLayout noLoginIndly;
    LinearLayout noLoginOpIndly;

    // logged report
    LinearLayout loggedIndly;
    LinearLayout loggedOpIndly;

    //Buttons
    View toReportBtn;
    View logingToReportBtn;
    View noLogCancelReportBtn;
    View noLogSubmitReportBtn;
    View loggedCancelReportBtn;
    View loggedSubmitReportBtn;
    View applyVipBtn;

    /**
     * Request code whose login result only reloads the logged-in indicators.
     */
    private int loginCode = 1;
    /**
     * Request code whose login result triggers submission of the anonymous report prepared before
     * login.
     */
    private int reportLoginCode = 2;
    private int applyVipCode = 3;

    /**
     * JSON from buildReportDataText waiting to be submitted; the empty string means nothing is
     * pending.
     */
    private String dataText = "";
    /**
     * Area id sent as "areaid". On the anonymous path it holds the most specific spinner choice;
     * when data is actually submitted it is replaced by the profile's report area id.
     */
    private String reportAreaId = "";
    /**
     * Id of the UserType picked in the anonymous form; after login it is passed to
     * canSubmitReportData.
     */
    private String noLoginRepUserTypeId = "";

    /**
     * Required indicators of the form currently shown; every one needs a non-empty value for
     * validation to pass.
     */
    private List<ReportIndicator> repInds = new ArrayList<>();
    /**
     * Optional indicators; they are re-read and included in the JSON when filled, but never block
     * validation.
     */
    private List<ReportIndicator> repOpInds = new ArrayList<>();
    /**
     * Maps String.valueOf(indicator id) to the EditText or RadioGroup whose tag is that indicator.
     * All three collections are replaced by new instances whenever a form is rebuilt.
     */
    private Map<String, View> indValueViews = new HashMap<>();

    /**
     * Listener registered with UserProfile in onCreateView and removed in onDestroyView, so at
     * most one is registered per view.
     */
    private Handler userStatusHandler;
    /**
     * Username recorded at the last logged-in layout check; the handler compares against it to
     * skip messages that do not change the user.
     */
    private String nowUserName = "";

    /**
     * Child pages and their tab titles are parallel lists indexed by pager position, so both must
     * hold the same number of entries (five each here).
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> ActionTitleList = new ArrayList<>();

    /**
     * Stores the activity and its inflater before any view is created, because onCreateView and
     * the button handlers depend on both.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        super.onAttach(activity);
    }

    /**
     * Finds every panel, container and button first, because initButtons attaches listeners to
     * those buttons and checkAndShowLayout may build indicator rows inside the containers and set
     * topText.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.rep_layout, container, false);
        // find all of the layout
        needReportLayout = rootView.findViewById(R.id.rep_needrep);
        noLoginReportLayout = rootView.findViewById(R.id.rep_withoutlogin);
        needLoginLayout = rootView.findViewById(R.id.rep_needlogin);
        loggedReportLayout = rootView.findViewById(R.id.rep_loggedreport);
        needVipLayout = rootView.findViewById(R.id.rep_apply);
        mainContentLayout = rootView.findViewById(R.id.rep_main_content);

        // no login data layout.
        noLoginIndly = (LinearLayout) rootView.findViewById(R.id.rep_nologin_indlayout);
        noLoginOpIndly = (LinearLayout) rootView.findViewById(R.id.rep_nologin_opindlayout);

        // logged data layout
        loggedIndly = (LinearLayout) rootView.findViewById(R.id.rep_logged_indlayout);
        loggedOpIndly = (LinearLayout) rootView.findViewById(R.id.rep_logged_opindlayout);

        // find buttons
        toReportBtn = rootView.findViewById(R.id.rep_toreport_btn);
        logingToReportBtn = rootView.findViewById(R.id.rep_logintoreport_btn);
        noLogCancelReportBtn = rootView.findViewById(R.id.rep_nolog_cancelrep_btn);
        noLogSubmitReportBtn = rootView.findViewById(R.id.rep_nolog_submitrep_btn);
        loggedCancelReportBtn = rootView.findViewById(R.id.rep_logged_cancelrep_btn);
        loggedSubmitReportBtn = rootView.findViewById(R.id.rep_logged_submitrep_btn);
        applyVipBtn = rootView.findViewById(R.id.rep_applyvip_btn);
        initButtons();

        mUserTypeSpinner = (Spinner) rootView.findViewById(R.id.rep_usertype_spinner);
        mProvinceSpinner = (Spinner) rootView.findViewById(R.id.rep_province_spinner);
        mCitySpinner = (Spinner) rootView.findViewById(R.id.rep_city_spinner);
        mDistrictSpinner = (Spinner) rootView.findViewById(R.id.rep_district_spinner);
        topText = (TextView) rootView.findViewById(R.id.rep_logged_toptext);

        initPageViewer(rootView);

        checkAndShowLayout(true);

        // The handler is nulled in onDestroyView, so each recreated view registers a fresh one
        // instead of stacking duplicates.
        if (userStatusHandler == null) {
            userStatusHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Status messages that leave the username unchanged are ignored; a different
                    // username forces a fresh server check and panel choice.
                    if (!UserProfile.getUsername().equals(nowUserName)) {
                        Log.v("LayoutFragmentRep handler", "reset report module");
                        checkAndShowLayout(true);
                    }
                    super.handleMessage(msg);
                }
            };
            UserProfile.addUserStatusHandler(userStatusHandler);
        }
        Log.v("LayoutFragmentRep", "onCreateView");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away so status changes no longer reach panels that have
        // been torn down.
        UserProfile.removeUserStatusHandler(userStatusHandler);
        userStatusHandler = null;
        super.onDestroyView();
    }

    /**
     * The fragment and title lists survive view recreation as fields and are filled only once. The
     * adapter is also created once, over the child fragment manager, but it is attached to each
     * newly inflated ViewPager and tab strip.
     */
    private void initPageViewer(View rootView) {
        if (mFragments.size() == 0) {
            mFragments.add(new RepFragmentToday());
            mFragments.add(new RepFragmentChart());
            // This third page is a news list configured without a picture banner, with request
            // parameters and its own cache key.
            NewsRefreshListFragment baogaoFragment =new NewsRefreshListFragment();
            baogaoFragment.hasPicBanner=false;
            baogaoFragment.addMyParam("colcode","SJB,SZBG,ZBG");
            baogaoFragment.addMyParam("ntype","colarc");
            baogaoFragment.cacheKey="baogao";
            mFragments.add(baogaoFragment);
            mFragments.add(new RepFragmentHistory());
            mFragments.add(new RepFragmentMyrep());
        }

        if (ActionTitleList.size() == 0) {
            ActionTitleList.add("今日数据");
            ActionTitleList.add("走势图");
            ActionTitleList.add("报告");
            ActionTitleList.add("历史报价");
            ActionTitleList.add("我要报价");
        }

        if (mSectionsPagerAdapter == null) {
            mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        }
        mViewPager = (ViewPager) rootView.findViewById(R.id.reppager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.rep_sliding_tabs);
        tabs.setViewPager(mViewPager);

    }

    /**
     * Serves the retained mFragments by pager position and takes each tab label from
     * ActionTitleList at the same index.
     */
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
            return ActionTitleList.get(position);
        }
    }

    /**
     * Every panel switch starts here, so that at most one of these panels ends up visible.
     */
    private void hideAllLayouts() {
        needLoginLayout.setVisibility(View.GONE);
        needReportLayout.setVisibility(View.GONE);
        noLoginReportLayout.setVisibility(View.GONE);
        mainContentLayout.setVisibility(View.GONE);
        loggedReportLayout.setVisibility(View.GONE);
    }

    /**
     * Clears only the pending submission strings; the indicator lists, widgets and their entered
     * values are left as they are.
     */
    private void resetReportData() {
        dataText = "";
        reportAreaId = "";
        noLoginRepUserTypeId = "";
    }

    /**
     * Builds {"areaid": reportAreaId, "rdata": [...]}, listing required indicators first and then
     * optional ones, and skipping any whose valueStr is empty. For example, area "12" with a
     * required indicator valued "3.5" and an empty optional one gives one rdata entry holding that
     * indicator's id and the value "3.5". A JSONException yields "", which both callers treat as
     * nothing to submit.
     */
    private String buildReportDataText() {

        JSONStringer jt = new JSONStringer();
        String s;
        try {
            jt.object();
            jt.key("areaid");
            jt.value(this.reportAreaId);
            jt.key("rdata");
            jt.array();
            for (ReportIndicator rr : this.repInds) {
                if (!"".equals(rr.getValueStr())) {
                    jt.object();
                    jt.key("id");
                    jt.value(rr.getId());
                    jt.key("value");
                    jt.value(rr.getValueStr());
                    jt.endObject();
                }
            }

            for (ReportIndicator rr : this.repOpInds) {
                if (!"".equals(rr.getValueStr())) {
                    jt.object();
                    jt.key("id");
                    jt.value(rr.getId());
                    jt.key("value");
                    jt.value(rr.getValueStr());
                    jt.endObject();
                }
            }

            jt.endArray();
            jt.endObject();
            s = jt.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * Re-reads every widget before deciding, so a value typed into a field that never lost focus
     * is still captured. Only required indicators can fail the check. Optional ones are re-read
     * just so their current values reach the JSON.
     */
    private boolean validateIndicatorInput() {
        boolean allpass = true;
        for (ReportIndicator rr : this.repInds) {
            if ("1".equals(rr.getItype())) {
                checkIndInputValue(this.indValueViews.get(String.valueOf(rr.getId())));
            } else if ("2".equals(rr.getItype())) {
                checkIndSlipValue(this.indValueViews.get(String.valueOf(rr.getId())));
            }

            if ("".equals(rr.getValueStr())) {
                allpass = false;
            }
        }

        for (ReportIndicator rr : this.repOpInds) {
            if ("1".equals(rr.getItype())) {
                checkIndInputValue(this.indValueViews.get(String.valueOf(rr.getId())));
            } else if ("2".equals(rr.getItype())) {
                checkIndSlipValue(this.indValueViews.get(String.valueOf(rr.getId())));
            }
        }

        // On failure the pending area and type are cleared too, so a later login result cannot
        // submit a half-prepared report.
        if (!allpass) {
            resetReportData();
            Toast.makeText(activity, "请正确填写报价指标", Toast.LENGTH_LONG).show();
        }
        return allpass;
    }

    private void initButtons() {
        // Both entry buttons are disabled at once to block double taps. The logged-in branch
        // leaves re-enabling to the load task; the login branch re-enables them straight away
        // because the result arrives later through onActivityResult.
        this.logingToReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toReportBtn.setEnabled(false);
                logingToReportBtn.setEnabled(false);
                if (UserProfile.isLogged()) {
                    loadLoggedReportIndicators(); // enables the buttons once loaded
                } else {
                    showLoginActivity(loginCode);
                    toReportBtn.setEnabled(true);
                    logingToReportBtn.setEnabled(true);
                }
            }
        });

        this.toReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toReportBtn.setEnabled(false);
                logingToReportBtn.setEnabled(false);
                if (UserProfile.isLogged()) {
                    loadLoggedReportIndicators(); // enables the buttons once loaded
                } else {
                    // Loads the user types in the background, then always opens the anonymous
                    // form; with no types loaded, the type spinner is simply empty.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            UserProfile.loadUserTypes();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            if (UserProfile.getUtlist().size() > 0) {
                            }
                            toReportBtn.setEnabled(true);
                            logingToReportBtn.setEnabled(true);
                            initAndShowNoLoginReport();
                            super.onPostExecute(aVoid);
                        }
                    }.execute();
                }

            }
        });

        // Prepares an anonymous report and sends the visitor to log in; nothing is submitted here,
        // only in onActivityResult under reportLoginCode.
        this.noLogSubmitReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetReportData();

                SpinnerItem ss = (SpinnerItem) mUserTypeSpinner.getSelectedItem();
                if (ss != null) {
                    // The spinner value is an index into getUtlist, not a type id. For example,
                    // value "0" resolves to the id of the first loaded type.
                    if (!"".equals(ss.value)) {
                        noLoginRepUserTypeId = String.valueOf(UserProfile.getUtlist().get(Integer.parseInt(ss.value)).getId());
                    }
                }

                // use the most specific area that has been chosen
                ss = (SpinnerItem) mDistrictSpinner.getSelectedItem();
                // An absent selection or an empty value counts as no choice. For example, if a
                // province with value "11" is chosen and its city list came back empty, the city
                // selection is null, so "11" becomes the area.
                if (ss == null || "".equals(ss.value)) {
                    ss = (SpinnerItem) mCitySpinner.getSelectedItem();
                    if (ss == null || "".equals(ss.value)) {
                        ss = (SpinnerItem) mProvinceSpinner.getSelectedItem();
                    }
                }

                boolean checkpass;
                if (ss == null || "".equals(ss.value)) {
                    Toast.makeText(activity, "请选择地区", Toast.LENGTH_LONG).show();
                } else {
                    reportAreaId = ss.value;

                    checkpass = validateIndicatorInput();

                    if (checkpass) {
                        // create data json
                        String dtext = buildReportDataText();
                        Log.v("submit json data", dtext);
                        if (!"".equals(dtext)) {
                            dataText = dtext;
                            showLoginActivity(reportLoginCode);
                        } else {
                            dataText = "";
                        }
                    }
                }
            }
        });

        // Returns to the entry panel; the built indicator rows and their entered values stay in
        // place.
        this.noLogCancelReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetReportData();
                hideAllLayouts();
                needReportLayout.setVisibility(View.VISIBLE);
            }
        });

        // The logged-in submit takes the area from the profile's report area rather than from any
        // spinner. It validates, builds the JSON and submits it in the background. On success it
        // re-chooses the panel from cached profile state, without another server check.
        this.loggedSubmitReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserProfile.isLogged()) {
                    boolean checkpass;
                    reportAreaId = String.valueOf(UserProfile.getReportArea().getId());
                    checkpass = validateIndicatorInput();

                    if (checkpass) {
                        // create data json
                        String dtext = buildReportDataText();
                        Log.v("submit json data", dtext);
                        if (!"".equals(dtext)) {
                            dataText = dtext;
                            new AsyncTask<Void, Void, Boolean>() {
                                @Override
                                protected Boolean doInBackground(Void... params) {
                                    return UserProfile.submitDailyReportData(dataText);
                                }

                                @Override
                                protected void onPostExecute(Boolean s) {
                                    super.onPostExecute(s);
                                    if (s) {
                                        Toast.makeText(activity, "报价数据提交成功", Toast.LENGTH_LONG).show();
                                        checkAndShowLayout(false);
                                    } else {
                                        Toast.makeText(activity, "报价数据提交失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }.execute();
                        } else {
                            dataText = "";
                        }
                    }
                } else {
                    showLoginActivity(loginCode);
                }
            }
        });

        // Acts only when no user is logged in; while logged in, a tap does nothing.
        this.loggedCancelReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserProfile.isLogged()) {
                    resetReportData();
                    hideAllLayouts();
                    needReportLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Sends the VIP application for the current user code in the background. "1" is shown as
        // success, "" as failure, and any other reply string is shown to the user as it is.
        this.applyVipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return UserDataBackend.applyVIP(UserProfile.getUserCode());
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        if ("1".equals(s)) {
                            DialogTools.showToastTextInfo(activity, "申请已提交");
                        } else if ("".equals(s)) {
                            DialogTools.showToastTextInfo(activity, "申请提交失败");
                        } else {
                            DialogTools.showToastTextInfo(activity, s);
                        }

                    }
                }.execute();

            }
        });
    }

    /**
     * Each item's value is the area id as a string and its label is the area name. An empty list
     * leaves the spinner with no selectable item, so getSelectedItem returns null.
     */
    private void setAreaSpinnerAdapter(List<BaseArea> baseAreas, Spinner aSpinner) {
        List<SpinnerItem> balist = new ArrayList<>();
        for (int i = 0; i < baseAreas.size(); i++) {
            BaseArea bb = baseAreas.get(i);
            balist.add(new SpinnerItem(String.valueOf(bb.getId()), bb.getName()));
        }
        ArrayAdapter<SpinnerItem> areaAdapter = new ArrayAdapter<SpinnerItem>(activity, android.R.layout.simple_spinner_item, balist);
        aSpinner.setAdapter(areaAdapter);
    }

    /**
     * Expects an EditText tagged with its ReportIndicator. Blank or unparsable text (such as a
     * lone "-") clears the indicator's value. When min equals max, no range check is made.
     * Otherwise, with min 1.0 and max 10.0, "12" shows a range error and clears the value, while
     * "5" stores "5" and 5.0.
     */
    private void checkIndInputValue(View v) {
        EditText tvalue = (EditText) v;
        String str = tvalue.getText().toString();
        ReportIndicator rr = (ReportIndicator) v.getTag();
        Float maxv = rr.getMaxValue();
        Float minv = rr.getMinValue();
        if(!"".equals(str.trim())){
            float f;
            try {
                f = Float.parseFloat(str);
            } catch (NumberFormatException e) { // a lone dot or sign is no value yet
                rr.resetValue();
                return;
            }
            if (maxv.equals(minv)) {
                tvalue.setError(null);
                rr.setValueStr(str);
                rr.setValue(f);
            } else {
                if ((f > maxv) || (f < minv)) {
                    tvalue.setError("数值合理范围：" + minv + "-" + maxv);
                    rr.resetValue();
                } else {
                    rr.setValueStr(str);
                    rr.setValue(f);
                }
            }
        } else {
            rr.resetValue();
        }

    }

    /**
     * Expects a RadioGroup tagged with its ReportIndicator. No checked button gives "", which
     * fails validation for required indicators. The five level labels map in order to the codes
     * "1" to "5".
     */
    private void checkIndSlipValue(View v) {
        RadioGroup group = (RadioGroup) v;
        ReportIndicator rr = (ReportIndicator) group.getTag();
        RadioButton rb = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        if (rb == null) {
            rr.setValueStr("");
        } else {
            String stext = rb.getText().toString();
            Log.v("RadioGroup", stext);
            if ("低".equals(stext)) {
                rr.setValueStr("1");
            } else if ("较低".equals(stext)) {
                rr.setValueStr("2");
            } else if ("正常".equals(stext)) {
                rr.setValueStr("3");
            } else if ("较高".equals(stext)) {
                rr.setValueStr("4");
            } else if ("高".equals(stext)) {
                rr.setValueStr("5");
            }

        }
    }

    /**
     * Adds a numeric-input row. The tag lets the check methods find the indicator from the widget.
     * Validation runs on both gaining and losing focus. The indicator is filed as required or
     * optional, and its widget is keyed by String id, so a repeated id replaces the map entry
     * while both indicators stay in the lists.
     */
    private void configIndicatorInput(ReportIndicator rind, boolean mustInput, LinearLayout container) {
        View parent = mInflater.inflate(R.layout.rep_ind_input, null);
        TextView tname = (TextView) parent.findViewById(R.id.rep_ind_name);
        tname.setText(rind.getName() + "：");
        TextView tunit = (TextView) parent.findViewById(R.id.rep_ind_unit);
        tunit.setText(rind.getUnit());
        EditText tvalue = (EditText) parent.findViewById(R.id.rep_ind_value);
        tvalue.setTag(rind);
        tvalue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkIndInputValue(v);
            }
        });

        container.addView(parent);
        if (mustInput) {
            this.repInds.add(rind);
        } else {
            this.repOpInds.add(rind);
        }
        this.indValueViews.put(String.valueOf(rind.getId()), tvalue);
    }

    /**
     * Adds a five-level choice row, which is re-validated on every change of the checked button.
     * Apart from that, it is registered exactly like an input row.
     */
    private void configIndicatorSlip(ReportIndicator rind, boolean mustInput, LinearLayout container) {
        View parent = mInflater.inflate(R.layout.rep_ind_slip, null);
        TextView tname = (TextView) parent.findViewById(R.id.rep_ind_name);
        tname.setText(rind.getName() + "：");

        RadioGroup tvalue = (RadioGroup) parent.findViewById(R.id.rep_ind_value);
        tvalue.setTag(rind);
        tvalue.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkIndSlipValue(group);
            }
        });

        container.addView(parent);
        if (mustInput) {
            this.repInds.add(rind);
        } else {
            this.repOpInds.add(rind);
        }
        this.indValueViews.put(String.valueOf(rind.getId()), tvalue);
    }

    /**
     * utid is the spinner index, not a type id. An index outside the loaded type list leaves ut
     * null, so the current rows and collections are left untouched.
     */
    private void reInitNoLoginReportInd(String utid) {
        int utIndex = Integer.parseInt(utid);
        UserType ut = null;
        try {
            ut = UserProfile.getUtlist().get(utIndex);
        } catch (Exception e) {
        }

        if (ut != null) {
            // Old rows are removed and the collections are replaced rather than cleared, so
            // widgets from the previous user type no longer feed validation or the JSON.
            noLoginIndly.removeAllViews();
            noLoginOpIndly.removeAllViews();
            this.repInds = new ArrayList<>();
            this.repOpInds = new ArrayList<>();
            this.indValueViews = new HashMap<>();

            for (ReportIndicator rind : ut.getRequiredInds()) {
                if ("1".equals(rind.getItype())) {
                    configIndicatorInput(rind, true, noLoginIndly);
                } else if ("2".equals(rind.getItype())) {
                    configIndicatorSlip(rind, true, noLoginIndly);
                }
            }

            for (ReportIndicator rind : ut.getOptionInds()) {
                if ("1".equals(rind.getItype())) {
                    configIndicatorInput(rind, false, noLoginOpIndly);
                } else if ("2".equals(rind.getItype())) {
                    configIndicatorSlip(rind, false, noLoginOpIndly);
                }
            }
        }
    }

    /**
     * Fills the user-type spinner with index values. Because spinners report their initial
     * selection once an adapter is set, the first type's indicator rows are built without any tap.
     */
    private void initAndShowNoLoginReport() {
        hideAllLayouts();

        List<SpinnerItem> utitemlist = new ArrayList<>();
        for (int i = 0; i < UserProfile.getUtlist().size(); i++) {
            utitemlist.add(new SpinnerItem(String.valueOf(i), UserProfile.getUtlist().get(i).getName()));
        }

        ArrayAdapter<SpinnerItem> utAdapter = new ArrayAdapter<SpinnerItem>(activity, android.R.layout.simple_spinner_item, utitemlist);
        mUserTypeSpinner.setAdapter(utAdapter);

        mUserTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem ss = (SpinnerItem) mUserTypeSpinner.getSelectedItem();
                reInitNoLoginReportInd(ss.value);
                Log.v("mUserTypeSpinner", "user type selected:" + ss.value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The province list loads in the background while the panel is shown at once. Choosing a
        // province loads its cities and empties the districts; choosing a city loads its
        // districts. Each selection starts a new load and re-attaches the lower spinner's
        // listener.
        new AsyncTask<Void, Void, List<BaseArea>>() {
            @Override
            protected List<BaseArea> doInBackground(Void... params) {
                return BaseDataBackend.getAreaList();
            }

            @Override
            protected void onPostExecute(List<BaseArea> baseAreas) {
                super.onPostExecute(baseAreas);
                setAreaSpinnerAdapter(baseAreas, mProvinceSpinner);

                mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        SpinnerItem ss = (SpinnerItem) mProvinceSpinner.getSelectedItem();
                        final int aid = Integer.parseInt(ss.value);
                        new AsyncTask<Void, Void, List<BaseArea>>() {
                            @Override
                            protected List<BaseArea> doInBackground(Void... params) {
                                return BaseDataBackend.getAreaList(aid);
                            }

                            @Override
                            protected void onPostExecute(List<BaseArea> baseAreas) {
                                super.onPostExecute(baseAreas);
                                setAreaSpinnerAdapter(new ArrayList<BaseArea>(), mDistrictSpinner); // districts of the new city follow
                                // The city spinner's initial selection fires its listener, so
                                // districts for the first city load without a tap.
                                setAreaSpinnerAdapter(baseAreas, mCitySpinner);
                                mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        SpinnerItem ss = (SpinnerItem) mCitySpinner.getSelectedItem();
                                        final int aid = Integer.parseInt(ss.value);
                                        new AsyncTask<Void, Void, List<BaseArea>>() {
                                            @Override
                                            protected List<BaseArea> doInBackground(Void... params) {
                                                return BaseDataBackend.getAreaList(aid);
                                            }

                                            @Override
                                            protected void onPostExecute(List<BaseArea> baseAreas) {
                                                super.onPostExecute(baseAreas);
                                                setAreaSpinnerAdapter(baseAreas, mDistrictSpinner);
                                            }
                                        }.execute();
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        }.execute();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }
        }.execute();

        this.noLoginReportLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the logged-in form from the profile's indicator list and splits the rows into
     * required and optional containers by isMustInput. With an empty list it does nothing, so
     * earlier rows and pending data remain.
     */
    private void initLoggedReportIndicators() {

        if (UserProfile.getIndlist().size() != 0) {
            this.topText.setText("您的用户类型为【" + UserProfile.getUserType().getName() + "】,请填写报价指标：");
            this.loggedIndly.removeAllViews();
            this.loggedOpIndly.removeAllViews();
            this.repInds = new ArrayList<>();
            this.repOpInds = new ArrayList<>();
            this.indValueViews = new HashMap<>();
            // Clears any pending anonymous data, so a stale area or type from the visitor form
            // cannot be reused.
            resetReportData();

            for (ReportIndicator rind : UserProfile.getIndlist()) {
                if (rind.isMustInput()) {
                    if ("1".equals(rind.getItype())) {
                        configIndicatorInput(rind, true, this.loggedIndly);
                    } else if ("2".equals(rind.getItype())) {
                        configIndicatorSlip(rind, true, this.loggedIndly);
                    }
                } else {
                    if ("1".equals(rind.getItype())) {
                        configIndicatorInput(rind, false, this.loggedOpIndly);
                    } else if ("2".equals(rind.getItype())) {
                        configIndicatorSlip(rind, false, this.loggedOpIndly);
                    }
                }
            }
        }
    }

    /**
     * Hides every panel, then shows the entry panel for visitors. For a logged-in user it records
     * the username and chooses between the pager and the indicator form. With checkFromServer
     * true, indicators and report status are first refreshed in the background; with false, the
     * cached profile state decides immediately.
     */
    private void checkAndShowLayout(boolean checkFromServer) {

        hideAllLayouts();
        if (UserProfile.isLogged()) {
            this.nowUserName = UserProfile.getUsername();
            if (checkFromServer) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        UserProfile.getReportIndicatorAndStatus();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (UserProfile.isReported()) {
                            mainContentLayout.setVisibility(View.VISIBLE);
                            // Tells the pager its pages may have changed now that it is shown.
                            mSectionsPagerAdapter.notifyDataSetChanged();
                        } else {
                            initLoggedReportIndicators();
                            loggedReportLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }.execute();
            } else {
                if (UserProfile.isReported()) {
                    mainContentLayout.setVisibility(View.VISIBLE);
                    mSectionsPagerAdapter.notifyDataSetChanged();
                } else {
                    initLoggedReportIndicators();
                    loggedReportLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            needReportLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Refreshes indicators and report status from the server with both entry buttons disabled,
     * then re-enables them and picks the panel from the refreshed cache. It does nothing when no
     * user is logged in.
     */
    private void loadLoggedReportIndicators() {
        if (UserProfile.isLogged()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    UserProfile.getReportIndicatorAndStatus();
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    logingToReportBtn.setEnabled(false);
                    toReportBtn.setEnabled(false);
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    logingToReportBtn.setEnabled(true);
                    toReportBtn.setEnabled(true);
                    checkAndShowLayout(false);
                    super.onPostExecute(aVoid);
                }
            }.execute();
        }
    }

    /**
     * Branches on requestCode alone. A login result reloads the indicators, while a report-login
     * result submits or discards the anonymous report prepared before login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.v("LayoutFragmentRep", "get activity result:" + String.valueOf(requestCode));
        if (requestCode == loginCode) {
            loadLoggedReportIndicators();
        } else if (requestCode == reportLoginCode) {
            // If the logged-in user's type allows the prepared type id, the area is switched to
            // the profile's report area. The JSON is then rebuilt from the values still held in
            // the indicator lists, replacing the string built at click time.
            if (UserProfile.canSubmitReportData(noLoginRepUserTypeId)) {
                reportAreaId = String.valueOf(UserProfile.getReportArea().getId());
                dataText = buildReportDataText();
                Log.v("LayoutFragmentRep", "ready to submit data.");
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return UserProfile.submitDailyReportData(dataText);
                    }

                    @Override
                    protected void onPostExecute(Boolean s) {
                        super.onPostExecute(s);
                        if (s) {
                            Toast.makeText(activity, "报价数据提交成功", Toast.LENGTH_LONG).show();
                            checkAndShowLayout(false);
                        } else {
                            Toast.makeText(activity, "报价数据提交失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute();
            } else {
                // A mismatched type while logged in discards the prepared data and loads the
                // user's own indicator form behind the notice dialog. When no user is logged in,
                // nothing happens.
                if (UserProfile.isLogged()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setTitle("您的用户类型与所填写的不一致。");
                    dialogBuilder.setPositiveButton("确定", null);
                    dialogBuilder.create().show();
                    resetReportData();
                    loadLoggedReportIndicators();
                }
            }
        }

    }

    /**
     * Started through the fragment, so the result returns to this fragment's onActivityResult with
     * the same request code.
     */
    private void showLoginActivity(int requestCode) {
        Intent openWelcomeActivityIntent = new Intent();
        openWelcomeActivityIntent.setClass(activity, LoginActivity.class);
        startActivityForResult(openWelcomeActivityIntent, requestCode);
    }
}
