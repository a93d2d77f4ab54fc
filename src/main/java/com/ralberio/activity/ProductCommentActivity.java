/*
 * Lists and posts comments for one product, reusing the list, the input box and the fields
 * (infoId, commentText, commentLoginCode, refreshList) of InfoCommentListActivity and replacing
 * only the data calls. Pull-down and end-of-list both fetch product comment pages for infoId.
 * submitComment posts the trimmed text and, on success, reruns the pull-down so the new comment
 * appears.
 */
package com.ralberio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralberio.bean.ResData;
import com.ralberio.data.NewsDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.DialogTools;

public class ProductCommentActivity extends InfoCommentListActivity {

	@Override
	protected void pullDownRefreshAction(
			PullToRefreshBase<ListView> refreshView) {
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				getLastRefreshTimeStr());
		// The indicator is stopped before the request starts, so no loading state shows while the
		// fetch runs; dealPullDownResult still merges the result.
		refreshList.onRefreshComplete();
		new AsyncTask<Void, Void, ResData>() {
			@Override
			protected ResData doInBackground(Void... params) {
				return NewsDataBackend.getProductCommentList(
						getLatestParams(), String.valueOf(infoId));
			}

			protected void onPostExecute(ResData resData) {
				super.onPostExecute(resData);
				dealPullDownResult(resData);
			}
		}.execute();

	}

	@Override
	protected void lastItemVisibleAction() {
		new AsyncTask<Void, Void, ResData>() {
			@Override
			protected ResData doInBackground(Void... params) {
				return NewsDataBackend.getProductCommentList(
						getNextParams(), String.valueOf(infoId));
			}

			protected void onPostExecute(ResData resData) {
				super.onPostExecute(resData);
				dealLastItemVisibleResult(resData);
			}
		}.execute();
	}

	@Override
	protected void submitComment() {
		// An infoId of 0 means no product, so nothing happens.
		if (infoId != 0) {
			if (UserProfile.isLogged()) {
				final String comment = commentText.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty.
				if ("".equals(comment)) {
					DialogTools.showToastTextInfo(this, "请填写评论内容");
				} else {
					new AsyncTask<Void, Void, String>() {

						@Override
						protected String doInBackground(Void... params) {
							return NewsDataBackend.submitProductComment(
									UserProfile.getUserCode(),
									String.valueOf(infoId), comment);
						}

						protected void onPostExecute(String s) {
							super.onPostExecute(s);
							// "1" means success; only focus is cleared, and the typed text stays
							// in the box.
							if ("1".equals(s)) {
								commentText.clearFocus();
								DialogTools.showToastTextInfo(
										ProductCommentActivity.this, "评论发布成功");
								// Reloads the newest page so the just-posted comment shows up.
								pullDownRefreshAction(refreshList);
							} else {
								DialogTools.showToastTextInfo(
										ProductCommentActivity.this, "评论发布失败");
							}
						}
					}.execute();
				}
			} else {
				Intent openWelcomeActivityIntent = new Intent();
				openWelcomeActivityIntent.setClass(this, LoginActivity.class);
				// Uses the parent's commentLoginCode as the request code for the login screen.
				startActivityForResult(openWelcomeActivityIntent,
						commentLoginCode);
			}
		}
	}

}
