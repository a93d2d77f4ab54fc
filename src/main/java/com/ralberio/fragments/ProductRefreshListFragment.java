/*
 * Reuses the news list fragment's loading, caching and banner flow, but fills the list with
 * ProductListAdapter rows fetched through NewsDataBackend.getProductList.
 */
package com.ralberio.fragments;

import com.ralberio.adapter.ProductListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.NewsDataBackend;

public class ProductRefreshListFragment extends NewsRefreshListFragment {
	
		@Override
		protected void genListAdapter() {
			if(refreshListAdapter==null){
				initLoadLayout();
				refreshListAdapter = new ProductListAdapter(activity);
				refreshListAdapter.setKeyPrefix(cacheKey);
			}
		}
		
		/**
		 * Product fetches take no type argument, unlike the news "text" requests.
		 */
		protected ResData getPullDownList(){
			  return NewsDataBackend.getProductList(addMyParams(getLatestParams()));
		}
		protected ResData getlastItemVisibleList(){
			  return NewsDataBackend.getProductList(addMyParams(getNextParams()));
		}
		

}
