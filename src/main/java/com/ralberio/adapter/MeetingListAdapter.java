/*
 * Shows meeting summaries as inflated rows with title, theme, sponsor, start date and city, and
 * opens the meeting detail screen when a row is tapped. Its cache overrides store up to 50
 * meetings as JSON under keyPrefix + keyDataList. Restoring either replaces the current list or
 * appends to it, and updates the start and end timestamps to match.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.activity.MeetingDetailActivity;
import com.ralberio.bean.MeetingSummary;
import com.ralberio.tools.ACache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingListAdapter extends BaseRefreshListAdapter {

	
	public MeetingListAdapter(Context context) {
		super(context);		
	}

	@Override
	public void putToCache() {
		// An empty list writes nothing, so an earlier cached list stays available for
		// getFromCache.
		if(this.dataList.size()>0){
			 ACache mCache = ACache.get(mContext);			
			 JSONArray mJsonArray = new JSONArray();
	           
	           for(int i=0;i<dataList.size()&&i<this.MAX_CACHE_COUNT; i++) {
	        	   MeetingSummary meeting = (MeetingSummary) dataList.get(i);
	               mJsonArray.put(meeting.getOriginJsonObj());
	            }
	           
	            mCache.put(keyPrefix+keyDataList, mJsonArray, LIST_CACHE_TIME);
		}		
	}
	@Override
	public void getFromCache(boolean append) {
		   ACache mCache = ACache.get(mContext);
		   JSONArray cacheArray = mCache.getAsJSONArray(keyPrefix+keyDataList);
		   
		   // Entries that fail to parse are skipped. The list and the timestamps change only if at
		   // least one meeting was rebuilt.
		   if(cacheArray!=null){
			   List newList = new ArrayList();
	           for(int i=0;i<cacheArray.length();i++){
	        	   try {
						JSONObject meetingJson = cacheArray.getJSONObject(i);
						MeetingSummary meeting = new MeetingSummary(meetingJson);
						newList.add(meeting);
	        	   } catch (JSONException e) {
	        	   }
				}
				if(newList.isEmpty()) return; // no entry of the cache could be read
				String sttime=((MeetingSummary)newList.get(0) ).getTimestamp();
				String entime=((MeetingSummary)newList.get(newList.size()-1) ).getTimestamp();
				// Replace mode sets the start timestamp from the first restored meeting. Both
				// modes set the end timestamp from the last one: appending a cached run that ends
				// at time T2 moves the end to T2.
				if(!append){
					this.dataList.clear();
	                this.setStarttime(sttime);
	            }
	            this.dataList.addAll(newList);
	            this.setEndtime(entime);
	            // Notification happens only after meetings were actually added.
	            this.notifyDataSetChanged();
		   }
	}
	
	class ViewHolder {
		TextView title;
		TextView theme;
		TextView sponsor;
		TextView date;
		TextView city;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeetingSummary ms=(MeetingSummary)dataList.get(position);
		ViewHolder holder;
		if (convertView == null) {			
			convertView = mInflater.inflate(R.layout.fragment_meeting_listitem, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.listItem_title);
			holder.theme = (TextView) convertView.findViewById(R.id.listItem_theme);
			holder.sponsor = (TextView) convertView.findViewById(R.id.listItem_sponsor);
			holder.date = (TextView) convertView.findViewById(R.id.listItem_date);
			holder.city = (TextView) convertView.findViewById(R.id.listItem_city);				
			convertView.setTag(holder);

		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(ms.getTitle());
		holder.theme.setText("主题："+ms.getTheme());
		holder.sponsor.setText("主办："+ms.getSponsor());
		holder.date.setText(ms.getStartDate());
		holder.city.setText(ms.getCity());
		// The id is copied into a final local so the listener captures this row's meeting. A new
		// listener replaces the old one on every bind, so a recycled row opens its current
		// meeting.
		final int meetingId=ms.getId();
		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
                Intent activityIntent = new Intent();
                Bundle myBundleForName = new Bundle();
                myBundleForName.putInt("meetingId", meetingId);              		           
                activityIntent.putExtras(myBundleForName);
                activityIntent.setClass(mContext, MeetingDetailActivity.class);
                mContext.startActivity(activityIntent);

			}
		});
		return convertView;
	}

}
