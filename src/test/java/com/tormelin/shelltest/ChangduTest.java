package com.tormelin.shelltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's tabs switch, the last tab is shown again on the next start, the tab bar
 * can be hidden, and two back presses leave the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangduTest {

	private static int lastVisitPage(Activity a) {
		return a.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("lastVisitPage", 0);
	}

	@Test
	public void tabsSwitchAndTheLastOneIsRemembered() {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Screens.cls(Screens.CHANGDU)).setup();
		Activity home = c.get();
		assertTrue(home.findViewById(R.id.changdu_tab_book_shelf).isSelected());
		Screens.click(home.getWindow().getDecorView(), R.id.changdu_tab_finder);
		assertTrue(home.findViewById(R.id.changdu_tab_finder).isSelected());
		assertFalse(home.findViewById(R.id.changdu_tab_book_shelf).isSelected());
		assertEquals(R.id.changdu_tab_finder, lastVisitPage(home));
		// (no stop: Robolectric can't launch the hosted tab screens LocalActivityManager restarts on stop)

		Activity again = Robolectric.buildActivity(Screens.cls(Screens.CHANGDU)).setup().get();
		assertTrue(again.findViewById(R.id.changdu_tab_finder).isSelected());
	}

	@Test
	public void tabBarHidesAndBackTwiceExits() throws Exception {
		Activity home = Robolectric.buildActivity(Screens.cls(Screens.CHANGDU)).setup().get();
		home.getClass().getMethod("setTabBarVisible", boolean.class).invoke(home, false);
		assertEquals(View.GONE, home.findViewById(R.id.changdu_tab_bar).getVisibility());
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
