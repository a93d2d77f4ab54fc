/*
 * Shows stations in a list whose rows hold a logo, name, region and member count, and opens the
 * station detail screen when a row is tapped. Unlike the other adapters here, it extends
 * BaseAdapter directly and keeps its own list of StationSummary, filled through addStations.
 * getCount and getView both read that list.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberio.R;
import com.ralberio.activity.StationDetailActivity;
import com.ralberio.bean.StationSummary;
import com.ralberio.tools.ValidateTools;

import java.util.ArrayList;
import java.util.List;

public class StationListAdapter extends BaseAdapter {
	
	/**
	 * The loader is the shared singleton from Universal Image Loader, and options is passed as it
	 * stands to each display call.
	 */
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	DisplayImageOptions options;

	private Context mContext = null;
	private List<StationSummary> stnlist=new ArrayList<StationSummary>();
	private LayoutInflater mInflater;
	
	public StationListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Appending adds the new items to the current list. Replacing keeps a reference to the
	 * caller's list, so later changes the caller makes to that list appear here. The view is not
	 * notified in this method, so callers refresh it themselves.
	 */
	public void addStations(List<StationSummary> newlist,boolean append){
		if(append){
			stnlist.addAll(newlist);
		}else{
			this.stnlist=newlist;
		}
	}
	
	@Override
	public int getCount() {
		// The row count follows the list, so replacing the list changes which positions getView
		// may be asked for.
		return stnlist.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned, not a StationSummary.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.stn_station_item, null);
			holder=new ViewHolder();
			holder.stnlogo=(ImageView)convertView.findViewById(R.id.stn_stnimg);
			holder.stnname=(TextView)convertView.findViewById(R.id.stn_stnname);
			holder.stnregion=(TextView)convertView.findViewById(R.id.stn_regionname);
			holder.stnmembercount=(TextView)convertView.findViewById(R.id.stn_membercount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StationSummary ss=stnlist.get(position);
		// A valid logo URL is loaded into the row. Otherwise the default icon is set, which also
		// clears an old logo from a recycled row.
		if(ValidateTools.isValidUri(ss.getLogoUrl())){
			imageLoader.displayImage("http://www.appsite.example"+ss.getLogoUrl().trim(),
					holder.stnlogo, options);
		}else{
			holder.stnlogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.defaulticon));
		}
		holder.stnname.setText(ss.getName());
		holder.stnregion.setText(ss.getRegion());
		// The member count is shown as a number followed by a fixed suffix, so a count of 12 shows
		// "12" plus that suffix.
		holder.stnmembercount.setText(String.valueOf(ss.getMemberCount())+"人");
		final int stnid=ss.getId();
		// The station id is captured on each bind, so a recycled row opens the station it now
		// shows, passed as "stn_id".
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent stnIntent = new Intent();
				Bundle idBundler=new Bundle();
				idBundler.putInt("stn_id", stnid);
				stnIntent.putExtras(idBundler);
				stnIntent.setClass(mContext, StationDetailActivity.class);
				mContext.startActivity(stnIntent);								
			}
		});
		return convertView;
	}
	class ViewHolder{
		ImageView stnlogo;
		TextView stnname;
		TextView stnregion;
		TextView stnmembercount;
	}		
}
