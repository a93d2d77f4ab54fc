/*
 * Backs a list of news articles whose rows show a title, an optional summary, a click count and an
 * optional thumbnail, and opens the article detail screen when a row is tapped. The list, the
 * inflater, the image loader and the cache key parts are inherited from the base adapter. This
 * class adds saving the list as JSON through ACache, and binding each row. putToCache writes the
 * current list. getFromCache rebuilds the list from that JSON and moves the start and end
 * timestamps the base adapter keeps for paging.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberio.R;
import com.ralberio.activity.InfoDetailActivity;
import com.ralberio.bean.NewsArticle;
import com.ralberio.tools.ACache;
import com.ralberio.tools.ValidateTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListAdapter extends BaseImgRefreshListAdapter{

	
	public NewsListAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void putToCache() {
		// An empty list writes nothing, so an earlier cached list under the same key stays in
		// place rather than being overwritten with an empty array.
		if(dataList.size()>0){
			ACache mCache = ACache.get(mContext);
			JSONArray cacheArray=new JSONArray();
			// keep at most the first 50 items, for one week
			for(int i=0;i<dataList.size()&&i<MAX_CACHE_COUNT;i++){
				NewsArticle na=(NewsArticle) dataList.get(i);
				// Each article's original JSON object is stored as it came, so getFromCache can
				// rebuild the article with loadFromListJson.
				cacheArray.put(na.getOriginJsonObj());
			}
			mCache.put(this.keyPrefix+keyDataList, cacheArray, LIST_CACHE_TIME);
		}
	}

	@Override
	public void getFromCache(boolean append) {
		ACache mCache = ACache.get(mContext);
		JSONArray cacheArray=mCache.getAsJSONArray(this.keyPrefix+keyDataList);
		// A missing or empty cache leaves the current list and its timestamps untouched.
		if(cacheArray==null||cacheArray.length()==0){
			return;
		}else{
			List newList=new ArrayList();
			for(int i=0;i<cacheArray.length();i++){
				// An entry that fails to parse is skipped silently and the remaining entries still
				// load.
				try {
					JSONObject articleJson=cacheArray.getJSONObject(i);
					NewsArticle article=new NewsArticle();
					article.loadFromListJson(articleJson);
					newList.add(article);
				} catch (JSONException e) {}
			}
			if(newList.isEmpty()) return; // no entry of the cache could be read
			// The timestamps come from the first and last restored articles; with three cached
			// items, start is taken from item 0 and end from item 2.
			String sttime=((NewsArticle)newList.get(0)).getTimestamp();
			String entime=((NewsArticle)newList.get(newList.size()-1)).getTimestamp();
			// Replacing drops the old rows and resets the start time. Appending keeps the start
			// time, and only the end time moves to the last restored item.
			if(!append){
				dataList.clear();
				setStarttime(sttime);
			}
			dataList.addAll(newList);
			setEndtime(entime);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A row is inflated only when no recycled view is offered. Recycled rows reuse the holder
		// kept in their tag, so every field below must be set again on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_tt_listitem, null);
			holder=new ViewHolder();
			holder.title=(TextView)convertView.findViewById(R.id.listItem_title);
			holder.summary=(TextView)convertView.findViewById(R.id.listItem_summary);
			holder.click=(TextView)convertView.findViewById(R.id.listItem_click);
			holder.img=(ImageView)convertView.findViewById(R.id.listItem_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NewsArticle na=(NewsArticle)dataList.get(position);
		final int info_id=na.getId();
		boolean showimg=false;
		String picurl=na.getSummaryPicUrl();
		// Visibility is set in both branches because a recycled row may still show a previous
		// article's image.
		if(ValidateTools.isValidUri(picurl)){
			holder.img.setVisibility(View.VISIBLE);
			holder.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.loading_icon));
			imageLoader.displayImage("http://www.appsite.example"+picurl.trim(),
					holder.img, options);
			holder.img.setAnimation(
					AnimationUtils
					.loadAnimation(mContext, R.anim.img_alpha_in));
			showimg=true;
		}else{
			holder.img.setVisibility(View.GONE);
		}
		// shorter texts when a thumbnail takes part of the row
		int titlelen=26;
		int summarylen=47;
		// A 40-character title is cut to 26 characters without a thumbnail and to 21 with one, and
		// a title shorter than the limit is shown whole. With a thumbnail the summary is hidden,
		// so its shorter limit only shapes text that is not displayed.
		if(showimg){
			titlelen=21;
			summarylen=26;
			holder.summary.setVisibility(View.GONE);
		}else{
			holder.summary.setVisibility(View.VISIBLE);
		}
		String titleStr=na.getTitle();
		titlelen=titleStr.length()>titlelen?titlelen:titleStr.length();
		holder.title.setText(titleStr.substring(0, titlelen));
		holder.title.getPaint().setFakeBoldText(true);
		String summaryStr=na.getSummary();
		summarylen=summaryStr.length()>summarylen?summarylen:summaryStr.length();
		holder.summary.setText(summaryStr.substring(0, summarylen));
		String clickStr=String.valueOf(na.getClickCount());
		holder.click.setText(clickStr);
		// The listener is replaced on every bind and captures this article's id, so a recycled row
		// opens the article it now shows, passed under the "info_id" extra.
		convertView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent openWelcomeActivityIntent = new Intent();
				Bundle myBundleForName = new Bundle();
				myBundleForName.putInt("info_id", info_id);
				openWelcomeActivityIntent.putExtras(myBundleForName);
				openWelcomeActivityIntent.setClass(mContext, InfoDetailActivity.class);
				mContext.startActivity(openWelcomeActivityIntent);
			}
		});
		return convertView;
	}
	/**
	 * Keeps the row's views so that findViewById runs once per inflated row.
	 */
	class ViewHolder{
		TextView title;
		TextView summary;
		TextView click;
		ImageView img;
	}	
}
