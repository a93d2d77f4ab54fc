/*
 * Shows the posts of one forum board. The title comes from the "bname" extra, and a
 * FrmRefreshListFragment, set to the board id from "bid", fills the list container.
 */
package com.ralberio.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.ralberio.R;
import com.ralberio.fragments.base.FrmRefreshListFragment;
import com.ralberio.tools.ActionBarTools;

/**
 * 论坛版块的帖子列表
 */
public class FrmBoardActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frm_board);
		ActionBarTools.setReturnAction(getActionBar());

		Bundle myBundle = getIntent().getExtras();
		setTitle(myBundle.getString("bname"));

		// the board id is not kept over a restart, so the fragment is always replaced
		FrmRefreshListFragment boardFragment = new FrmRefreshListFragment();
		boardFragment.cacheKey = "zuixin";
		// "bid" arrives as a string and must be a decimal integer, or Integer.parseInt throws and
		// the screen fails to open.
		boardFragment.setMyBoardID(Integer.parseInt(myBundle.getString("bid")));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frm_refresh_listlayout, boardFragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
