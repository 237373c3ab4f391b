package com.tormelin.paytest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.WholeBookPurchaseAlert;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

/** D7/G3: the whole-book offer a store page opens by link (40122); a guest's buy goes to sign-in, nothing is bought. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WholeBookAlertTest {

	@Test
	public void wholeBookOffer_guestIsSentToSignIn() throws Exception {
		StubServer.start();
		ReaderOnlineTest.guestSession();
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(NdActionExecutor.with(page).executeAction("ndaction:openwholebookpurchasealert(bookid=1002)", false));
		PopupWindow alert = null;
		for (int i = 0; i < 200 && !(alert instanceof WholeBookPurchaseAlert); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			Thread.sleep(10);
		}
		assertTrue(alert instanceof WholeBookPurchaseAlert && alert.isShowing());
		assertEquals("Beta", ((TextView) alert.getContentView().findViewById(R.id.buy_book)).getText().toString());
		assertTrue(((TextView) alert.getContentView().findViewById(R.id.curr_count)).getText().toString().startsWith("10"));

		alert.getContentView().findViewById(R.id.comfirm_buy).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue("not bought: the offer stays", alert.isShowing());
	}
}
