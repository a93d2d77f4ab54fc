/*
 * Shows the app's version, a button that starts an upgrade check, and an about text fetched off
 * the UI thread and set into the view when it arrives; the action bar home item closes the screen.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.UpgradeManager;

/**
 * 关于我们及版本检查
 */
public class AboutRalberio extends Activity {

	private TextView aboutInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_ralberio);
		ActionBarTools.setReturnAction(getActionBar());

		// Kept in a field because the about text only comes back later, in onPostExecute.
		aboutInfo = (TextView) findViewById(R.id.aboutme_info);
		((TextView) findViewById(R.id.aboutme_version)).setText("当前版本：" + BaseDataBackend.getMyVersion(this).getVersionName());

		findViewById(R.id.aboutme_checkversion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UpgradeManager(AboutRalberio.this).startCheckAndUpgrade(true);
			}
		});

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs on a background thread; the text is applied to the view only in
				// onPostExecute, on the UI thread.
				return BaseDataBackend.getAboutInfo();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				aboutInfo.setText(result);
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
