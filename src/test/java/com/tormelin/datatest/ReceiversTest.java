/*
 * Checks two pieces of app wiring. Sending the app's common receiver action with an ad id extra
 * should, after some delay, lead to an 8104 request reaching StubServer with that id. The sign-in
 * callback class name must resolve, through the manifest, to an exported entry whose
 * targetActivity is the alias package's WXEntryActivity.
 */
package com.tormelin.datatest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tormelin.common.CommonReceiverActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The ad id broadcast is reported; the sign-in callback's name is answered (the finished system
 * download: UpdateCheckTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Test
	public void adIdBroadcastIsReportedToTheServer() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// setPackage keeps the broadcast within the app's own receivers.
		app.sendBroadcast(new Intent(CommonReceiverActions.getCommonReceiverAction(app))
				.setPackage(app.getPackageName())
				.putExtra(CommonReceiverActions.AaidAction.ACTION_GET_AAID, "aaid-42"));
		// StubServer.requests is filled by server threads, so it is read under its own lock; on
		// failure the message lists every request seen.
		assertTrue(String.valueOf(StubServer.requests), waitFor(() -> {
			synchronized (StubServer.requests) {
				for (String r : StubServer.requests) {
					if (r.contains("actionid=8104") && r.contains("idfa=aaid-42")) {
						return true;
					}
				}
			}
			return false;
		}));
	}

	/** The sign-in callback's name (the app's package + .wxapi.WXEntryActivity) reaches the app's callback screen. */
	@Test
	public void signInCallbackNameOpensTheCallbackScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Intent callback = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
		// The callback name is expected to be a manifest alias, so targetActivity names the class
		// that actually handles it.
		android.content.pm.ActivityInfo target = app.getPackageManager().resolveActivity(callback, 0).activityInfo;
		assertEquals(com.tormelin.alias.WXEntryActivity.class.getName(), target.targetActivity);
		assertTrue(target.exported);
	}
}
