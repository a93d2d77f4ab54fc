/*
 * Shows one of two panels, chosen by UserProfile: a no-station panel when the user is not logged
 * in or has no station, and the main station content otherwise. It re-checks whenever a message
 * reaches the handler it registers with UserProfile. It also loads areas in a chain: provinces
 * fill one spinner, picking a province loads its cities, and picking a city loads nearby stations
 * into the list. A four-tab pager decides which action header is visible. The header buttons open
 * publishing activities or a confirmation that leaves the station in the background.
 */
package com.ralberio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.ralberio.R;
import com.ralberio.activity.LoginActivity;
import com.ralberio.activity.PublishStationMarket;
import com.ralberio.activity.PublishStationShare;
import com.ralberio.activity.SendSms;
import com.ralberio.activity.StationCreateActivity;
import com.ralberio.adapter.StationListAdapter;
import com.ralberio.bean.BaseArea;
import com.ralberio.bean.SpinnerItem;
import com.ralberio.bean.StationSummary;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.data.StationDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.DialogTools;

import java.util.ArrayList;
import java.util.List;

public class LayoutFragmentPrd extends Fragment {

    /**
     * Host activity captured in onAttach; it is the Context for the adapters, dialogs, toasts and
     * intents below, so it must be set before onCreateView runs its init methods.
     */
    private Activity activity;
    private LinearLayout noStationLy;
    private LinearLayout mainContentLy;
    private ListView neighborStationList;
    private Spinner mProvinceSpinner;
    private Spinner mCitySpinner;
    private Button toCreateStationButton;
    /**
     * Built once by initConfirmDialog and shown by the exit-station button.
     */
    private Dialog confirmDialog;
    private View smsPubBtn;
    private View sharePubBtn;
    private View marketPubBtn;
    private View exitStnBtn;
    private StationListAdapter neighborListAdapter;

    /**
     * One header per tab; onPageSelected hides all four and then shows the one for the selected
     * page.
     */
    private LinearLayout smsHeader,shareHeader,marketHeader,mystnHeader;

    /**
     * Created and registered in onCreateView. onDestroyView unregisters it and nulls it, so the
     * next onCreateView registers exactly one new handler.
     */
    protected Handler userStatusHandler;

    /**
     * Request codes for startActivityForResult; onActivityResult acts only on loginRequestCode.
     */
    private int loginRequestCode=1;
    private int sendSmsCode=2;
    private int pubSharesCode=3;
    private int pubMarketCode=4;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Tab fragments and their titles, filled once in initPageViewer and read by position in
     * SectionsPagerAdapter, so both lists must keep the same length and order.
     */
    private List<Fragment> mFragments=new ArrayList<Fragment>();
    private PagerSlidingTabStrip tabs;
    private List<String> ActionTitleList=new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        this.activity=activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.prd_layout, container, false);
        noStationLy = (LinearLayout) rootView.findViewById(R.id.stn_nostation);
        mainContentLy=(LinearLayout)rootView.findViewById(R.id.stn_main_content);
        neighborStationList = (ListView) rootView.findViewById(R.id.stn_neighborlist);
        toCreateStationButton = (Button) rootView.findViewById(R.id.stn_createstation_btn);
        mProvinceSpinner = (Spinner) rootView.findViewById(R.id.stn_province_spinner);
        mCitySpinner = (Spinner) rootView.findViewById(R.id.stn_city_spinner);

        smsHeader=(LinearLayout) rootView.findViewById(R.id.stn_head_sms);
        shareHeader=(LinearLayout) rootView.findViewById(R.id.stn_head_share);
        marketHeader=(LinearLayout) rootView.findViewById(R.id.stn_head_market);
        mystnHeader=(LinearLayout) rootView.findViewById(R.id.stn_head_mystn);

        smsPubBtn=rootView.findViewById(R.id.stn_headbtn_sms);
        sharePubBtn=rootView.findViewById(R.id.stn_headbtn_share);
        marketPubBtn=rootView.findViewById(R.id.stn_headbtn_market);
        exitStnBtn=rootView.findViewById(R.id.stn_headbtn_exitstn);

        // All findViewById calls above must come first, because these init methods dereference the
        // fields they set.
        initList();
        initButtions();
        initPageViewer(rootView);
        // Sets the starting panel from the current login state; later changes arrive through the
        // handler.
        checkAndShow();

        // The field is null on first creation and after onDestroyView, which keeps registration to
        // one handler per view.
        if(userStatusHandler==null) {
            userStatusHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Any message counts as a status change; its contents are not read.
                    checkAndShow();
                    super.handleMessage(msg);
                }
            };
            UserProfile.addUserStatusHandler(userStatusHandler);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops status messages from calling checkAndShow on the views being torn
        // down.
        UserProfile.removeUserStatusHandler(userStatusHandler);
        userStatusHandler=null;
        super.onDestroyView();
    }

    private void hideAll(){
        noStationLy.setVisibility(View.GONE);
        mainContentLy.setVisibility(View.GONE);
    }

    /**
     * Hides both panels, then shows exactly one. Not logged in, or a station count of zero or
     * less, gives the no-station panel. For example, logged in with getStations() == 2 shows the
     * main content.
     */
    private void checkAndShow(){
        hideAll();
        if(!UserProfile.isLogged()||UserProfile.getStations()<=0){
            noStationLy.setVisibility(View.VISIBLE);
        }else{
            mainContentLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter is kept across view re-creation, so only the new ListView needs it attached.
     */
    private void initList(){
        if(neighborListAdapter==null)
            neighborListAdapter=new StationListAdapter(activity);
        neighborStationList.setAdapter(neighborListAdapter);
    }

    /**
     * Wraps each area as a SpinnerItem, with the id as a string for its value and the name for its
     * label, in list order. The selection listeners turn value back into an int with
     * Integer.parseInt.
     */
    private void setAreaSpinnerAdapter(List<BaseArea> baseAreas,Spinner aSpinner){
        List<SpinnerItem> balist=new ArrayList<SpinnerItem>();
        for(int i=0;i<baseAreas.size();i++){
            BaseArea bb=baseAreas.get(i);
            balist.add(new SpinnerItem(String.valueOf(bb.getId()), bb.getName()));
        }
        ArrayAdapter<SpinnerItem> areaAdapter = new ArrayAdapter<SpinnerItem>(activity,
                android.R.layout.simple_spinner_item, balist);
        aSpinner.setAdapter(areaAdapter);
    }

    /**
     * Runs the leave request off the main thread. The reply "1" means success, an empty string is
     * reported as an unknown error, and any other string is shown to the user as the message.
     */
    private void quitStation(){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                return StationDataBackend.quitStation(UserProfile.getUserCode());
            }
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if("1".equals(s)){
                    DialogTools.showToastTextInfo(activity,"已成功退出基站");
                    // Clearing the local station count and leader flag lets checkAndShow switch to
                    // the no-station panel without asking the backend again.
                    UserProfile.setStations(0);
                    UserProfile.setStnLeader(false);
                    checkAndShow();
                }else if("".equals(s)){
                    DialogTools.showToastTextInfo(activity,"未知错误");
                }else{
                    DialogTools.showToastTextInfo(activity,s);
                }
            }
        }.execute();
    }

    /**
     * Built only once. Confirm dismisses the dialog and then starts quitStation; cancel only
     * dismisses it.
     */
    private void initConfirmDialog(){
        if(confirmDialog==null){
            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
            builder.setTitle("退出基站");
            builder.setMessage("您真的想退出该基站？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    quitStation();
                }
            });
            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirmDialog=builder.create();
        }
    }

    /**
     * Wires every click handler and starts the area-loading chain.
     */
    private void initButtions() {
        toCreateStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go straight to station creation. Others go to login with
                // loginRequestCode, and onActivityResult goes on to creation once the login
                // succeeds.
                if(UserProfile.isLogged()) {
                    Intent openWelcomeActivityIntent = new Intent();
                    openWelcomeActivityIntent.setClass(activity, StationCreateActivity.class);
                    activity.startActivity(openWelcomeActivityIntent);
                }else{
                    Intent openWelcomeActivityIntent=new Intent();
                    openWelcomeActivityIntent.setClass(activity,LoginActivity.class);
                    startActivityForResult(openWelcomeActivityIntent, loginRequestCode);
                }
            }
        });

        // Three nested background loads: provinces, then the cities of the chosen province, then
        // nearby stations for that province and city. Each level sets its spinner listener only
        // after the spinner has data.
        new AsyncTask<Void,Void,List<BaseArea>>(){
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
                        // Reads the selected SpinnerItem, whose value holds the province id as a
                        // string.
                        SpinnerItem ss= (SpinnerItem) mProvinceSpinner.getSelectedItem();
                        int aid=Integer.parseInt(ss.value);
                        new AsyncTask<Void,Void,List<BaseArea>>(){
                            @Override
                            protected List<BaseArea> doInBackground(Void... params) {
                                // Passes the selected province id to the getAreaList overload; its
                                // result fills the city spinner.
                                return BaseDataBackend.getAreaList(aid);
                            }
                            @Override
                            protected void onPostExecute(List<BaseArea> baseAreas) {
                                super.onPostExecute(baseAreas);
                                setAreaSpinnerAdapter(baseAreas,mCitySpinner);
                                // A new city listener is set after each province load. It reads
                                // both spinners when a city event fires, so the pair sent is
                                // whatever is selected at that moment.
                                mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        SpinnerItem s1= (SpinnerItem) mProvinceSpinner.getSelectedItem();
                                        SpinnerItem s2= (SpinnerItem) mCitySpinner.getSelectedItem();
                                        int aid1=Integer.parseInt(s1.value);
                                        int aid2=Integer.parseInt(s2.value);

                                        new AsyncTask<Void,Void,List<StationSummary>>(){
                                            @Override
                                            protected List<StationSummary> doInBackground(Void... params) {
                                                return StationDataBackend.getNearbyStations(aid1,aid2,0);
                                            }

                                            @Override
                                            protected void onPostExecute(List<StationSummary> s) {
                                                super.onPostExecute(s);
                                                // Both branches give addStations the false flag and
                                                // refresh the list. An empty result passes a new
                                                // empty list instead of s.
                                                if(s.size()>0){
                                                    neighborListAdapter.addStations(s,false);
                                                    neighborListAdapter.notifyDataSetChanged();
                                                }else{
                                                    neighborListAdapter.addStations(new ArrayList<StationSummary>(),false);
                                                    neighborListAdapter.notifyDataSetChanged();
                                                }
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


        // Each publish button starts its own activity with its own request code.
        smsPubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent msgIntent=new Intent();
                msgIntent.setClass(activity,SendSms.class);
                startActivityForResult(msgIntent,sendSmsCode);
            }
        });
        sharePubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent msgIntent=new Intent();
                msgIntent.setClass(activity,PublishStationShare.class);
                startActivityForResult(msgIntent,pubSharesCode);
            }
        });
        marketPubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent msgIntent=new Intent();
                msgIntent.setClass(activity,PublishStationMarket.class);
                startActivityForResult(msgIntent,pubMarketCode);
            }
        });

        // The dialog has to exist before the exit button is clicked, because that listener calls
        // show() on the field directly.
        initConfirmDialog();

        exitStnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks UserProfile rather than resultCode, so station creation opens only when the login
        // actually took effect.
        if(requestCode==this.loginRequestCode){
            if(UserProfile.isLogged()) {
                Intent openWelcomeActivityIntent = new Intent();
                openWelcomeActivityIntent.setClass(activity, StationCreateActivity.class);
                activity.startActivity(openWelcomeActivityIntent);
            }
        }
        if(requestCode==sendSmsCode){
        }
    }

    /**
     * Serves the tabs by position straight from mFragments and ActionTitleList. Using
     * getChildFragmentManager nests the tab fragments under this fragment.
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

    private void hideAllHead(){
        smsHeader.setVisibility(View.GONE);
        shareHeader.setVisibility(View.GONE);
        marketHeader.setVisibility(View.GONE);
        mystnHeader.setVisibility(View.GONE);
    }

    /**
     * The lists are filled only while empty, and the adapter is created only while null, so a
     * rebuilt view reuses the same tab fragments and titles. The ViewPager and tab strip are new
     * views, so they are bound again on each call.
     */
    private void initPageViewer(View rootView){
        if(ActionTitleList.size()==0){
            ActionTitleList.add("动态");
            ActionTitleList.add("分享");
            ActionTitleList.add("供求");
            ActionTitleList.add("我的基站");
        }
        if(mFragments.size()==0){
            mFragments.add(new StnFragmentNews());
            mFragments.add(new StnFragmentShares());
            mFragments.add(new StnFragmentMarket());
            mFragments.add(new StnFragmentMystation());
        }

        if(mSectionsPagerAdapter==null)
            mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        mViewPager = (ViewPager)rootView.findViewById(R.id.stnpager);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.stn_sliding_tabs);

        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabs.setViewPager(mViewPager);
        // The listener is set on the tab strip, which passes along page changes from the pager it
        // is bound to.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Show only the header that belongs to the selected tab
                hideAllHead();
                // Position 0 shows the SMS header, 1 share, 2 market and 3 my-station, matching
                // the order of mFragments; any other position leaves all four hidden.
                switch(position){
                    case 0:
                        smsHeader.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        shareHeader.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        marketHeader.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mystnHeader.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // The pager opens on page 0 without an onPageSelected call, so the first header is shown
        // by hand.
        smsHeader.setVisibility(View.VISIBLE);


    }

}
