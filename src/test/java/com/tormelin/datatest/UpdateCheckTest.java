package com.tormelin.datatest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.update.UpdateChecker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A6: the update check reads the stand-in server's update XML, shows its dialog, and the button starts the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	@Test
	public void newerVersionShowsTheDialogAndUpdateStartsTheDownload() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateChecker.create(activity, false, false, true).checkUpdate(false);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		String tip = ((TextView) dialog.findViewById(R.id.ver_tip)).getText().toString();
		assertTrue(tip, tip.contains("7.0.0"));
		assertTrue(((TextView) dialog.findViewById(R.id.detail)).getText().toString().contains("Bug fixes."));

		dialog.findViewById(R.id.btn_update).performClick();
		Intent download = shadowOf(activity).getNextStartedService();
		String link = download.getStringExtra("key_url");
		assertTrue(link, link.startsWith("ndaction:installsoft(") && link.endsWith("/resource/app-7.0.0.apk)"));
	}
}
