/*
 * Holds the state that every refreshable list adapter shares: the context and inflater set in the
 * constructor, a cache key prefix plus the data-list key name, and the start and end timestamps of
 * the loaded range. putToCache and getFromCache do nothing here, and subclasses that cache
 * override them.
 */
package com.ralberio.adapter;

import android.content.Context;
import android.view.LayoutInflater;

public abstract class BaseRefreshListAdapter extends BaseListAdapter {
	
	protected Context mContext;
    protected LayoutInflater mInflater;
    
    /**
     * Cap on how many list items subclasses write to the cache; items after the first 50 are not
     * saved.
     */
    public final int MAX_CACHE_COUNT=50;
    /**
     * 7*24*60*60 = 604800, which subclasses pass to the cache as the lifetime of a saved list.
     */
    public final int LIST_CACHE_TIME=7*24*60*60;
    
    protected String starttime=""; 
    protected String endtime="";
    
    /**
     * The cache key is keyPrefix + keyDataList, so adapters given different prefixes read and
     * write separate cache entries.
     */
    protected String keyPrefix="";
    protected String keyDataList = "DataList";
    
    public void putToCache(){
    	
    }
    public void getFromCache(boolean append){
    	
    }
    public void setKeyPrefix(String kPrefix){
    	keyPrefix=kPrefix;
    }
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public BaseRefreshListAdapter(Context context){
    	mContext=context;
    	mInflater = LayoutInflater.from(context);
    }
   

}
