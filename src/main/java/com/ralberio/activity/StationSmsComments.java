/*
 * Shows one station message (sender image, name, time and text, all passed in through intent
 * extras) above a paged list of its comments, with a box for posting a new comment. onCreate reads
 * the extras, fills the header views, wires the submit button, binds the inherited pull-to-refresh
 * list and fetches the first page. Both loading and posting run on AsyncTasks that call
 * StationDataBackend in the background and update the screen in onPostExecute. A successful post
 * clears the input and runs the same page load again.
 */
package com.ralberio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberio.R;
import com.ralberio.adapter.StationCommentListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.StationDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.ImageLoaderOptions;
import com.ralberio.tools.ValidateTools;

public class StationSmsComments extends RefreshListActivity {
    /**
     * Extra keys the starting intent supplies; onCreate reads all five from one Bundle.
     */
    public static final String KEY_SMSID = "smsid";
    public static final String KEY_CONTENT = "smscontent";
    public static final String KEY_SENDERIMG = "senderimg";
    public static final String KEY_SENDERNAME = "sendername";
    public static final String KEY_PUBTIME = "pubtime";

    /**
     * Identifies the message being viewed; set once in onCreate and read by both the comment-load
     * task and the comment-post task.
     */
    private String smsId;

    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageView senderImg;
    TextView senderName;
    TextView sendTime;
    TextView smsContent;
    private EditText commentText;
    private View submitBtn;

    DisplayImageOptions options = ImageLoaderOptions.getListOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_sms_comments);
        ActionBarTools.setReturnAction(getActionBar());
        getActionBar().setDisplayShowHomeEnabled(false);

        // Both views must be found before initButtons, because it attaches the listener to
        // submitBtn straight away.
        commentText = (EditText) findViewById(R.id.comment_edit);
        submitBtn = findViewById(R.id.comment_submitbtn);
        initButtons();

        // The extras Bundle is dereferenced directly, so this screen expects to be started with
        // these extras present.
        Bundle myBundle = getIntent().getExtras();
        this.smsId = myBundle.getString(KEY_SMSID);

        senderImg = (ImageView) findViewById(R.id.stnsmscomments_senderimg);
        // A sender image path that passes isValidUri is trimmed and appended to the site base
        // address before loading; any other value shows the bundled default icon instead.
        if (ValidateTools.isValidUri(myBundle.getString(KEY_SENDERIMG))) {
            imageLoader.displayImage("http://www.farmnews.example" + myBundle.getString(KEY_SENDERIMG).trim(), senderImg,
                    options);
        } else {
            senderImg.setImageDrawable(getResources().getDrawable(R.drawable.defaulticon));
        }

        senderName = (TextView) findViewById(R.id.stnsmscomments_sendername);
        sendTime = (TextView) findViewById(R.id.stnsmscomments_sendtime);
        smsContent = (TextView) findViewById(R.id.stnsmscomments_smscontent);
        senderName.setText(myBundle.getString(KEY_SENDERNAME));
        sendTime.setText(myBundle.getString(KEY_PUBTIME));
        smsContent.setText(myBundle.getString(KEY_CONTENT));

        // The inherited list field is assigned before initList and the first lastItemVisibleAction
        // call, since the first load is started right here rather than waiting for a scroll.
        refreshList = (PullToRefreshListView) findViewById(R.id.pub_refresh_listview);
        initList();
        lastItemVisibleAction();
    }

    private void initButtons() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty, so it gets the prompt
                // toast and no request is sent.
                final String comment = commentText.getText().toString().trim();
                if ("".equals(comment)) {
                    DialogTools.showToastTextInfo(StationSmsComments.this, "请填写评论内容");
                    return;
                }
                // The request runs off the UI thread; the comment text is captured as a final
                // local so later edits to the box do not change what is sent.
                AsyncTask<Void, Void, String> smsPublishComments = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return StationDataBackend.submitStationSmsComment(UserProfile.getUserCode(), smsId, comment);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // The backend answers "1" for success; any other string is shown verbatim
                        // as the toast text, so the server's own message reaches the user.
                        if ("1".equals(result)) {
                            commentText.setText("");
                            commentText.clearFocus();
                            DialogTools.showToastTextInfo(StationSmsComments.this, "评论发布成功");
                            // After a successful post the list load runs again through
                            // lastItemVisibleAction with the next paging parameters.
                            lastItemVisibleAction();
                        } else {
                            DialogTools.showToastTextInfo(StationSmsComments.this, result);
                        }
                    }
                };
                smsPublishComments.execute();
            }
        });
    }

    @Override
    protected void genListAdapter() {
        // The adapter is created only once and reused on later calls.
        if (refreshListAdapter == null) {
            refreshListAdapter = new StationCommentListAdapter(this);
        }
    }

    @Override
    protected void pullDownRefreshAction(PullToRefreshBase<ListView> refreshView) {
        // Pull-down does not reload anything; it only ends the refresh indicator.
        refreshList.onRefreshComplete();
    }

    @Override
    protected void pullUpRefreshAction(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    protected void lastItemVisibleAction() {
        // Comments are fetched only for a logged-in user, because the request carries the user
        // code; otherwise nothing is loaded.
        if (UserProfile.isLogged()) {
            AsyncTask<Void, Void, ResData> task = new AsyncTask<Void, Void, ResData>() {
                @Override
                protected ResData doInBackground(Void... params) {
                    // getNextParams supplies the paging state kept by the parent class, and smsId
                    // limits the result to this message's comments.
                    return StationDataBackend.getStationSmsCommentList(getNextParams(), UserProfile.getUserCode(),
                            smsId);
                }

                @Override
                protected void onPostExecute(ResData result) {
                    super.onPostExecute(result);
                    // The parent class merges the page into the list and updates the paging state.
                    dealLastItemVisibleResult(result);
                }
            };
            task.execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_station_sms_comments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; the home button closes this screen.
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
