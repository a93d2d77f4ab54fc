/*
 * Runs a registration form: the user picks a user type and a province, city and district, enters a
 * mobile number and the password twice, requests a verification code, then submits. onCreateView
 * binds the views, starts background loads for the user-type and area lists, wires both buttons
 * and syncs the send button with the shared VerifyCodeCounter countdown. The code returned by the
 * server and the number it went to are kept in fields, and submit checks the typed code against
 * that stored copy. The area spinners cascade: a province selection loads its cities and a city
 * selection loads its districts, each through its own AsyncTask.
 */
package com.ralberio.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralberio.R;
import com.ralberio.bean.BaseArea;
import com.ralberio.bean.ResData;
import com.ralberio.bean.SpinnerItem;
import com.ralberio.bean.UserType;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.data.UserDataBackend;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.ValidateTools;
import com.ralberio.tools.VerifyCodeCounter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginFragmentReg extends Fragment  {
    /**
     * Set in onAttach and used as the Context for every toast and adapter here, so none of those
     * calls can work before the fragment is attached.
     */
    Activity activity;
    private Spinner utSpinner;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner districtSpinner;
    private EditText mobile;
    private EditText pwd1;
    private EditText pwd2;
    private EditText verfiycode;
    /**
     * Empty until a code request succeeds; at submit it must be empty or equal the typed number,
     * and it is the number actually sent to the server.
     */
    private String verifyMobileNo="";
    /**
     * Holds the code returned by the server for the local comparison at submit; empty means no
     * code has been requested yet, and it is cleared together with verifyMobileNo after a
     * successful registration.
     */
    private String verifyCodeFromServer="";
    private Button sendVerfiycode;
    private View submitReg;
    LayoutInflater mInflater;

    @Override
    public void onAttach(Activity activity) {
        // Stored before anything else runs, because onCreateView and the async callbacks read this
        // field.
        this.activity=activity;
        this.mInflater=LayoutInflater.from(activity);
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_login_reg, container, false);

        utSpinner=(Spinner) rootView.findViewById(R.id.reg_usertype_spinner);
        provinceSpinner=(Spinner)rootView.findViewById(R.id.reg_province_spinner);
        citySpinner=(Spinner)rootView.findViewById(R.id.reg_city_spinner);
        districtSpinner=(Spinner)rootView.findViewById(R.id.reg_district_spinner);
        mobile=(EditText)rootView.findViewById(R.id.reg_moblie);
        pwd1=(EditText)rootView.findViewById(R.id.reg_pwd1);
        pwd2=(EditText)rootView.findViewById(R.id.reg_pwd2);
        verfiycode=(EditText)rootView.findViewById(R.id.reg_verifycode);
        sendVerfiycode=(Button)rootView.findViewById(R.id.reg_verifycode_btn);
        submitReg=rootView.findViewById(R.id.reg_submit_btn);

        // The loads are asynchronous, so the spinners have no adapters and getSelectedItem returns
        // null until the results arrive; submit handles that null for the user type and district.
        loadOptionData();
        setAction();
        // Runs last so the button shows a countdown that may still be running from an earlier
        // view, since the counter state is static and outlives this fragment.
        checkVerifyCounter();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters only if the static slot still holds this fragment's handler, so a handler
        // registered later by another instance is left in place.
        if (VerifyCodeCounter.verifyHandler == verifyBtnHandler) VerifyCodeCounter.verifyHandler = null;
        super.onDestroyView();
    }

    /**
     * Copies the current counter value onto the send button, then makes this fragment's handler
     * the one the counter reports to.
     */
    private void checkVerifyCounter() {
        // A positive shared count means a countdown is in progress: the button shows the remaining
        // value and stays disabled.
        if(VerifyCodeCounter.verifyWhat.get()>0){
            sendVerfiycode.setText("重新发送("+String.valueOf(VerifyCodeCounter.verifyWhat.get())+")");
            sendVerfiycode.setEnabled(false);
        }else{
            sendVerfiycode.setText("发送验证码");
            sendVerfiycode.setEnabled(true);
        }
        VerifyCodeCounter.verifyHandler=verifyBtnHandler;
    }

    private Handler verifyBtnHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the counter value: 0 restores the send label and re-enables the
            // button, and any other value, e.g. 42, is shown in the resend label as "(42)" with
            // the button kept disabled.
            if(msg.what==0){
                sendVerfiycode.setText("发送验证码");
                sendVerfiycode.setEnabled(true);
            }else {
                sendVerfiycode.setText("重新发送(" + String.valueOf(msg.what) + ")");
                sendVerfiycode.setEnabled(false);
            }
        }
    };

    private void setAction() {
        sendVerfiycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks do nothing while the shared countdown is positive, which blocks repeated
                // requests even if the button were enabled.
                if(VerifyCodeCounter.verifyWhat.get()<=0){
                    final String mobileNo=mobile.getText().toString().trim();
                    // The number must be non-empty and pass ValidateTools.isMobile before any
                    // request is made; otherwise the mobile field shows an error.
                    if(!"".equals(mobileNo)&&ValidateTools.isMobile(mobileNo)){
                        // Disabled for the duration of the request so a second tap cannot start a
                        // parallel one; onPostExecute enables it again only on failure.
                        sendVerfiycode.setEnabled(false);

                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... params) {
                                return UserDataBackend.getVerifyCode(mobileNo);
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                // An empty result is treated as failure; any other string is taken
                                // as the code itself and stored along with the number it was sent
                                // to.
                                if(!"".equals(s)){
                                    verifyCodeFromServer=s;
                                    verifyMobileNo=mobileNo;
                                    // The count is set to 60 before the counter thread starts, so
                                    // the first value the handler receives belongs to this new
                                    // countdown.
                                    VerifyCodeCounter.verifyWhat.set(60);
                                    sendVerfiycode.setEnabled(false);
                                    VerifyCodeCounter.startCounterThread();

                                    DialogTools.showToastTextInfo(activity, "验证码已发送");
                                }else {
                                    sendVerfiycode.setEnabled(true);
                                    DialogTools.showToastTextInfo(activity, "验证码已发送失败，请稍后再试");
                                }
                            }
                        }.execute();

                    }else {
                        mobile.setError("手机号码非法");
                    }

                }

            }
        });

        // Submit checks, in order, the user type, mobile number, district selection, password,
        // password confirmation and verification code, and only a form that passes all of them
        // reaches the network call.
        submitReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpinnerItem ut=(SpinnerItem)utSpinner.getSelectedItem();
                // "0" is the value of the placeholder entry added in loadOptionData, so leaving
                // the placeholder selected counts as no choice.
                if(ut!=null&&!"0".equals(ut.value)) {
                    String mobileNo=mobile.getText().toString().trim();
                    // An empty verifyMobileNo passes this check, but such a form still fails later
                    // because verifyCodeFromServer is empty too; a number edited after requesting
                    // the code is rejected here.
                    if(("".equals(verifyMobileNo)||verifyMobileNo.equals(mobileNo))&&ValidateTools.isMobile(mobileNo)){

                        SpinnerItem ss=(SpinnerItem)districtSpinner.getSelectedItem();
                        // Null while the district spinner has no adapter yet, i.e. before the
                        // province/city cascade has filled it.
                        if(ss==null) {
                            DialogTools.showToastTextInfo(activity, "请选择地区");
                        }else {

                            // Both entries are trimmed, so leading and trailing spaces never
                            // become part of the password.
                            String p1 = pwd1.getText().toString().trim();
                            String p2 = pwd2.getText().toString().trim();
                            if ("".equals(p1)) {
                                DialogTools.showToastTextInfo(activity, "密码不能为空");
                            } else if (!p1.equals(p2)) {
                                DialogTools.showToastTextInfo(activity, "两次密码输入不一致");
                            } else {
                                String vcode = verfiycode.getText().toString().trim();
                                // Both the typed code and the stored server code must be
                                // non-empty; otherwise control goes to the else branch with the
                                // incorrect-code toast.
                                if (!("".equals(vcode) || "".equals(verifyCodeFromServer))) {
                                    if (!verifyCodeFromServer.equals(vcode)) {
                                        DialogTools.showToastTextInfo(activity, "验证码不正确");
                                    }else {
                                        // Falls back to the most specific real selection: with
                                        // district on its "0" placeholder and city id 12, areaId
                                        // becomes "12"; if the city is also "0", the province id
                                        // is used.
                                        if ("0".equals(ss.value)) {
                                            ss = (SpinnerItem) citySpinner
                                                    .getSelectedItem();
                                        }
                                        if ("0".equals(ss.value)) {
                                            ss = (SpinnerItem) provinceSpinner
                                                    .getSelectedItem();
                                        }
                                        // The province spinner has no placeholder entry, so after
                                        // both fallbacks ss holds a real area id once provinces
                                        // have loaded.
                                        String areaId = ss.value;
                                        final String utId = ut.value;

                                        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
                                        // verifyMobileNo is sent rather than the typed text; the
                                        // earlier check has already made them equal whenever a
                                        // code exists.
                                        paramList.add(new BasicNameValuePair("phone",
                                                verifyMobileNo));
                                        paramList.add(new BasicNameValuePair(
                                                "userClass", utId));
                                        paramList.add(new BasicNameValuePair("area_id",
                                                areaId));
                                        paramList.add(new BasicNameValuePair("pwd", p1));
                                        paramList.add(new BasicNameValuePair("vcode", vcode));

                                        if (!"".equals(verifyCodeFromServer)) {
                                            if (!p1.equals(p2)) {
                                                return;
                                            }
                                            if (!verifyCodeFromServer.equals(vcode)) {
                                                return;
                                            }

                                            // paramList is captured by the background task and is
                                            // not modified after this point.
                                            new AsyncTask<Void, Void, String>() {

                                                @Override
                                                protected String doInBackground(Void... params) {
                                                    return UserDataBackend
                                                            .registNewUser(paramList);
                                                }

                                                @Override
                                                protected void onPostExecute(String s) {
                                                    super.onPostExecute(s);
                                                    // "1" means success; any other non-empty reply is
                                                    // shown to the user as the server's message, and an
                                                    // empty reply gets a generic failure toast.
                                                    if ("1".equals(s)) {
                                                        DialogTools.showToastTextInfo(
                                                                activity,
                                                                "注册成功，请登录。");

                                                        // Clears the form and the stored code so a second
                                                        // registration needs a new code; the shared
                                                        // countdown keeps running.
                                                        mobile.setText("");
                                                        pwd1.setText("");
                                                        pwd2.setText("");
                                                        verfiycode.setText("");

                                                        verifyMobileNo = "";
                                                        verifyCodeFromServer = "";
                                                    } else {
                                                        if (!"".equals(s)) {
                                                            DialogTools
                                                                    .showToastTextInfo(
                                                                            activity, s);
                                                        } else {
                                                            DialogTools
                                                                    .showToastTextInfo(
                                                                            activity, "注册失败");
                                                        }
                                                    }
                                                }
                                            }.execute();
                                        }
                                    }
                                    } else {
                                        // Reached when the typed code is empty or no code has been
                                        // requested yet.
                                        DialogTools.showToastTextInfo(activity, "验证码不正确");
                                    }

                            }
                        }
                    }else {
                        mobile.setError("手机号码非法");
                    }

                }else {
                    // Shown both for the "0" placeholder and for a null selection, which happens
                    // while the user-type list has not loaded or came back empty.
                    DialogTools.showToastTextInfo(activity, "请选择用户类型");
                }
            }
        });
    }

    //加载页面自动读取数据
    private void loadOptionData(){

        // Fills the user-type spinner; if the returned list is empty no adapter is set and the
        // spinner stays empty.
        new AsyncTask<Void,Void,ResData>(){

            @Override
            protected ResData doInBackground(Void... params) {
                return UserDataBackend.getRegUserTypes();
            }

            @Override
            protected void onPostExecute(ResData resData) {
                super.onPostExecute(resData);
                if(resData.reslist.size()>0){
                    List<SpinnerItem> utitemlist=new ArrayList<>();
                    // The placeholder always takes position 0 with value "0", which submit
                    // rejects.
                    utitemlist.add(new SpinnerItem("0","请选择用户类型"));
                    for(int i=0;i<resData.reslist.size();i++){
                        // Each entry in reslist is cast to UserType, and its numeric id becomes
                        // the string value that is later sent as userClass.
                        UserType u=(UserType)resData.reslist.get(i);
                        utitemlist.add(new SpinnerItem(String.valueOf(u.getId()),u.getName()));
                    }

                    ArrayAdapter<SpinnerItem> utAdapter = new ArrayAdapter<SpinnerItem>(activity,
                            android.R.layout.simple_spinner_item,utitemlist);
                    utAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    utSpinner.setAdapter(utAdapter);

                }
            }
        }.execute();



        // Loads the top-level areas for the province spinner, then attaches the listener that
        // drives the rest of the cascade.
        new AsyncTask<Void,Void,List<BaseArea>>(){

            @Override
            protected List<BaseArea> doInBackground(Void... params) {
                return BaseDataBackend.getAreaList();
            }

            @Override
            protected void onPostExecute(List<BaseArea> baseAreas) {
                super.onPostExecute(baseAreas);
                // Provinces are listed without a placeholder, so one is always selected whenever
                // the list is non-empty.
                setAreaSpinnerAdapter(baseAreas, provinceSpinner, false);

                provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        final SpinnerItem ss= (SpinnerItem) provinceSpinner.getSelectedItem();
                        // Values come from BaseArea ids converted with String.valueOf, so parsing
                        // them back yields the parent id for the next lookup.
                        final int aid = Integer.parseInt(ss.value);

                        // Each province change starts its own task; if the user switches quickly,
                        // results are applied in whatever order the tasks finish.
                        new AsyncTask<Void, Void, List<BaseArea>>() {

                            @Override
                            protected List<BaseArea> doInBackground(Void... voids) {
                                return BaseDataBackend.getAreaList(aid);
                            }

                            @Override
                            protected void onPostExecute(List<BaseArea> baseAreas) {
                                super.onPostExecute(baseAreas);

                                // Setting a new adapter replaces the city list and its selection;
                                // the city listener is attached again after every province load.
                                setAreaSpinnerAdapter(baseAreas,citySpinner, true);

                                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        SpinnerItem ss= (SpinnerItem) citySpinner.getSelectedItem();
                                        // The "0" placeholder means no city, so districts are
                                        // reset to just their placeholder instead of being loaded.
                                        if(!"0".equals(ss.value)) {
                                            final int aid = Integer.parseInt(ss.value);

                                            new AsyncTask<Void, Void, List<BaseArea>>() {

                                                @Override
                                                protected List<BaseArea> doInBackground(Void... voids) {
                                                    return BaseDataBackend.getAreaList(aid);
                                                }

                                                @Override
                                                protected void onPostExecute(List<BaseArea> baseAreas) {
                                                    super.onPostExecute(baseAreas);
                                                    setAreaSpinnerAdapter(baseAreas,districtSpinner, true);
                                                }
                                            }.execute();

                                        }else {
                                            // An empty list with hasDefault true leaves only the
                                            // "0" entry, which submit then resolves to the city or
                                            // province.
                                            setAreaSpinnerAdapter(new ArrayList<BaseArea>(),districtSpinner, true);
                                        }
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
    }

    /**
     * Turns areas into id/name SpinnerItems and installs a new adapter on the given spinner, which
     * replaces its previous entries.
     */
    private void setAreaSpinnerAdapter(List<BaseArea> baseAreas, Spinner aSpinner,
                                       boolean hasDefault){
        List<SpinnerItem> balist=new ArrayList<>();
        // The optional "0" entry is the "nothing chosen" marker that the cascade and the submit
        // fallback check for.
        if(hasDefault){
            balist.add(new SpinnerItem("0","请选择"));
        }
        for(int i=0;i<baseAreas.size();i++){
            BaseArea bb=baseAreas.get(i);
            balist.add(new SpinnerItem(String.valueOf(bb.getId()),bb.getName()));
        }

        ArrayAdapter<SpinnerItem> areaAdapter = new ArrayAdapter<SpinnerItem>(activity,
                android.R.layout.simple_spinner_item,balist);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aSpinner.setAdapter(areaAdapter);
    }




}
