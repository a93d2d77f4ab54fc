/*
 * Shows the comment list for one market item, named by the marketId extra, and lets a logged-in
 * user post a new comment. Paging and list state come from RefreshListActivity. Pull-down reloads
 * from the latest parameters, reaching the last item loads the next page, and each backend call
 * runs in an AsyncTask whose result goes back to the inherited deal methods on the UI thread.
 * Posting without a login opens LoginActivity and retries the post when it returns.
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

public class MarketInfoComment extends RefreshListActivity {

	protected EditText commentText;
	protected int marketId;
	/**
	 * Callers such as MarketInfoDetail put the market id under this key.
	 */
	public final static String KEY_MARKETID = "marketId";

	private View submitBtn;
	protected int commentLoginCode = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_comment_list);
		ActionBarTools.setReturnAction(getActionBar());

		commentText = (EditText) this.findViewById(R.id.comment_edit);
		submitBtn = this.findViewById(R.id.comment_submitbtn);
		// getInt returns 0 when the key is absent, and submitComment then does nothing.
		marketId = getIntent().getExtras().getInt(KEY_MARKETID);

		initButtons();

		// 刷新列表初始化
		refreshList = (PullToRefreshListView) this
				.findViewById(R.id.pub_refresh_listview);
		initList();
		// Loads the first page right away, through the same path used when the last item becomes
		// visible.
		lastItemVisibleAction();
	}

	private void initButtons() {
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitComment();
			}
		});
	}

	protected void submitComment() {
		// A market id of 0 ignores the post silently; text that is only whitespace counts as empty
		// after trim.
		if (marketId != 0) {
			if (UserProfile.isLogged()) {
				final String comment = commentText.getText().toString().trim();
				if ("".equals(comment)) {
					DialogTools.showToastTextInfo(this, "请填写评论内容");
				} else {
					new AsyncTask<Void, Void, String>() {
						protected String doInBackground(Void... params) {
							return NewsDataBackend
									.submitMarketComment(
											UserProfile.getUserCode(),
											String.valueOf(marketId), comment,
											"true");
						}

						protected void onPostExecute(String submitRes) {
							super.onPostExecute(submitRes);
							// Only the reply "1" counts as success; any other string, null
							// included, is reported as a failure.
							if ("1".equals(submitRes)) {
								commentText.clearFocus();
								DialogTools.showToastTextInfo(
										MarketInfoComment.this, "评论发布成功");
								// Reloads from the top so the new comment appears in the list.
								pullDownRefreshAction(refreshList);
							} else {
								DialogTools.showToastTextInfo(
										MarketInfoComment.this, "评论发布失败");
							}
						}
					}.execute();
				}
			} else {
				Intent openWelcomeActivityIntent = new Intent();
				openWelcomeActivityIntent.setClass(this, LoginActivity.class);
				startActivityForResult(openWelcomeActivityIntent,
						commentLoginCode);
			}
		}
	}
	
	/**
	 * Creates the adapter only when none exists, so later calls keep the same adapter.
	 */
	protected void genListAdapter() {
		if (refreshListAdapter == null) {
			refreshListAdapter = new NewsCommentListAdapter(this);
		}
	}

	@Override
	protected void pullDownRefreshAction(
			PullToRefreshBase<ListView> refreshView) {
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				getLastRefreshTimeStr());
		// The pull-down indicator closes at once; the reload goes on in the background and its
		// rows arrive through dealPullDownResult.
		refreshList.onRefreshComplete();
		new AsyncTask<Void, Void, ResData>() {

			@Override
			protected ResData doInBackground(Void... params) {
				return NewsDataBackend.getMarketCommentList(
						getLatestParams(), String.valueOf(marketId));
			}

			protected void onPostExecute(ResData resData) {
				super.onPostExecute(resData);
				dealPullDownResult(resData);
			}

		}.execute();
	}

	@Override
	protected void pullUpRefreshAction(PullToRefreshBase<ListView> refreshView) {
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the login request code is handled. If the user is now logged in, the text still in
		// the field is posted without another tap.
		if (requestCode == commentLoginCode) {
			if (UserProfile.isLogged()) {
				submitComment();
			}
		}
	}

	@Override
	protected void lastItemVisibleAction() {
		new AsyncTask<Void, Void, ResData>() {

			@Override
			protected ResData doInBackground(Void... params) {
				return NewsDataBackend.getMarketCommentList(
						getNextParams(), String.valueOf(marketId));
			}

			protected void onPostExecute(ResData resData) {
				super.onPostExecute(resData);
				dealLastItemVisibleResult(resData);
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
