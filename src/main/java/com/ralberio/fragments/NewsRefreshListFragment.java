/*
 * Shows a pull-to-refresh list of news articles, optionally topped by an image slider banner, both
 * fed from NewsDataBackend and cached locally. onCreateView builds the list, footer and header
 * views, and onViewCreated then starts the first loads once per fragment instance. The banner is
 * first drawn from the ACache entry under cacheKey plus picCacheKey. A network fetch then replaces
 * it and rewrites that entry. List pages come through AsyncTasks whose background step calls the
 * overridable getPullDownList or getlastItemVisibleList, so a subclass can change the data source
 * and keep the threading and result handling.
 */
package com.ralberio.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberio.R;
import com.ralberio.activity.InfoDetailActivity;
import com.ralberio.adapter.NewsListAdapter;
import com.ralberio.bean.NewsArticle;
import com.ralberio.bean.ResData;
import com.ralberio.data.NewsDataBackend;
import com.ralberio.fragments.base.RefreshListFragment;
import com.ralberio.tools.ACache;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 基本列表

public class NewsRefreshListFragment extends RefreshListFragment {
	
		/**
		 * Header holding the update bar and the banner; genListHeader builds it once and reuses it
		 * on later calls.
		 */
		private View      listHeaderView;
	    
	    private SliderLayout  mImgSlider;
	    
	    /**
	     * Footer row with a spinner and mTipContent, created by initLoadLayout when the adapter is
	     * first generated.
	     */
	    protected LinearLayout mLoadLayout;
	    /**
	     * Wrap-content params shared by the spinners in both the footer and the update bar.
	     */
	    protected final LinearLayout.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		protected final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		/**
		 * Update bar at the top of the header; initUpdateLayout builds it and leaves it GONE, and
		 * nothing in this class shows it.
		 */
		protected LinearLayout mUpdateLayout;
		//是否增加图片Banner
		public boolean hasPicBanner = true;
		/**
		 * Prefixes both the adapter's cache keys and the banner cache key, so it must be set
		 * before genListAdapter first runs for the adapter to pick it up.
		 */
		public  String cacheKey = ""; //数据缓存key前缀

		protected TextView mTipContent = null;
		
		protected TextView mUPTipContent = null;
		/**
		 * Guard the initial loads in onViewCreated; they live on the fragment instance, not the
		 * view, so a recreated view does not start them again.
		 */
		private   boolean firstTimeLoadList = true,firstTimeLoadPic=true;
		
		/**
		 * Inflated banner layout that contains mImgSlider; null until initImageViewPager runs.
		 */
		private   View bannerView = null;
		private   String picCacheKey="picList";
		
		// 附加参数，会传给后台
		private List<NameValuePair> myParam = new ArrayList<NameValuePair>();
		/**
		 * Sent only with the "pic" banner request in loadPicData.
		 */
		private List<NameValuePair> myBannerParam = new ArrayList<NameValuePair>(); //banner的附加参数
		
		/**
		 * addMyParams appends these pairs to every list request; duplicate keys are kept as
		 * separate pairs.
		 */
		public void addMyParam(String key, String val) {
		      myParam.add(new BasicNameValuePair(key, val));
		}
		
		/**
		 * Banner requests read these pairs in the background task started from onViewCreated, so
		 * add them before the view is created.
		 */
		public void addMBannerParam(String key, String val) {
		      myBannerParam.add(new BasicNameValuePair(key, val));
		}



		/**
		 * Order matters here. The footer relies on mLoadLayout already built by initLoadLayout.
		 * The banner view is inflated before genListHeader so the header can include it.
		 * hasPicBanner is read at this point, so it must be set before the view is created.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// 布局,先设置布局之后才可findviewbyid
			View rootView = inflater.inflate(
					R.layout.fragment_refreshlist, container, false);

			refreshList = (PullToRefreshListView) rootView
					.findViewById(R.id.pub_refresh_listview);
			
			initList();
			// 加入列表头和脚注
			mListView.addFooterView(mLoadLayout);
			
			if(hasPicBanner){
				initImageViewPager();
				mListView.addHeaderView(genListHeader());
			}
			
			return rootView;
		}
		
		
		
		/**
		 * Builds the spinner-plus-text update bar in its hidden state; only genListHeader calls
		 * this, and only when no bar exists yet.
		 */
		protected void initUpdateLayout() {
			mUpdateLayout = new LinearLayout(getActivity());
			mUpdateLayout.setMinimumHeight(60);
			mUpdateLayout.setGravity(Gravity.CENTER);
			mUpdateLayout.setOrientation(LinearLayout.HORIZONTAL);

			ProgressBar mProgressBar = new ProgressBar(getActivity());
			mProgressBar.setPadding(0, 0, 15, 0);
			mUpdateLayout.addView(mProgressBar, mProgressBarLayoutParams);

			// 初始化提示文本
			mUPTipContent = new TextView(getActivity());
			mUPTipContent.setText("上次更新时间");
			mUpdateLayout.addView(mUPTipContent, mTipContentLayoutParams);

			// 初始情况下隐藏更新提示
			mUpdateLayout.setVisibility(View.GONE);  //隐藏化
		}
		
		/**
		 * Returns the stored header if there is one. Otherwise it stacks the update bar and, when
		 * bannerView exists, the banner vertically at full width, then stores the result for
		 * reuse.
		 */
		private View genListHeader(){
				View listHeaderView;
				if(this.listHeaderView!=null){
					listHeaderView = this.listHeaderView;
				}else{
					if(mUpdateLayout==null) initUpdateLayout();
					LinearLayout mlistHeaderView = new LinearLayout(activity);
					mlistHeaderView.setGravity(Gravity.CENTER);
					mlistHeaderView.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams mUpLayoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					mlistHeaderView.addView(mUpdateLayout,mUpLayoutParams);
					if(bannerView!=null) mlistHeaderView.addView(bannerView,mUpLayoutParams);
					this.listHeaderView = mlistHeaderView;
					listHeaderView =this.listHeaderView;
				}
				return listHeaderView;
		}
		
		
		/**
		 * Page one of the list is read from local cache first. An empty adapter means nothing was
		 * cached, so the next page is fetched from the server. Otherwise a pull-down refresh asks
		 * the server for updates to the cached items. The banner loads only when hasPicBanner is
		 * set.
		 */
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			
			
			if(hasPicBanner&&firstTimeLoadPic){
				firstTimeLoadPic = false;
				loadPicData();
			}
			
			if(firstTimeLoadList){
				firstTimeLoadList = false;
				refreshListAdapter.getFromCache(false);  //默认取本地第一页
				if(refreshListAdapter.getCount()==0){
					//取线上
					lastItemVisibleAction();
				}else{
					//取服务器增量数据
					pullDownRefreshAction(refreshList);
				}
			}
		}
		
		
		
		/**
		 * Adds one text slider per article and, in the same loop, collects each article's original
		 * JSON so the cache holds the form that loadFromPicListJson reads back. Each slider
		 * captures its own article id for its click handler. putToCache is false when the list
		 * itself came from the cache, so the entry is not rewritten.
		 */
		private void setPicBanner(List newsList,boolean putToCache){
						JSONArray picJson = new JSONArray();  
						for (int i = 0; i < newsList.size(); i++) {
							NewsArticle article = (NewsArticle) newsList.get(i);
							picJson.put(article.getOriginJsonObj());
				            TextSliderView textSliderView = new TextSliderView(activity);
				            // setting the description and image for each slider
				            textSliderView.description(article.getTitle()).setScaleType(BaseSliderView.ScaleType.Fit);
				            textSliderView.bundle(new Bundle());
				            textSliderView.getBundle().putString("extra", article.getTitle());
				            final int finalInfoid = article.getId();
				            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
								@Override
								public void onSliderClick(BaseSliderView baseSliderView) {
									openInfoDetailActivity(finalInfoid);
								}
							});
				            // The image address is a fixed host prefix joined to the article's
				            // trimmed picture path.
				            textSliderView.image("http://www.newsportal.example"+article.getSummaryPicUrl().trim());
				            mImgSlider.addSlider(textSliderView);	
						}
						if(putToCache){
							ACache mCache = ACache.get(activity);
							// 604800 seconds = 7 × 24 × 3600; the key joins cacheKey and
							// picCacheKey, so fragments with different prefixes keep separate
							// banners.
							mCache.put(cacheKey+picCacheKey, picJson,604800); //一周
						}
		}
		
		/**
		 * Cached banner items are shown at once, then a network refresh always follows. Cached
		 * entries that fail to parse are skipped, so the banner may show fewer items than were
		 * stored.
		 */
		private void loadPicData(){
				ACache mCache = ACache.get(activity);
				JSONArray picJson = mCache.getAsJSONArray(cacheKey+picCacheKey);
				if(picJson!=null&&picJson.length()>0){   //从缓存中加载
					final List<NewsArticle>  newsList = new ArrayList<NewsArticle>();
					for(int i=0; i<picJson.length();i++){
						NewsArticle aNews = new NewsArticle();
						try {
							aNews.loadFromPicListJson((JSONObject)picJson.get(i));
							newsList.add(aNews);
						} catch (JSONException e) {
						}
					}
					setPicBanner(newsList,false);
				}
				//从网络中加载
				new AsyncTask<Void, Void, ResData>() {
					@Override
					protected ResData doInBackground(Void... params) {
						return NewsDataBackend.getNewsList(myBannerParam,"pic");
					}
		
					@Override
					protected void onPostExecute(ResData resData) {
						super.onPostExecute(resData);
						if(resData.reslist.size()>0 && mImgSlider!=null){ 
							mImgSlider.removeAllSliders();
							setPicBanner(resData.reslist,true);
						}
					}
				}.execute();
		}

		/**
		 * Opens InfoDetailActivity with the article id under the "info_id" extra.
		 */
		private void openInfoDetailActivity(int infoid) {
	        Intent openWelcomeActivityIntent = new Intent();
	        Bundle myBundleForName = new Bundle();
	        myBundleForName.putInt("info_id", infoid);
	        openWelcomeActivityIntent.putExtras(myBundleForName);
	        openWelcomeActivityIntent.setClass(activity, InfoDetailActivity.class);
	        activity.startActivity(openWelcomeActivityIntent);
		}
		
		/**
		 * Inflates the banner only once, so repeated calls keep the existing slider; 5000 ms is
		 * the interval between automatic slide changes.
		 */
		private void initImageViewPager(){
			if(bannerView==null){
				bannerView =  LayoutInflater.from(activity).inflate(R.layout.fragment_tt_banner, null);
				mImgSlider = (SliderLayout)bannerView.findViewById(R.id.info_img_slider);
				mImgSlider.setPresetTransformer(SliderLayout.Transformer.Default);
			    mImgSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
			    mImgSlider.setCustomAnimation(new DescriptionAnimation());
			    mImgSlider.setDuration(5000);
			}
	    }
	

		/**
		 * Builds the footer; setTipText updates the mTipContent created here, so this must run
		 * before any next-page load.
		 */
		protected void initLoadLayout() {
			mLoadLayout = new LinearLayout(getActivity());
			mLoadLayout.setMinimumHeight(60);
			mLoadLayout.setGravity(Gravity.CENTER);
			mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);

			ProgressBar mProgressBar = new ProgressBar(getActivity());
			mProgressBar.setPadding(0, 0, 15, 0);
			mLoadLayout.addView(mProgressBar, mProgressBarLayoutParams);

			// 初始化提示文本
			mTipContent = new TextView(getActivity());
			mTipContent.setText("正在加载中。。。");
			mLoadLayout.addView(mTipContent, mTipContentLayoutParams);

		}
		
		/**
		 * Creates the adapter only once, together with the footer, and passes cacheKey so cached
		 * pages are stored under this fragment's prefix.
		 */
		@Override
		protected void genListAdapter() {
			if(refreshListAdapter==null){
				initLoadLayout();
				refreshListAdapter = new NewsListAdapter(activity);
				refreshListAdapter.setKeyPrefix(cacheKey);
			}
		}

		/**
		 * Appends this fragment's extra pairs to the given list in place and returns that same
		 * list.
		 */
		protected List<NameValuePair> addMyParams(List<NameValuePair> params) {
			for (NameValuePair aParam : myParam){
				params.add(aParam);
			}
			return params;
		}
		
		/**
		 * Both list fetches request the "text" type, while the banner requests "pic"; the paging
		 * parameters come from the base class.
		 */
		protected ResData getPullDownList(){
			  return NewsDataBackend.getNewsList(addMyParams(getLatestParams()),"text");
		}
		protected ResData getlastItemVisibleList(){
			  return NewsDataBackend.getNewsList(addMyParams(getNextParams()),"text");
		}
		
		/**
		 * Shows the last refresh time on the pull header before fetching; dealPullDownResult
		 * receives the result on the UI thread.
		 */
		@Override
		protected void pullDownRefreshAction(final PullToRefreshBase<ListView> refreshView) {
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getLastRefreshTimeStr()); //下拉刷新显示上次刷新时间
			// 启动线程获取news列表
			new AsyncTask<Integer, Integer, ResData>() { 
												// 网上获取数据
						@Override
						protected ResData doInBackground(Integer... param) {
							return getPullDownList();
						}

						@Override
						protected void onPostExecute(ResData resData) {
							super.onPostExecute(resData);
							dealPullDownResult(resData);
						}
					}.execute();
		}
		
		/**
		 * Fetches the next page in the background; onPreExecute resets the footer text on the UI
		 * thread first, and dealLastItemVisibleResult receives the result.
		 */
		@Override
		protected void lastItemVisibleAction() {
			// 使用async获取下一页数据
			new AsyncTask<Integer, Integer, ResData>() { // 网上获取数据
					@Override
					protected ResData doInBackground(Integer... param) {
						return getlastItemVisibleList();
					}

					@Override
					protected void onPreExecute() {
						setTipText("正在加载中。。。");
					}

					@Override
					protected void onPostExecute(ResData resData) {
						super.onPostExecute(resData);
						dealLastItemVisibleResult(resData);
					}
				}.execute();	
		}
		
		/**
		 * Needs initLoadLayout to have run, since mTipContent is null before that.
		 */
		protected void setTipText(String tipMsg){
			mTipContent.setText(tipMsg);
		}
		
}
