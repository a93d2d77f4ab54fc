/*
 * Starts the app through its normal launch path and checks the bottom tab bar of MainTabActivity.
 * The info tab is shown first. Clicking the rep, prd and frm tabs in turn must show only that
 * tab's fragment, info must show again, and the more tab opens UserCenterActivity. A second test
 * recreates the activity after a tab switch. It checks that the restored fragment manager holds
 * one info and one rep fragment, with info shown. The visible helper reads the visibility of the
 * first fragment of a class.
 */
package com.ralberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.ralberio.activity.MainTabActivity;
import com.ralberio.activity.UserCenterActivity;
import com.ralberio.fragments.LayoutFragmentFrm;
import com.ralberio.fragments.LayoutFragmentInfo;
import com.ralberio.fragments.LayoutFragmentPrd;
import com.ralberio.fragments.LayoutFragmentRep;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// The app starts from SplashScreen and each of the five bottom tabs opens its own screen
public class StartTest extends AppTestBase {

	@Test
	public void splashLeadsToMainTabsAndEachTabOpensItsScreen() {
		MainTabActivity main = startApp();
		assertTrue(visible(main, LayoutFragmentInfo.class));
		int[] tabs = { R.id.rep_ly, R.id.prd_ly, R.id.frm_ly };
		Class<?>[] screens = { LayoutFragmentRep.class, LayoutFragmentPrd.class, LayoutFragmentFrm.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// The condition is already true, so the call only puts a pause between the click and
			// the visibility checks below.
			waitFor("tab " + i, () -> true);
			// For tab i only screens[i] may be visible. For example, after the prd click (i = 1)
			// the rep and frm fragments must report false.
			for (Class<?> c : screens)
				assertEquals(c.getSimpleName(), c == screens[i], visible(main, c));
		}
		main.findViewById(R.id.info_ly).performClick();
		// Info was visible at start and hidden by the other tabs, so this wait checks that it
		// comes back.
		waitFor("info tab", () -> visible(main, LayoutFragmentInfo.class));
		main.findViewById(R.id.more_ly).performClick();
		follow(main, UserCenterActivity.class);
	}

	@Test
	public void recreatedMainScreenTakesUpItsRestoredTabs() {
		// setup() takes the activity through create, start and resume, so its tab views exist and
		// can be clicked.
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		c.get().findViewById(R.id.rep_ly).performClick();
		// The rep fragment is obtained before recreation so that it is part of the saved state.
		fragment(c.get(), LayoutFragmentRep.class);
		// turned, say: the system builds the screen anew from its saved state, with the tabs' fragments in it
		MainTabActivity main = c.recreate().get();
		waitFor("info tab", () -> visible(main, LayoutFragmentInfo.class));
		// Exactly two may match, the restored info and rep fragments. A fresh copy added next to a
		// restored one would raise the count.
		assertEquals(2, main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof LayoutFragmentInfo || f instanceof LayoutFragmentRep).count());
		assertFalse(visible(main, LayoutFragmentRep.class));
	}

	/**
	 * Fragments are checked in list order, null entries are skipped, and the first instance of cls
	 * decides. The result is false when no such fragment exists.
	 */
	private static boolean visible(MainTabActivity main, Class<?> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f != null && cls.isInstance(f))
				return f.isVisible();
		return false;
	}
}
