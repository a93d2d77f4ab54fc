/*
 * Shows one article, fetched by the id in the launching intent, in a WebView and lets the user
 * comment on it and share it. onCreate binds the views and calls loadDataFromServer, whose
 * background task fetches the article and passes it to loadWebView on the UI thread. loadWebView
 * either renders the article HTML or, when the article carries an error code, hands off to
 * showErrorView, which offers VIP, login and refresh actions. The loaded article is kept in arc
 * for the share buttons. Login goes through LoginActivity under one of two request codes, and
 * onActivityResult either reloads or retries the comment once the user is logged in.
 */
package com.ralberio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.bean.NewsArticle;
import com.ralberio.data.NewsDataBackend;
import com.ralberio.data.UserDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.HtmlTools;
import com.ralberio.tools.WxPlatformTools;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 具体的文章页面
 */
public class InfoDetailActivity extends BaseWebViewActivity {

    /**
     * Article id from the "info_id" extra; Bundle.getInt returns 0 when the key is absent, and
     * submitComment does nothing while it is 0.
     */
    private int info_id = 0;

    private TextView errorMsgTv;
    private TextView extErrorMsgTv;
    private LinearLayout msgLayout;

    private View applyVipBtn;

    private View loginBtn;
    private View refreshBtn;

    private View loadingView;
    private View mainFrame;

    private View commentBtn;
    private View shareBtn;

    private EditText commentText;

    private MenuItem commentMenuItem;

    /**
     * Request code for login started from the error view; onActivityResult reloads the article
     * when it comes back.
     */
    private int loginCode = 1;

    /**
     * Share popup, built on the first share click and reused after that.
     */
    private PopupWindow pop;

    /**
     * Request code for login started from submitComment; it must differ from loginCode so
     * onActivityResult can tell which action to retry.
     */
    private int commentLoginCode = 4;

    /**
     * Last value handed to loadWebView, so it is null until a load finishes; the share buttons
     * pass it on as it is.
     */
    private NewsArticle arc = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_detail);

        info_id = getIntent().getExtras().getInt("info_id");

        contentWebView = (WebView) findViewById(R.id.info_contentweb);

        errorMsgTv = (TextView) findViewById(R.id.info_error_msg);
        extErrorMsgTv = (TextView) findViewById(R.id.info_error_extmsg);
        msgLayout = (LinearLayout) findViewById(R.id.info_msg_layout);

        loadingView = findViewById(R.id.info_loadingly);
        mainFrame = findViewById(R.id.info_mainframe);
        applyVipBtn = findViewById(R.id.info_applyvip_btn);
        loginBtn = findViewById(R.id.info_login_btn);
        refreshBtn = findViewById(R.id.info_refresh_btn);

        commentText = (EditText) findViewById(R.id.comment_edit);

        commentBtn = findViewById(R.id.comment_submitbtn);
        shareBtn = findViewById(R.id.comment_sharebtn);

        initWebView();

        intButtons();

        ActionBarTools.setReturnAction(getActionBar());

        // Started last, because loadWebView and showErrorView use every view bound above.
        loadDataFromServer();

    }

    private void intButtons() {
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup view and its listeners are set up only once; later clicks just show
                // the same popup again.
                if (pop == null) {
                    View shareView = LayoutInflater.from(InfoDetailActivity.this).inflate(R.layout.pop_pub_share, null);

                    pop = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
                    // A background drawable is set so that, with outside touch enabled, a tap
                    // outside the popup dismisses it.
                    pop.setBackgroundDrawable(cd);
                    pop.setOutsideTouchable(true);

                    pop.setAnimationStyle(R.style.AnimationPopShare);
                    pop.setFocusable(true);
                    // Restores full window opacity however the popup is dismissed, undoing the 0.4
                    // dim applied just before it is shown.
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1f; // 0.0-1.0
                            getWindow().setAttributes(lp);
                        }
                    });

                    View cancelbtn = shareView.findViewById(R.id.pubshare_cancelbtn);
                    cancelbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                        }
                    });

                    View wxFriend = shareView.findViewById(R.id.pubshare_wxfriends);
                    wxFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WxPlatformTools.shareToFriends(InfoDetailActivity.this,arc);
                            pop.dismiss();
                        }
                    });

                    View sendFriend = shareView.findViewById(R.id.pubshare_sendtofriend);
                    sendFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WxPlatformTools.sendToFriends(InfoDetailActivity.this,arc);
                            pop.dismiss();
                        }
                    });
                }

                // Shows the popup only when it is not already open, dimming the window to 0.4
                // alpha first and centring the popup on the root view.
                if (pop != null && !pop.isShowing()) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.4f; // 0.0-1.0
                    getWindow().setAttributes(lp);

                    pop.showAtLocation(shareBtn.getRootView(), Gravity.CENTER, 0, 0);
                }

            }
        });

    }

    /**
     * Needs a nonzero id, a logged-in user and non-blank text. Without login it opens
     * LoginActivity with commentLoginCode, and onActivityResult calls this method again so the
     * typed text is still sent.
     */
    private void submitComment() {
        if (info_id != 0) {
            if (UserProfile.isLogged()) {
                final String comment = commentText.getText().toString().trim();

                // The text is trimmed first, so input made only of spaces counts as empty.
                if ("".equals(comment)) {
                    DialogTools.showToastTextInfo(this, "请填写评论内容");
                } else {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            return NewsDataBackend.submitNewsComment(UserProfile.getUserCode(),
                                    String.valueOf(info_id),
                                    comment);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            // Only the reply "1" counts as success; any other reply, including
                            // null, shows the failure toast.
                            if ("1".equals(s)) {
                                commentText.setText("");
                                DialogTools.showToastTextInfo(InfoDetailActivity.this, "评论发布成功");
                                // On success the field is cleared and the comment list opens so
                                // the new comment can be seen.
                                openCommentActivity();

                            } else {
                                DialogTools.showToastTextInfo(InfoDetailActivity.this, "评论发布失败");
                            }
                        }
                    }.execute();
                }
            } else {
                Intent openWelcomeActivityIntent = new Intent();
                openWelcomeActivityIntent.setClass(InfoDetailActivity.this, LoginActivity.class);
                startActivityForResult(openWelcomeActivityIntent, commentLoginCode);
            }
        }
    }

    /**
     * Passes the id under the key "infoId", not the "info_id" key this activity reads.
     */
    public void openCommentActivity() {
        Intent clistIntent = new Intent();
        Bundle commentBundle = new Bundle();
        commentBundle.putInt("infoId", info_id);
        clistIntent.putExtras(commentBundle);
        clistIntent.setClass(this, InfoCommentListActivity.class);
        startActivity(clistIntent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Neither branch returns early, so the item is still passed to super after finish() or
        // opening the list.
        if (id == android.R.id.home) {
            finish();
        }
        if (id == R.id.infodetail_commentlist) {
            openCommentActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the content and message views only; loadingView and mainFrame keep whatever
     * visibility they have.
     */
    private void hideAll() {
        contentWebView.setVisibility(View.GONE);
        errorMsgTv.setVisibility(View.GONE);
        extErrorMsgTv.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);

        applyVipBtn.setVisibility(View.GONE);
        loginBtn.setVisibility(View.GONE);
        refreshBtn.setVisibility(View.GONE);

    }


    /**
     * A null article leaves the loading view showing. A non-empty error code goes to
     * showErrorView. Otherwise the article HTML is built, each img is given width:100%, each src
     * is added to imagesList and the title is stored in imgDesc.
     */
    private void loadWebView(NewsArticle newsArticle) {
        arc = newsArticle;
        if (newsArticle != null) {
            loadingView.setVisibility(View.GONE);
            mainFrame.setVisibility(View.VISIBLE);

            if (!"".equals(newsArticle.getErrorMsg())) {
                showErrorView(newsArticle.getErrorMsg());
            } else {
                hideAll();

                String contentHtml = HtmlTools.genArticleDetailHtml(newsArticle);

                Document doc_Dis = Jsoup.parse(contentHtml);

                Elements ele_Img = doc_Dis.getElementsByTag("img");

                if (ele_Img.size() != 0) {
                    for (Element e_Img : ele_Img) {
                        e_Img.attr("style", "width:100%");
                        imagesList.add(e_Img.attr("src"));
                    }
                }

                imgDesc = newsArticle.getTitle();

                String newHtmlContent = doc_Dis.toString();

                // A fixed base URL is given so that relative image and link paths in the article
                // HTML resolve against it.
                contentWebView.loadDataWithBaseURL("http://www.portal.example/", newHtmlContent, "text/html", "utf-8", null);
                contentWebView.setVisibility(View.VISIBLE);

                // commentMenuItem stays null until onCreateOptionsMenu runs, so a load that
                // finishes first fails here and is silently skipped; with 12 comments the title
                // reads "12 跟帖".
                try {
                    commentMenuItem.setTitle(String.valueOf(newsArticle.getCommentCount()) + " 跟帖");
                } catch (Exception e) {
                }

            }
        }

    }

    /**
     * Maps the server error code to a message and its action buttons: "needvip" shows the VIP
     * apply button, "needreportorpay" shows extra contact text, and "needlogin" shows the login
     * button. Any other code leaves the message empty. The refresh button is shown in every case.
     */
    private void showErrorView(String msg) {
        hideAll();

        msgLayout.setVisibility(View.VISIBLE);

        String explain = "";

        if ("needvip".equals(msg)) {
            explain = "该报告需要VIP权限才能查阅";

            // Listeners are set again on each call, replacing the previous ones.
            applyVipBtn.setOnClickListener(new View.OnClickListener() {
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
                            // "1" means the request was accepted and "" means it failed; any other
                            // reply is shown to the user as the message itself.
                            if ("1".equals(s)) {
                                DialogTools.showToastTextInfo(InfoDetailActivity.this, "申请已提交");
                            } else if ("".equals(s)) {
                                DialogTools.showToastTextInfo(InfoDetailActivity.this, "申请提交失败");
                            } else {
                                DialogTools.showToastTextInfo(InfoDetailActivity.this, s);
                            }
                        }
                    }.execute();
                }
            });

            applyVipBtn.setVisibility(View.VISIBLE);
        } else if ("needreportorpay".equals(msg)) {
            explain = "该报告仅限报价用户或付费用户查阅";
            extErrorMsgTv.setText("如有需求，请联系电话：010-12345678 李先生");
            extErrorMsgTv.setVisibility(View.VISIBLE);
        } else if ("needreportorpay".equals(msg)) {
            explain = "该报告类型企业需要付费才能查阅";
            extErrorMsgTv.setText("如有需求，请联系电话：010-12345678 李先生");
            extErrorMsgTv.setVisibility(View.VISIBLE);
        } else if ("needlogin".equals(msg)) {
            explain = "该报告需要登录才能查阅";

            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent openWelcomeActivityIntent = new Intent();
                    openWelcomeActivityIntent.setClass(InfoDetailActivity.this, LoginActivity.class);
                    startActivityForResult(openWelcomeActivityIntent, loginCode);
                }
            });
            loginBtn.setVisibility(View.VISIBLE);
        }

        errorMsgTv.setText(explain);
        errorMsgTv.setVisibility(View.VISIBLE);
        // Fake bold makes the message bold without needing a bold typeface.
        errorMsgTv.getPaint().setFakeBoldText(true);

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataFromServer();
            }
        });
        refreshBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches off the UI thread and renders in onPostExecute; it is called again by refresh and
     * after login, and each call starts a new task.
     */
    private void loadDataFromServer() {

        new AsyncTask<Void, Void, NewsArticle>() {
            @Override
            protected NewsArticle doInBackground(Void... params) {
                return NewsDataBackend.getNewsDetail(String.valueOf(info_id));
            }

            @Override
            protected void onPostExecute(NewsArticle newsArticle) {
                super.onPostExecute(newsArticle);
                loadWebView(newsArticle);
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_info_comments, menu);
        // Kept so loadWebView can write the comment count into this item's title.
        commentMenuItem = menu.findItem(R.id.infodetail_commentlist);
        return true;
    }

    /**
     * resultCode is ignored; a retry happens only if the user is now logged in, so a cancelled
     * login does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == loginCode) {
            if (UserProfile.isLogged()) {
                loadDataFromServer();
            }
        }

        if (requestCode == commentLoginCode) {
            if (UserProfile.isLogged()) {
                submitComment();
            }
        }
    }
}
