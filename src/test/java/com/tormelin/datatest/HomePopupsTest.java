package com.tormelin.datatest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.common.guide.GuideActivity;
import com.tormelin.home.AppAdvertDialog;
import com.tormelin.home.Changdu;
import com.tormelin.update.UpdateConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/**
 * After the main screen starts, the stand-in server's activity pop-up (40034) shows; closing
 * it brings the coupon dialog (50037), which does not come again on the next start. An app link
 * from outside reaches the launcher and opens its book once the main screen starts.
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
		UpdateConfig.setLastCheckTime(System.currentTimeMillis()); // (the newest version was offered today)
		// (the window has the focus, as a shown screen has; the coupon dialog waits for it)
		Activity home = Robolectric.buildActivity(Changdu.class).setup().windowFocusChanged(true).get();
		assertTrue(afterDelays(() -> shadowOf(home.getApplication()).getLatestPopupWindow() != null));
		PopupWindow advert = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(advert.isShowing());
		Taps.tap(advert.getContentView().findViewById(R.id.advert_close));

		assertTrue(afterDelays(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog coupons = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) coupons.findViewById(R.id.text1)).getText().toString().startsWith("1"));
		Taps.tap(coupons.findViewById(R.id.advert_close));

		ShadowDialog.reset();
		Robolectric.buildActivity(Changdu.class).setup().windowFocusChanged(true);
		afterDelays(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog() == null);
	}

	@Test
	public void appLinkFromOutsideOpensItsBookOnceTheMainScreenStarts() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.base() + "/openwith?bookid=1001&needOpen=1"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
		assertEquals(GuideActivity.class.getName(), target.activityInfo.name);
		Robolectric.buildActivity(GuideActivity.class, link.setClassName(app, target.activityInfo.name)).setup();

		Activity home = Robolectric.buildActivity(Changdu.class).setup().get();
		assertTrue(waitFor(() -> {
			Intent next = shadowOf(home).getNextStartedActivity();
			return next != null && "com.tormelin.bookread.text.TextViewerActivity".equals(next.getComponent().getClassName())
					&& next.getStringExtra("key_primeval_url").contains("BookId=1001");
		}));
	}
}
