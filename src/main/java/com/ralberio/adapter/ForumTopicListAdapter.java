/*
 * Shows forum topics in a list. When pinned topics are enabled, the pinned topics come first as
 * simple built-in rows and the ordinary topics follow as inflated rows with avatar, text and
 * counts. getView maps each position to one of the two lists by subtracting the pinned count.
 * buildView, generateItemView and setHolderAttr create or rebind the ordinary rows. Both lists are
 * saved to and restored from ACache as JSON arrays under keys built from keyPrefix. Tapping a row
 * opens the topic detail screen, and tapping the avatar or name opens the author's page when user
 * links are on.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.activity.ForumTopicDetailActivity;
import com.ralberio.activity.RalberioUserActivity;
import com.ralberio.bean.ForumTopic;
import com.ralberio.tools.ACache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumTopicListAdapter extends BaseImgRefreshListAdapter {
	/**
	 * Pinned topics. They are counted, shown, saved and restored only when hasTop is true,
	 * although appendList and resetTopicList still change the list when it is false.
	 */
	private List topTopicList=new ArrayList();
	
	private boolean hasTop=false;
	
	
	/**
	 * Combined with keyPrefix to form the cache key of the pinned list, next to keyPrefix +
	 * keyDataList for the ordinary topics.
	 */
	private String keyTopList="TopList";

	private boolean showUserLink=true;
	
	/**
	 * Both params objects are shared by every pinned row that getView builds, so a change to
	 * either one affects all those rows.
	 */
	private LinearLayout.LayoutParams mTopLayoutParams;
	private LinearLayout.LayoutParams lineViewParams;
	public boolean isShowUserLink() {
		return showUserLink;
	}	
	public void setShowUserLink(boolean showUserLink) {
		this.showUserLink = showUserLink;
	}
	/**
	 * Whether pinned rows exist is fixed here for the adapter's lifetime. Both lists start empty.
	 */
	public ForumTopicListAdapter(Context context,boolean hastop) {
		super(context);
		this.topTopicList=new ArrayList();
		this.dataList=new ArrayList();
		
		mTopLayoutParams  = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		lineViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		this.hasTop=hastop;
	}
	/**
	 * Saves at most MAX_CACHE_COUNT topics per list as the JSON objects returned by
	 * getOriginJsonObj, which getFromCache turns back into ForumTopic instances. For example, with
	 * 70 topics only the first 50 are stored. An empty list writes nothing, so any earlier entry
	 * under that key stays.
	 */
	@Override
	public void putToCache() {
	    ACache mCache = ACache.get(mContext);			
		if(this.dataList.size()>0){
			JSONArray mJsonArray = new JSONArray();
	        for(int i=0;i<dataList.size()&&i<this.MAX_CACHE_COUNT; i++) {
	        	ForumTopic topic = (ForumTopic)dataList.get(i);
	        	mJsonArray.put(topic.getOriginJsonObj());
	        }	        
	        mCache.put(keyPrefix+keyDataList, mJsonArray, LIST_CACHE_TIME);
		}
		 
		// The pinned list is saved only when pinned rows are enabled.
		if(this.hasTop&&this.topTopicList.size()>0){
			JSONArray mJsonArray = new JSONArray();	        
	        for(int i=0;i<topTopicList.size()&&i<this.MAX_CACHE_COUNT; i++) {
	        	ForumTopic topic = (ForumTopic)topTopicList.get(i);
	        	mJsonArray.put(topic.getOriginJsonObj());
	        }	        
	        mCache.put(keyPrefix+keyTopList, mJsonArray, LIST_CACHE_TIME);
		}		
	}
	/**
	 * Cached entries that fail to parse are skipped silently, so the restored list can be shorter
	 * than the saved one.
	 */
	@Override
	public void getFromCache(boolean append) {
	    ACache mCache = ACache.get(mContext);
	    JSONArray cacheArray = mCache.getAsJSONArray(keyPrefix+keyDataList);	    
		if(cacheArray!=null&& cacheArray.length()>0){
			List newList = new ArrayList();
			for(int i=0;i<cacheArray.length();i++){
				try {
					JSONObject topicJson = cacheArray.getJSONObject(i);
					ForumTopic topic = new ForumTopic(topicJson);
					newList.add(topic);
				} catch (JSONException e) {
				}
			}
			// The range timestamps come from the first and last restored topics, which relies on
			// the cache keeping the order in which putToCache wrote them.
			String sttime=((ForumTopic)newList.get(0) ).getTimestamp();
			String entime=((ForumTopic)newList.get(newList.size()-1) ).getTimestamp();
			// Without append, the cached topics replace the current list and set the start
			// timestamp. With append, they go after the existing topics and only the end timestamp
			// moves.
			if(!append){
				this.dataList.clear();
				this.setStarttime(sttime);
            }
            this.dataList.addAll(newList);
            this.setEndtime(entime);
		}
		if(this.hasTop){
			cacheArray = mCache.getAsJSONArray(keyPrefix+keyTopList);		
			if(cacheArray!=null&& cacheArray.length()>0){
				List newList = new ArrayList();
				for(int i=0;i<cacheArray.length();i++){
					try {
						JSONObject topicJson = cacheArray.getJSONObject(i);
						ForumTopic topic = new ForumTopic(topicJson);
						newList.add(topic);
					} catch (JSONException e) {
					}
				}
				// The pinned list is always replaced, whatever the value of append.
				this.topTopicList.clear();
				this.topTopicList.addAll(newList);				
			}
		}
		
        // Notifies even when nothing was restored, so the list redraws after every call.
        this.notifyDataSetChanged();
	}
	/**
	 * 改变对象对应的源列表地址（实际上是重新给topTopicList/dataList赋值）
	 * **/
	
	public void resetTopicList(List toplist,List topiclist,boolean notifyChange){
		// A null argument keeps the current list. A non-null argument becomes the backing list
		// itself rather than a copy, so later changes the caller makes to it appear in the
		// adapter.
		if (toplist != null) {
			topTopicList=toplist;
        }
        if (topiclist != null) {
        	dataList=topiclist;	           
        }
		if(notifyChange){
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Inserts the topics before the current ones in their given order. It does not call
	 * notifyDataSetChanged, so the caller must notify.
	 */
	public void appendToHead(List topiclist){
		 if (topiclist != null) {
	        	this.dataList.addAll(0, topiclist);
		 }
	}
	/**
     * 添加列表项到列表
     * **/
	
    public void appendList(List toplist,List topiclist,boolean notifyChange) {
        // Lists that are null are left unchanged. Appended pinned topics are still shown only when
        // hasTop is true.
        if (toplist != null) {
        	topTopicList.addAll(toplist);
        }
        if (topiclist != null) {
        	dataList.addAll(topiclist);	           
        }
		if(notifyChange){
			this.notifyDataSetChanged();	
		}
      
    }

	/**
	 * With pinned rows on, 3 pinned and 20 ordinary topics give 23 rows. With them off, pinned
	 * topics are left out of the count.
	 */
	@Override
	public int getCount() {
		return hasTop?(dataList.size()+topTopicList.size()):(dataList.size());
	}
	/**
	 * isTop marks the tag of a pinned row. That tag holds no child views, so buildView must check
	 * it before rebinding a recycled row.
	 */
	static class ViewHolder {
		ImageView userimg;
		TextView username;
		TextView pubtime;
		TextView topictitle;
		TextView topiccontent;
		TextView userarea;
		TextView goodcount;
		TextView replycount;
		ImageView zanImg;
		boolean isTop=false;
	}
	/**
	 * Binds one ordinary topic to an existing holder. Every field is written on each call, because
	 * the holder may still show a previous topic.
	 */
	private void setHolderAttr(final ForumTopic aTopic,ViewHolder holder){
		View.OnClickListener userListener=generateUserListener(aTopic);		
		if(!aTopic.getUserImgUrl().trim().isEmpty()){
			String imgUrl=aTopic.getUserImgUrl().trim();
			// Normalises the avatar path. A leading slash or backslash gets the host prepended
			// directly, a path without a scheme gets the host plus "/", and http or https URLs are
			// used as they are. For example, "img/a.png" becomes host + "/img/a.png".
			if(imgUrl.startsWith("/")||imgUrl.startsWith("\\")){
				imgUrl="http://www.appsite.example"+imgUrl;
			}
			else if(!imgUrl.startsWith("http://")&&!imgUrl.startsWith("https://")){
				imgUrl="http://www.appsite.example/"+imgUrl;
			}
			imageLoader.displayImage(imgUrl, holder.userimg, options);
		}
		else{
			// a recycled row may still show, or still be loading, the previous user's avatar over the default one
			imageLoader.cancelDisplayTask(holder.userimg);
			holder.userimg.setImageDrawable(null);
			holder.userimg.setBackgroundResource(R.drawable.defaulticon);
		}
		
		holder.username.setText(aTopic.getUser());
		if(this.isShowUserLink()){
			holder.userimg.setOnClickListener(userListener);
			holder.username.setOnClickListener(userListener);
		}
		
		holder.pubtime.setText(aTopic.getCreateDate());
		// The title is hidden for topics whose isView() is true. Visibility is set in both
		// branches because a reused row may carry the other state.
		if(aTopic.isView()){	        	
 	        	holder.topictitle.setVisibility(View.GONE);
 	    }
 	    else {
 	    	holder.topictitle.setText(aTopic.getTitle());
 	    	holder.topictitle.setVisibility(View.VISIBLE);
 	    }
		// Bold is applied through the title's paint on every bind, including when the title is
		// hidden.
		TextPaint tpPaint = holder.topictitle.getPaint();
		tpPaint.setFakeBoldText(true);
		holder.topiccontent.setText(aTopic.getContent());
		holder.userarea.setText(aTopic.getUserRegion());
		// %d requires the counts to be integral values; they are inserted as decimal numbers into
		// the label text.
		holder.goodcount.setText(String.format("赞（%d）", aTopic.getGoodCount()));
		holder.replycount.setText(String.format("回复（%d）", aTopic.getReplyCount()));
		
	}
	/**
	 * Inflates a fresh ordinary row, tags it with a holder marked not pinned so buildView can
	 * later rebind it, and fills it from the topic.
	 */
	private View generateItemView(final ForumTopic aTopic){
		View convertView = mInflater.inflate(R.layout.frm_topic_item, null);				
		ViewHolder holder = new ViewHolder();
		holder.userimg = (ImageView) convertView.findViewById(R.id.topic_userimg);
		holder.username = (TextView) convertView.findViewById(R.id.topic_username);
		holder.pubtime = (TextView) convertView.findViewById(R.id.topic_pubtime);
		holder.topictitle = (TextView) convertView.findViewById(R.id.topic_title);
		holder.topiccontent = (TextView) convertView.findViewById(R.id.topic_content);
		holder.userarea = (TextView) convertView.findViewById(R.id.topic_userarea);
		holder.goodcount = (TextView) convertView.findViewById(R.id.topic_goodcount);
		holder.replycount = (TextView) convertView.findViewById(R.id.topic_replycount);
		holder.zanImg=(ImageView) convertView.findViewById(R.id.topic_zan);
		holder.isTop=false;
				
		convertView.setTag(holder);
		
		this.setHolderAttr(aTopic, holder);
		return convertView;
	}
	/**
	 * Sends the topic id, author, avatar path, region, title and isView flag as extras, so the
	 * detail screen can draw its header before loading anything.
	 */
	private View.OnClickListener generateTopicListener(final ForumTopic aTopic){
		return new View.OnClickListener() {

			@Override
			 public void onClick(View v) {
	                Intent openDetailActivityIntent = new Intent();
                    Bundle myBundleForName = new Bundle();
                    myBundleForName.putInt("t_id", aTopic.getId());
                    myBundleForName.putString("t_user",aTopic.getUser());
                    myBundleForName.putString("t_userimg",aTopic.getUserImgUrl());
                    myBundleForName.putString("t_userarea",aTopic.getUserRegion());
                    myBundleForName.putString("t_title",aTopic.getTitle());	
                    myBundleForName.putBoolean("t_isview",aTopic.isView());
                    openDetailActivityIntent.putExtras(myBundleForName);
                    openDetailActivityIntent.setClass(mContext, ForumTopicDetailActivity.class);
                    mContext.startActivity(openDetailActivityIntent);
	            }
			
		};
	}
	/**
	 * The author id is sent as a string extra under "userid".
	 */
	private View.OnClickListener generateUserListener(final ForumTopic aTopic){
		return new View.OnClickListener() {

			
			public void onClick(View v) {
				Intent memberIntent = new Intent();  
				Bundle bundler = new Bundle();
		        bundler.putString("userid",String.valueOf(aTopic.getUserID()));      	       
		        memberIntent.putExtras(bundler);
		        memberIntent.setClass(mContext, RalberioUserActivity.class);
		        mContext.startActivity(memberIntent); 
			}
		};
	}
	/**
	 * position is already an index into dataList, because getView has subtracted the pinned count.
	 * A recycled ordinary row is rebound in place. A recycled pinned row lacks the topic views, so
	 * a new row is inflated instead, and the same happens when convertView is null. A new click
	 * listener is attached in every case, so reused rows open the right topic.
	 */
	private View buildView(View convertView,int position){
		
		if(convertView!=null){
			ViewHolder holder=(ViewHolder)convertView.getTag();		
			if(!holder.isTop){
				this.setHolderAttr((ForumTopic)dataList.get(position), holder);
				convertView.setOnClickListener(generateTopicListener((ForumTopic)this.dataList.get(position) ));
			}
			else{
				convertView = generateItemView((ForumTopic)this.dataList.get(position));
				convertView.setOnClickListener(generateTopicListener((ForumTopic)this.dataList.get(position) ) );
			}		
		}
		else{
			convertView = generateItemView((ForumTopic)this.dataList.get(position));
			convertView.setOnClickListener(generateTopicListener((ForumTopic)this.dataList.get(position) ) );
		}
		return convertView;
	}
	/**
	 * Pinned positions always build a new row and ignore convertView. Other positions are shifted
	 * past the pinned topics: with 3 pinned topics, position 5 maps to dataList index 2.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View finalView;
		if(hasTop){
			if(position<this.topTopicList.size()){
				ViewHolder holder = new ViewHolder(); 
				holder.isTop=true;				
				ForumTopic aTopic=(ForumTopic)topTopicList.get(position);
				LinearLayout layout = new LinearLayout(mContext);
				layout.setGravity(Gravity.LEFT);
		        layout.setOrientation(LinearLayout.VERTICAL);
				layout.setPadding(0,0,0,0);
				layout.setBackgroundColor(Color.WHITE);
				LinearLayout oTopLayout = new LinearLayout(mContext);
				oTopLayout.setGravity(Gravity.LEFT);
				oTopLayout.setOrientation(LinearLayout.HORIZONTAL);
				oTopLayout.setPadding(15,15,15,15);
				oTopLayout.setBackgroundColor(Color.WHITE);
				
				TextView columnTextView = new TextView(mContext);
				columnTextView.setBackgroundResource(R.drawable.essence_flag_bg);
				columnTextView.setPadding(10, 5, 10, 5); 
				columnTextView.setTextColor(Color.WHITE);
				columnTextView.setText("置顶");
				columnTextView.setTextSize(10);
                columnTextView.setSelected(true);
				
				TextView titleView = new TextView(mContext);
				titleView.setText(aTopic.getTitle());
				titleView.setTextSize(16);
				titleView.setPadding(20, 10, 10, 10);
				
				View lineView = new View(mContext);
				lineView.setBackgroundColor(Color.rgb(244, 244, 244));
				// The height is set on the shared params object in pixels, so every pinned divider
				// is 4 pixels high.
				lineViewParams.height=4;//自定义线粗细
				
				// A pinned row is a vertical container: a horizontal strip holding the flag label
				// and the title, above a thin divider line.
				layout.addView(oTopLayout,mTopLayoutParams);
				layout.addView(lineView,lineViewParams);
				oTopLayout.addView(columnTextView,mTopLayoutParams);				
				oTopLayout.addView(titleView,mTopLayoutParams);		

				// The holder marked isTop lets buildView recognise this row if the list later
				// passes it back as convertView for an ordinary topic.
				layout.setTag(holder);	
				layout.setOnClickListener(generateTopicListener(aTopic));
				finalView=layout;
			}
			else{
				int dataPosition=position-topTopicList.size();
				finalView=this.buildView(convertView, dataPosition);
			}
		}
		else{
			finalView=this.buildView(convertView, position);
		}
		return finalView;
	}


	

}
