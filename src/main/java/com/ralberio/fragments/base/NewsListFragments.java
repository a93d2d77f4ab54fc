/*
 * Base fragment that builds two footer-style rows, each a spinner followed by a text. One row is
 * for "loading" and one shows the last update time, and the update row starts hidden. setTipText
 * and setUpdateText post text changes to the UI thread, so they can be called from background
 * work. loadDataFromServer is an empty hook for subclasses.
 */
package com.ralberio.fragments.base;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class NewsListFragments extends Fragment{
	protected LinearLayout mLoadLayout,mUpdateLayout;
	protected final LinearLayout.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	protected final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	protected TextView mUPTipContent=null,mTipContent = null;

	/**
	 * Each call builds a new row and replaces the field and mTipContent. The caller must attach
	 * the row to a list itself.
	 */
	protected void initLoadLayout() {
		mLoadLayout = new LinearLayout(getActivity());
		mLoadLayout.setMinimumHeight(60);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar mProgressBar = new ProgressBar(getActivity());
		mProgressBar.setPadding(0, 0, 15, 0);
		mLoadLayout.addView(mProgressBar, mProgressBarLayoutParams);
		mTipContent = new TextView(getActivity());
		mTipContent.setText("正在加载中。。。");
		mLoadLayout.addView(mTipContent, mTipContentLayoutParams);
	}
	protected void initUpdateLayout() {
		mUpdateLayout = new LinearLayout(getActivity());
		mUpdateLayout.setMinimumHeight(60);
		mUpdateLayout.setGravity(Gravity.CENTER);
		mUpdateLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar mProgressBar = new ProgressBar(getActivity());
		mProgressBar.setPadding(0, 0, 15, 0);
		mUpdateLayout.addView(mProgressBar, mProgressBarLayoutParams);
		mUPTipContent = new TextView(getActivity());
		mUPTipContent.setText("上次更新时间");
		mUpdateLayout.addView(mUPTipContent, mTipContentLayoutParams);
		// Hidden until a subclass makes it visible.
		mUpdateLayout.setVisibility(View.GONE);
	}
	protected void loadDataFromServer(){

	}
	/**
	 * Does nothing until initLoadLayout has created the text view. It needs an attached fragment,
	 * because getActivity() is used to post the change.
	 */
	protected void setTipText(final String text) {
		if(mTipContent!=null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTipContent.setText(text);
				}
			});
		}
	}
	/**
	 * Same rules as setTipText, applied to the update row's text.
	 */
	protected void setUpdateText(final String text) {
		if(mUPTipContent!=null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mUPTipContent.setText(text);
				}
			});
		}
	}
}
