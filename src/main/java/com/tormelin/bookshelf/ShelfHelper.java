package com.tormelin.bookshelf;

import android.content.Intent;

import com.tormelin.ApplicationInit;

/**
 * Shelf-wide helpers: cache keys of books and the "shelf changed" notice.
 */
public class ShelfHelper {
	/** Broadcast (within the app) when shelf items were added or removed. */
	public static final String ACTION_SHELF_CHANGED = "com.tormelin.action.SHELF_CHANGED";

	/** The key a book's page cache is kept under: the same key as the book's other stores. */
	public static String getCacheKey(String book) {
		return BookShelfHelper.getBookKey(book);
	}

	/** Tells the shelf screens to reload their items. */
	public static void notifyShelfChanged() {
		if (ApplicationInit.context != null) {
			Intent intent = new Intent(ACTION_SHELF_CHANGED);
			intent.setPackage(ApplicationInit.context.getPackageName());
			ApplicationInit.context.sendBroadcast(intent);
		}
	}
}
