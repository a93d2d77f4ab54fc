/*
 * Signs the user in. It rejects blank fields, then runs UserProfile.loginAndGetUserInfo off the
 * main thread while the form is disabled. On success it shows a toast and, if keep-login is
 * ticked, caches the user code. It then finishes the host activity with RESULT_OK. On failure it
 * shows an error and leaves the form open, and in both cases the inputs and button are restored.
 */
package com.ralberio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralberio.R;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ACache;
import com.ralberio.tools.DialogTools;

public class LoginFragmentLogin extends Fragment {

    Activity activity;
    EditText usernameText;
    EditText userpwdText;
    Button signinBtn;
    CheckBox keepLogin;

    @Override
    public void onAttach(Activity activity) {
        this.activity=activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login_login,
                container, false);
        usernameText=(EditText)rootView.findViewById(R.id.login_username_text);
        userpwdText=(EditText)rootView.findViewById(R.id.login_pwd_text);
        signinBtn=(Button)rootView.findViewById(R.id.login_signin_btn);
        keepLogin=(CheckBox)rootView.findViewById(R.id.login_keeplogin);

        signinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("LoginFragmentLogin","username:"+usernameText.getText().toString());
                // The trimmed check rejects input that is only whitespace, but the untrimmed text
                // is what gets sent to login.
                if("".equals(usernameText.getText().toString().trim())
                        ||"".equals(userpwdText.getText().toString().trim())){
                    DialogTools.showToastTextInfo(activity, "用户名密码不能为空");
                    return;
                }
                new AsyncTask<Void,Void,Boolean>(){
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return UserProfile.loginAndGetUserInfo(
                                        usernameText.getText().toString(),
                                        userpwdText.getText().toString()
                        );
                    }

                    @Override
                    protected void onPreExecute() {
                        // Disabling both fields and the button blocks a second submit while the
                        // request is running.
                        usernameText.setEnabled(false);
                        userpwdText.setEnabled(false);
                        signinBtn.setText("登录中...");
                        signinBtn.setEnabled(false);
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Boolean s) {
                        // A false result means the login was rejected, and the form stays open for
                        // another try.
                        if(!s){
                            DialogTools.showToastTextInfo(activity, "用户名或密码错误");
                        }else{
                            DialogTools.showToastTextInfo(activity, "登录成功");
                            if (keepLogin.isChecked()) {
                                // Remember the user key for seven days
                                ACache mCache = ACache.get(activity);
                                // The cached value is the user code from the completed login,
                                // under a fixed key; the lifetime is 7 * 24 * 60 * 60 = 604800
                                // seconds.
                                mCache.put("ralberio_userkey", UserProfile.getUserCode(), 7 * 24 * 60 * 60);
                            }
                            Intent backIntent=new Intent();
                            // RESULT_OK with an empty intent tells the starting activity that the
                            // login succeeded.
                            activity.setResult(Activity.RESULT_OK, backIntent);
                            activity.finish();
                        }
                        // These resets also run after finish(); they matter when the login failed
                        // and the form must be usable again.
                        usernameText.setEnabled(true);
                        userpwdText.setEnabled(true);
                        signinBtn.setText("登录");
                        signinBtn.setEnabled(true);
                        super.onPostExecute(s);
                    }
                }.execute();
            }
        });

        return rootView;
    }
}
