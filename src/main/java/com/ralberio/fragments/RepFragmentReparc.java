/*
 * Reuses the TabFragmentTt list screen on the fragment_tt layout, marks it as having no picture
 * banner, and narrows its query by supplying its own base parameters.
 */
package com.ralberio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberio.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RepFragmentReparc extends TabFragmentTt {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_tt, container,
				false);
		initListView(rootView);
		hasPicBanner=false;
		return rootView;
	}
	
	// 获得Fragment需要加入列表的参数,子类进行Override
	@Override
	protected ArrayList<NameValuePair> getInterfaceBaseParams(){
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// The column codes are sent as one comma-separated value, together with the colarc type.
		paramList.add(new BasicNameValuePair("colcode", "SJB,SZBG,ZBG"));
		paramList.add(new BasicNameValuePair("ntype", "colarc"));
		return paramList;		
	}

}
