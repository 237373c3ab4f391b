/*
 * A static relay from page code to the single open reader. Each public call either wraps a
 * ReaderListener call in a Runnable posted to a main-looper Handler or, for the locked chapter,
 * only stores a value. The reader is looked up from a weak reference when the Runnable runs, not
 * when it is posted, so calls queued before the reader went away are dropped. Most of the public
 * methods are aliases that funnel into refresh or sendRefreshChapter.
 */
package com.tormelin.bookread.text;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.util.reading.listener.ReaderListener;

import java.lang.ref.WeakReference;

/**
 * Hands what happens inside a page (a paragraph or panel changed, a link or comment tapped, a
 * chapter bought or locked) to the open reader, on the main thread. Nothing happens while no
 * reader is registered.
 */
public class BookReadReceiver {

	/**
	 * Holds one reader at a time, and weakly, so this static field does not keep a closed reader
	 * in memory.
	 */
	private static WeakReference<ReaderListener> readerRef = new WeakReference<ReaderListener>(null);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static volatile BookFileInfo lockedChapter;

	public static void register(ReaderListener reader) {
		readerRef = new WeakReference<ReaderListener>(reader);
	}

	public static void unregister(ReaderListener reader) {
		// The identity check means an older reader unregistering late does not clear a newer one
		// registered since.
		if (readerRef.get() == reader) {
			readerRef = new WeakReference<ReaderListener>(null);
		}
	}

	private interface Call {
		void on(ReaderListener reader);
	}

	private static void post(final Call call) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Read at run time: if the reader was unregistered or collected after the post,
				// the call is skipped.
				ReaderListener reader = readerRef.get();
				if (reader != null) {
					call.on(reader);
				}
			}
		});
	}

	/** Redraws the page shown. */
	public static void refresh() {
		post(new Call() {
			@Override
			public void on(ReaderListener reader) {
				reader.refreshPage();
			}
		});
	}

	public static void requestRefresh() {
		refresh();
	}

	public static void refreshPage() {
		refresh();
	}

	public static void sendRedraw() {
		refresh();
	}

	public static void notifyChange() {
		refresh();
	}

	public static void notifyChanged() {
		refresh();
	}

	public static void notifyStateChanged() {
		refresh();
	}

	public static void notifyImageClick() {
		refresh();
	}

	public static void sendRefreshBroadcast() {
		refresh();
	}

	/** Refreshes the chapter with flags (e.g. after a purchase). */
	public static void sendRefreshChapter(final boolean flag, final int value) {
		post(new Call() {
			@Override
			public void on(ReaderListener reader) {
				reader.sendRefreshMessage(flag, value);
			}
		});
	}

	public static void sendRefresh(boolean flag, int value) {
		sendRefreshChapter(flag, value);
	}

	public static void notifyRefresh(boolean flag, int value) {
		sendRefreshChapter(flag, value);
	}

	public static void reloadChapter(boolean force) {
		post(new Call() {
			@Override
			public void on(ReaderListener reader) {
				reader.reloadCurrentChapter();
			}
		});
	}

	public static void openLink(final String url) {
		// A null or empty URL posts nothing.
		if (url == null || url.length() == 0) {
			return;
		}
		post(new Call() {
			@Override
			public void on(ReaderListener reader) {
				reader.openUrl(url);
			}
		});
	}

	public static void onParagraphClick(String action) {
		openLink(action);
	}

	public static void showParagraphComment(final Rect bounds, final String fileKey, final String title, final String chapterName, final int paragraphIndex) {
		post(new Call() {
			@Override
			public void on(ReaderListener reader) {
				// The comment item is looked up on the main thread, when the Runnable runs, by
				// chapter name, file key and paragraph index.
				reader.requestParagraphComments(fileKey, CommentCache.findItem(chapterName, fileKey, paragraphIndex), bounds, title);
			}
		});
	}

	/** A chapter's text says it is locked; the reader shows it with a reload line. */
	public static void notifyChapterLocked(BookFileInfo chapter) {
		// Stored as is, including null, and replaces the previous value; nothing is posted, so the
		// reader has to read it back through getLockedChapter.
		lockedChapter = chapter;
	}

	public static BookFileInfo getLockedChapter() {
		return lockedChapter;
	}
}
