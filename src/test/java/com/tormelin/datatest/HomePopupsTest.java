package com.tormelin.datatest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.home.AppAdvertDialog;
import com.tormelin.home.Changdu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/**
 * A5: after the main screen starts, the stand-in server's activity pop-up (40034) shows; closing
 * it brings the coupon dialog (50037), which does not come again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePopupsTest {

	/** Runs the main looper by half seconds (the pop-ups wait on delays and on the server). */
	private static boolean afterDelays(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		return waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return condition.call();
		});
	}

	@Test
	public void popupTimesAreOnTheTwentyFourHourClock() {
		// a pop-up from 12:30 starts half a day after 00:30, not at it
		assertEquals(12 * 3600 * 1000L,
				AppAdvertDialog.parseTime("2026-01-01 12:30:00") - AppAdvertDialog.parseTime("2026-01-01 00:30:00"));
		assertEquals(0, AppAdvertDialog.parseTime(""));
	}

	@Test
	public void advertPopupThenCouponsOnce() throws Exception {
		StubServer.start();
		// (the window has the focus, as a shown screen has; the coupon dialog waits for it)
		Activity home = Robolectric.buildActivity(Changdu.class).setup().windowFocusChanged(true).get();
		assertTrue(afterDelays(() -> shadowOf(home.getApplication()).getLatestPopupWindow() != null));
		PopupWindow advert = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(advert.isShowing());
		advert.getContentView().findViewById(R.id.advert_close).performClick();

		assertTrue(afterDelays(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog coupons = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) coupons.findViewById(R.id.text1)).getText().toString().startsWith("1"));
		coupons.findViewById(R.id.advert_close).performClick();

		ShadowDialog.reset();
		Robolectric.buildActivity(Changdu.class).setup().windowFocusChanged(true);
		afterDelays(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}
}
