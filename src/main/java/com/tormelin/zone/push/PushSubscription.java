package com.tormelin.zone.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.record.BookRecord;

/**
 * Whether the reader subscribed to a book's update pushes, as last accepted by the server; kept
 * per book id on this device.
 */
public class PushSubscription {
	static final String PREFS = "push_subscription";

	static SharedPreferences prefs() {
		return ApplicationInit.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Records the book's subscription state; a record without a book id is ignored. */
	public static void setSubscribed(BookRecord record, boolean subscribed) {
		if (record == null || record.bookId == null) {
			return;
		}
		prefs().edit().putBoolean(record.bookId, subscribed).apply();
	}

	/** True when a state was recorded for the book. */
	public static boolean isKnown(String bookId) {
		return bookId != null && prefs().contains(bookId);
	}

	public static boolean isSubscribed(String bookId) {
		return bookId != null && prefs().getBoolean(bookId, false);
	}
}
