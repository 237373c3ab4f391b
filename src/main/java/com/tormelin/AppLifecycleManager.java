package com.tormelin;

import android.app.Activity;

import com.tormelin.common.ActivityStack;

/**
 * Told by each screen when it is created; keeps it on the {@link ActivityStack}.
 */
public class AppLifecycleManager {
	private static final AppLifecycleManager instance = new AppLifecycleManager();

	public static AppLifecycleManager getInstance() {
		return instance;
	}

	public void onAppStart(Activity activity) {
		ActivityStack.getInstance().addActivity(activity);
	}
}
