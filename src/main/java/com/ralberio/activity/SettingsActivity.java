/*
 * Builds one preference screen from three XML resources, general, notification and data sync, with
 * a titled category inserted before the second and third groups.
 */
package com.ralberio.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.MenuItem;

import com.ralberio.R;
import com.ralberio.tools.ActionBarTools;

/**
 * 设置：通用、提醒、数据同步
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarTools.setReturnAction(getActionBar());

		addPreferencesFromResource(R.xml.pref_general);
		// getPreferenceScreen only exists after the first addPreferencesFromResource call, so
		// headers can only be added from here on; each header lands after the items already added.
		addHeader(R.string.pref_header_notifications);
		addPreferencesFromResource(R.xml.pref_notification);
		addHeader(R.string.pref_header_data_sync);
		addPreferencesFromResource(R.xml.pref_data_sync);
	}

	private void addHeader(int titleRes) {
		PreferenceCategory header = new PreferenceCategory(this);
		header.setTitle(titleRes);
		getPreferenceScreen().addPreference(header);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
