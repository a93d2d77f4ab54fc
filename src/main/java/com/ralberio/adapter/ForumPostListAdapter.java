/*
 * Shows forum posts as rows inflated from the post-detail layout. Recycled rows reuse their holder
 * from the view tag. Each bind fills the author avatar, name, publish time and content, and the
 * content is rendered from HTML.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.bean.ForumPost;
import com.ralberio.tools.ValidateTools;

public class ForumPostListAdapter extends BaseImgRefreshListAdapter {

	public ForumPostListAdapter(Context context) {
		super(context);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position is used directly as an index into dataList, which must hold ForumPost
		// objects or the cast fails.
		ForumPost ss=(ForumPost)dataList.get(position);
		ViewHolder holder;
		if (convertView == null) {			
			convertView = mInflater.inflate(R.layout.frm_post_detail, null);
			holder = new ViewHolder();
			holder.userImg = (ImageView) convertView.findViewById(R.id.post_userimg);
			holder.username = (TextView) convertView.findViewById(R.id.post_username);
			holder.pubTime = (TextView) convertView.findViewById(R.id.post_pubtime);
			holder.content = (TextView) convertView.findViewById(R.id.post_content);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// The default icon is set before the URL check, so a recycled row whose new post has no
		// valid avatar path does not keep the previous post's picture.
		holder.userImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.defaulticon));
		// The avatar path is treated as relative: it is trimmed and appended to the site host
		// before loading.
		if(ValidateTools.isValidUri(ss.getUserImgUrl())){
			//初始化图片地址
	        imageLoader.displayImage("http://www.appsite.example"+ss.getUserImgUrl().trim(), holder.userImg, options);
		}
		
		holder.username.setText(ss.getUserName());
		
		holder.pubTime.setText(ss.getPublishTime());
		// Html.fromHtml interprets markup in the content, so tags are rendered as formatting
		// rather than shown as text.
		holder.content.setText(Html.fromHtml(ss.getContent()));
		
		return convertView;
	}

	/**
	 * Caches the four child views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder {
		ImageView userImg;
		TextView username;
		TextView pubTime;
		TextView content;		
	}

}
