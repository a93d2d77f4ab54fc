/*
 * Shows the user center, switching between a logged-in layout (avatar, nickname, balance, unread
 * count, logout) and a login/register layout according to the static UserProfile state. onCreate
 * sets up the shared ImageLoader, binds every view, attaches the click listeners in initLinks and
 * then draws the current state with checkAndshow. checkAndshow runs again after logout and
 * whenever LoginActivity returns, so the visible layout follows the session without restarting the
 * activity. Most links only start another activity, while the avatar, the profile row and the
 * station link check the login state first.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralberio.R;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ACache;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.ImageLoaderOptions;

public class UserCenterActivity extends Activity {
    /**
     * Base address that the user's relative image path is appended to when loading the avatar.
     */
    private static final String URL_PREF = "http://www.farmnews.example";
    // user center views
    private ImageView bctUserImg;
    DisplayImageOptions options;
    private LinearLayout loggedLayout;
    private TextView userNameTv;
    private TextView szCurrentTv;
    private TextView unreadMsgsTv;

    private LinearLayout noLoginLayout;
    private View loginButton;
    private View regButton;
    private View aboutMeBtn;
    private View myStationBtn;
    private View myShareBtn;
    private View myMsgBtn;
    private View myMarketBtn;
    private View feedbackBtn;
    private LinearLayout logoutLayout;
    private View logoutButton;
    private View myProfileLy;
    private View myData;

    /**
     * Request code passed to startActivityForResult for the login screen and matched in
     * onActivityResult; the login and register buttons both use it.
     */
    int loginRequestCode = 1;


    /**
     * Shared loader singleton; it is initialised with a default configuration in onCreate before
     * checkAndshow loads the avatar through it.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return action is set on the action bar before the layout is inflated;
        // onOptionsItemSelected handles the resulting home click.
        ActionBarTools.setReturnAction(this.getActionBar());
        setContentView(R.layout.activity_user_center);

        // {{for image loader
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The list display options are loaded after the loader is initialised and are reused for
        // every avatar load in checkAndshow.
        options = ImageLoaderOptions.getListOptions();
        // }}

        // {{for user center
        bctUserImg = (ImageView) findViewById(R.id.usercenter_userimg);

        loggedLayout = (LinearLayout) findViewById(R.id.usercenter_logged);
        userNameTv = (TextView) findViewById(R.id.usercenter_nickname);
        szCurrentTv = (TextView) findViewById(R.id.usercenter_szcurrent);
        unreadMsgsTv = (TextView) findViewById(R.id.usercenter_unreadmsgs);

        noLoginLayout = (LinearLayout) findViewById(R.id.usercenter_nologin);
        loginButton = findViewById(R.id.usercenter_loginbtn);
        regButton = findViewById(R.id.usercenter_regbtn);

        aboutMeBtn = findViewById(R.id.usercenter_aboutme);
        myMarketBtn = findViewById(R.id.usercenter_marketlist);
        myStationBtn = findViewById(R.id.usercenter_mystn);
        myMsgBtn = findViewById(R.id.usercenter_mymsg);
        myShareBtn = findViewById(R.id.usercenter_myshare);
        feedbackBtn = findViewById(R.id.usercenter_feedback);

        logoutLayout = (LinearLayout) findViewById(R.id.usercenter_logoutly);
        logoutButton = findViewById(R.id.usercenter_logoutbtn);

        myProfileLy = findViewById(R.id.usercenter_profile);
        myData = findViewById(R.id.usercenter_mydata);

        // Listeners are attached once, for both states; the handlers that need a session check
        // UserProfile at click time instead.
        initLinks();

        // }}
        checkAndshow();

    }

    /**
     * Resets the three state layouts to GONE so checkAndshow only has to turn on the ones that
     * match the current state; myData is not included here and is set explicitly in each branch.
     */
    private void hideViews() {
        loggedLayout.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.GONE);
        logoutLayout.setVisibility(View.GONE);
    }

    private void checkAndshow() {
        hideViews();
        // Logged in: the logged and logout layouts plus the data section are shown and filled from
        // UserProfile; for example, an unread count of 3 is shown as 3 followed by the
        // unread-messages label.
        if (UserProfile.isLogged()) {
            loggedLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.VISIBLE);
            myData.setVisibility(View.VISIBLE);

            // The stored image path is trimmed before being joined to the base address, so stray
            // whitespace does not end up in the URL.
            imageLoader.displayImage(URL_PREF + UserProfile.getUserImgUrl().trim(), bctUserImg, options);
            userNameTv.setText(UserProfile.getNickname());
            szCurrentTv.setText(String.valueOf(UserProfile.getSzCurrent()));
            unreadMsgsTv.setText(UserProfile.getUnReadMsgs() + "未读消息");

        } else {
            // Logged out: the default icon is shown and both counters are reset to zero, so values
            // from an earlier session do not remain after logout.
            bctUserImg.setImageDrawable(getResources().getDrawable(R.drawable.defaulticon));
            szCurrentTv.setText("0");
            unreadMsgsTv.setText("0未读消息");
            noLoginLayout.setVisibility(View.VISIBLE);
            myData.setVisibility(View.GONE);
        }
    }

    private void initLinks() {
        // The avatar opens the profile screen only when logged in; otherwise the click does
        // nothing.
        bctUserImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserProfile.isLogged()) {
                    Intent myProfileIntent = new Intent();
                    myProfileIntent.setClass(getApplicationContext(), UserProfileActivity.class);
                    startActivity(myProfileIntent);
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login and register both open the same login screen with the same request code,
                // so either path triggers the redraw when it returns.
                showLoginActivity(loginRequestCode);
            }
        });
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginActivity(loginRequestCode);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared and the cached user key is removed from ACache before
                // redrawing, so checkAndshow sees isLogged as false and shows the login layout.
                UserProfile.logout();
                ACache.get(UserCenterActivity.this).remove("ralberio_userkey");
                checkAndshow();
            }
        });
        // Same guard as the avatar: the profile row opens the profile screen only for a logged-in
        // user.
        myProfileLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserProfile.isLogged()) {
                    Intent myProfileIntent = new Intent();
                    myProfileIntent.setClass(getApplicationContext(), UserProfileActivity.class);
                    startActivity(myProfileIntent);
                }
            }
        });

        // The about, feedback, market, share and message links start their screens without any
        // login check.
        aboutMeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openWelcomeActivityIntent = new Intent();
                openWelcomeActivityIntent.setClass(UserCenterActivity.this, AboutRalberio.class);
                startActivity(openWelcomeActivityIntent);
            }
        });

        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openWelcomeActivityIntent = new Intent();
                openWelcomeActivityIntent.setClass(UserCenterActivity.this, FeedbackMsg.class);
                startActivity(openWelcomeActivityIntent);
            }
        });

        myMarketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openWelcomeActivityIntent = new Intent();
                openWelcomeActivityIntent.setClass(UserCenterActivity.this, MyMarketinfoList.class);
                startActivity(openWelcomeActivityIntent);
            }
        });

        myShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openWelcomeActivityIntent = new Intent();
                openWelcomeActivityIntent.setClass(UserCenterActivity.this, MySharelist.class);
                startActivity(openWelcomeActivityIntent);
            }
        });

        myMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openWelcomeActivityIntent = new Intent();
                openWelcomeActivityIntent.setClass(UserCenterActivity.this, MyMsgList.class);
                startActivity(openWelcomeActivityIntent);
            }
        });

        myStationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The station screen opens only for a logged-in user who has at least one station;
                // it receives the user's station id and a showMember flag set to true.
                if (UserProfile.isLogged() && UserProfile.getStations() > 0) {
                    Intent stnIntent = new Intent();
                    Bundle idBundler = new Bundle();
                    idBundler.putInt("stn_id", UserProfile.getStnId());
                    idBundler.putBoolean("showMember", true);
                    stnIntent.putExtras(idBundler);
                    stnIntent.setClass(UserCenterActivity.this, StationDetailActivity.class);
                    startActivity(stnIntent);
                }
            }
        });
    }

    private void showLoginActivity(int requestCode) {
        Intent openWelcomeActivityIntent = new Intent();
        openWelcomeActivityIntent.setClass(this, LoginActivity.class);
        // Started for a result so that onActivityResult runs and redraws this screen when the
        // login screen closes.
        startActivityForResult(openWelcomeActivityIntent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not examined, so the view is redrawn whenever the login screen returns;
        // checkAndshow then decides from UserProfile whether the login actually took effect.
        if (requestCode == loginRequestCode) {
            checkAndshow();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_center, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the activity but still falls through to the superclass call; the settings
        // item is consumed with no action.
        if (id == android.R.id.home) {
            this.finish();
        }
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
