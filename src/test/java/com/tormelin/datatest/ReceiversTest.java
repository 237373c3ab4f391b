package com.tormelin.datatest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormelin.common.CommonReceiverActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import stubserver.StubServer;

/** A9: the app's receivers take their broadcasts and do their work. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Test
	public void adIdBroadcastIsReportedToTheServer() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(CommonReceiverActions.getCommonReceiverAction(app))
				.setPackage(app.getPackageName())
				.putExtra(CommonReceiverActions.AaidAction.ACTION_GET_AAID, "aaid-42"));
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

	@Test
	public void finishedSystemDownloadOpensTheInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = dm.enqueue(new DownloadManager.Request(Uri.parse(StubServer.base() + "/resource/app-7.0.0.apk")));
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(((ShadowDownloadManager) Shadow.extract(dm)).getRequest(id));
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(dm.getUriForDownloadedFile(id), install.getData());
	}
}
