/*
 * Shows the forum section: a tab strip over a ViewPager of six topic-list pages, a button that
 * opens a board-picker dialog, and a button that starts PublishTopic. The board tree is fetched on
 * a background thread, turned into rows, and kept in boardViewTree. Clicking a top-level row
 * expands only that board's sub-rows, and clicking a sub-row opens FrmBoardActivity for that
 * board. The page fragments, titles, board rows and dialog live in fields, so they are built once
 * and reused when the view is recreated.
 */
package com.ralberio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.ralberio.R;
import com.ralberio.activity.FrmBoardActivity;
import com.ralberio.activity.PublishTopic;
import com.ralberio.bean.ForumBoard;
import com.ralberio.data.ForumDataBackend;
import com.ralberio.fragments.base.FrmRefreshListFragment;
import com.ralberio.service.UserProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutFragmentFrm extends Fragment {

	/**
	 * Built once and reused, so later onCreateView calls hand the same page instances back to a
	 * new ViewPager.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	
	/**
	 * Saved in onAttach and used for the dialog builder, intents, inflation and runOnUiThread,
	 * including when the background board load returns.
	 */
	Activity activity;
	private View selectBoardBtn;
	private View publishTopicBtn;
	
	/**
	 * Stays null until initBoardList runs, so a dialog built before the load finishes has no
	 * custom view.
	 */
	private View boardDialogView;
	/**
	 * Holds only top-level boards; each holder carries its own sub-board holders, giving a
	 * two-level tree.
	 */
	private List<BoardViewHolder> boardViewTree = new ArrayList<BoardViewHolder>();	
	private AlertDialog boardDialog = null;
	
	/**
	 * Paired by index with mFragTitles: the adapter reads both by position, so they must be added
	 * in the same order and in equal numbers.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<String> mFragTitles = new ArrayList<String>();
	
	/**
	 * Request code for PublishTopic, matched again in onActivityResult.
	 */
	private int publishTopicCode = 0x01;
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.frm_layout, container, false);
		
		if (selectBoardBtn == null) {
			selectBoardBtn = rootView.findViewById(R.id.frm_boardbtn);
			selectBoardBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showBoardDialog();
				}
			});
		}
		
		if (publishTopicBtn == null) {
			publishTopicBtn = rootView.findViewById(R.id.frm_pubtopic_btn);
			publishTopicBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent newTopicIntent = new Intent();
					newTopicIntent.setClass(activity, PublishTopic.class);
					startActivityForResult(newTopicIntent, publishTopicCode);
				}
			});
		}
		
		// Fetches boards only if none are held yet; the data arrives later on the UI thread, not
		// before this method returns.
		loadBoardData();
		initPageViewer(rootView);
		
		setCurrentBoard(null, true); // 设置回全区域
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// the next view's buttons are found and given their listeners anew
		selectBoardBtn = null;
		publishTopicBtn = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog from outliving the fragment that owns its views.
		if (boardDialog != null) { // need dismiss
			boardDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private void initPageViewer(View rootView) {		
		// Runs only on the first view creation; later calls reuse the six pages and titles already
		// built.
		if (mFragTitles.size() == 0) {
			mFragTitles.add("最新"); // default
			mFragTitles.add("热赞"); // weekhot			
			mFragTitles.add("精华"); // essence
			mFragTitles.add("回复"); // updated
			mFragTitles.add("帖子");// mytopic
			mFragTitles.add("参与");// joined

			// init fragments ....
			FrmRefreshListFragment zuixinFragment = new FrmRefreshListFragment();
			zuixinFragment.topicListType = "default";
			zuixinFragment.hasTop = true;
			zuixinFragment.needLogin = false;
			zuixinFragment.cacheKey = "zuixin";
			mFragments.add(zuixinFragment);

			FrmRefreshListFragment rezanFragment = new FrmRefreshListFragment();
			rezanFragment.topicListType = "weekhot";
			rezanFragment.hasTop = false;
			rezanFragment.needLogin = false;
			rezanFragment.cacheKey = "rezan";
			mFragments.add(rezanFragment);
			
			FrmRefreshListFragment jinghuaFragment = new FrmRefreshListFragment();
			jinghuaFragment.topicListType = "essence";
			jinghuaFragment.hasTop = false;
			jinghuaFragment.needLogin = false;
			jinghuaFragment.cacheKey = "jinghua";
			mFragments.add(jinghuaFragment);

			FrmRefreshListFragment huifuFragment = new FrmRefreshListFragment();
			huifuFragment.topicListType = "updated";
			huifuFragment.hasTop = false;
			huifuFragment.needLogin = false;
			huifuFragment.cacheKey = "huifu";
			mFragments.add(huifuFragment);
			
			FrmRefreshListFragment mytopicFragment = new FrmRefreshListFragment();
			mytopicFragment.topicListType = "mytopic";
			mytopicFragment.hasTop = false;
			// These two pages set needLogin and no cacheKey, unlike the four public pages.
			mytopicFragment.needLogin = true;
			mFragments.add(mytopicFragment);
			
			FrmRefreshListFragment joinedFragment = new FrmRefreshListFragment();
			joinedFragment.topicListType = "joined";
			joinedFragment.hasTop = false;
			joinedFragment.needLogin = true;
			mFragments.add(joinedFragment);
		}

		// Uses the child fragment manager so the pages are nested inside this fragment.
		if (mSectionsPagerAdapter == null) {
			mSectionsPagerAdapter = new SectionsPagerAdapter(
					getChildFragmentManager());
		}

		mViewPager = (ViewPager) rootView.findViewById(R.id.frmpager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.frm_sliding_tabs);
		tabs.setViewPager(mViewPager);		
	}
	
	/**
	 * Wraps whatever boardDialogView holds at call time; initBoardList calls this again so the
	 * dialog shows the freshly built board list.
	 */
	private void rebuildDialog() {
		AlertDialog.Builder boardDialogBuilder =
                new AlertDialog.Builder(activity);
        boardDialogBuilder.setTitle("选择版块");
        boardDialogBuilder.setPositiveButton("确定", null);
        boardDialogBuilder.setView(boardDialogView);
        boardDialogBuilder.setNegativeButton("取消", null);
        boardDialog = boardDialogBuilder.create();
	}
	
	private void showBoardDialog(){
		// Building lazily means a click before the load finishes gets a dialog with only a title
		// and buttons; initBoardList later replaces it.
		if (boardDialog == null) {
			rebuildDialog();
		}
		
		boardDialog.show();		
	}	
	
	/**
	 * getForumTree runs off the main thread, and the result is posted back because the rows must
	 * be created on the UI thread.
	 */
	private void reloadBoardData() {
		// data access in thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ForumBoard> res = ForumDataBackend.getForumTree();
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// set data to view						
						initBoardList(res);
					}
				});
			}
		}).start();
	}
	
	private void loadBoardData() {
		// If the backend returned no boards, the list stays empty and the next onCreateView tries
		// again.
		if (boardViewTree.size() == 0) {
			reloadBoardData();
		}
	}
	
	/**
	 * Collapses every sub-row while leaving the top-level rows visible.
	 */
	private void hideBoardCol(){
		for (BoardViewHolder boardHolder:boardViewTree) {
			for (BoardViewHolder subHolder:boardHolder.subHolders) {
				subHolder.layout.setVisibility(LinearLayout.GONE);
			}
		}
	}
	
	private void showSubBoardCol(View v) {
		Iterator<BoardViewHolder> iterator = boardViewTree.iterator();
		
		while (iterator.hasNext()) {
			BoardViewHolder boardHolder = iterator.next();
			// Matched by identity against layout, the view that the top-level click listener was
			// set on.
			if (boardHolder.layout == v) {
				for (BoardViewHolder subHolder:boardHolder.subHolders) {
					subHolder.layout.setVisibility(LinearLayout.VISIBLE);
				}
				break;
			}
		}		
	}
	
	/**
	 * With all false, v must be a sub-row's title view; it is compared by identity, and the first
	 * match starts FrmBoardActivity with the board's id and name as strings. A view with no match
	 * does nothing.
	 */
	private void setCurrentBoard(View v, boolean all){
		if (!all) {
			for (BoardViewHolder boardHolder:boardViewTree) {
				for (BoardViewHolder subHolder:boardHolder.subHolders) {
					if (subHolder.view == v) {
						// do goto board
						Intent dataIntent = new Intent();
						Bundle dataBundle = new Bundle();
						dataBundle.putString("bid",
								String.valueOf(subHolder.forumBoard.getId()));
						dataBundle.putString("bname", subHolder.forumBoard.getName());
						dataIntent.putExtras(dataBundle);
						dataIntent.setClass(activity, FrmBoardActivity.class);
						startActivity(dataIntent);
						return;
					}						
				}
			}
		} else {
			// go back to all area
			UserProfile.setUserNowBoardID(0);
		}
	}
	
	private void setBoardsListener(){
		for (BoardViewHolder boardHolder:boardViewTree) {
			boardHolder.layout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					hideBoardCol();
					showSubBoardCol(v);
				}
			});
			for (BoardViewHolder subHolder:boardHolder.subHolders){
				subHolder.view.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Navigates to the board, then hides the dialog so it is not left open
						// over the new activity.
						setCurrentBoard(v, false);
						boardDialog.hide();
					}
				});
			}
		}
	}
	
	private void initBoardList(List<ForumBoard> boardTree) {
		
		LinearLayout mainLayout = new LinearLayout(activity);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater mInflater = LayoutInflater.from(activity);
		// Replaces the list rather than clearing it, so the old holders and their views are
		// dropped.
		boardViewTree = new ArrayList<BoardViewHolder>();
		
		if (boardTree.size() > 0) {
			for (int i=0;i<boardTree.size();i++) {
				// An exception before the add below skips that board; one thrown later keeps the
				// board with the sub-boards built so far.
				try {
					BoardViewHolder boardHolder = new BoardViewHolder();
				
					boardHolder.forumBoard = boardTree.get(i);
					
					boardHolder.layout = mInflater.inflate(R.layout.frm_boardcol_item,null);
					TextView titleView = (TextView)boardHolder.layout.findViewById(R.id.frmboardcol);
					titleView.setText(boardHolder.forumBoard.getName());
					
					boardHolder.view = titleView;					
					boardViewTree.add(boardHolder);
					
					for (int j=0;j<boardHolder.forumBoard.getSubBoards().size();j++){
						BoardViewHolder subHolder = new BoardViewHolder();
						
						subHolder.forumBoard = boardHolder.forumBoard.getSubBoards().get(j);
						
						subHolder.layout = mInflater.inflate(R.layout.frm_board_item, null);
						TextView subTitleView = (TextView)subHolder.layout.findViewById(R.id.frmboard);
						subTitleView.setText(subHolder.forumBoard.getName());
						
						subHolder.view = subTitleView;						
						boardHolder.subHolders.add(subHolder);
					}
				} catch (Exception e) {
					e.printStackTrace(); // debug
				}
			}
			
			// Each top-level row is followed directly by its sub-rows, so expanding a board shows
			// its children under it. For example, boards A(a1, a2) and B(b1) give rows A, a1, a2,
			// B, b1, and clicking A shows a1 and a2 while b1 stays hidden.
			for (BoardViewHolder boardHolder:boardViewTree){
				mainLayout.addView(boardHolder.layout); // add oneboard
				for (BoardViewHolder subHolder:boardHolder.subHolders){
					mainLayout.addView(subHolder.layout);
				}				
			}
		}
		
		// Listeners are set and all sub-rows hidden before the dialog is built, so it opens
		// showing only top-level boards.
		setBoardsListener();
		hideBoardCol();
		
        ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(mainLayout);
		boardDialogView = scrollView;
		
		rebuildDialog();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if (requestCode == publishTopicCode) {
		}
	}
	
	/**
	 * Serves the prebuilt fragments from mFragments and their titles from mFragTitles by the same
	 * position.
	 */
	class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragTitles.get(position);
		}
	}
	
	/**
	 * layout is the row root added to the dialog and gets the expand click; view is the title
	 * TextView, which is the click target for sub-rows; subHolders stays empty for sub-boards.
	 */
	class BoardViewHolder {
		View layout; // for child add
		View view;		
		ForumBoard forumBoard;
		List<BoardViewHolder> subHolders = new ArrayList<BoardViewHolder>();
	}
}
