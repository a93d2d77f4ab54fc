/*
 * Backs a product list whose rows show a title, a company name and an optional picture, and opens
 * the product detail screen when a row is tapped. Data lives in the base adapter's list.
 * putToCache saves each item's original JSON to ACache, and getFromCache rebuilds ProductSummary
 * objects from that cache while updating the paging timestamps the base adapter tracks.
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
import com.ralberio.activity.ProductDetailActivity;
import com.ralberio.bean.ProductSummary;
import com.ralberio.tools.ACache;
import com.ralberio.tools.ValidateTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListAdapter extends BaseImgRefreshListAdapter{

	public ProductListAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void putToCache() {
		// With no items nothing is written, so an older cached list survives.
		if(dataList.size()>0){
			ACache mCache = ACache.get(mContext);
			JSONArray cacheArray=new JSONArray();
			// keep at most the first 50 items, for one week
			for(int i=0;i<dataList.size()&&i<MAX_CACHE_COUNT;i++){
				ProductSummary product=(ProductSummary) dataList.get(i);
				cacheArray.put(product.getOriginJsonObj());
			}
			mCache.put(this.keyPrefix+keyDataList, cacheArray, LIST_CACHE_TIME);
		}
	}

	@Override
	public void getFromCache(boolean append) {
		ACache mCache = ACache.get(mContext);
		JSONArray cacheArray=mCache.getAsJSONArray(this.keyPrefix+keyDataList);
		// Only a missing cache is checked here. An empty array yields an empty list, which returns
		// at the isEmpty check below.
		if(cacheArray!=null){
			List newList=new ArrayList();
			for(int i=0;i<cacheArray.length();i++){
				// Entries that throw JSONException are skipped, and the ProductSummary constructor
				// parses each remaining object.
				try {
					JSONObject productJson=cacheArray.getJSONObject(i);
					ProductSummary product=new ProductSummary(productJson);
					newList.add(product);
				} catch (JSONException e) {}
			}
			if(newList.isEmpty()) return; // no entry of the cache could be read
			String sttime=((ProductSummary)newList.get(0)).getTimestamp();
			String entime=((ProductSummary)newList.get(newList.size()-1)).getTimestamp();
			// When not appending, the list is cleared and the start time is reset to the first
			// restored product. In both modes the end time becomes the last restored product's
			// timestamp.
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_product_listitem, null);
			holder=new ViewHolder();
			holder.title=(TextView)convertView.findViewById(R.id.listItem_title);
			holder.summary=(TextView)convertView.findViewById(R.id.listItem_summary);
			holder.img=(ImageView)convertView.findViewById(R.id.listItem_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProductSummary product=(ProductSummary)dataList.get(position);
		final int prdId=product.getId();
		boolean showimg=false;
		String picurl=product.getPicUrl();
		// When the URL fails validation the picture view is hidden, which also removes a picture
		// left on a recycled row.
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
		// Unlike the news row, the summary stays visible and only its length limit drops. A
		// 30-character company name is shown whole without a picture (limit 47) and is cut to 26
		// characters with one.
		if(showimg){
			titlelen=21;
			summarylen=26;
		}
		String titleStr=product.getTitle();
		titlelen=titleStr.length()>titlelen?titlelen:titleStr.length();
		holder.title.setText(titleStr.substring(0, titlelen));
		holder.title.getPaint().setFakeBoldText(true);
		String summaryStr=product.getComName();
		summarylen=summaryStr.length()>summarylen?summarylen:summaryStr.length();
		holder.summary.setText(summaryStr.substring(0, summarylen));
		// Setting the listener on each bind makes a recycled row open the product it now shows,
		// passing that product's id as "prdId".
		convertView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent openWelcomeActivityIntent = new Intent();
				Bundle myBundleForName = new Bundle();
				myBundleForName.putInt("prdId", prdId);
				openWelcomeActivityIntent.putExtras(myBundleForName);
				openWelcomeActivityIntent.setClass(mContext, ProductDetailActivity.class);
				mContext.startActivity(openWelcomeActivityIntent);
			}
		});
		return convertView;
	}
	/**
	 * Row views, found once when the row is inflated.
	 */
	class ViewHolder{
		TextView title;
		TextView summary;
		ImageView img;
	}		
	
}
