package com.tormelin.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionData;
import com.tormelin.zone.ndaction.NdActionHandler;

/** Starts the download an ndaction link names (e.g. an app package from a push message). */
public class DownloadHelper {

	/** Data type of an app package (see {@link NdActionHandler#startDownload}). */
	private static final int TYPE_APK = 15;

	/**
	 * Downloads the link's file ({@code software_url}, else its url) on a worker thread; asks first
	 * when {@code confirm}; opens the installer for an app package when {@code install}.
	 */
	public static void startDownload(final Activity activity, NdActionData action, boolean confirm, final boolean install) {
		if (action == null) {
			return;
		}
		String url = action.getParam(NdAction.ActionData.SOFTWARE_URL);
		if (TextUtils.isEmpty(url)) {
			url = action.getUrl();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String name = action.getParam(NdAction.ActionData.SOFTWARE_NAME);
		if (TextUtils.isEmpty(name)) {
			name = action.getParam(NdAction.ActionData.SAVE_AS_FILE_NAME);
		}
		final DownloadData data = new DownloadData();
		data.setUrl(url);
		data.setName(name);
		String lower = url.toLowerCase();
		if (lower.contains(".apk") || action.isActionName("installsoft") || action.isActionName("downloadsoft")) {
			data.setType(TYPE_APK);
		}
		if (!confirm || activity == null || activity.isFinishing()) {
			NdActionHandler.startDownload(activity, install, data);
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(TextUtils.isEmpty(name) ? url : name)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						NdActionHandler.startDownload(activity, install, data);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
