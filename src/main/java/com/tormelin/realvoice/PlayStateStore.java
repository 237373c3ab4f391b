/*
 * Keeps the ids of the books playing now in one static set, and both methods lock the class.
 */
package com.tormelin.realvoice;

import java.util.HashSet;
import java.util.Set;

/**
 * Which audio books are playing now.
 */
public class PlayStateStore {
	private static final Set<String> playing = new HashSet<String>();

	public static synchronized void setState(String bookId, boolean isPlaying) {
		// A null id is ignored.
		if (bookId == null) {
			return;
		}
		if (isPlaying) {
			playing.add(bookId);
		} else {
			playing.remove(bookId);
		}
	}

	public static synchronized boolean isPlaying(String bookId) {
		return bookId != null && playing.contains(bookId);
	}
}
