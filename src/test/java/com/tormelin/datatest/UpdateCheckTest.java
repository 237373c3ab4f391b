/*
 * Drives the update flow end to end. Changdu, once given window focus, shows a dialog recognised
 * by its ver_tip view; tapping its update button starts PushAppDownloadService with a key_url
 * link. The test runs that service by hand so it enqueues a DownloadManager request, then performs
 * the download itself by copying from the server to the request's destination, marks the request
 * successful and broadcasts completion. It then expects an ACTION_VIEW install intent for the
 * downloaded file.
 */
package com.tormelin.datatest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.common.PushAppDownloadService;
import com.tormelin.home.Changdu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.StubServer;

/**
 * The main screen checks the stand-in server's update XML and offers the newer version once no
 * pop-up covers it; the button has the system's download manager fetch the package from the
 * server, and once it is in (SystemDownLoadReceiver) the installer opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/**
	 * Returns the showing dialog that contains ver_tip, skipping any other pop-ups, or null while
	 * none is shown yet.
	 */
	private static Dialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.ver_tip) != null) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void mainScreenOffersTheNewerVersionAndUpdateFetchesItForTheInstaller() throws Exception {
		// Window focus is passed in after setup, as happens when the screen actually shows.
		Activity home = Robolectric.buildActivity(Changdu.class).setup().windowFocusChanged(true).get();
		assertTrue(waitFor(() -> updateDialog() != null));
		Dialog dialog = updateDialog();
		String tip = ((TextView) dialog.findViewById(R.id.ver_tip)).getText().toString();
		assertTrue(tip, tip.contains("7.0.0"));
		assertTrue(((TextView) dialog.findViewById(R.id.detail)).getText().toString().contains("Bug fixes."));

		Taps.tap(dialog.findViewById(R.id.btn_update));
		Intent download = shadowOf(home).getNextStartedService();
		assertNotNull(download);
		String link = download.getStringExtra("key_url");
		// The link wraps the package address in an ndaction:installsoft(...) call.
		assertTrue(link, link.startsWith("ndaction:installsoft(") && link.endsWith("/resource/app-7.0.0.apk)"));

		Application app = RuntimeEnvironment.getApplication();
		// The service is built with the captured intent and given one start command (flags 0,
		// start id 1).
		Robolectric.buildService(PushAppDownloadService.class, download).create().startCommand(0, 1);
		// the system's download manager fetches the package in sight, then tells the app
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowDm = Shadow.extract(dm);
		// Request ids grow across the whole run, so the highest id from 1 to 999 that has a
		// request is taken as this test's request.
		long id = 0; // (the shadow numbers the requests of the whole run)
		for (long i = 1; i < 1000; i++) {
			if (shadowDm.getRequest(i) != null) {
				id = i;
			}
		}
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowDm.getRequest(id));
		assertTrue(request.getUri().toString().endsWith("/resource/app-7.0.0.apk"));
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
		// The shadow only records the request, so the test fetches the package from the server
		// into the request's destination itself.
		try (InputStream in = new URL(request.getUri().toString()).openStream()) {
			Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The status must read successful before the broadcast, so the completion receiver finds
		// the download finished.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

		assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer must receive exactly the uri the download manager reports for this id.
		assertEquals(dm.getUriForDownloadedFile(id), install.getData());
	}
}
