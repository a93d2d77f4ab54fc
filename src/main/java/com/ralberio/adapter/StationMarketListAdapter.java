/*
 * Lists a station's market entries, each row showing a buy type, a title and a start-to-end date
 * range, and opens the market detail screen when a row is tapped. It extends the plain refresh
 * adapter, so rows load no images.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.activity.MarketInfoDetail;
import com.ralberio.bean.StationMarketSummary;

public class StationMarketListAdapter extends BaseRefreshListAdapter{

	public StationMarketListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// The item is read before the row is prepared, so position must lie within the base
		// adapter's list.
		StationMarketSummary ss=(StationMarketSummary)dataList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.stn_marketlist_item, null);
			holder=new ViewHolder();
			holder.mtype=(TextView)convertView.findViewById(R.id.stnmarket_type);
			holder.title=(TextView)convertView.findViewById(R.id.stnmarket_title);
			holder.mdate=(TextView)convertView.findViewById(R.id.stnmarket_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mtype.setText(ss.getBuyType());
		holder.title.setText(ss.getTitle());
		// The dates are joined as given, so a start "S" and an end "E" appear as "S - E".
		holder.mdate.setText(ss.getStartDate()+" - "+ss.getEndDate());
		final int marketId=ss.getId();
		// The id captured here is sent as "marketId". A new listener on each bind keeps a recycled
		// row pointing at the entry it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent openWelcomeActivityIntent = new Intent();
				Bundle myBundleForName = new Bundle();
				myBundleForName.putInt("marketId", marketId);
				openWelcomeActivityIntent.putExtras(myBundleForName);
				openWelcomeActivityIntent.setClass(mContext, MarketInfoDetail.class);
				mContext.startActivity(openWelcomeActivityIntent);
			}
		});
		return convertView;
	}
	
	/**
	 * Views found once when the row is inflated.
	 */
	class ViewHolder{
		TextView title;
		TextView mtype;
		TextView mdate;
	}		
	
}
