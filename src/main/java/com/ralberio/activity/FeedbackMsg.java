/*
 * Collects a feedback message and a contact number, prefilled from the user's profile, and posts
 * them with the user code in a background task. A reply of "1" closes the screen with a success
 * toast. Any other reply is shown to the user as the toast text.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.ralberio.R;
import com.ralberio.data.UserDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 */
public class FeedbackMsg extends Activity {

	private EditText msgText;
	private EditText mobileText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_msg);
		ActionBarTools.setReturnAction(getActionBar());

		msgText = (EditText) findViewById(R.id.userfeedback_msg);
		mobileText = (EditText) findViewById(R.id.userfeedback_mobile);
		// Only a default; the user can edit or clear it, and the number is sent as typed, trimmed.
		mobileText.setText(UserProfile.getPhone());

		findViewById(R.id.userfeedback_subbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});
	}

	private void submitFeedback() {
		String msg = msgText.getText().toString().trim();
		// An empty or whitespace-only message is refused before any request is made; the mobile
		// field may stay empty.
		if ("".equals(msg)) {
			DialogTools.showToastTextInfo(this, "请填写留言内容");
			return;
		}
		// Built on the UI thread, where the text fields can be read, and final so the background
		// task can use it.
		final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
		paramList.add(new BasicNameValuePair("content", msg));
		paramList.add(new BasicNameValuePair("mobile", mobileText.getText().toString().trim()));
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return UserDataBackend.submitFeedback(paramList);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if ("1".equals(result)) {
					DialogTools.showToastTextInfo(FeedbackMsg.this, "留言成功");
					finish();
				} else {
					// Anything other than "1" is shown as returned, and the screen stays open so
					// the user can send again.
					DialogTools.showToastTextInfo(FeedbackMsg.this, result);
				}
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
