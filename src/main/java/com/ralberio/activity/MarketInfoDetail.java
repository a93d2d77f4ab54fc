/*
 * Shows one market item's detail page in a WebView and lets the user post a comment on it.
 * onCreate reads the marketId extra and starts a background fetch. loadWebView turns the returned
 * MarketDetail into HTML, widens every image, stores the image sources and the title in the
 * inherited imagesList and imgDesc, and shows the page. A successful post empties the input and
 * opens MarketInfoComment for the same id, as the comment-count menu item also does.
 */
package com.ralberio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralberio.R;
import com.ralberio.bean.MarketDetail;
import com.ralberio.data.NewsDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.HtmlTools;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MarketInfoDetail extends BaseWebViewActivity {

	/**
	 * Stays 0 until it is read from the extras; 0 also blocks posting in submitComment.
	 */
	private int market_id = 0;

	private EditText commentText;
	private View commentBtn;
	private MenuItem commentMenuItem;
	
	private int commentLoginCode = 4;
	public final static String KEY_MARKETID = "marketId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_info_detail);
		// getInt returns 0 when the key is absent.
		market_id = getIntent().getExtras().getInt(KEY_MARKETID);
		contentWebView = (WebView) findViewById(R.id.marketdetail_web);
		commentText = (EditText) findViewById(R.id.comment_edit);
		commentBtn = findViewById(R.id.comment_submitbtn);

		ActionBarTools.setReturnAction(getActionBar());

		initWebView();
		intButtons();
		loadDataFromServer();
	}
	
	private void intButtons(){
		commentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitComment();
			}
		});
	}
	
	private void submitComment(){
		// No post for id 0; empty trimmed text shows a hint; without a login, LoginActivity opens
		// with request code 4.
		if(market_id!=0){
			if(UserProfile.isLogged()){
				final String comment = commentText.getText().toString().trim();
				if ("".equals(comment)) {
					DialogTools.showToastTextInfo(this, "请填写评论内容");
				}
				else{
					new AsyncTask<Void, Void, String>() {
						protected String doInBackground(Void... params) {
							return NewsDataBackend.submitMarketComment(UserProfile.getUserCode(), String.valueOf(market_id),comment,"true");
						}
		
						protected void onPostExecute(String submitRes) {
							super.onPostExecute(submitRes);
							// Only the reply "1" counts as success. The input is emptied before
							// the comment list opens.
							if("1".equals(submitRes)){
								commentText.setText("");
								DialogTools.showToastTextInfo(MarketInfoDetail.this,"评论发布成功");
								openCommentActivity();
							}else{
								DialogTools.showToastTextInfo(MarketInfoDetail.this,"评论发布失败");
							} 
						}
					}.execute();
				}				
			}else{
				Intent openWelcomeActivityIntent = new Intent();
				openWelcomeActivityIntent.setClass(this, LoginActivity.class);
				startActivityForResult(openWelcomeActivityIntent,  commentLoginCode);			
			}
		}
	}
	
	public void openCommentActivity(){
		Intent clistIntent = new Intent();
		Bundle commentBundle = new Bundle();
		// The key constant comes from MarketInfoComment, which reads it in its own onCreate; both
		// constants hold "marketId".
		commentBundle.putInt(MarketInfoComment.KEY_MARKETID, market_id);
		clistIntent.putExtras(commentBundle);
		clistIntent.setClass(this, MarketInfoComment.class);
		startActivity(clistIntent);
	}

	private void loadDataFromServer() {
		new AsyncTask<Void, Void, MarketDetail>() {
			protected MarketDetail doInBackground(Void... params) {
				return NewsDataBackend
						.getMarketInfoDetail(String.valueOf(market_id));
			}

			protected void onPostExecute(MarketDetail md) {
				super.onPostExecute(md);
				loadWebView(md);
			}
		}.execute();

	}

	private void loadWebView(MarketDetail md) {

		// A null result leaves the WebView untouched, and it is not made visible here.
		if (md != null) {
			String contentHtml = HtmlTools.genMarketDetailHtml(md);

			Document doc_Dis = Jsoup.parse(contentHtml);
			Elements ele_Img = doc_Dis.getElementsByTag("img");
			if (ele_Img.size() != 0) {
				for (Element e_Img : ele_Img) {
					// Each img tag gets width 100% so it fits the WebView width, and its src is
					// appended to imagesList in page order.
					e_Img.attr("style", "width:100%");
					imagesList.add(e_Img.attr("src"));
				}
			}

			imgDesc=md.getTitle();
			String newHtmlContent = doc_Dis.toString();
			contentWebView.loadDataWithBaseURL("http://www.market-site.example/",
					newHtmlContent, "text/html", "utf-8", null);

			contentWebView.setVisibility(View.VISIBLE);
			// commentMenuItem is set only in onCreateOptionsMenu. If the data arrives before the
			// menu exists, the field is still null, the exception is swallowed and the title stays
			// unchanged. For a count of 12 the title becomes "12 跟帖".
			try {
				commentMenuItem.setTitle(String.valueOf(md.getCommentCount())+" 跟帖");
			} catch (Exception e) {
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_info_comments, menu);
		// Kept so that loadWebView can put the comment count into this item's title.
		commentMenuItem=menu.findItem(R.id.infodetail_commentlist);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Both the comment-list item and the home button are still passed on to the default
		// handling after they run.
		if (id == R.id.infodetail_commentlist) {
			openCommentActivity();
		}
		if (id == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
