package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.SuperViewerActivity;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.download.DownloadTask;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.novelzone.NovelChapterList;
import com.tormelin.zone.novelzone.NovelZoneItem;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubCallbacks;
import com.tormelin.bookread.text.readfile.BookFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the text viewer: the open file and chapter, the place saved on
 * leaving, and the open-another-book/chapter steps that start a new viewer with the extras the
 * viewer reads in initContent.
 */
public class ViewerActivity extends SuperViewerActivity {

	/** The place on the page shown, as saved with the history. */
	public static class PositionState {
		public String text;
		public long offset;
		public float percent;
		public int index;
		public BookFileInfo chapterInfo;
		/** The same chapter info as chapterInfo. */
		public BookFileInfo fileInfo;
		/** Location of the place in the chapter; starts as the offset. */
		public long location;
		/** Offset inside the section at location; 0 unless set. */
		public int sectionOffset;

		public PositionState(String text, long offset, float percent, int index, BookFileInfo chapterInfo) {
			this.text = text;
			this.offset = offset;
			this.percent = percent;
			this.index = index;
			this.chapterInfo = chapterInfo;
			this.fileInfo = chapterInfo;
			this.location = offset;
		}
	}

	protected View.OnClickListener adClickListener;
	protected View.OnClickListener flipModeClickListener;

	protected String filePath;
	protected String absolutePath;
	protected String chapterName;
	protected String chapterPath;
	protected int chapterIndex;
	protected int currentChapterIndex;
	protected String bookId;
	protected String siteId;
	protected int siteFlag;
	protected String from;
	protected Bundle readBundle;
	protected PositionState positionState;

	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleViewerMessage(msg.what, msg.obj, msg.getData());
		}
	};
	/** Other names the viewer code uses for the one message handler above. */
	protected Handler mainHandler = handler;
	protected Handler readHandler = handler;
	protected Handler viewerHandler = handler;

	// ---- the book and where it was opened from (read from the intent in initContent)
	/** Book folder or file path; the same as absolutePath when the intent gives one. */
	protected String bookPath;
	protected String bookName;
	/** Book type given to the chapter files (the extension of the open file, e.g. ".txt"). */
	protected String bookType;
	protected String bookCategory;
	protected String bookSource;
	protected String onlineBookId;
	protected String imgUrl;
	protected String actionUrl;
	protected String readUrl;
	/** The "from" extra under the names the viewer code uses (filebrowser, chapteractivity, RARBrowser, online). */
	protected String fromSource;
	protected String fromPage;
	protected String sourcePage;
	protected String browserName;
	protected String browserType;
	protected Bundle bundleExtras;
	protected Bundle defaultBundle;
	protected Bundle contentBundle;
	protected Bundle resultBundle;
	protected int openMode;
	protected String fileExtension;
	protected String originalPath;
	protected String openedFilePath;
	protected String realFilePath;
	protected String entryName;
	protected String compressFileAbsolutePath;
	protected ArrayList<String> fileList;
	protected ArrayList<String> filePathList;
	protected int filePosition;
	protected ArrayList<String> compressEntryIdList;
	protected ArrayList<String> chapterIndexList;
	protected ArrayList<String> rarEntries;
	protected ArrayList<String> rarEntryNames;
	protected ArrayList<String> rarChapterIndices;
	protected int rarEntryIndex;
	protected String rarEntryName;
	protected String currentRarEntry;
	protected EpubBook epubBook;
	protected int epubChapterIndex;
	protected int chmChapterIndex;
	/** Path of the next epub/chm section; null at the last one. */
	protected String nextSection;
	protected BookFileInfo chapterSource;
	protected IDrawablePullover drawablePullover;
	protected DownloadTask novelDownloader;

	// ---- chapters
	/** Chapter list of an online book (also under the name novelChapterList / chapterCatalog). */
	protected NovelChapterList chapterList;
	protected NovelChapterList novelChapterList;
	protected NovelChapterList chapterCatalog;
	protected String currentChapterName;
	protected int chapterNo;
	protected int chapterSeq;
	protected int startChapter;
	protected int startChapterIndex;
	protected int openedChapterIndex;
	protected int targetChapterIndex;
	protected int preloadChapterIndex;
	protected int nextChapterIndex;
	protected String nextChapterPath;
	protected String lastChapterPath;
	/** Set while a chapter is loaded in the background. */
	protected AtomicBoolean loadingFlag = new AtomicBoolean(false);

	// ---- the place read
	protected ReadLocation readLocation;
	protected int readPosition;
	protected int actualOffset;
	protected int currentPosition;
	protected int pageOffset;
	protected int savedOffset;
	protected int startOffset;
	protected int jumpOffset;
	protected boolean keepJumpState;
	protected boolean mNoJumpAdjust;
	protected boolean pendingReload;
	protected boolean preLoadFinish;

	// ---- state
	protected boolean autoPlayActive;
	protected boolean autoPlayFlag;
	protected boolean listening;
	protected boolean isEnable = true;
	protected boolean isPhoneCallIn;
	/** Reading time of the record saved by saveHistory. */
	protected long readStart = System.currentTimeMillis();
	private long lastBackClick;
	private long lastBookmarkOffset = -1;
	private int lastBookmarkChapter;
	/** Book last shown by a viewer, to tell a new book request from a restart. */
	private static String lastBookKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContent(savedInstanceState, getIntent());
	}

	/** Reads the file, chapter and book of the intent. */
	public void initContent(Bundle savedInstanceState, Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (intent.getData() != null && intent.getData().getPath() != null) {
			absolutePath = intent.getData().getPath();
		}
		if (extras != null) {
			if (extras.getString("absolutePath") != null) {
				absolutePath = extras.getString("absolutePath");
			}
			chapterName = extras.getString("chapterName");
			chapterIndex = extras.getInt("chapterIndex", 0);
			bookId = extras.getString("bookID");
			siteId = extras.getString("siteID");
			siteFlag = extras.getInt("siteFlag", 0);
			from = extras.getString("from");
		}
		currentChapterIndex = chapterIndex;
		filePath = absolutePath;
		// the file read is the chapter's file (a plain book is its own one chapter)
		chapterPath = absolutePath;
		readBundle = extras;
		readBookExtras(extras);
		onPostInit();
	}

	/**
	 * What the viewer keeps of the extras besides what initContent reads; the text viewer reads the
	 * file-browser and archive extras (fileList, filePathList, compressEntryIdList, ...) itself.
	 */
	private void readBookExtras(Bundle extras) {
		originalPath = absolutePath;
		openedFilePath = absolutePath;
		currentChapterName = chapterName;
		openedChapterIndex = chapterIndex;
		startChapterIndex = chapterIndex;
		startChapter = chapterIndex;
		bundleExtras = extras;
		defaultBundle = extras != null ? extras : new Bundle();
		fromPage = from;
		if (absolutePath != null) {
			int dot = absolutePath.lastIndexOf('.');
			fileExtension = dot >= 0 && dot > absolutePath.lastIndexOf('/') ? absolutePath.toLowerCase(Locale.ROOT).substring(dot) : "";
			bookType = fileExtension;
			bookName = new File(absolutePath).getName();
		}
		onlineBookId = bookId;
		if (extras == null) {
			return;
		}
		if (TextUtils.isEmpty(onlineBookId)) {
			onlineBookId = getBookIdFromUrl(extras.getString("key_primeval_url"));
		}
		// The archive entry opened: filePosition in the entry paths and names.
		int position = extras.getInt("filePosition", 0);
		ArrayList<String> paths = extras.getStringArrayList("filePathList");
		ArrayList<String> names = extras.getStringArrayList("fileList");
		if (paths != null && position >= 0 && position < paths.size()) {
			currentRarEntry = paths.get(position);
		}
		if (names != null && position >= 0 && position < names.size()) {
			rarEntryName = names.get(position);
			entryName = rarEntryName;
		}
	}

	protected void onPostInit() {
	}

	public String getFilePath() {
		return filePath;
	}

	/** True when the open file ends with the extension (with its dot, any case). */
	public boolean isFileType(String extension) {
		return filePath != null && extension != null
				&& filePath.toLowerCase(Locale.ROOT).endsWith(extension.toLowerCase(Locale.ROOT));
	}

	public boolean hasExtension(String extension) {
		return isFileType(extension);
	}

	/**
	 * An online book has a book id and no local file, or is read chapter by chapter from its online
	 * link (the chapter shown is a downloaded file then).
	 */
	public boolean isOnlineBook() {
		String url = getIntent() != null ? getIntent().getStringExtra("key_primeval_url") : null;
		return bookId != null && bookId.length() > 0 && (filePath == null || !new File(filePath).exists()
				|| url != null && (url.contains("ndaction:readonline") || url.contains("ndaction:listenonline")));
	}

	public boolean isTextReader() {
		return false;
	}

	// ---- position and chapters

	protected PositionState createPositionState() {
		return null;
	}

	/** Keeps the place shown so the history saved on leaving has it. */
	protected void savePosition() {
		positionState = createPositionState();
	}

	protected void updateChapterInfo() {
	}

	protected void onChapterLoaded() {
		updateChapterInfo();
	}

	protected void loadChapterAsync(boolean preloadNext) {
	}

	protected void handleViewerMessage(int what, Object obj, Bundle data) {
	}

	protected void onJumpToOffset(long offset) {
	}

	/** Goes to the next or previous chapter; false when there is none. */
	protected boolean gotoChapter(boolean next, int direction) {
		return false;
	}

	/** The end of the book was reached. */
	protected void onReachEnd() {
	}

	protected void onCallIn() {
	}

	protected void onCallEnd() {
	}

	protected boolean onEpubJump(EpubBook book, int chapterIndex, EpubCallbacks.JumpCallback startChapter) {
		return false;
	}

	// ---- opening another book or chapter in a new viewer

	protected Bundle buildChapterBundle(String path, String name) {
		Bundle bundle = new Bundle();
		bundle.putString("absolutePath", path);
		bundle.putString("chapterName", name);
		bundle.putString("from", from);
		bundle.putString("bookID", bookId);
		bundle.putString("siteID", siteId);
		bundle.putInt("siteFlag", siteFlag);
		return bundle;
	}

	protected void openPageWithBundle(String absolutePath, String chapterName,
			boolean autoScroll, int jumpState, int autoPlayMode) {
		Intent intent = new Intent(this, getClass());
		intent.putExtras(buildChapterBundle(absolutePath, chapterName));
		intent.putExtra("key_auto_scroll", autoScroll);
		intent.putExtra("key_auto_playbook", autoPlayMode);
		intent.putExtra("key_jump_state", jumpState);
		startActivity(intent);
	}

	protected void openChapterInNewPage(int offset, boolean autoScroll, int jumpState, int autoPlayMode) {
		Intent intent = new Intent(this, getClass());
		intent.putExtras(buildChapterBundle(absolutePath, chapterName));
		intent.putExtra("chapterIndex", currentChapterIndex + offset);
		intent.putExtra("key_auto_scroll", autoScroll);
		intent.putExtra("key_auto_playbook", autoPlayMode);
		intent.putExtra("key_jump_state", jumpState);
		startActivity(intent);
	}

	protected void openChapterInWindow(int offset, boolean autoScroll, int jumpState, int autoPlayMode) {
		openChapterInNewPage(offset, autoScroll, jumpState, autoPlayMode);
	}

	protected void openFileChapter(boolean autoScroll, int jumpState, int autoPlayMode) {
		openPageWithBundle(absolutePath, chapterName, autoScroll, jumpState, autoPlayMode);
	}

	protected void openBook(String bid, String fileName, boolean re, int chapterId, int showCmd) {
		Intent intent = new Intent(this, getClass());
		intent.putExtra("bookID", bid);
		intent.putExtra("absolutePath", fileName);
		intent.putExtra("key_auto_scroll", re);
		intent.putExtra("key_jump_state", chapterId);
		intent.putExtra("key_auto_playbook", showCmd);
		startActivity(intent);
	}

	/** The animations of the viewer that opens another chapter or file (after startActivity/finish). */
	protected void applyPageTransition(int enterAnim, int exitAnim) {
		overridePendingTransition(enterAnim, exitAnim);
	}

	protected void playTransition(int enterAnim, int exitAnim) {
		applyPageTransition(enterAnim, exitAnim);
	}

	/** Opens the same place again, e.g. after a setting changed the layout. */
	protected void refreshReader() {
		Intent intent = new Intent(getIntent());
		finish();
		startActivity(intent);
	}

	// ---- book id, urls

	/** The book id of the viewer; null for a local file without one. */
	public String getBookId() {
		return bookId;
	}

	/** The "bookid" parameter of an url or ndaction; "" when there is none. */
	protected String getBookIdFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String id = AppHelper.extractBookId(url);
		return id == null ? "" : id;
	}

	public String parseBookId(String url) {
		return getBookIdFromUrl(url);
	}

	protected String resolveBookId(String url) {
		return getBookIdFromUrl(url);
	}

	public String resolveBookPath(String url) {
		return getBookIdFromUrl(url);
	}

	/** The id bookmarks and notes of the book are kept under: the book id, else the one of the url. */
	protected String getMarkBookId(String url) {
		if (!TextUtils.isEmpty(bookId)) {
			return bookId;
		}
		return getBookIdFromUrl(url);
	}

	/** The "chapterid" parameter of the url; null when there is none. */
	protected String parseChapterId(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String id = AppHelper.extractUrlParam(url, "chapterid");
		return TextUtils.isEmpty(id) ? null : id;
	}

	/** The url inside an ndaction (the url itself when it is none), which the read history is kept by. */
	protected String resolveKeyUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String inner = AppHelper.extractUrlFromAction(url);
		return TextUtils.isEmpty(inner) ? url : inner;
	}

	protected String formatUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return UrlUtils.formatUrl(url);
	}

	/**
	 * The server's batch purchase (20023) of the chapters from the one read to the last; null for
	 * a book that is not read online.
	 */
	public String getBatchBuyUrl() {
		String url = getIntent() != null ? getIntent().getStringExtra("key_primeval_url") : null;
		if (TextUtils.isEmpty(url) || !isOnlineBook()) {
			return null;
		}
		String lower = url.toLowerCase(Locale.ROOT);
		if (!lower.contains("ndaction:readonline") && !lower.contains("ndaction:listenonline")) {
			return null;
		}
		NovelZoneItem chapter = chapterList == null ? null : chapterList.getChapter(chapterIndex);
		if (chapter == null) {
			return null;
		}
		NetWriter writer = new NetWriter();
		writer.append("BookId", chapter.getBookId());
		writer.append("ChapterId", chapter.getChapterId());
		return writer.url(20023);
	}

	/** True when the book came from an url (the store), not from a local file. */
	protected boolean hasFileUrl() {
		return getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("key_primeval_url"));
	}

	protected Bundle buildBookExtras(String bid, String fileName) {
		Bundle bundle = new Bundle();
		bundle.putString("bookID", bid);
		bundle.putString("absolutePath", fileName);
		bundle.putString("siteID", siteId);
		bundle.putInt("siteFlag", siteFlag);
		bundle.putString("from", from);
		if (getIntent() != null && getIntent().getStringExtra("key_primeval_url") != null) {
			bundle.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));
		}
		return bundle;
	}

	// ---- file types

	public boolean isEpubBook() {
		return epubBook != null || isFileType(".epub");
	}

	protected boolean isFileEnding(String extension) {
		return isFileType(extension);
	}

	protected boolean isFileEndingWith(String extension) {
		return isFileType(extension);
	}

	/** True when the open file ends with one of the endings of the array resource. */
	protected boolean isFileEndingIn(int arrayId) {
		return hasFileEnding(filePath, arrayId);
	}

	protected boolean isFileTypeIn(int arrayId) {
		return hasFileEnding(filePath, arrayId);
	}

	protected boolean hasFileEnding(String name, int arrayId) {
		return name != null && AppHelper.matchesFileEnding(name, arrayId);
	}

	protected boolean matchesFileEnding(String name, int arrayId) {
		return hasFileEnding(name, arrayId);
	}

	/** A book whose chapters are the files of one folder (a downloaded book with its info file, or a file list). */
	protected boolean isFolderBook() {
		if (fileList != null && fileList.size() > 1) {
			return true;
		}
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		File parent = new File(filePath).getParentFile();
		return parent != null && new File(parent, "info").exists();
	}

	/** Chapters of a local file are read in place, others through the online chapter list. */
	protected boolean isLocalRead(int direction) {
		return !isOnlineBook();
	}

	/** The book is split in chapters (online list, epub, chm, archive entries, folder). */
	protected boolean hasChapters() {
		if (chapterList != null && chapterList.getChapterCount() > 0) {
			return true;
		}
		if (isFileType(".epub") || isFileType(".chm")) {
			return true;
		}
		return rarEntries != null && rarEntries.size() > 1 || isFolderBook();
	}

	/** The open chapter is the last one of the book. */
	protected boolean isAtBookEnd() {
		if (isOnlineBook()) {
			NovelChapterList list = chapterList;
			return list == null || chapterIndex >= list.getChapterCount() - 1;
		}
		if (isFileType(".epub") || isFileType(".chm")) {
			return nextSection == null;
		}
		if (rarEntries != null) {
			return rarEntryIndex >= rarEntries.size() - 1;
		}
		if (filePathList != null) {
			return filePosition >= filePathList.size() - 1;
		}
		return true;
	}

	/** A preview (sample) of a book: its end leads to the jump page instead of the next chapter. */
	protected boolean isPreviewMode() {
		return getIntent() != null && getIntent().getBooleanExtra("key_preview", false);
	}

	/**
	 * Type 2 (a turn while reading automatically) changes the chapter in this same screen; a tap (0) or a
	 * swipe (1) opens it in a new one.
	 */
	protected boolean isSameScreen(int type) {
		return type == 2;
	}

	/** True when the intent names another book than the one a viewer showed last. */
	protected boolean isNewBookRequest() {
		String key = getBookKey();
		return key != null && !key.equals(lastBookKey);
	}

	private String getBookKey() {
		if (!TextUtils.isEmpty(bookId)) {
			return bookId;
		}
		return absolutePath;
	}

	/** A second back press within the interval is not taken. */
	protected boolean canClickBack(int intervalMs) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastBackClick < intervalMs) {
			return false;
		}
		lastBackClick = now;
		return true;
	}

	public String getCurrentChapterName() {
		return TextUtils.isEmpty(currentChapterName) ? chapterName : currentChapterName;
	}

	// ---- waiting

	/** Shows the plain waiting view. */
	public void showWaiting() {
		showWaiting(0);
	}

	/** Hides the waiting view a chapter load showed. */
	public void cancelWaiting() {
		hideWaiting();
	}

	// ---- online chapters

	/** Opens the online book of the intent again at the current chapter. */
	protected void openOnlineBook(boolean autoScroll, int autoPlay, boolean keepPosition, boolean animate) {
		Intent intent = new Intent(this, getClass());
		if (getIntent() != null && getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		intent.putExtra("chapterIndex", currentChapterIndex);
		intent.putExtra("key_auto_scroll", autoScroll);
		intent.putExtra("key_auto_playbook", autoPlay);
		if (!keepPosition) {
			intent.removeExtra("location");
			intent.removeExtra("sectOffset");
		}
		startActivity(intent);
		finish();
		if (!animate) {
			overridePendingTransition(0, 0);
		}
	}

	protected void reloadOnline(boolean autoScroll, boolean keepPosition) {
		openOnlineBook(autoScroll, 0, keepPosition, false);
	}

	// ---- history and bookmarks

	/** Saves the place shown in the read history. */
	protected void saveHistory() {
		PositionState pos = createPositionState();
		if (pos == null) {
			return;
		}
		positionState = pos;
		saveReadingRecord(pos.text, pos.offset, pos.percent, pos.index, readStart, System.currentTimeMillis(),
				pos.chapterInfo);
		lastBookKey = getBookKey();
	}

	/** Writes one read-history record; the text viewer writes it to the history database. */
	protected void saveReadingRecord(String pageText, long offset, float percent, int index, long readStart,
			long readEnd, BookFileInfo info) {
	}

	private String getBookmarkPath() {
		return !TextUtils.isEmpty(filePath) ? filePath : getMarkBookId(getIntent() != null
				? getIntent().getStringExtra("key_primeval_url") : null);
	}

	/** Adds a bookmark at the place; percent is a 0..1 fraction. True when it was added. */
	protected boolean saveBookmark(String text, long offset, float percent, int pageIndex) {
		int result = addBookmark(getBookmarkPath(), text, offset, percent, currentChapterIndex, 0);
		if (result == 1) {
			lastBookmarkOffset = offset;
			lastBookmarkChapter = currentChapterIndex;
		}
		return result == 1;
	}

	/** Removes the bookmark of the place shown (or the one added last). True when one was removed. */
	protected boolean removeBookmark() {
		String path = getBookmarkPath();
		PositionState pos = createPositionState();
		if (pos != null) {
			int chapter = currentChapterIndex;
			if (delectBookMark(path, chapter, pos.text, pos.offset, pos.sectionOffset, 0)) {
				return true;
			}
		}
		if (lastBookmarkOffset >= 0 && delectBookMark(path, lastBookmarkChapter, null, lastBookmarkOffset, 0, 0)) {
			lastBookmarkOffset = -1;
			return true;
		}
		return false;
	}

	protected void showBookmarkDone() {
		ToastUtils.showStyledResToast(R.string.textBrowser_label_addSuccess, Gravity.CENTER, Toast.LENGTH_SHORT);
	}

	/** Message 0 of the bookmark handler: auto reading starts again after the pause. */
	protected void handleBookmarkMessage(Message msg) {
		if (msg.what == 0) {
			setAutoReading(true);
		}
	}

	/** Starts or stops reading automatically; the text viewer does the work. */
	protected void setAutoReading(boolean autoReading) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		readStart = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		savePosition();
		lastBookKey = getBookKey();
		super.onPause();
	}

}
