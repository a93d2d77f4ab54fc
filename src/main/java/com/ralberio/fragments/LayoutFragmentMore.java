/*
 * Shows the main screen's "more" tab by inflating more_layout. attachToRoot is false because the
 * fragment manager adds the returned view to the container itself.
 */
package com.ralberio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberio.R;

/**
 * 主页面“更多”标签页
 */
public class LayoutFragmentMore extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.more_layout, container, false);
	}
}
