package com.ralberio.tools;

import android.app.ActionBar;

public class ActionBarTools {
	/**
	 * Shows the Up arrow instead of the app icon; the activity finishes on android.R.id.home.
	 * The action bar may be null (no bar in the theme yet).
	 */
	public static void setReturnAction(ActionBar actionBar) {
		if (actionBar == null)
			return;
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Hides the app icon so that only the arrow shows.
		actionBar.setDisplayShowHomeEnabled(false);
	}
}
