package com.tormelin.common;

import android.content.Intent;
import android.view.View;

/**
 * Install: unless the dialog only confirms, the newer version's package (lastVersionUrl) is
 * downloaded and offered for install; the screen closes.
 */
class ReZineInstallClickListener implements View.OnClickListener {
	private final ReZineDialogActivity activity;

	ReZineInstallClickListener(ReZineDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String url = activity.lastVersionUrl;
		if (!activity.confirmOnly && url != null && url.length() > 0) {
			Intent download = new Intent(activity, PushAppDownloadService.class);
			download.putExtra("key_id", 0);
			download.putExtra("key_url", url);
			download.putExtra("key_package", activity.getPackageName());
			download.putExtra("key_show_notify", true);
			activity.startService(download);
		}
		activity.finish();
	}
}
