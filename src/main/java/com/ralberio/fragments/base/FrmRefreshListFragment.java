/*
 * Shows forum topics in one of three exclusive panels (list, loading spinner or login prompt),
 * chosen by showModView. onCreateView binds the views, builds the cache key part from the board
 * id, registers a login-status handler when needLogin is set, and then calls checkAndShow.
 * checkAndShow either shows the login prompt, rebuilds the list for a different user, or reuses
 * the current adapter. A pull-down fetches normal topics and, when hasTop is set, sticky topics in
 * one background task, and merges both into a ForumTopicListAdapter. Returning from LoginActivity
 * calls UserProfile.sendMsgToHandlers, which reaches the registered handler, and the handler runs
 * checkAndShow again.
 */
package com.ralberio.fragments.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralberio.R;
import com.ralberio.activity.LoginActivity;
import com.ralberio.adapter.ForumTopicListAdapter;
import com.ralberio.bean.ResData;
import com.ralberio.data.ForumDataBackend;
import com.ralberio.service.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 论坛帖子列表
 * 
 */
public class FrmRefreshListFragment extends RefreshListFragment {
	protected ListView mListView;
	protected LinearLayout mLoadLayout;
	protected final LinearLayout.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	protected final LinearLayout.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	private static final String LIST_LAYOUT = "lly";
	private static final String LOADING_LAYOUT = "loadly";
	private static final String LOGIN_LAYOUT = "loginly";

	/**
	 * When true, the list is shown only to a logged-in user and is never read from or written to
	 * the cache.
	 */
	public boolean needLogin = false;
	/**
	 * Passed to the adapter and checked on every pull-down to decide whether sticky topics are
	 * fetched as well.
	 */
	public boolean hasTop = true;
	public String topicListType = "default";
	/**
	 * Joined with bidkey as the adapter's cache key prefix. For example, "forum" and board 12 give
	 * "forum12".
	 */
	public String cacheKey = "";

	protected Handler userStatusHandler;
	protected boolean firstTimeload = true;

	/**
	 * The username this list was last loaded for. An empty value means no user has been recorded
	 * yet.
	 */
	protected String nowUserName = "";

	protected TextView mTipContent = null;

	/**
	 * Request code used both by startActivityForResult and by the check in onActivityResult. It is
	 * private and never assigned, so it stays 0.
	 */
	private int refreshLoginCode;
	/**
	 * A value of 0 or less means no board, so no "forum" parameter is sent and bidkey stays empty.
	 */
	private int myBoardID = -1;

	private View listViewLayout;
	protected View loadingView;
	private View loginBtn;
	protected View loginView;

	private String bidkey = "";

	/**
	 * Must be called before onCreateView for the cache key to include the board. getBaseParams
	 * reads the current value on every request.
	 */
	public void setMyBoardID(int myBoardID) {
		this.myBoardID = myBoardID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_forum_refreshlist, container, false);

		listViewLayout = rootView.findViewById(R.id.pub_refresh_layout);
		refreshList = (PullToRefreshListView) rootView.findViewById(R.id.pub_refresh_listview);
		mListView = refreshList.getRefreshableView();
		loginView = rootView.findViewById(R.id.frm_btn_login);
		loadingView = rootView.findViewById(R.id.frm_img_loading);
		loginBtn = rootView.findViewById(R.id.frm_loginbtn);
		if (myBoardID > 0) {
			bidkey = String.valueOf(myBoardID);
		} else {
			bidkey = "";
		}
		initStatusHandler();
		checkAndShow();
		return rootView;
	}

	private void reInitViews() {
		initLoadLayout();
		// mLoadLayout is built only once, so removing it first keeps repeated calls from stacking
		// the same footer on the list.
		mListView.removeFooterView(mLoadLayout);
		mListView.addFooterView(mLoadLayout);
		initList();
		// Only the first pass loads data. Later passes reuse the adapter's existing topics and
		// just show the list.
		if (firstTimeload) {
			loadData();
			firstTimeload = false;
		} else {
			showModView(LIST_LAYOUT);
		}
	}

	private void checkAndShow() {
		// The loading panel stays up until a branch swaps in the login panel, or until a load's
		// onPostExecute shows the list.
		showModView(LOADING_LAYOUT);
		if (needLogin) {
			if (UserProfile.isLogged()) {
				// On the first logged-in pass this records the user, so the next check treats it
				// as the same user and reuses the list.
				if ("".equals(nowUserName)) {
					nowUserName = UserProfile.getUsername();
				}
				// A different user gets a fresh adapter built here directly. genListAdapter would
				// keep the old adapter because it only creates one when the field is null.
				if (!nowUserName.equals(UserProfile.getUsername())) {
					nowUserName = UserProfile.getUsername();
					initLoadLayout();
					mListView.removeFooterView(mLoadLayout);
					mListView.addFooterView(mLoadLayout);
					refreshListAdapter = new ForumTopicListAdapter(activity, hasTop);
					initList();
					loadData();
				} else {
					reInitViews();
				}
			} else {
				showModView(LOGIN_LAYOUT);
				// Set each time the login panel is shown, replacing any earlier listener.
				loginBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent openWelcomeActivityIntent = new Intent();
						openWelcomeActivityIntent.setClass(activity, LoginActivity.class);
						startActivityForResult(openWelcomeActivityIntent, refreshLoginCode);
					}
				});
			}
		} else {
			reInitViews();
		}
	}

	protected void initLoadLayout() {
		// Built lazily once per fragment instance. Tapping the tip text does nothing.
		if (mLoadLayout == null) {
			mLoadLayout = new LinearLayout(getActivity());
			mLoadLayout.setMinimumHeight(60);
			mLoadLayout.setGravity(Gravity.CENTER);
			mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
			ProgressBar mProgressBar = new ProgressBar(getActivity());
			mProgressBar.setPadding(0, 0, 15, 0);
			mLoadLayout.addView(mProgressBar, mProgressBarLayoutParams);
			mTipContent = new TextView(getActivity());
			mTipContent.setText("正在加载。。。");
			mTipContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			mLoadLayout.addView(mTipContent, mTipContentLayoutParams);
		}
	}

	private void hideAllView() {
		listViewLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loginView.setVisibility(View.GONE);
	}

	/**
	 * Each key hides the other two panels. Any other key leaves all visibility unchanged.
	 */
	private void showModView(String mKey) {
		if (LIST_LAYOUT.equals(mKey)) {
			listViewLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			loginView.setVisibility(View.GONE);
		}
		if (LOADING_LAYOUT.equals(mKey)) {
			listViewLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loginView.setVisibility(View.GONE);
		}
		if (LOGIN_LAYOUT.equals(mKey)) {
			listViewLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loginView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void genListAdapter() {
		// Creates the adapter only when none exists, so loaded topics survive view recreation.
		if (refreshListAdapter == null) {
			refreshListAdapter = new ForumTopicListAdapter(activity, hasTop);
			refreshListAdapter.setKeyPrefix(cacheKey + bidkey);
		}
	}

	/**
	 * Returns a new list on each call, so callers can append to it freely.
	 */
	private ArrayList<NameValuePair> getBaseParams() {
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		if (myBoardID > 0) {
			paramList.add(new BasicNameValuePair("forum", String.valueOf(myBoardID)));
		}
		if (UserProfile.isLogged()) {
			paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
		}
		return paramList;
	}

	/**
	 * For example, board 5 with a logged-in user and type "default" gives forum=5, uid,
	 * pagesize=10 and list_type=default.
	 */
	protected List<NameValuePair> getRefreshParams() {
		ArrayList<NameValuePair> paramList = getBaseParams();
		paramList.add(new BasicNameValuePair("pagesize", "10"));
		paramList.add(new BasicNameValuePair("list_type", topicListType));
		return paramList;
	}

	protected List<NameValuePair> getTopParams() {
		ArrayList<NameValuePair> paramList = getBaseParams();
		paramList.add(new BasicNameValuePair("pagesize", "3"));
		paramList.add(new BasicNameValuePair("list_type", "sticky"));
		return paramList;
	}

	@Override
	protected void pullDownRefreshAction(PullToRefreshBase<ListView> refreshView) {
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastRefreshTimeStr());
		// Normal and sticky requests run one after the other in the same task. The result map
		// always carries both keys, "normal" and "top".
		new AsyncTask<Void, Void, Map<String, ResData>>() {
			@Override
			protected Map<String, ResData> doInBackground(Void... params) {
				List<NameValuePair> paramList = FrmRefreshListFragment.this.getRefreshParams();
				paramList.add(new BasicNameValuePair("selecttype", "latest"));
				// Sends the adapter's start time with "latest" to ask for topics after it.
				paramList.add(new BasicNameValuePair("timestamp", refreshListAdapter.getStarttime()));
				ResData normalData = ForumDataBackend.getForumTopicList(paramList);
				ResData topData;
				if (hasTop) {
					paramList = getTopParams();
					// The sticky request uses "next" without a timestamp, so it always asks for
					// the first sticky page.
					paramList.add(new BasicNameValuePair("selecttype", "next"));
					topData = ForumDataBackend.getForumTopicList(paramList);
				} else {
					// Placeholder so that onPostExecute always finds a "top" entry.
					topData = new ResData();
				}
				Map<String, ResData> res = new HashMap<String, ResData>();
				res.put("normal", normalData);
				res.put("top", topData);
				return res;
			}

			@Override
			protected void onPostExecute(Map<String, ResData> result) {
				ResData nr = result.get("normal");
				ResData top = result.get("top");
				boolean neednotify = false;
				ForumTopicListAdapter rla = (ForumTopicListAdapter) refreshListAdapter;
				if (nr.reslist.size() > 0) {
					// When hasMore is 1, the normal topics are replaced and both time bounds are
					// reset. Otherwise the new topics are prepended and the start time moves,
					// while the end time is set only if it was still empty.
					if (nr.hasMore == 1) {
						rla.resetTopicList(null, nr.reslist, false);
						refreshListAdapter.setStarttime(nr.startTime);
						refreshListAdapter.setEndtime(nr.endTime);
					} else {
						rla.appendToHead(nr.reslist);
						refreshListAdapter.setStarttime(nr.startTime);
						if ("".equals(refreshListAdapter.getEndtime())) {
							refreshListAdapter.setEndtime(nr.endTime);
						}
					}
					neednotify = true;
				}
				if (top.reslist.size() > 0) {
					// Replaces the sticky part with the fresh sticky result.
					rla.resetTopicList(top.reslist, null, false);
					neednotify = true;
				}
				if (!needLogin) {
					refreshListAdapter.putToCache();
				}
				if (neednotify) {
					refreshListAdapter.notifyDataSetChanged();
				}
				// Ends the refresh indicator and shows the list even when nothing new arrived.
				refreshList.onRefreshComplete();
				showModView(LIST_LAYOUT);
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	protected void pullUpRefreshAction(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	protected void lastItemVisibleAction() {
		new AsyncTask<Void, Void, Map<String, ResData>>() {

			@Override
			protected Map<String, ResData> doInBackground(Void... params) {
				List<NameValuePair> paramList = FrmRefreshListFragment.this.getRefreshParams();
				paramList.add(new BasicNameValuePair("selecttype", "next"));
				// Sends the end time with "next" to page past the oldest topic loaded so far.
				paramList.add(new BasicNameValuePair("timestamp", refreshListAdapter.getEndtime()));
				ResData normalData = ForumDataBackend.getForumTopicList(paramList);
				Map<String, ResData> res = new HashMap<String, ResData>();
				res.put("normal", normalData);
				return res;
			}

			@Override
			protected void onPostExecute(Map<String, ResData> result) {
				ResData nr = result.get("normal");
				ForumTopicListAdapter rla = (ForumTopicListAdapter) refreshListAdapter;
				if (nr.reslist.size() > 0) {
					rla.appendList(null, nr.reslist, false);
					// On an empty adapter the first page sets both bounds. Later pages only move
					// the end time.
					if ("".equals(refreshListAdapter.getStarttime())) {
						refreshListAdapter.setStarttime(nr.startTime);
					}
					refreshListAdapter.setEndtime(nr.endTime);
					if (!needLogin) {
						refreshListAdapter.putToCache();
					}
					refreshListAdapter.notifyDataSetChanged();
				} else {
					// Puts a no-data message in the footer when nothing further came back.
					setLoadText("暂无数据，请稍后再试。");
				}
				refreshList.onRefreshComplete();
				showModView(LIST_LAYOUT);
				super.onPostExecute(result);
			}
		}.execute();
	}

	protected void initStatusHandler() {
		// The handler is created and registered only once, and only for lists that need a login.
		if (needLogin && userStatusHandler == null) {
			userStatusHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Any user-status message re-runs checkAndShow, which covers login, logout and
					// a change of user.
					checkAndShow();
				}
			};
			UserProfile.addUserStatusHandler(userStatusHandler);
		}
	}

	@Override
	public void onDestroyView() {
		// Unregisters and clears the handler, so the next onCreateView registers a fresh one
		// through initStatusHandler.
		UserProfile.removeUserStatusHandler(userStatusHandler);
		userStatusHandler = null;
		super.onDestroyView();
	}

	protected void loadData() {
		// An empty list that does not need a login is first filled from the cache. A still-empty
		// list then loads the first page, and a filled one is refreshed from its start time.
		if (refreshListAdapter.getCount() == 0 && !needLogin) {
			refreshListAdapter.getFromCache(false);
		}
		if (refreshListAdapter.getCount() == 0) {
			lastItemVisibleAction();
		} else {
			pullDownRefreshAction(refreshList);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores the result code. Any return from the login screen notifies every registered
		// handler so the list re-checks the login state.
		if (requestCode == refreshLoginCode) {
			UserProfile.sendMsgToHandlers();
		}
	}

	private void setLoadText(String msg) {
		mTipContent.setText(msg);
	}
}
