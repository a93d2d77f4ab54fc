/*
 * Shows a station's shared posts: the author's avatar and name, the time, a comment count on the
 * reply button, HTML content and an optional price line. Tapping a row opens the share comment
 * screen. The post's author, avatar URL, content, time and id are passed as string extras, so that
 * screen can show the post it belongs to.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.activity.StationShareComment;
import com.ralberio.bean.StationShare;
import com.ralberio.tools.ValidateTools;

public class StationShareListAdapter extends BaseImgRefreshListAdapter{

	public StationShareListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		StationShare ss=(StationShare)dataList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.stn_sharelist_item, null);
			holder=new ViewHolder();
			holder.userImg=(ImageView)convertView.findViewById(R.id.stnshare_userimg);
			holder.authorName=(TextView)convertView.findViewById(R.id.stnshare_authorname);
			holder.pubTime=(TextView)convertView.findViewById(R.id.stnshare_time);
			holder.replyBtn=(Button)convertView.findViewById(R.id.stnshare_reply_btn);
			holder.content=(TextView)convertView.findViewById(R.id.stnshare_content);
			holder.priceData=(TextView)convertView.findViewById(R.id.stnshare_pricedata);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Either the loader or the default icon sets the image on every bind, so a recycled row
		// never keeps the previous avatar.
		if(ValidateTools.isValidUri(ss.getUserImgUrl())){
			imageLoader.displayImage("http://www.appsite.example"+ss.getUserImgUrl().trim(),
					holder.userImg, options);
		}else{
			holder.userImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.defaulticon));
		}
		holder.authorName.setText(ss.getUserNickName());
		holder.pubTime.setText(ss.getPubTime());
		// The comment count is written as text on the reply button.
		holder.replyBtn.setText(String.valueOf(ss.getCommentCount()));
		final String lname=ss.getUserNickName();
		final String suimg=ss.getUserImgUrl();
		final String scontent=ss.getContent();
		final String stime=ss.getPubTime();
		// The id is sent as a string under "shareid", while the other list screens here send int
		// extras.
		final String shareid=String.valueOf(ss.getId());
		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent replyIntent=new Intent();
				Bundle smsBundle=new Bundle();				
				smsBundle.putString("sendername",lname);
				smsBundle.putString("senderimg", suimg);
				smsBundle.putString("smscontent",scontent);
				smsBundle.putString("pubtime",stime);
				smsBundle.putString("shareid", shareid);
				replyIntent.putExtras(smsBundle);
				replyIntent.setClass(mContext,StationShareComment.class);
				mContext.startActivity(replyIntent);
			}
		});
		// The content is parsed as HTML, so markup in it is rendered rather than shown as text.
		holder.content.setText(Html.fromHtml(ss.getContent())) ;
		// The price line stays empty when there is no vData. An empty result from printShareData
		// also hides the line.
		String pdata="";
		if(ss.getvData()!=null){
			pdata=ss.getvData().printShareData(ss.getShareType(),ss.getInputType());
		}
		// Visibility is set in both branches because rows are recycled and may still show an
		// earlier post's price line.
		if(!"".equals(pdata)){
			holder.priceData.setText(pdata);
			holder.priceData.getPaint().setFakeBoldText(true);
			holder.priceData.setVisibility(View.VISIBLE);
		}else{
			holder.priceData.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Row views, found once per inflated row.
	 */
	class ViewHolder{
		ImageView userImg;
		TextView authorName;
		TextView pubTime;
		Button replyBtn;
		TextView content;
		TextView priceData;
	}		
	
}
