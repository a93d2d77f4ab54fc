/*
 * Shows one of three panels depending on the report-access code the backend returns for the
 * current user, and lets a user without that access submit a VIP request. onCreateView shows the
 * reported panel at once and starts getAndCheckUserPower, whose result arrives on the UI thread
 * and is passed to checkUserPower. For code "4" the apply button gets a listener that posts the
 * request in the background and reports the outcome as a toast.
 */
package com.ralberio.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralberio.R;
import com.ralberio.data.UserDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.DialogTools;

public class RepFragmentMyrep extends Fragment {

	private int applyVipCode = 3;
	LinearLayout notVIPLy;
	LinearLayout okLy;
	LinearLayout paiedLy;
	private View applyVipBtn;
	

	public RepFragmentMyrep() {
	}

	// Fragment管理函数
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_report_myrep,
				container, false);
		Log.v("RepFragmentMyrep", "create view");
		notVIPLy = (LinearLayout) rootView.findViewById(R.id.rep_my_notvip);
		paiedLy = (LinearLayout) rootView.findViewById(R.id.rep_my_norep);
		okLy = (LinearLayout) rootView.findViewById(R.id.rep_my_reported);
		applyVipBtn = rootView.findViewById(R.id.rep_my_applyvip);

		// Shown as a default until the background check finishes and checkUserPower picks the
		// final panel.
		okLy.setVisibility(View.VISIBLE);
		getAndCheckUserPower();

		return rootView;
	}

	private void checkUserPower(String res) {
		// All three panels are hidden first so that exactly one is visible after the branch below.
		notVIPLy.setVisibility(View.GONE);
		paiedLy.setVisibility(View.GONE);
		okLy.setVisibility(View.GONE);
		// "1" and any unrecognised value, including null, show the reported panel; "4" shows the
		// not-VIP panel with the apply button; "5" shows the panel held in paiedLy.
		if ("1".equals(res)) {
			okLy.setVisibility(View.VISIBLE);
		} else if ("4".equals(res)) {
			notVIPLy.setVisibility(View.VISIBLE);
			applyVipBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AsyncTask<Void, Void, String>() {

						@Override
						protected String doInBackground(Void... params) {
							return UserDataBackend.applyVIP(UserProfile.getUserCode());
						}

						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							// "1" means the request was accepted, an empty string means it failed,
							// and any other text is shown to the user as it came back from the
							// backend.
							if ("1".equals(result)) {
								DialogTools.showToastTextInfo(getActivity(),
										"申请已提交");
							} else if ("".equals(result)) {
								DialogTools.showToastTextInfo(getActivity(),
										"申请提交失败");
							} else {
								DialogTools.showToastTextInfo(getActivity(),
										result);
							}
						}

					}.execute();
				}
			});
		} else if ("5".equals(res)) {
			paiedLy.setVisibility(View.VISIBLE);
		} else {
			okLy.setVisibility(View.VISIBLE);
		}
	}

	private void getAndCheckUserPower() {
		// The access check runs off the UI thread; the views are touched only in onPostExecute.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return UserProfile.checkUserRepPower();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				checkUserPower(result);
			}
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == applyVipCode) {
		}
	}


}
