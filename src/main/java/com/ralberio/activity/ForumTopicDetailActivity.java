/*
 * Shows one forum topic with its replies. The header comes from intent extras, and the body is
 * fetched by topic id and shown in a WebView. The reply list uses the inherited refresh-list
 * hooks: pulling down reloads the newest replies, reaching the last item loads the next page, and
 * pulling up does nothing. Replying needs a login. Without one, LoginActivity is started for a
 * result, and onActivityResult calls submitPost again once the user is logged in.
 */
package com.ralberio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberio.R;
import com.ralberio.adapter.ForumPostListAdapter;
import com.ralberio.bean.ForumTopic;
import com.ralberio.bean.ResData;
import com.ralberio.data.ForumDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.ImageLoaderOptions;
import com.ralberio.tools.ValidateTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 论坛帖子详情及回帖列表
 */
public class ForumTopicDetailActivity extends RefreshListActivity {
	/**
	 * Prefixed to the avatar path from the extras and used as the WebView base URL, so relative
	 * addresses in the topic body resolve against this site.
	 */
	private static final String URL_PREF = "http://www.appsite.example";

	private int topicId = 0;

	private WebView contentWebView;
	private View loadingView;
	private TextView pubTime;
	private TextView goodCount;
	private TextView replyCount;
	private EditText commentText;

	/**
	 * Request code that ties the login result to a pending reply in onActivityResult.
	 */
	private int replyLoginCode = 1;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_topic_detail);
		ActionBarTools.setReturnAction(getActionBar());

		Bundle myBundle = getIntent().getExtras();
		// An absent "t_id" key reads as 0.
		topicId = myBundle.getInt("t_id");

		ImageView userImg = (ImageView) findViewById(R.id.topic_userimg);
		// An address that isValidUri rejects gets the default icon instead of a remote load;
		// otherwise the trimmed path is appended to URL_PREF.
		if (ValidateTools.isValidUri(myBundle.getString("t_userimg"))) {
			imageLoader.displayImage(URL_PREF + myBundle.getString("t_userimg").trim(), userImg,
					ImageLoaderOptions.getListOptions());
		} else {
			userImg.setImageDrawable(getResources().getDrawable(R.drawable.defaulticon));
		}
		((TextView) findViewById(R.id.topic_username)).setText(myBundle.getString("t_user"));
		((TextView) findViewById(R.id.topic_userarea)).setText(myBundle.getString("t_userarea"));
		TextView topicTitle = (TextView) findViewById(R.id.topic_title);
		// When "t_isview" is true, the title row is hidden entirely instead of filled.
		if (myBundle.getBoolean("t_isview")) {
			topicTitle.setVisibility(View.GONE);
		} else {
			topicTitle.setText(myBundle.getString("t_title"));
			topicTitle.getPaint().setFakeBoldText(true);
		}

		pubTime = (TextView) findViewById(R.id.topic_pubtime);
		goodCount = (TextView) findViewById(R.id.topic_goodcount);
		replyCount = (TextView) findViewById(R.id.topic_replycount);
		loadingView = findViewById(R.id.topic_loading);
		contentWebView = (WebView) findViewById(R.id.frm_contentweb);

		commentText = (EditText) findViewById(R.id.comment_edit);
		findViewById(R.id.comment_submitbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPost();
			}
		});

		// The inherited refreshList is assigned here, before initList and the first page load.
		refreshList = (PullToRefreshListView) findViewById(R.id.frm_topic_postlist);
		initList();

		loadTopic();
		// Loads the first page of replies at start; the same call later fetches each next page.
		lastItemVisibleAction();
	}

	private void loadTopic() {
		new AsyncTask<Void, Void, ForumTopic>() {
			@Override
			protected ForumTopic doInBackground(Void... params) {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("topicid", String.valueOf(topicId)));
				// The user code is sent only for a logged-in user; anonymous requests carry just
				// the topic id.
				if (UserProfile.isLogged()) {
					paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
				}
				return ForumDataBackend.getForumTopicDetail(paramList);
			}

			@Override
			protected void onPostExecute(ForumTopic topic) {
				super.onPostExecute(topic);
				loadingView.setVisibility(View.GONE);
				if (topic != null) {
					pubTime.setText(topic.getCreateDate());
					goodCount.setText(String.valueOf(topic.getGoodCount()));
					replyCount.setText(String.valueOf(topic.getReplyCount()));

					Document doc_Dis = Jsoup.parse(topic.getContent());
					for (Element e_Img : doc_Dis.getElementsByTag("img")) {
						// Every image is forced to the full width of the WebView, which replaces
						// any style the image already had.
						e_Img.attr("style", "width:100%");
					}
					// Loaded as HTML text with the site as base URL. The WebView is shown only on
					// success, while the loading view is hidden in either case.
					contentWebView.loadDataWithBaseURL(URL_PREF + "/", doc_Dis.toString(), "text/html", "utf-8", null);
					contentWebView.setVisibility(View.VISIBLE);
				} else {
					DialogTools.showToastTextInfo(ForumTopicDetailActivity.this, "帖子加载失败");
				}
			}
		}.execute();
	}

	private void submitPost() {
		// When not logged in, the typed reply stays in the field, and the retry from
		// onActivityResult picks it up.
		if (!UserProfile.isLogged()) {
			Intent loginIntent = new Intent();
			loginIntent.setClass(this, LoginActivity.class);
			startActivityForResult(loginIntent, replyLoginCode);
			return;
		}
		final String content = commentText.getText().toString().trim();
		if ("".equals(content)) {
			DialogTools.showToastTextInfo(this, "请填写回帖内容");
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return ForumDataBackend.submitPost(UserProfile.getUserCode(), String.valueOf(topicId), content);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Success clears the field and reloads the newest replies so the new post appears;
				// any other reply is shown as the toast text.
				if ("1".equals(result)) {
					commentText.setText("");
					DialogTools.showToastTextInfo(ForumTopicDetailActivity.this, "回帖成功");
					pullDownRefreshAction(refreshList);
				} else {
					DialogTools.showToastTextInfo(ForumTopicDetailActivity.this, result);
				}
			}
		}.execute();
	}

	@Override
	protected void genListAdapter() {
		// Created once; later calls keep the same adapter and its items.
		if (refreshListAdapter == null) {
			refreshListAdapter = new ForumPostListAdapter(this);
		}
	}

	@Override
	protected void pullDownRefreshAction(PullToRefreshBase<ListView> refreshView) {
		new AsyncTask<Void, Void, ResData>() {
			@Override
			protected ResData doInBackground(Void... params) {
				// getLatestParams and getNextParams come from RefreshListActivity; the topic id
				// limits both requests to this topic's replies.
				return ForumDataBackend.getForumPostList(getLatestParams(), String.valueOf(topicId));
			}

			@Override
			protected void onPostExecute(ResData resData) {
				super.onPostExecute(resData);
				dealPullDownResult(resData);
			}
		}.execute();
	}

	@Override
	protected void pullUpRefreshAction(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	protected void lastItemVisibleAction() {
		new AsyncTask<Void, Void, ResData>() {
			@Override
			protected ResData doInBackground(Void... params) {
				return ForumDataBackend.getForumPostList(getNextParams(), String.valueOf(topicId));
			}

			@Override
			protected void onPostExecute(ResData resData) {
				super.onPostExecute(resData);
				dealLastItemVisibleResult(resData);
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks the login state rather than resultCode, so a cancelled login does not resend, and
		// a successful one goes straight on to submit the pending text.
		if (requestCode == replyLoginCode && UserProfile.isLogged()) {
			submitPost();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
