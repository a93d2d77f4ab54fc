/*
 * Binds station comments to rows showing the author's avatar, nickname, time and text, using the
 * list and image loader inherited from the base adapter. Rows get no click handling.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.bean.StationComment;
import com.ralberio.tools.ValidateTools;

public class StationCommentListAdapter extends BaseImgRefreshListAdapter{

	public StationCommentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// The item is read before the row view is prepared, so position must lie within the base
		// adapter's list.
		StationComment ss=(StationComment)dataList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.stn_comment_item, null);
			holder=new ViewHolder();
			holder.userImg=(ImageView)convertView.findViewById(R.id.stncomment_userrimg);
			holder.username=(TextView)convertView.findViewById(R.id.stncomment_username);
			holder.pubTime=(TextView)convertView.findViewById(R.id.stncomment_pubtime);
			holder.content=(TextView)convertView.findViewById(R.id.stncomment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The default icon is set first on every bind so a recycled row never keeps another
		// comment's avatar. When the URL is valid, the loader then replaces it.
		holder.userImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.defaulticon));
		if(ValidateTools.isValidUri(ss.getUserImgUrl())){
			imageLoader.displayImage("http://www.appsite.example"+ss.getUserImgUrl().trim(),
					holder.userImg, options);
		}
		holder.username.setText(ss.getUserNickname());
		holder.pubTime.setText(ss.getCreateTime());
		holder.content.setText(ss.getContent());
		return convertView;
	}
	/**
	 * Keeps the row views so they are looked up once per inflated row.
	 */
	class ViewHolder{
		ImageView userImg;
		TextView username;
		TextView pubTime;
		TextView content;
	}		
	
}
