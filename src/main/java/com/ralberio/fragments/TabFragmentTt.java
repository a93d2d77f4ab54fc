/*
 * Shows a headline news list with pull-to-refresh and infinite scrolling, plus an optional picture
 * banner in the list header. The first page and every later page come from getLoadListTask, which
 * sends "next" with the adapter's end time. A pull-down sends "latest" with the start time, then
 * either replaces or prepends rows. For the banner, a background thread posts the shared index
 * what to viewHandler every five seconds, while loadPicData fetches picture articles and builds
 * indicator dots and page views on the UI thread, pausing rotation through isContinue during the
 * swap. The flag bannerRun ends that thread at onDestroy.
 */
package com.ralberio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberio.R;
import com.ralberio.activity.InfoDetailActivity;
import com.ralberio.adapter.NewsListAdapter;
import com.ralberio.bean.NewsArticle;
import com.ralberio.bean.ResData;
import com.ralberio.data.NewsDataBackend;
import com.ralberio.fragments.base.NewsListFragments;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 负责加载今日推荐
 *
 */
public class TabFragmentTt extends NewsListFragments {

	/**
	 * Set in onAttach and used for views, UI-thread posting and starting activities.
	 */
	private Activity activity;

	protected ListView mListView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected NewsListAdapter mListViewAdapter;

	private ViewGroup imageViewGroup;
	private ViewPager imageViewPager;

	/**
	 * Subclasses set this to false to skip both the banner header and the picture fetch.
	 */
	protected boolean hasPicBanner = true;// 用于扩展功能的子类，不支持起始banner

	private PullToRefreshListView mPullRefreshListView;

	private View bannerView = null;

	DisplayImageOptions options;

	private List<ImageView> imageButtonList;

	private View listHeaderView;

	/**
	 * Created on the UI thread, so messages sent from the rotation thread are handled there;
	 * msg.what carries the page index to show.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (imageViewPager != null)
				imageViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};
	private ImagePagerAdapter imageViewPagerAdapter = new ImagePagerAdapter();

	/**
	 * Index of the next banner page, shared by the rotation thread, the page-change listener and
	 * loadPicData, so it is atomic.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * false线程暂停，true线程循环
	 */
	private volatile boolean isContinue = true;
	/**
	 * Volatile so the rotation thread sees the write made in onDestroy and leaves its loop.
	 */
	private volatile boolean bannerRun = true; // 轮转线程运行至onDestroy
	/**
	 * Prevents overlapping next-page loads. It is set in onPreExecute and cleared in
	 * onPostExecute, both of which run on the UI thread.
	 */
	private boolean listLoading = false; // 下一页正在加载

	/**
	 * These flags stop onViewCreated from reloading when only the view is recreated.
	 * firstTimeLoadPic is set back to true if the picture load fails.
	 */
	private boolean firstTimeLoadList = true; // 初始加载列表
	private boolean firstTimeLoadPic = true; // 初始加载图片

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tt, container, false);
		// The banner must be inflated before initListView, because genListHeader adds bannerView
		// only when it is non-null.
		if (hasPicBanner) {
			initImageViewPager();
		}
		initListView(rootView);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (hasPicBanner && firstTimeLoadPic) {
			loadPicData();
		}

		if (firstTimeLoadList) {
			loadDataFromServer();
			Log.v("onViewCreated", "load list data");
		}
	}

	/**
	 * Builds the header once and caches it, with the update layout from the base class on top and
	 * the banner below. Later calls return the same view.
	 */
	private View genListHeader() {
		if (this.listHeaderView != null) {
			return listHeaderView;
		} else {
			if (mUpdateLayout == null) {
				initUpdateLayout();
			}
			LinearLayout mlistHeaderView = new LinearLayout(activity);
			mlistHeaderView.setGravity(Gravity.CENTER);
			mlistHeaderView.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams mUpLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mlistHeaderView.addView(mUpdateLayout, mUpLayoutParams);
			if (bannerView != null)
				mlistHeaderView.addView(bannerView, mUpLayoutParams);
			this.listHeaderView = mlistHeaderView;
			return listHeaderView;
		}
	}

	protected void initListView(View rootView) {
		this.mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.info_refresh_listview);

		mListView = mPullRefreshListView.getRefreshableView();

		// The adapter and the load-more footer are created once per fragment and survive view
		// recreation.
		if (mListViewAdapter == null) {
			initLoadLayout();
			mListViewAdapter = new NewsListAdapter(activity);
		}

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						String label = "最后刷新："
								+ DateUtils.formatDateTime(activity
										.getApplicationContext(), System
										.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// The pull-down fetch asks for items newer than the adapter's start time.
						AsyncTask<Integer, Integer, ResData> atask = new AsyncTask<Integer, Integer, ResData>() {

							@Override
							protected ResData doInBackground(
									Integer... params) {
								return NewsDataBackend.getNewsList(
										getInterfaceLatestParams(), "text");
							}

							@Override
							protected void onPostExecute(ResData s) {
								// When hasMore is 1, the list is replaced and both times are
								// reset; otherwise the rows are prepended and only the start time
								// moves.
								if (s.reslist.size() > 0) {
									List<NewsArticle> rs = s.reslist;
									if (s.hasMore == 1) {
										mListViewAdapter
												.setNewDataList(rs);
										mListViewAdapter.setEndtime(s.endTime);
										mListViewAdapter
												.setStarttime(s.startTime);
									} else {
										mListViewAdapter.addToListHead(rs);
										mListViewAdapter
												.setStarttime(s.startTime);
									}
									mListViewAdapter
											.notifyDataSetChanged();
								}
								// Completion is signalled even when no rows arrive, so the refresh
								// indicator always stops.
								mPullRefreshListView.onRefreshComplete();
								super.onPostExecute(s);
							}
						};
						atask.execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		// 增加底部监听
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// A bottom reached again while a page is loading is ignored.
						if (listLoading) return;
						AsyncTask<Integer, Integer, ResData> atask = getLoadListTask();
						atask.execute();
					}
				});

		// The footer and header are added before setAdapter is called.
		mListView.addFooterView(mLoadLayout);// 在最下面加一个布局
		mListView.addHeaderView(genListHeader());// 在最上面加一个布局

		mListView.setAdapter(mListViewAdapter);
	}

	/**
	 * 加载轮转banner图片
	 *
	 */
	private void loadPicData() {
		// Cleared before the fetch starts, so another onViewCreated during the request does not
		// start a second one.
		firstTimeLoadPic = false;

		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> paramList = new ArrayList<NameValuePair>();
				paramList.add(new BasicNameValuePair("ntype", "pic"));
				final ResData res = NewsDataBackend.getNewsList(paramList, "pic");
				try {
					if (res.reslist.size() > 0) {
						// The views are built on the UI thread, because this worker thread may not
						// touch them.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Rotation is paused while the adapter lists and indicator dots
								// are being replaced.
								isContinue = false;

								List<View> imageList = new ArrayList<View>();
								List<String> titleList = new ArrayList<String>();
								for (int i = 0; i < res.reslist.size(); i++) {
									NewsArticle na = (NewsArticle) res.reslist.get(i);
									ImageView imageView = new ImageView(
											activity);
									// Each 12-by-12 indicator dot starts white for the first page
									// and black for the others.
									imageView.setLayoutParams(new ViewGroup.LayoutParams(
											12, 12));
									if (i == 0) {
										imageView.setBackgroundColor(Color.WHITE);
									} else {
										imageView
												.setBackgroundColor(Color.BLACK);
									}
									// imageButtonList is a CopyOnWriteArrayList, so the rotation
									// thread can read its size while this thread adds to it.
									imageButtonList.add(imageView);

									ImageView picView = new ImageView(activity);
									final int finalInfoid = na.getId();
									picView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											openInfoDetailActivity(finalInfoid);
										}
									});
									picView.setScaleType(ImageView.ScaleType.FIT_XY);

									final String picurl = na.getSummaryPicUrl()
											.trim();
									// Each picture is loaded asynchronously from the trimmed
									// summary path appended to a fixed host prefix.
									imageLoader.displayImage("http://www.pigmarket.example"
											+ picurl, picView, options);
									imageList.add(picView);
									titleList.add(na.getTitle().trim());
								}
								imageViewPagerAdapter.setNewList(imageList,
										titleList);
								imageViewPagerAdapter.notifyDataSetChanged();
								isContinue = true;
								// Rotation restarts from the first page once the new pages are in
								// place.
								what.set(0);
							}

						});
					} // end if
				} catch (Exception e) {
					e.printStackTrace();
					// A failure allows the picture load to be retried on the next onViewCreated.
					firstTimeLoadPic = true;
				}
			} // end run
		}).start();
	}

	private void initImageViewPager() {
		// 初始化 图片轮转画面
		if (bannerView == null) {
			bannerView = LayoutInflater.from(activity).inflate(
					R.layout.fragment_tt_banner, null);
			imageButtonList = new CopyOnWriteArrayList<ImageView>();

			/* 启动线程，每5秒更换图片 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (bannerRun) {
						if (isContinue) {
							// The current index is sent, then advanced with wraparound. With 3
							// images and what at 2, page 2 is sent, what becomes 3, and since 3 >
							// 2 it is reduced by 3 to 0.
							viewHandler.sendEmptyMessage(what.get());
							what.incrementAndGet();
							if (what.get() > imageButtonList.size() - 1) {
								what.getAndAdd(-imageButtonList.size());
							}
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
							}
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void onDestroy() {
		// The rotation loop sees this flag after its current sleep and ends.
		bannerRun = false;
		super.onDestroy();
	}

	/**
	 * Opens the article detail screen, passing the article id as the "info_id" int extra.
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
	 * A pager over parallel lists of page views and titles that setNewList replaces as a whole.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<View> imageList = new ArrayList<View>();
		private List<String> titleList = new ArrayList<String>();

		@Override
		public int getCount() {
			// 返回viewpager中显示的子view的数量
			return imageList.size();
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Any exception from addView is ignored, and the same view is still returned as the
			// page key.
			try {
				((ViewPager) container).addView(imageList.get(position), 0);
			} catch (Exception e) {
			}
			return imageList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removal is attempted only when the page list has entries.
			if (imageList.size() > 0)
				((ViewPager) container).removeView(imageList.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the view itself, matching what instantiateItem returns.
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position);
		}

		/**
		 * Stores the given lists directly; the caller must call notifyDataSetChanged afterwards.
		 */
		public void setNewList(List<View> imageList, List<String> titleList) {
			this.imageList = imageList;
			this.titleList = titleList;
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private ViewPager.OnPageChangeListener mImageViewPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The rotation index is set to the page the user chose, and that page's dot turns
			// white while all others turn black.
			what.getAndSet(position);
			for (int i = 0; i < imageButtonList.size(); i++) {
				if (position != i) {
					imageButtonList.get(i).setBackgroundColor(Color.BLACK);
				} else {
					imageButtonList.get(i).setBackgroundColor(Color.WHITE);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Shared list parameters; the next and latest variants add selecttype and the adapter's end or
	 * start time as timestamp.
	 */
	protected List<NameValuePair> getInterfaceBaseParams() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("listtype", "h"));
		paramList.add(new BasicNameValuePair("ntype", "toutiao"));
		return paramList;
	}

	protected List<NameValuePair> getInterfaceNextParams() {
		List<NameValuePair> paramList = getInterfaceBaseParams();

		paramList.add(new BasicNameValuePair("selecttype", "next"));
		paramList.add(new BasicNameValuePair("timestamp", mListViewAdapter
				.getEndtime()));
		return paramList;
	}

	protected List<NameValuePair> getInterfaceLatestParams() {
		List<NameValuePair> paramList = getInterfaceBaseParams();

		paramList.add(new BasicNameValuePair("selecttype", "latest"));
		paramList.add(new BasicNameValuePair("timestamp", mListViewAdapter
				.getStarttime()));
		return paramList;
	}

	/**
	 * A new task is built on each call, because an AsyncTask instance can be executed only once.
	 */
	private AsyncTask<Integer, Integer, ResData> getLoadListTask() {
		return new AsyncTask<Integer, Integer, ResData>() {
			@Override
			protected ResData doInBackground(Integer... params) {
				return NewsDataBackend.getNewsList(getInterfaceNextParams(),
						"text");
			}

			@Override
			protected void onPreExecute() {
				listLoading = true;
				setTipText("正在加载中。。。");
			}

			@Override
			protected void onPostExecute(ResData s) {
				listLoading = false;
				if (s.reslist.size() > 0) {
					List<NewsArticle> rs = s.reslist;
					mListViewAdapter.addData(rs);
					mListViewAdapter.setEndtime(s.endTime);
					// 未知原因为空
					if ("".equals(mListViewAdapter.getStarttime())) {
						mListViewAdapter.setStarttime(s.startTime);
						Log.v("AsyncTask", "update start time");
					}
					mListViewAdapter.notifyDataSetChanged();

					setTipText("上拉加载。");
				}
				super.onPostExecute(s);
			}

		};
	}

	@Override
	protected void loadDataFromServer() {
		// The first page loads only once the adapter exists; clearing the flag keeps onViewCreated
		// from loading again.
		if (mListViewAdapter != null) {
			firstTimeLoadList = false;

			AsyncTask<Integer, Integer, ResData> atask = getLoadListTask();

			atask.execute();
		}
	}

}
