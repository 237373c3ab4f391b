package com.tormelin.zone.push;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.online.BundleInfo;

/**
 * Update pushes of online books on the shelf: which books the reader asked not to be told
 * about, and what is known of a book's update subscription.
 */
public class PushHelper {
	private static final String PREFS_IGNORED = "push_ignored";

	/** True when the reader turned pushes off for the book. */
	public static boolean isIgnored(String bookId) {
		return bookId != null && ApplicationInit.context.getSharedPreferences(PREFS_IGNORED, Context.MODE_PRIVATE)
				.getBoolean(bookId, false);
	}

	/** The book's update info (its subscription state), or null when nothing is known of it. */
	public static BundleInfo getUpdateInfo(String bookId) {
		if (!PushSubscription.isKnown(bookId)) {
			return null;
		}
		BundleInfo info = new BundleInfo();
		info.bookId = bookId;
		info.subscribed = PushSubscription.isSubscribed(bookId);
		return info;
	}
}
