/*
 * Edits the logged-in user's profile. Fields are filled from UserProfile, and extra per-user
 * options arrive in the background, each becoming a labelled spinner. The area is chosen in a
 * dialog of three cascading spinners, province, city and district, whose chosen ids live in
 * areaIds. Saving sends every field, the three area ids and each option's chosen value, then
 * refreshes UserProfile before closing. Tapping the avatar picks an image, uploads it, refreshes
 * UserProfile and redraws the avatar.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralberio.R;
import com.ralberio.bean.BaseArea;
import com.ralberio.bean.DynamicOption;
import com.ralberio.bean.SpinnerItem;
import com.ralberio.data.BaseDataBackend;
import com.ralberio.data.UserDataBackend;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ActionBarTools;
import com.ralberio.tools.DialogTools;
import com.ralberio.tools.ImageLoaderOptions;
import com.ralberio.tools.ValidateTools;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人资料：查看、修改资料和头像
 */
public class UserProfileActivity extends Activity {
	/**
	 * Prefixed to the relative avatar path held by UserProfile.
	 */
	private static final String URL_PREF = "http://www.farmnews.example";

	private ImageView userImg;
	private EditText nickname;
	private EditText realname;
	private EditText mobile;
	private EditText email;
	private EditText address;
	private EditText postcode;
	private EditText company;
	private EditText qq;
	private TextView areaText;
	private ViewGroup dyOptionsLayout;

	private AlertDialog areaDialog;
	/**
	 * Index 0 is the province, 1 the city and 2 the district, the same order as areaIds.
	 */
	private Spinner[] areaSpinners = new Spinner[3];
	// 所选地区：省、市、区县
	private int[] areaIds = new int[3];

	/**
	 * dyOptions and dyOptionSpinners are parallel: the spinner at index i holds the choice for the
	 * option at index i, and saveProfile relies on that pairing.
	 */
	private List<DynamicOption> dyOptions = new ArrayList<DynamicOption>();
	private List<Spinner> dyOptionSpinners = new ArrayList<Spinner>();

	private int pickImageCode = 1;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		ActionBarTools.setReturnAction(getActionBar());

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		userImg = (ImageView) findViewById(R.id.userprofile_img);
		nickname = (EditText) findViewById(R.id.userprofile_nickname);
		realname = (EditText) findViewById(R.id.userprofile_realname);
		mobile = (EditText) findViewById(R.id.userprofile_mobile);
		email = (EditText) findViewById(R.id.userprofile_email);
		address = (EditText) findViewById(R.id.userprofile_address);
		postcode = (EditText) findViewById(R.id.userprofile_postcode);
		company = (EditText) findViewById(R.id.userprofile_company);
		qq = (EditText) findViewById(R.id.userprofile_qq);
		areaText = (TextView) findViewById(R.id.userprofile_area);
		dyOptionsLayout = (ViewGroup) findViewById(R.id.userprofile_dyoptions);

		// showProfile fills areaIds, which the area dialog later uses to preselect the saved
		// province, city and district.
		showProfile();

		userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
				pickIntent.setType("image/*");
				startActivityForResult(pickIntent, pickImageCode);
			}
		});
		findViewById(R.id.userprofile_arealy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAreaDialog();
			}
		});
		findViewById(R.id.userprofile_savebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});

		// Started last, after the fields are filled; option rows are appended when the reply
		// arrives.
		loadDynamicOptions();
	}

	private void showAvatar() {
		// An address that isValidUri rejects gets the bundled default icon; otherwise the trimmed
		// path is appended to URL_PREF.
		if (ValidateTools.isValidUri(UserProfile.getUserImgUrl())) {
			imageLoader.displayImage(URL_PREF + UserProfile.getUserImgUrl().trim(), userImg,
					ImageLoaderOptions.getListOptions());
		} else {
			userImg.setImageDrawable(getResources().getDrawable(R.drawable.defaulticon));
		}
	}

	private void showProfile() {
		showAvatar();
		nickname.setText(UserProfile.getNickname());
		realname.setText(UserProfile.getRealname());
		mobile.setText(UserProfile.getPhone());
		email.setText(UserProfile.getEmail());
		address.setText(UserProfile.getAddress());
		postcode.setText(UserProfile.getPostcode());
		company.setText(UserProfile.getComname());
		qq.setText(UserProfile.getQq());
		areaText.setText(UserProfile.getDistrict());
		// Each level falls back to 0 when UserProfile has no area for it, and 0 means "not chosen"
		// throughout this class.
		areaIds[0] = areaId(UserProfile.getArea());
		areaIds[1] = areaId(UserProfile.getArea2());
		areaIds[2] = areaId(UserProfile.getArea3());
	}

	// the areas are null while GetMyInfo has not succeeded
	private int areaId(BaseArea area) {
		return area == null ? 0 : area.getId();
	}

	private String textOf(EditText et) {
		return et.getText().toString().trim();
	}

	/**
	 * 加载用户的扩展选项，每项一个下拉框
	 */
	private void loadDynamicOptions() {
		new AsyncTask<Void, Void, List<DynamicOption>>() {
			@Override
			protected List<DynamicOption> doInBackground(Void... params) {
				return UserDataBackend.getUserDynamicOptions(UserProfile.getUserCode());
			}

			@Override
			protected void onPostExecute(List<DynamicOption> dyList) {
				super.onPostExecute(dyList);
				LayoutInflater inflater = LayoutInflater.from(UserProfileActivity.this);
				for (DynamicOption dy : dyList) {
					// Inflated with the container as parent for its layout params but not
					// attached; addView attaches it below.
					View row = inflater.inflate(R.layout.userprofile_dyoption, dyOptionsLayout, false);
					((TextView) row.findViewById(R.id.dyoption_name)).setText(dy.getTitle());
					Spinner valueSpinner = (Spinner) row.findViewById(R.id.dyoption_value);
					ArrayAdapter<SpinnerItem> choiceAdapter = new ArrayAdapter<SpinnerItem>(UserProfileActivity.this,
							android.R.layout.simple_spinner_item, dy.getChoices());
					choiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					valueSpinner.setAdapter(choiceAdapter);
					// getSelectedIndex is an index into getChoices, the same list the adapter
					// shows.
					valueSpinner.setSelection(dy.getSelectedIndex());
					dyOptionsLayout.addView(row);
					// Added to both lists in the same iteration, so their indexes stay paired.
					dyOptions.add(dy);
					dyOptionSpinners.add(valueSpinner);
				}
			}
		}.execute();
	}

	private void showAreaDialog() {
		// The dialog is built once and kept; later taps only show it again, with the spinners as
		// they were last left.
		if (areaDialog == null) {
			View areaView = LayoutInflater.from(this).inflate(R.layout.pop_pub_area, null);
			areaSpinners[0] = (Spinner) areaView.findViewById(R.id.pub_province_spinner);
			areaSpinners[1] = (Spinner) areaView.findViewById(R.id.pub_city_spinner);
			areaSpinners[2] = (Spinner) areaView.findViewById(R.id.pub_district_spinner);
			// Only the province and city spinners get listeners: a choice there reloads the level
			// below with the chosen id, and the district has nothing below it.
			for (int i = 0; i < 2; i++) {
				final int level = i;
				areaSpinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						SpinnerItem ss = (SpinnerItem) parent.getSelectedItem();
						// Choosing the placeholder item, value "0", leaves the level below with an
						// empty list apart from its own placeholder.
						loadAreaSpinner(level + 1, Integer.parseInt(ss.value));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
			areaView.findViewById(R.id.pub_okbtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// OK closes the dialog only when applyArea accepts the choice; with no
					// province picked, the dialog stays open.
					if (applyArea()) {
						areaDialog.dismiss();
					}
				}
			});
			areaView.findViewById(R.id.pub_cancelbtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					areaDialog.dismiss();
				}
			});
			areaDialog = new AlertDialog.Builder(this).setTitle("选择地区").setView(areaView).create();
			// Loads the provinces (parent id 0). Each loaded level selects the id stored in
			// areaIds, and that selection reloads the level below, so the saved province, city and
			// district come back in sequence.
			loadAreaSpinner(0, 0);
		}
		areaDialog.show();
	}

	/**
	 * 加载某一级地区下拉框，选中当前的地区
	 */
	private void loadAreaSpinner(final int level, final int upperId) {
		new AsyncTask<Void, Void, List<BaseArea>>() {
			@Override
			protected List<BaseArea> doInBackground(Void... params) {
				// 未选择上级地区时下级为空
				if (level > 0 && upperId == 0) {
					return new ArrayList<BaseArea>();
				}
				return BaseDataBackend.getAreaList(upperId);
			}

			@Override
			protected void onPostExecute(List<BaseArea> baseAreas) {
				super.onPostExecute(baseAreas);
				List<SpinnerItem> balist = new ArrayList<SpinnerItem>();
				// Position 0 is always the placeholder with value "0", so a level with no match in
				// areaIds selects it.
				balist.add(new SpinnerItem("0", "请选择"));
				int selected = 0;
				for (BaseArea bb : baseAreas) {
					if (bb.getId() == areaIds[level]) {
						// Records the position the item is about to take. For example, with
						// areaIds[level] = 12 and areas [7, 12], the placeholder sits at 0, 7 at 1
						// and 12 at 2, so selected becomes 2.
						selected = balist.size();
					}
					balist.add(new SpinnerItem(String.valueOf(bb.getId()), bb.getName()));
				}
				ArrayAdapter<SpinnerItem> areaAdapter = new ArrayAdapter<SpinnerItem>(UserProfileActivity.this,
						android.R.layout.simple_spinner_item, balist);
				areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				areaSpinners[level].setAdapter(areaAdapter);
				areaSpinners[level].setSelection(selected);
			}
		}.execute();
	}

	private boolean applyArea() {
		SpinnerItem province = (SpinnerItem) areaSpinners[0].getSelectedItem();
		// A province is required; the city and district may stay on the placeholder.
		if (province == null || "0".equals(province.value)) {
			DialogTools.showToastTextInfo(this, "请选择地区");
			return false;
		}
		String areaName = "";
		for (int i = 0; i < 3; i++) {
			SpinnerItem ss = (SpinnerItem) areaSpinners[i].getSelectedItem();
			// All three ids are overwritten from the spinners, so a city left on the placeholder
			// clears any city chosen before.
			areaIds[i] = ss == null ? 0 : Integer.parseInt(ss.value);
			if (areaIds[i] != 0) {
				// Example: province "A" (id 11), city "B" (id 1102) and district left at the
				// placeholder give areaIds {11, 1102, 0} and the text "A B".
				areaName = areaName + ss.text + " ";
			}
		}
		areaText.setText(areaName.trim());
		return true;
	}

	private void saveProfile() {
		String phone = textOf(mobile);
		// An empty phone is allowed and sent as empty; a non-empty one must pass isMobile, or
		// nothing is sent.
		if (!"".equals(phone) && !ValidateTools.isMobile(phone)) {
			DialogTools.showToastTextInfo(this, "手机号码非法");
			return;
		}
		final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
		paramList.add(new BasicNameValuePair("nickname", textOf(nickname)));
		paramList.add(new BasicNameValuePair("realname", textOf(realname)));
		paramList.add(new BasicNameValuePair("phone", phone));
		paramList.add(new BasicNameValuePair("email", textOf(email)));
		paramList.add(new BasicNameValuePair("address", textOf(address)));
		paramList.add(new BasicNameValuePair("postcode", textOf(postcode)));
		paramList.add(new BasicNameValuePair("comname", textOf(company)));
		paramList.add(new BasicNameValuePair("qqcount", textOf(qq)));
		// areaIds changes only in showProfile and applyArea, so after a cancelled area dialog the
		// ids loaded from the profile are sent.
		paramList.add(new BasicNameValuePair("areaid", String.valueOf(areaIds[0])));
		paramList.add(new BasicNameValuePair("areaid2", String.valueOf(areaIds[1])));
		paramList.add(new BasicNameValuePair("areaid3", String.valueOf(areaIds[2])));
		for (int i = 0; i < dyOptions.size(); i++) {
			SpinnerItem ss = (SpinnerItem) dyOptionSpinners.get(i).getSelectedItem();
			// Each option is sent under its own name; a spinner with no selection sends an empty
			// value.
			paramList.add(new BasicNameValuePair(dyOptions.get(i).getName(), ss == null ? "" : ss.value));
		}

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String res = UserDataBackend.updateProfile(paramList);
				if ("1".equals(res)) {
					// Called only on success, still on the background thread, before onPostExecute
					// closes the screen.
					UserProfile.getMyInfo();
				}
				return res;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if ("1".equals(result)) {
					DialogTools.showToastTextInfo(UserProfileActivity.this, "资料保存成功");
					finish();
				} else {
					DialogTools.showToastTextInfo(UserProfileActivity.this, "资料保存失败");
				}
			}
		}.execute();
	}

	private void uploadAvatar(final Uri imgUri) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// a FileInputStream for file: and content: images alike
					FileInputStream fStream = (FileInputStream) getContentResolver().openInputStream(imgUri);
					boolean res = UserProfile.uploadUserAvatar(fStream);
					fStream.close();
					if (res) {
						// After a successful upload, the profile is fetched again on this thread,
						// before showAvatar in onPostExecute reads UserProfile.getUserImgUrl.
						UserProfile.getMyInfo();
					}
					return res;
				} catch (IOException e) {
					e.printStackTrace();
					// An IOException in this block reports failure through the same toast as a
					// refused upload.
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean res) {
				super.onPostExecute(res);
				if (res) {
					showAvatar();
					DialogTools.showToastTextInfo(UserProfileActivity.this, "头像上传成功");
				} else {
					DialogTools.showToastTextInfo(UserProfileActivity.this, "头像上传失败");
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a completed pick starts an upload; a cancelled picker returns another result code
		// and is ignored.
		if (requestCode == pickImageCode && resultCode == RESULT_OK) {
			uploadAvatar(data.getData());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
