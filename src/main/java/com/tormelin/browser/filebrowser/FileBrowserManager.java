package com.tormelin.browser.filebrowser;

import java.lang.ref.WeakReference;

import com.tormelin.BaseActivity;

/** The file browser as seen by one screen (the screen a picked file goes back to). */
public class FileBrowserManager {
	private final WeakReference<BaseActivity> activityRef;

	private FileBrowserManager(BaseActivity activity) {
		this.activityRef = new WeakReference<BaseActivity>(activity);
	}

	public static FileBrowserManager getInstance(BaseActivity activity) {
		return new FileBrowserManager(activity);
	}

	public BaseActivity getActivity() {
		return activityRef.get();
	}
}
