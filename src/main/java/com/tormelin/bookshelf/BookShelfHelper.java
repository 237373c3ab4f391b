package com.tormelin.bookshelf;

import java.security.MessageDigest;

/**
 * Keys of shelf books for the stores kept per book (page snapshots, page caches).
 */
public class BookShelfHelper {

	/**
	 * A file-name-safe key of a book id, name or path: the hex MD5 of its UTF-8 bytes; null for
	 * null.
	 */
	public static String getBookKey(String book) {
		if (book == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(book.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(book.hashCode());
		}
	}
}
