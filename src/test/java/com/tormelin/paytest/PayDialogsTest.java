/*
 * Opens the store's pay dialogs through NdActionExecutor action strings, with StubServer started
 * once for the class, and checks what each dialog offers and that tapping to pay buys nothing.
 * Each test first sets a guest session, builds a bare activity as the page and runs the action.
 * shownPopup then polls until the expected PopupWindow subclass shows. The checks read its views,
 * tap them, and look at the latest toast, the next started activity or the page window's alpha.
 */
package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookread.text.WholeBookPurchaseAlert;
import com.tormelin.bookread.text.readfile.HalfChargeDialog;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The pay dialogs the store's pages open by link; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayDialogsTest {

	/**
	 * Runs once before any test in the class, because the dialogs fetch their content from the
	 * server.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * Each round advances the main looper by 50 ms and sleeps 10 ms of real time. That gives up to
	 * 10 s of looper time over 200 rounds, because the popup appears only after the server
	 * answers. The latest popup counts only if it is of the given type and still showing.
	 * Otherwise the AssertionError names the type.
	 */
	private static PopupWindow shownPopup(Class<?> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (type.isInstance(p) && p.isShowing()) {
				return p;
			}
			Thread.sleep(10);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** openhalfcharge: the chapter's coin bundles (3707) are offered; with no pay channel nothing is paid. */
	@Test
	public void halfChargeOffersBundles_butNothingIsPaid() throws Exception {
		ReaderOnlineTest.guestSession();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(NdActionExecutor.with(page).executeAction("ndaction:openhalfcharge(bookid=1002&chapterid=1002002&channelid=0)", false));
		PopupWindow dialog = shownPopup(HalfChargeDialog.class);
		RecyclerView list = (RecyclerView) dialog.getContentView().findViewById(R.id.half_charge_list);
		// Nothing lays out the list in this environment, so it is measured and laid out by hand
		// until rows exist. Without this, getChildAt(0) would be null.
		for (int i = 0; i < 200 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			list.measure(0, 0);
			list.layout(0, 0, 1080, 1920);
			Thread.sleep(10);
		}
		assertEquals(2, list.getAdapter().getItemCount());
		Taps.tap(list.getChildAt(0));
		// The tap reaches billing, which refuses. That refusal shows as the pay-unavailable toast,
		// and the dialog stays up.
		assertEquals(page.getString(R.string.ipay_pay_unavailable), ShadowToast.getTextOfLatestToast());
		assertTrue("still offered: nothing was bought", dialog.isShowing());
	}

	/** openhalfcharge shown a second time while it shows: once closed, the page behind is no longer dimmed. */
	@Test
	public void halfChargeShownAgain_pageUndimmedOnClose() throws Exception {
		ReaderOnlineTest.guestSession();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(NdActionExecutor.with(page).executeAction("ndaction:openhalfcharge(bookid=1002&chapterid=1002002&channelid=0)", false));
		HalfChargeDialog dialog = (HalfChargeDialog) shownPopup(HalfChargeDialog.class);
		// show runs a second time while the dialog already shows, and dismiss runs only once. An
		// alpha of exactly 1 then means no dimming is left on the page.
		dialog.show();
		dialog.dismiss();
		assertEquals(1f, page.getWindow().getAttributes().alpha, 0f);
	}

	/** openwholebookpurchasealert: the book's whole-book offer (40122); a guest's buy goes to sign-in, nothing is bought. */
	@Test
	public void wholeBookOffer_guestIsSentToSignIn() throws Exception {
		ReaderOnlineTest.guestSession();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(NdActionExecutor.with(page).executeAction("ndaction:openwholebookpurchasealert(bookid=1002)", false));
		PopupWindow alert = shownPopup(WholeBookPurchaseAlert.class);
		assertEquals("Beta", ((TextView) alert.getContentView().findViewById(R.id.buy_book)).getText().toString());
		assertTrue(((TextView) alert.getContentView().findViewById(R.id.curr_count)).getText().toString().startsWith("20"));

		Taps.tap(alert.getContentView().findViewById(R.id.comfirm_buy));
		// A guest pressing confirm is sent to the login screen instead of buying.
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue("not bought: the offer stays", alert.isShowing());
	}
}
