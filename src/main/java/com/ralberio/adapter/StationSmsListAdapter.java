/*
 * Lists station messages with the sender's avatar and name, the time, a comment count and the
 * message text, and opens the message comment screen when a row is tapped. The message id and its
 * display fields are handed over as string extras, so that screen can show the message it belongs
 * to.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.activity.StationSmsComments;
import com.ralberio.bean.StationSms;
import com.ralberio.tools.ValidateTools;

public class StationSmsListAdapter extends BaseImgRefreshListAdapter{

	public StationSmsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// The item is read before the row is prepared, so position must lie within the base
		// adapter's list.
		StationSms ss=(StationSms)dataList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.stn_smslist_item, null);
			holder=new ViewHolder();
			holder.leaderImg=(ImageView)convertView.findViewById(R.id.stnsms_leaderimg);
			holder.leaderName=(TextView)convertView.findViewById(R.id.stnsms_leadername);
			holder.smsTime=(TextView)convertView.findViewById(R.id.stnsms_time);
			holder.replyBtn=(Button)convertView.findViewById(R.id.stnsms_reply_btn);
			holder.smsContent=(TextView)convertView.findViewById(R.id.stnsms_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The loader or the default icon replaces the avatar on each bind, so a recycled row does
		// not show a previous sender.
		if(ValidateTools.isValidUri(ss.getSenderImgUrl())){
			imageLoader.displayImage("http://www.appsite.example"+ss.getSenderImgUrl().trim(),
					holder.leaderImg, options);
		}else{
			holder.leaderImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.defaulticon));
		}
		holder.leaderName.setText(ss.getSenderNickname());
		holder.smsTime.setText(ss.getCreateTime());
		holder.replyBtn.setText(String.valueOf(ss.getCommentCount()));
		// These values are copied into finals when the row is bound, so a tap sends the message
		// shown in the row, not a later message that reuses the view.
		final String smsid=String.valueOf(ss.getId());
		final String lname=ss.getSenderNickname();
		final String suimg=ss.getSenderImgUrl();
		final String scontent=ss.getContent();
		final String stime=ss.getCreateTime();
		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent replyIntent=new Intent();
				Bundle smsBundle=new Bundle();
				// The id goes under "smsid" and the other fields under keys shared with the share
				// list's extras.
				smsBundle.putString("smsid",smsid);
				smsBundle.putString("sendername",lname);
				smsBundle.putString("senderimg", suimg);
				smsBundle.putString("smscontent",scontent);
				smsBundle.putString("pubtime",stime);
				replyIntent.putExtras(smsBundle);
				replyIntent.setClass(mContext,StationSmsComments.class);
				mContext.startActivity(replyIntent);								
			}
		});
		// The content is set as plain text, unlike the share list, which renders HTML.
		holder.smsContent.setText(ss.getContent());				
		return convertView;
	}
	/**
	 * Keeps the row views so they are looked up once per inflated row.
	 */
	class ViewHolder{
		ImageView leaderImg;
		TextView leaderName;
		TextView smsTime;
		Button replyBtn;
		TextView smsContent;
	}		
	
}
