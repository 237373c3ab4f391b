package com.tormelin.common;

import android.app.Activity;

/** Tells the open screens that the app's resources (its language) changed: each is rebuilt with them. */
public class ResourceChangeHelper {

	private ResourceChangeHelper() {
	}

	/** Rebuilds every open screen but the one that made the change. */
	public static void notifyChange(Activity source) {
		ActivityStack stack = ActivityStack.getInstance();
		for (int i = stack.getCount() - 1; i >= 0; i--) {
			Activity activity = stack.getActivity(i);
			if (activity != null && activity != source && ActivityStack.isActivityAlive(activity)) {
				activity.recreate();
			}
		}
	}

	/**
	 * Brings the main screen to its book store tab (an "ndaction:switchtobookstoretab" link);
	 * tabId is the store's channel (-1 for its default), and the store shows its one page.
	 */
	public static void switchBookStoreTab(Activity activity, int tabId) {
		Activity host = activity;
		while (host != null && !(host instanceof com.tormelin.home.Changdu)) {
			host = host.getParent();
		}
		if (host != null) {
			((com.tormelin.home.Changdu) host).selectTab(com.tormelin.R.id.changdu_tab_book_store);
		}
	}
}
