/*
 * Shows the comments for one info item in a pull-to-refresh list and lets a logged-in user post a
 * new comment. onCreate reads infoId from the intent, wires the submit button, finds the inherited
 * refreshList, calls initList and then loads the first page through lastItemVisibleAction. Pulling
 * down reloads with getLatestParams, reaching the end loads more with getNextParams, and pulling
 * up does nothing. Posting needs a login: when the user is not logged in, LoginActivity is started
 * with commentLoginCode, and after it returns onActivityResult retries the post with the text
 * still in the box.
 */
package com.ralberio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberio.R;
import com.ralberio.adapter.NewsCommentListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.NewsDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;

public class InfoCommentListActivity extends RefreshListActivity {

    /**
     * Stays 0 when the intent has no KEY_INFOID extra, because getInt defaults to 0, and
     * submitComment then does nothing.
     */
    protected int infoId;
    public static final String KEY_INFOID = "infoId";

    protected EditText commentText;
    private View submitBtn;
    /**
     * Request code for the login screen; onActivityResult matches on it to resume the pending
     * post.
     */
    protected int commentLoginCode = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_comment_list);

        ActionBarTools.setReturnAction(getActionBar());

        commentText = (EditText)findViewById(R.id.comment_edit);
        submitBtn = findViewById(R.id.comment_submitbtn);

        Bundle myBundleForGetName = this.getIntent().getExtras();
        infoId = myBundleForGetName
                .getInt(KEY_INFOID);

        this.initButtons();


        // Must be assigned before initList and lastItemVisibleAction run, since the refresh
        // handlers here use refreshList.
        refreshList = (PullToRefreshListView) this
                .findViewById(R.id.pub_refresh_listview);

        initList();
        lastItemVisibleAction();
    }

    private void initButtons(){
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitComment();
            }
        });
    }

    protected void submitComment(){

        if(infoId != 0){
            if(UserProfile.isLogged()){
                // The text is trimmed, so a whitespace-only comment gets the "fill in a comment"
                // toast and is never sent.
                final String comment = commentText.getText().toString().trim();
                if("".equals(comment)){
                    DialogTools.showToastTextInfo(InfoCommentListActivity.this,"请填写评论内容");
                }else{
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            return NewsDataBackend.submitNewsComment(
                                    UserProfile.getUserCode(),String.valueOf(infoId),comment);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            // Only the reply "1" counts as success, and any other reply, including
                            // null, shows the failure toast. On success the box is cleared and the
                            // list is reloaded from the latest page so the new comment appears.
                            if("1".equals(s)){
                                commentText.setText("");
                                commentText.clearFocus();
                                DialogTools.showToastTextInfo(InfoCommentListActivity.this,"评论发布成功");
                                pullDownRefreshAction(refreshList);
                            }else{
                                DialogTools.showToastTextInfo(InfoCommentListActivity.this,"评论发布失败");
                            }
                        }
                    }.execute();
                }
            }else{
                Intent openWelcomeActivityIntent = new Intent();
                openWelcomeActivityIntent.setClass(this,
                        LoginActivity.class);
                startActivityForResult(openWelcomeActivityIntent,
                        commentLoginCode);
            }
        }
    }

    @Override
    protected void genListAdapter() {
        // The adapter is created only once and reused on later calls.
        if(refreshListAdapter == null){
            refreshListAdapter = new NewsCommentListAdapter(this);
        }

    }

    @Override
    protected void pullDownRefreshAction(PullToRefreshBase<ListView> refreshView) {
        // The pull indicator is closed right away, before the fetch starts, so the list updates
        // later when dealPullDownResult receives the data.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                this.getLastRefreshTimeStr());
        refreshList.onRefreshComplete();

        new AsyncTask<Void, Void, ResData>() {

            @Override
            protected ResData doInBackground(Void... params) {
                return NewsDataBackend.getNewsCommentList(
                        getLatestParams(),String.valueOf(infoId));
            }

            @Override
            protected void onPostExecute(ResData s) {
                super.onPostExecute(s);
                dealPullDownResult(s);
            }
        }.execute();


    }

    @Override
    protected void pullUpRefreshAction(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; the current login state alone decides whether to retry the post.
        if(requestCode == commentLoginCode){
            if(UserProfile.isLogged()){
                this.submitComment();
            }
        }
    }
    @Override
    protected void lastItemVisibleAction() {
        // Fetches the next page using getNextParams and hands the result to
        // dealLastItemVisibleResult.
        new AsyncTask<Void, Void, ResData>() {

            @Override
            protected ResData doInBackground(Void... params) {
                return NewsDataBackend.getNewsCommentList(
                        getNextParams(),String.valueOf(infoId));
            }

            @Override
            protected void onPostExecute(ResData s) {
                super.onPostExecute(s);
                dealLastItemVisibleResult(s);
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; the Home/Up button closes this screen.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }else if(id == android.R.id.home){
            // The Home/Up arrow closes the screen.
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
