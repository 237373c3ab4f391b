package com.tormelin.skin.listener;

import android.app.Activity;

/** Drops what still refers to a screen that is going away. */
public class ListenerCleaner {

	public static void clear(Activity activity) {
		SkinListenerRegistry registry = SkinListenerRegistry.getInstance();
		if (registry.getCurrent() == activity) {
			registry.unregister();
		}
	}
}
