/*
 * Headless activity that reads the "url" extra and trims it. It turns the result into an
 * NdActionData with fromUrl and starts a download when that yields an action. It then finishes
 * without showing anything.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.tormelin.download.DownloadHelper;
import com.tormelin.zone.ndaction.NdActionData;

public class PushAppDialogActivity extends Activity {

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");

			if (url != null) {
				url = url.trim();
			}
		}

		// url is still null here when the intent or the extra is missing, and it is passed on as
		// is.
		NdActionData action = NdActionData.fromUrl(url);
		if (action != null) {
			DownloadHelper.startDownload(this, action, false, true);
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

}
