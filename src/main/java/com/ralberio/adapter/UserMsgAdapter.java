/*
 * Binds each UserMessage in the inherited data list to a row showing the sender's avatar, name,
 * send date and content. getView inflates the row layout only when no view is offered for reuse,
 * and caches its four child views in a ViewHolder stored as the view's tag. A recycled row reuses
 * that holder instead of looking the views up again. The inflater, context, image loader and
 * display options all come from the base adapter.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.bean.UserMessage;
import com.ralberio.tools.ValidateTools;

public class UserMsgAdapter extends BaseImgRefreshListAdapter {
	public UserMsgAdapter(Context ctx) {
		super(ctx);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Items are cast to UserMessage, so the list must hold only that type.
		UserMessage mm = (UserMessage)dataList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.frm_post_detail, null);

            holder = new ViewHolder();
            holder.userImg = (ImageView) convertView.findViewById(R.id.post_userimg);
            holder.username = (TextView) convertView.findViewById(R.id.post_username);
            holder.pubTime = (TextView) convertView.findViewById(R.id.post_pubtime);
            holder.content = (TextView) convertView.findViewById(R.id.post_content);

            convertView.setTag(holder); 
        } else {
            holder = (ViewHolder) convertView.getTag(); 
        }
        
        // The default icon is set first because a recycled row still shows the previous message's
        // image, which would otherwise stay when the sender image URI is invalid.
        holder.userImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.defaulticon));
        if (ValidateTools.isValidUri(mm.getSenderImg())) {
        	imageLoader.displayImage("http://www.hogsite.example" + mm.getSenderImg().trim(), holder.userImg, options);
        }
        holder.username.setText(mm.getSenderName());
        holder.pubTime.setText(mm.getSendDate());
        // Content is rendered as HTML markup rather than shown as plain text.
        holder.content.setText(Html.fromHtml(mm.getContent()));
        
		return convertView;
	}
    class ViewHolder { 
        ImageView userImg; 
        TextView username; 
        TextView pubTime; 
        TextView content; 
    }
}
