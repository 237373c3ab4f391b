/*
 * Holds at most one screen as the skin-change listener through a weak reference; register replaces
 * the previous one and unregister empties it.
 */
package com.tormelin.skin.listener;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The screen in the foreground that hears skin changes (one at a time). */
public class SkinListenerRegistry {

	private static SkinListenerRegistry instance;

	private WeakReference<Activity> current = new WeakReference<Activity>(null);

	public static synchronized SkinListenerRegistry getInstance() {
		if (instance == null) {
			instance = new SkinListenerRegistry();
		}
		return instance;
	}

	public void register(Activity activity) {
		current = new WeakReference<Activity>(activity);
	}

	public void unregister() {
		current = new WeakReference<Activity>(null);
	}

	public Activity getCurrent() {
		// Null after unregister or once the screen has been garbage-collected.
		return current.get();
	}
}
