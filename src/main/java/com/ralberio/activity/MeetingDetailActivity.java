/*
 * Shows one meeting's details in a WebView and lets the user sign up for that meeting. onCreate
 * reads the meeting id from the intent, binds the views and starts a background fetch. The fetched
 * detail is turned into HTML, adjusted with Jsoup and loaded into the WebView. The apply button
 * calls onlineApply. When a user is logged in, onlineApply sends a join request in the background;
 * otherwise it opens LoginActivity for a result, and onActivityResult retries the apply after a
 * login. The applied flag and meetingId stop repeated or empty requests.
 */
package com.ralberio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ralberio.R;
import com.ralberio.bean.MeetingDetail;
import com.ralberio.data.NewsDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.HtmlTools;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MeetingDetailActivity extends BaseWebViewActivity {
	/**
	 * Request code for the login screen; onActivityResult matches on it to resume the apply.
	 */
	private int applyLoginCode = 1;
	/**
	 * Set only after the server answers "1"; from then on the button does nothing for the rest of
	 * this activity's life.
	 */
	private boolean applied = false;
	public static final String KEY_MEETINGID = "meetingId";

	private int meetingId;
	private Button applyBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_detail);
		ActionBarTools.setReturnAction(getActionBar());
		// If the key is missing from the extras, getInt gives 0, which onlineApply treats as no
		// meeting; if there are no extras at all, getExtras() is null and this line throws.
		meetingId = getIntent().getExtras().getInt(KEY_MEETINGID);
		contentWebView = (WebView) findViewById(R.id.meetingdetail_web);
		applyBtn = (Button) findViewById(R.id.onlineapply_btn);
		initWebView();
		intButtons();
		loadDataFromServer();
	}

	private void intButtons() {
		applyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onlineApply();
			}
		});
	}

	private void onlineApply() {
		// A zero id or an earlier successful apply ends the click here with no feedback.
		if (!applied && meetingId != 0) {
			if (UserProfile.isLogged()) {
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						return NewsDataBackend.joinMeeting(
								UserProfile.getUserCode(),
								String.valueOf(meetingId));
					}

					protected void onPostExecute(String s) {
						super.onPostExecute(s);
						// "1" means success; any other reply is shown to the user as the message,
						// and an empty reply is swapped for a generic error text.
						if ("1".equals(s)) {
							DialogTools.showToastTextInfo(
									MeetingDetailActivity.this, "报名成功");
							applied = true;
							applyBtn.setText("已报名");
						} else {
							String resStr = "";
							if ("".equals(s)) {
								resStr = "未知错误";
							} else {
								resStr = s;
							}
							DialogTools.showToastTextInfo(
									MeetingDetailActivity.this, resStr);
						}
					}
				}.execute();
			} else {
				Intent openWelcomeActivityIntent = new Intent();
				openWelcomeActivityIntent.setClass(this, LoginActivity.class);
				// When the login screen returns, onActivityResult calls onlineApply again, so a
				// successful login leads straight into the apply.
				startActivityForResult(openWelcomeActivityIntent,
						applyLoginCode);
			}
		}
	}

	private void loadDataFromServer() {
		new AsyncTask<Void, Void, MeetingDetail>() {

			@Override
			protected MeetingDetail doInBackground(Void... params) {
				return NewsDataBackend.getMeetingDetail(String
						.valueOf(meetingId));
			}

			protected void onPostExecute(MeetingDetail md) {
				super.onPostExecute(md);
				loadWebView(md);
			}

		}.execute();
	}

	private void loadWebView(MeetingDetail md) {
		// A null detail, as from a failed fetch, leaves the WebView as it was.
		if (md != null) {
			String contentHtml = HtmlTools.genMeetingDetailHtml(md);
			Document doc_Dis = Jsoup.parse(contentHtml);
			Elements ele_Img = doc_Dis.getElementsByTag("img");
			if (ele_Img.size() != 0) {
				for (Element e_Img : ele_Img) {
					// Each image is stretched to the page width, and its src is added to
					// imagesList in document order; imgDesc takes the title.
					e_Img.attr("style", "width:100%");
					imagesList.add(e_Img.attr("src"));
				}
			}
			imgDesc = md.getTitle();
			String newHtmlContent = doc_Dis.toString();
			// The base URL lets relative links and image paths in the generated HTML resolve
			// against that host.
			contentWebView.loadDataWithBaseURL("http://www.portal.example/",
					newHtmlContent, "text/html", "utf-8", null);
			contentWebView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored; only the login state after returning decides whether to retry.
		if (requestCode == applyLoginCode && UserProfile.isLogged()) {
			onlineApply();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_meeting_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
