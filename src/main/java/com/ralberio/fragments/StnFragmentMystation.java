/*
 * Loads and shows the logged-in user's station. When the view is created for a logged-in user, a
 * background AsyncTask fetches the StationDetail by user code, and setDataToView fills in the
 * header views and resets the member grid. Members are then added in pages through
 * loadStationMember: setDataToView adds the first page, and each tap on the load-more view adds
 * the next. The fetched detail is kept in stnObj, so a recreated view is bound from it without
 * fetching again.
 */
package com.ralberio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralberio.R;
import com.ralberio.activity.RalberioUserActivity;
import com.ralberio.bean.StationDetail;
import com.ralberio.bean.StationMemberSummary;
import com.ralberio.data.StationDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.ValidateTools;

/**
 * 负责加载当前用户的基站信息
 * 
 */
public class StnFragmentMystation extends Fragment {

	/**
	 * Set in onAttach and used for inflating member rows, showing toasts and building intents.
	 */
	protected Activity activity;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	// 头像显示options
	DisplayImageOptions options;

	private LinearLayout loadingLy;
	private ScrollView mainContent;
	private ImageView stnLogo;
	private TextView stnName;
	private TextView stnRegion;
	private TextView stnNotice;
	private TextView stnMemberCount;
	private ImageView leaderLogo;
	private TextView leaderName;
	private GridLayout membersLy;
	private View loadMore;
	private View joinStnBtn;

	/**
	 * Paging cursor: the index of the next member to add. setDataToView resets it to 0, and each
	 * loadStationMember call advances it by one page of up to memberShowCount (10) members.
	 */
	private int memberShowStart = 0;
	private int memberShowCount = 10;

	/**
	 * Outlives the views, because onCreateView creates new view references each time but reuses
	 * this object when it is present.
	 */
	private StationDetail stnObj;

	public StnFragmentMystation() {

	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_station_detail,
				container, false);

		loadingLy = (LinearLayout) rootView
				.findViewById(R.id.stndetail_loading);
		mainContent = (ScrollView) rootView
				.findViewById(R.id.stndetail_content);
		stnLogo = (ImageView) rootView.findViewById(R.id.stndetail_logo);
		stnName = (TextView) rootView.findViewById(R.id.stndetail_name);
		stnRegion = (TextView) rootView.findViewById(R.id.stndetail_region);
		stnNotice = (TextView) rootView.findViewById(R.id.stndetail_notice);
		stnMemberCount = (TextView) rootView
				.findViewById(R.id.stndetail_membercount);
		leaderLogo = (ImageView) rootView
				.findViewById(R.id.stndetail_leaderimg);
		leaderName = (TextView) rootView.findViewById(R.id.stndetail_leadername);

		membersLy = (GridLayout) rootView.findViewById(R.id.stndetail_memberly);
		loadMore = rootView.findViewById(R.id.stndetail_loadmore);

		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadStationMember();
			}
		});

		joinStnBtn = rootView.findViewById(R.id.stndetail_joinbtn);

		// The join button is hidden unconditionally on this screen.
		joinStnBtn.setVisibility(View.GONE);

		// If the user is not logged in, nothing is fetched or bound.
		if (UserProfile.isLogged()) {
			if (this.stnObj == null) {
				loadDetailData();
			} else {
				setDataToView(this.stnObj);
			}
		}
		return rootView;
	}

	private void loadStationMember() {
		if (this.stnObj != null) {
			int loadStart = memberShowStart;
			// The page end is clipped to the list size. For example, with 23 members and start 20,
			// the end would be 30 and is clipped to 23, so rows 20 to 22 are added.
			int loadEnd = memberShowStart + memberShowCount;
			if (stnObj.getMemberList().size() < memberShowStart
					+ memberShowCount) {
				loadEnd = stnObj.getMemberList().size();
			}
			for (int i = loadStart; i < loadEnd; i++) {
				final StationMemberSummary sms = stnObj.getMemberList().get(i);
				View aMember = activity.getLayoutInflater().inflate(
						R.layout.stndetail_member, null);
				ImageView userimg = (ImageView) aMember
						.findViewById(R.id.stn_memberdetail_img);

				// A valid avatar path is trimmed and appended to a fixed host prefix; otherwise
				// the default icon is shown.
				if (ValidateTools.isValidUri(sms.getAvatarUrl())) {
					imageLoader.displayImage("http://www.pigmarket.example"
							+ sms.getAvatarUrl().trim(), userimg, options);
				} else {
					userimg.setImageDrawable(getResources().getDrawable(
							R.drawable.defaulticon));
				}
				TextView nametv = (TextView) aMember
						.findViewById(R.id.stn_memberdetail_name);
				nametv.setText(sms.getNickname());
				// The id is copied into a final string so the click listener can capture it.
				final String uid = String.valueOf(sms.getId());
				aMember.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMemberDetailActivity(uid);
					}
				});
				membersLy.addView(aMember);
			}
			// Load-more stays visible only while members remain. With 23 members the ends run 10,
			// 20, 23, and the button hides after the third page.
			memberShowStart = loadEnd;
			if (stnObj.getMemberList().size() > loadEnd) {
				loadMore.setVisibility(View.VISIBLE);
			} else {
				loadMore.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the user screen, passing the member id as the "userid" string extra.
	 */
	private void showMemberDetailActivity(String userId) {
		Intent memberIntent = new Intent();
		Bundle bundler = new Bundle();
		bundler.putString("userid", userId);
		memberIntent.putExtras(bundler);
		memberIntent.setClass(activity, RalberioUserActivity.class);
		this.startActivity(memberIntent);
	}

	/**
	 * On null, a toast is shown, load-more is hidden and the content is not revealed. Otherwise
	 * the detail is cached, the header is bound, the first member page is rebuilt, and the loading
	 * layout is swapped for the content.
	 */
	private void setDataToView(StationDetail sd) {
		if (sd == null) {
			DialogTools.showToastTextInfo(activity, "没有基站数据");
			loadMore.setVisibility(View.GONE);
		} else {

			this.stnObj = sd;
			if (ValidateTools.isValidUri(sd.getLogoUrl())) {
				imageLoader.displayImage("http://www.pigmarket.example" + sd.getLogoUrl().trim(),
						stnLogo, options);
			} else {
				stnLogo.setImageDrawable(getResources().getDrawable(
						R.drawable.defaulticon));
			}
			if (sd.getLeader() != null
					&& ValidateTools.isValidUri(sd.getLeader().getAvatarUrl())) {
				imageLoader.displayImage("http://www.pigmarket.example"
						+ sd.getLeader().getAvatarUrl().trim(), leaderLogo,
						options);
			} else {
				leaderLogo.setImageDrawable(getResources().getDrawable(
						R.drawable.defaulticon));
			}
			stnName.setText(sd.getName());
			stnRegion.setText(sd.getRegion());
			stnNotice.setText(sd.getNotice());
			stnMemberCount
					.setText(String.valueOf(sd.getMemberCount()) + "人");
			// A missing leader shows the default icon and an empty name instead of failing.
			leaderName.setText(sd.getLeader() != null ? sd.getLeader()
					.getNickname() : "");

			// The grid is cleared before the cursor is reset, so rebinding does not append
			// duplicate rows.
			membersLy.removeAllViews();
			memberShowStart = 0;
			loadStationMember();

			loadingLy.setVisibility(View.GONE);
			mainContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The network call runs on the AsyncTask worker thread, and onPostExecute delivers the result
	 * on the UI thread.
	 */
	private void loadDetailData() {
		AsyncTask<Void, Void, StationDetail> atask = new AsyncTask<Void, Void, StationDetail>() {
			@Override
			protected StationDetail doInBackground(Void... params) {
				return StationDataBackend.getStationDetailByUser(UserProfile
						.getUserCode());
			}

			@Override
			protected void onPostExecute(StationDetail stationDetail) {
				super.onPostExecute(stationDetail);
				// The fragment may have been detached by the time the fetch ends; binding then
				// would call getResources on a detached fragment, which throws.
				if (isAdded()) {
					setDataToView(stationDetail);
				}
			}

		};
		atask.execute();
	}

}
