/*
 * Lets a logged-in user type a message and send it through StationDataBackend. On click it checks
 * login and non-empty text, sends in the background, and then shows a toast. When the backend
 * returns "1" it also closes the screen.
 */
package com.ralberio.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralberio.R;
import com.ralberio.data.StationDataBackend;
import com.ralberio.service.UserProfile;

public class SendSms extends Activity {

	private EditText smsText;
	private View sendBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_sms);

		ActionBar actionBar = getActionBar();
		// Shows the up arrow and hides the app icon; the arrow's clicks reach
		// onOptionsItemSelected as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		smsText = (EditText) findViewById(R.id.stnsendsms_text);
		sendBtn = findViewById(R.id.stnsendsms_sendbtn);

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click while logged out is ignored without any message.
				if (!UserProfile.isLogged()) {
					return;
				}

				// Trimmed so whitespace-only text counts as empty; final so the background task
				// can capture it.
				final String smsContent = smsText.getText().toString().trim();
				if ("".equals(smsContent)) {
					showTextInfo("请填写短信内容");
					return;
				}

				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						return StationDataBackend.sendStationSms(
								UserProfile.getUserCode(), smsContent);
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);

						// Only "1" counts as success; any other string the backend returns is
						// shown to the user as it is.
						if ("1".equals(result)) {
							showTextInfo("发送成功");
							// The toast was made with the application context, so it stays visible
							// after the activity finishes.
							finish();
						} else {
							showTextInfo(result);
						}
					}

				}.execute();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_send_sms, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// 判断是否选择的是"返回"操作，则结束当前activity
		if (id == android.R.id.home) {
			finish();
		}

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 展示提示信息
	 * 
	 * @param msg
	 */
	protected void showTextInfo(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
