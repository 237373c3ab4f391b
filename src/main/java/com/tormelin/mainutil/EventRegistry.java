package com.tormelin.mainutil;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens showing the user's data; {@link #notifyChanged()} asks each to load it again.
 */
public class EventRegistry {
	private static final List<MvpView> views = new ArrayList<MvpView>();

	public static synchronized void register(MvpView view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	public static synchronized void unregister(MvpView view) {
		views.remove(view);
	}

	public static void notifyChanged() {
		List<MvpView> copy;
		synchronized (EventRegistry.class) {
			copy = new ArrayList<MvpView>(views);
		}
		for (MvpView view : copy) {
			view.onRefreshRequired();
		}
	}
}
