/*
 * Base for detail screens that use a WebView. A subclass assigns contentWebView, calls
 * initWebView, fills imagesList and imgDesc, then loads its page. When a page finishes loading,
 * injected script makes every img call the "imagelistener" bridge. That bridge opens
 * InfoDetailImagesActivity with a copy of all collected image addresses.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/**
 * 带有WebView的详情页面，点击页面中的图片打开图片浏览
 */
public class BaseWebViewActivity extends Activity {

	protected WebView contentWebView;

	// 图片说明（标题）
	protected String imgDesc = "";

	// 页面中的图片地址，由子类在加载页面前添加
	protected ArrayList<String> imagesList = new ArrayList<String>();

	// images of the page shown before the current load
	private int shownImages = 0;

	protected void initWebView() {
		WebSettings settings = contentWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");

		// This name must match the object the script in onPageFinished calls.
		contentWebView.addJavascriptInterface(new ImageClickInterface(), "imagelistener");
		contentWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// subclasses add this page's images before loading it: drop the previous page's ones
				// (none added since the last start: the same page starts again, and keeps its images)
				if (imagesList.size() > shownImages) {
					// Example: three images were shown and the subclass adds five for the next
					// page, so eight is more than three; the first three are removed and five
					// remain.
					imagesList.subList(0, shownImages).clear();
				}
				shownImages = imagesList.size();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 为每张图片加上点击事件
				view.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
						+ "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){imagelistener.openImage();};}})()");
			}
		});
	}

	public class ImageClickInterface {

		/**
		 * 打开图片浏览页面
		 */
		@JavascriptInterface
		public void openImage() {
			// Bridge calls arrive off the UI thread, so the activity start is posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (imagesList.size() > 0) {
						Intent imgIntent = new Intent();
						// A copy, so later trimming of imagesList in onPageStarted cannot change
						// what was sent; the intent carries every image, not which one was
						// clicked.
						imgIntent.putStringArrayListExtra(InfoDetailImagesActivity.KEY_IMGS, new ArrayList<String>(imagesList));
						imgIntent.putExtra(InfoDetailImagesActivity.KEY_DESCS, imgDesc);
						imgIntent.setClass(BaseWebViewActivity.this, InfoDetailImagesActivity.class);
						startActivity(imgIntent);
					}
				}
			});
		}
	}
}
