package com.tormelin.util;

import com.tormelin.mainutil.EventRegistry;
import com.tormelin.mainutil.MvpView;

/**
 * The profile screen's name for {@link EventRegistry}: screens that show the user's data
 * register, and an account change asks each of them to load it again.
 */
public class EventHelper extends EventRegistry {

	/** Registers the screen when it shows user data (an {@link MvpView}); others are not told. */
	public static void register(Object screen) {
		if (screen instanceof MvpView) {
			register((MvpView) screen);
		}
	}

	public static void unregister(Object screen) {
		if (screen instanceof MvpView) {
			unregister((MvpView) screen);
		}
	}

	/** The signed-in account's data changed (profile edited). */
	public static void notifyAccountChanged() {
		notifyChanged();
	}
}
