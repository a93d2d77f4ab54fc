/*
 * Shows one product's details in a WebView, with a comment box below and an action-bar item that
 * opens the comment list. onCreate reads the product id, binds the views and starts a background
 * fetch. loadWebView renders the HTML through HtmlTools, widens the images with Jsoup, loads the
 * page and writes the comment count into the menu item. Posting a comment needs a login: if no
 * user is logged in, LoginActivity opens with commentLoginCode and onActivityResult resubmits. On
 * success the box is cleared and ProductCommentActivity opens for the same id.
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
import com.ralberio.bean.ProductDetail;
import com.ralberio.data.NewsDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.HtmlTools;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProductDetailActivity extends BaseWebViewActivity {
	public static final String KEY_PRDID = "prdId";
	/**
	 * 0 means no product; submitComment then does nothing.
	 */
	private int prd_id = 0;
	/**
	 * onActivityResult reloads the detail when a result returns with this code and a user is
	 * logged in.
	 */
	private int loginCode = 1;
	private int commentLoginCode = 4;

	/**
	 * Set in onCreateOptionsMenu and may still be unset when the detail arrives; the try block
	 * around its use covers that case.
	 */
	private MenuItem commentMenuItem;

	private EditText commentText;
	private View commentBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);

		Bundle extras = getIntent().getExtras();
		// A missing key gives 0; with no extras at all, getExtras() is null and this line throws.
		prd_id = extras.getInt(KEY_PRDID);
		contentWebView = (WebView) findViewById(R.id.prddetail_contentweb);
		commentText = (EditText) findViewById(R.id.comment_edit);
		commentBtn = findViewById(R.id.comment_submitbtn);
		initWebView();
		intButtons();
		ActionBarTools.setReturnAction(getActionBar());
		loadDataFromServer();
	}

	private void intButtons() {
		commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitComment();
			}
		});
	}

	private void submitComment() {
		if (prd_id != 0) {
			if (UserProfile.isLogged()) {
				final String comment = commentText.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces is rejected with a
				// prompt.
				if ("".equals(comment)) {
					DialogTools.showToastTextInfo(this, "请填写评论内容");
				} else {
					new AsyncTask<Void, Void, String>() {

						@Override
						protected String doInBackground(Void... params) {
							return NewsDataBackend.submitProductComment(
									UserProfile.getUserCode(),
									String.valueOf(prd_id), comment);
						}

						protected void onPostExecute(String s) {
							super.onPostExecute(s);
							if ("1".equals(s)) {
								// Empties the box only on success, so a failed post keeps the
								// user's text.
								commentText.setText("");
								DialogTools.showToastTextInfo(
										ProductDetailActivity.this, "评论发布成功");
								// Opens the comment list straight away so the user sees the new
								// comment.
								openCommentActivity();
							} else {
								DialogTools.showToastTextInfo(
										ProductDetailActivity.this, "评论发布失败");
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

	public void openCommentActivity() {
		Intent clistIntent = new Intent();
		Bundle commentBundle = new Bundle();
		// The product id goes under "infoId", the key the comment screen reads as its infoId.
		commentBundle.putInt("infoId", prd_id);
		clistIntent.putExtras(commentBundle);
		clistIntent.setClass(this, ProductCommentActivity.class);
		startActivity(clistIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		// Both checks run in turn, then every item also goes to super.
		if (id == R.id.infodetail_commentlist) {
			openCommentActivity();
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadWebView(ProductDetail pd) {
		if (pd != null) {
			String contentHtml = HtmlTools.genProductDetailHtml(pd);

			Document doc_Dis = Jsoup.parse(contentHtml);
			Elements ele_Img = doc_Dis.getElementsByTag("img");
			if (ele_Img.size() != 0) {
				for (Element e_Img : ele_Img) {
					e_Img.attr("style", "width:100%");
					imagesList.add(e_Img.attr("src"));
				}
			}
			imgDesc = pd.getTitle();
			String newHtmlContent = doc_Dis.toString();
			contentWebView.loadDataWithBaseURL("http://www.portal.example/",
					newHtmlContent, "text/html", "utf-8", null);
			contentWebView.setVisibility(View.VISIBLE);
			try {
				// For example, a count of 12 gives the title "12 跟帖"; any exception here is
				// swallowed so the page still shows.
				commentMenuItem.setTitle(String.valueOf(pd.getCommentCount()) + " 跟帖");
			} catch (Exception e) {
			}
		}
	}

	private void loadDataFromServer() {
		new AsyncTask<Void, Void, ProductDetail>() {

			@Override
			protected ProductDetail doInBackground(Void... params) {
				return NewsDataBackend
						.getProductDetail(String.valueOf(prd_id));
			}

			protected void onPostExecute(ProductDetail pd) {
				super.onPostExecute(pd);
				loadWebView(pd);
			}

		}.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_info_comments, menu);
		// Kept so loadWebView can later change this item's title to the comment count.
		commentMenuItem = menu.findItem(R.id.infodetail_commentlist);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored; the login state after returning decides what happens.
		if (requestCode == loginCode && UserProfile.isLogged()) {
			loadDataFromServer();
		}
		// Resumes the comment post that was interrupted by the login screen.
		if (requestCode == commentLoginCode && UserProfile.isLogged()) {
			submitComment();
		}
	}

}
