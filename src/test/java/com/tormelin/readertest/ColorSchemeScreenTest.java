/*
 * Opens the colour scheme screen, reads the scheme at position 12 from its grid's adapter and taps
 * that row. It then checks that the reader settings took the scheme's name and text colour, and
 * that the screen finished with RESULT_OK.
 */
package com.tormelin.readertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.color.ColorSchemeDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The colour scheme screen lists the schemes of assets/TextBackImage and applies the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class ColorSchemeScreenTest {

	@Test
	public void tappingASchemeMakesItTheReadersScheme() {
		ActivityController<ColorSchemeDownloadActivity> controller = Robolectric.buildActivity(
				ColorSchemeDownloadActivity.class, new Intent()).setup();
		ColorSchemeDownloadActivity activity = controller.get();
		GridView grid = (GridView) activity.findViewById(R.id.Grid);
		// At least 13 entries are needed so that position 12 exists.
		assertTrue(grid.getAdapter().getCount() >= 13);

		// Read from the adapter before the tap, so the asserts compare against the scheme object
		// that the row holds.
		ColorScheme night = (ColorScheme) grid.getAdapter().getItem(12);
		Taps.tapRow(grid, 12);
		// Runs the work posted to the main looper, so the click handling and finish complete
		// before the asserts.
		ShadowLooper.idleMainLooper();

		assertEquals(night.getName(), ReadSettings.getInstance().getSchemeName());
		assertEquals(night.getTextColor(), ReadSettings.getInstance().getTextColor());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
	}
}
