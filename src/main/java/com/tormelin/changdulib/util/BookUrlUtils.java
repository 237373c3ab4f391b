package com.tormelin.changdulib.util;

import android.text.TextUtils;

/**
 * Book ids as the reader meets them: the store's books have numeric ids, books found on other
 * sites ("net" books) carry their link or a site key instead.
 */
public class BookUrlUtils {

	/** True for a book from another site: a non-empty id that is not a plain number. */
	public static boolean isNetBook(String bookId) {
		return !TextUtils.isEmpty(bookId) && !TextUtils.isDigitsOnly(bookId);
	}
}
