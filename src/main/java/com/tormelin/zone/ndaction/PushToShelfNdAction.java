package com.tormelin.zone.ndaction;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookread.online.BookOnlineStarter;
import com.tormelin.bookshelf.BookShelfEntity;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.bookshelf.ShelfHelper;
import com.tormelin.zone.ZoneTypes;
import com.tormelin.zone.novelzone.NovelChapterList;

/**
 * ndaction:pushtoshelf(bookid=..&bookname=..&url=..): puts an online book on the shelf, as the
 * bundle file (.ndl) the shelf lists, without opening it; with the book id alone the server names
 * the book (8004).
 */
public class PushToShelfNdAction extends NdActionBinder {
	static final String PARAM_BOOK_ID = "bookid";
	static final String PARAM_BOOK_NAME = "bookname";
	static final String PARAM_URL = "url";

	/** The link that puts the book with the id on the shelf. */
	public static String buildHref(String bookId) {
		return NdAction.PREFIX + NdAction.PUSH_TO_SHELF + "(" + PARAM_BOOK_ID + "=" + bookId + ")";
	}

	/** The link that puts the book on the shelf with its name and its read-online link. */
	public static String buildActionUrl(String bookId, String bookName, String readOnlineUrl) {
		return NdAction.PREFIX + NdAction.PUSH_TO_SHELF + "(" + PARAM_BOOK_ID + "=" + bookId + "&" + PARAM_BOOK_NAME
				+ "=" + UrlEncoder.encode(bookName == null ? "" : bookName) + "&" + PARAM_URL + "="
				+ UrlEncoder.encode(readOnlineUrl == null ? "" : readOnlineUrl) + ")";
	}

	/** A new shelf row, stamped with the current time. */
	public static BookShelfEntity createBookShelfEntity() {
		BookShelfEntity entity = new BookShelfEntity();
		entity.time = System.currentTimeMillis();
		return entity;
	}

	/**
	 * Puts the book being read (its chapter list knows its name) on the shelf; source is the
	 * read-online link it came from. False when name or link is missing.
	 */
	public static boolean push(String bookId, String source) {
		NovelChapterList list = NovelChapterList.getInstance();
		String name = list != null && TextUtils.equals(bookId, list.getBookId()) ? list.getBookName() : null;
		return put(bookId, name, source);
	}

	static boolean put(String bookId, String bookName, String readUrl) {
		if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName) || TextUtils.isEmpty(readUrl)) {
			return false;
		}
		boolean done = BookOnlineStarter.startDownload(false, bookName, bookId, ZoneTypes.ONLINE_BOOK, readUrl, 0, 0) != null;
		if (done) {
			ShelfHelper.notifyShelfChanged();
		}
		return done;
	}

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		if (args == null) {
			return RESULT_FAILED;
		}
		String url = args.getParam(PARAM_URL);
		String bookId = args.getParam(PARAM_BOOK_ID);
		if (!TextUtils.isEmpty(bookId) && (TextUtils.isEmpty(args.getParam(PARAM_BOOK_NAME)) || TextUtils.isEmpty(url))) {
			// the bookid-only link (buildHref): the server names the book and its read-online link
			lookUp(bookId);
			return RESULT_OK;
		}
		return put(bookId, args.getParam(PARAM_BOOK_NAME), url) ? RESULT_OK : RESULT_FAILED;
	}

	/** Asks the server for the book (8004) and puts it on the shelf with the name and link it gives. */
	private static void lookUp(final String bookId) {
		NetWriter nw = new NetWriter();
		nw.append("BookId", bookId);
		new DataPuller(Looper.getMainLooper()).pullNdData(CacheType.ACT, 8004, nw.url(8004), ProtocolData.Response_8004_Book.class,
				null, null, new PullCallback<ProtocolData.Response_8004_Book>() {
					@Override
					public void onPulled(int code, ProtocolData.Response_8004_Book book, DataState state) {
						if (book != null && book.resultState == 10000) {
							put(bookId, book.bookName, book.readOnlineHref);
						}
					}

					@Override
					public void onError(int code, int error, DataState state) {
					}
				}, true);
	}

	@Override
	public String getActionName() {
		return NdAction.PUSH_TO_SHELF;
	}
}
