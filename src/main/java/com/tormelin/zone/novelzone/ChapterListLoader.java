package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.util.Logger;

/**
 * Builds the chapter list of an online book and reads its first page in the background; the
 * callback hears when that page is in (or could not be read).
 */
public class ChapterListLoader {

	/** Told once the first page of the list has been read. */
	public interface Callback {
		void onFinish();
	}

	/**
	 * A new chapter list for the book, whose first page is being read on a worker thread. The
	 * list is returned at once; the callback runs on that worker when the page is in.
	 */
	public static NovelChapterList load(String bookId, String resourceId, String siteId, String bookName,
			final Callback callback) {
		final NovelChapterList list = new NovelChapterList(bookId, resourceId, siteId, bookName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					list.loadPage(1, 0);
				} catch (Exception e) {
					Logger.d(e);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		}, "ChapterListLoader").start();
		return list;
	}
}
