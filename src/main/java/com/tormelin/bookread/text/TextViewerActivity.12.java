package com.tormelin.bookread.text;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.tormelin.AccountManager;
import com.tormelin.Analytics;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.PayInfoView;
import com.tormelin.bookread.text.textpanel.PageHeaderPainter;
import com.tormelin.bookread.text.textpanel.PageMetrics;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelManager;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookInfo;
import com.tormelin.changdulib.reader.BookContent;
import com.tormelin.changdulib.reader.ChapterLoader;
import com.tormelin.changdulib.util.LogManager;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.common.AppConfig;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.database.BookshelfManager;
import com.tormelin.download.DownloadData;
import com.tormelin.favorite.data.ReadHistory;
import com.tormelin.paragraphmark.ParagraphMarkManager;
import com.tormelin.realvoice.notify.ListenNotification;
import com.tormelin.tts.AutoReadListener;
import com.tormelin.tts.DateHolder;
import com.tormelin.tts.ExtensionHandler;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.StringConstants;
import com.tormelin.util.ThreadPools;
import com.tormelin.util.observer.callback.ReaderCallback;
import com.tormelin.speech.TtsEngineManager;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.novelzone.NovelChapterList;
import com.tormelin.zone.novelzone.NovelZoneItem;
import com.tormelin.zone.store.StoreData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements ReaderCallback, Observer {
	public static final int BUTTON_ID_PLAY = 2;
	public static final int MSG_LAYOUT_REFRESH = 100007;
	public static final int MSG_NETWORK_CHANGE = 100011;
	public static final int MSG_CHAPTER_CHANGED = 100012;
	public static final int MSG_AUTO_PLAY = 100014;
	public static final int MSG_DOWNLOAD_DONE = 100015;
	private static final int ID_SEARCH = 3326;
	private static final int DELAY_AUTO_SCROLL_MS = 500;
	private static final int MODE_NORMAL = 0;
	private static final int ID_BOOK = 5698;
	public static final int MODE_CHAPTER_STATE = 2;
	private static final int ID_CHAPTER = 1236;
	public static final int BUTTON_ID_NEXT = 4;
	public static final int REQUEST_BOOK_DETAIL = 1240;
	public static final int BUTTON_ID_PREV = 5;
	private static final int ID_MENU = 101;
	private static final int ID_TOAST = 232;
	private static final long DELAY_MS = 200L;
	public static final int NOTIFICATION_ID;
	public static final String ACTION_BUTTON_CLICK;

	private TextPanelManager textPanelHelper;
	private int currentPageIndex;
	public boolean autoReadEnabled;
	public int autoPlayMode;
	StoreData.Item storeItem;
	public ReadPhoneReceiver phoneReceiver;
	private StatePanelView statePanel;
	private ReadTimeReporter2 chapterNavigator;
	private boolean menuVisible;
	private ReadTimeReporter readerConfig;
	private boolean isPaused;
	private View contentView2;
	private ParagraphMarkManager paragraphMarkManager;
	private TextViewerHelper viewerHelper;
	private Runnable paraCommentRunnable;
	private PopupWindow popupWindow;
	private BookContent bookContent = null;
	private BookContent altBookFile = null;
	TextDraw textDraw = null;
	private int pageIndex = 0;
	private long lastTapTime = 0L;
	volatile boolean autoReading = false;
	private Button searchButton = null;
	private Animation enterAnimation = null;
	private Animation exitAnimation = null;
	private boolean isDayMode = true;
	private View bottomPanelView = null;
	private boolean isPageTurnEnabled = true;
	private boolean searching = false;
	private String searchKeyword = null;
	private ChapterLoader chapterLoader = null;
	// number of matches found by the running search
	private int searchResultCount = 0;
	private boolean searchFinished = false;
	private boolean searchBackward = false;
	private Bundle savedState = null;
	ExtensionHandler autoReadController = null;
	public int jumpMode = 0;
	private Boolean layoutReady = Boolean.FALSE;
	private boolean autoReadPaused = false;
	private HashSet<Integer> visitedChapters = new HashSet<>();
	public boolean activityCreated = false;
	private String bookTitle = null;
	private String bookAuthor = null;
	private int currentReadMode;
	private View.OnClickListener menuClickListener;
	ProgressHandler progressHandler;
	AutoReadListener autoReadListener;
	private View.OnClickListener toolClickListener;
	private int fontSizeIndex;
	private boolean bookmarkSaving;
	private boolean hasFontTab;
	private int currentIndex;

	public void refreshPage() {
		textDraw.setPercentInvalidate();
		textDraw.invalidate();
	}

	public void openBookData(ChapterBuyResult chapterData) {
		// A purchase result for any chapter other than the current one is ignored.
		if(!isChargeIndexMatch(chapterData, currentChapterIndex)) {
			return;
		}
		
		jumpMode = 0;
		int type = chapterData.getChapterIndex();
		String path = chapterData.getFilePath();
		bookContent = null;
		chapterIndex = type;
		chapterPath = path;
		filePath = path;
		nextChapterPath = "";
		lastTapTime = 0L;
		startOffset = 0;
		chapterName = "";
		Bundle args = bundleExtras;
		if (args != null) {
			// Keeps the extras pointing at the purchased file, so later reads of "absolutePath"
			// open it.
			args.putString("absolutePath", path);
		}
		// The pause flag and read mode carry over once into the reopened chapter, then are reset.
		autoReadEnabled = isPaused;
		isPaused = false;
		autoPlayMode = currentReadMode;
		currentReadMode = 0;
		Handler target = handler;
		if(target != null) {
			target.sendEmptyMessage(1);
			// Set after the message is sent; loadChapterAsync clears it and sends message 1 again
			// once the chapter has loaded.
			pendingReload = true;
		}
	}

	public boolean isReadyForPaging() {
		return !StringUtils.isEmpty(bookId) && isEpubFile();
	}

	public void updateChapter(final BookFileInfo chapterFile) {
		TextPanelManager panel = textPanelHelper;
		if (panel != null) {
			if (chapterList == null) {
				panel.setChapterFile(chapterFile);
				return;
			}

			// the chapter may have to be fetched first to know its local path
			new AsyncTask() {
				// Runs off the main thread because the chapter may first have to be fetched; the
				// local path replaces category only when a ChapterBuyResult comes back.
				@Override
				protected Object doInBackground(Object[] params) {
					return loadChapterContent(chapterFile.type, 0, true, false, false, false, false, null, null);
				}

				@Override
				protected void onPostExecute(Object result) {
					if (result instanceof ChapterBuyResult) {
						chapterFile.category = ((ChapterBuyResult) result).getLocalPath();
					}
					// onPostExecute runs on the main thread, so the panel is updated there even
					// when no local path was found.
					textPanelHelper.setChapterFile(chapterFile);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void reloadContent2() {
		try {
			reloadContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startListenBook2() {
		Analytics.onEvent(this, "YD-CD-TS-003", "\u9605\u8bfb-\u83dc\u5355-\u542c\u4e66-\u4f7f\u7528\u8baf\u98de");
		DateHolder.setListenType(1);
		if (TtsEngineManager.getInstance().isSpeaking()) {
			ExtensionHandler controller = autoReadController;
			if(controller == null) {
				prepareVoiceUrl();
				autoReadController = new ExtensionHandler(this, textDraw, autoReadListener, bookTitle,
						bookAuthor, currentPageIndex, readerConfig);
				autoReadController.initialize();
				autoReadController.showControlPanel(false);
			} else {
				controller.showControlPanel(false);
			}
			prepareReadPage(true);
			if (activityCreated) {
				setupReader(false);
			}
			return;
		}

		String installAPKPath = DateHolder.getApkPath();

		File installFile = new File(installAPKPath);
		// The engine APK is installed only if it exists as a non-empty file; otherwise it is
		// downloaded.
		if (installFile.exists() && installFile.isFile() && installFile.length() > 0L) {
			AppHelper.installApk(ApplicationInit.baseContext, installAPKPath);
		} else {
			String downloadAPKUrl = TtsEngineManager.getInstance().getPluginInfo().downloadUrl;
			String apkName = ApplicationInit.baseContext.getString(R.string.iflytek2);
			DownloadData downloadData = new DownloadData();
			downloadData.setUrl(downloadAPKUrl);
			downloadData.setName(apkName);
			downloadData.setType(15);
			NdActionHandler.startDownload(this, true, downloadData);
		}
	}

	public void showParaComment(final String bookKey, final int index) {
		
		if(!ResourceUtil.getBoolean2(R.bool.support_para_comment)) {
			return;
		}
		if(StringUtils.isEmpty(bookKey)) {
			return;
		}
		
		// The runnable is kept in a field so the main-thread re-post and the delayed retry repeat
		// the same call with the same arguments.
		paraCommentRunnable = new Runnable() {
			
			@Override
			public void run() {
				showParaComment(bookKey, index);
			}
		};
		
		// This method is also called from background threads, such as loadChapterAsync; it
		// re-posts itself so the rest always runs on the main thread.
		if(Looper.myLooper() != Looper.getMainLooper()) {
			handler.post(paraCommentRunnable);
			return;
		}
		
		if(isFileType(".epub") && ResourceUtil.getBoolean2(R.bool.is_support_epub_para_comment)) {
			// EPUB chapters are addressed by a 1-based number built from the index, e.g. index 0
			// gives "1".
			fetchChapter(bookKey, "" + (index + 1));
			return;
		}
		
		NovelZoneItem item = null;
		try { 

			NovelChapterList list = chapterList;
			
			if(list != null) {
				item = list.getItem(index);
			} 
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// the chapter list is not ready yet, try again later
		if(item == null) {
			handler.postDelayed(paraCommentRunnable, 1000L);
			return;
		}
		
		fetchChapter(bookKey, item.getChapterId());
	}
	
	public void sendUpdateMessage() {
		Message msg = new Message();
		msg.what = 100017;
		progressHandler.sendMessage(msg);
	}

	public boolean isArchiveFile() {
		return isFileType(".epub") || isFileType(".chm")
		|| isFileType(".rar") || isFileType(".zip");
	}

	@Override
	protected ViewerActivity.PositionState createPositionState() {
		if (textDraw != null && statePanel != null) {
			float percent = statePanel.getPercent();
			int type = settingContent.getPageMode();

			// Mode 0 records the top of the page and mode 1 the bottom; any other mode uses the
			// stored lastTapTime and pageIndex.
			switch (type) {
			case 0:
				BookFileInfo bookFileInfo = textDraw.getTopChapterInfo();
				return new ViewerActivity.PositionState(textDraw.getTopText(),
				textDraw.getTopOffset(), percent, textDraw.getTopIndex(), bookFileInfo);
			case 1:
				BookFileInfo bookFileInfo1 = textDraw.getBottomChapterInfo();

				// For .txt files the chapter name is derived from the bottom offset, which updates
				// the header and the state panel as a side effect.
				if (isFileType(".txt")) {
					// try to update the chapter name for current select page offset
					String chapterNameAt = getChapterNameAt(textDraw.getBottomPosition());
					if (!TextUtils.isEmpty(chapterNameAt)) {
						chapterName = chapterNameAt;
						PageHeaderPainter.getInstance().setChapterName(chapterNameAt);
						if (statePanel != null) {
							statePanel.setChapterName(chapterNameAt);
						}
					}
				}
				return new ViewerActivity.PositionState(textDraw.getBottomText(),
				textDraw.getBottomOffset(), percent, textDraw.getBottomIndex(), bookFileInfo1);
			default:
				BookFileInfo bookFileInfo2 = textDraw.getBottomChapterInfo();
				return new ViewerActivity.PositionState(textDraw.getTopText(),
				lastTapTime, percent, pageIndex, bookFileInfo2);
			}
		}
		return null;
	}

	protected void saveReadingRecord(String pageText, long offset, float percent, int index, long readStart,
			long readEnd, BookFileInfo info) {
		// Without chapter info, the activity's current chapter fields are used.
		int chapter = info == null ? chapterIndex : info.type;
		String path;
		if (info == null) {
			path = filePath;
		} else {
			path = info.filePath;
		}
		String name = info == null ? chapterName : info.chapterName;
		try {
			TextDraw draw = textDraw;
			int padding = PageMetrics.padding;
			int pageSize = (int) draw.measurePageSize(padding, padding, draw.getLineHeight(), textDraw.getLineHeight());
			ReadHistory history = new ReadHistory();
			history.setFilePath(path);
			history.setChapterIndex(chapter);
			history.setOffset(offset);
			history.setPageText(pageText);
			// The percent is truncated, e.g. 42.9 is stored as 42.
			history.setPercent((int) percent);
			history.setReadTime(System.currentTimeMillis());
			history.setPageIndex(index);
			// -1 local, 0 online reading, 1 comic, 2 listening
			int resourceType = -1;
			String primevalUrl = getIntent().getStringExtra("key_primeval_url");
			history.setBookId(bookId);
			history.setSiteId(siteId);
			if (primevalUrl != null && !primevalUrl.equals("")) {
				// Lowercased first so the scheme checks match any case. The online checks come
				// first, so "ndaction:listenonline" gives 0 even though it also names listening.
				primevalUrl = primevalUrl.toLowerCase();
				if (!primevalUrl.contains("ndaction:readonline") && !primevalUrl.contains("ndaction:listenonline")) {
					if (primevalUrl.contains("ndaction:readcomic")) {
						resourceType = 1;
					} else if (primevalUrl.contains("restype=8") || primevalUrl.contains("ndaction:listenbook")) {
						resourceType = 2;
					}
				} else {
					resourceType = 0;
				}
			}
			if (!isFileTypeIn(R.array.fileEndingText) && !isFileTypeIn(R.array.fileEndingHTML)) {
				if (isFileType(".umd")) {
					// UMD chapter names are looked up by offset plus page index.
					history.setChapterName(UMDContents.getChapterName(offset + index));
				} else {
					history.setChapterName(name);
				}
			} else {
				// Text and HTML records are named after the last path segment, e.g.
				// "/sdcard/books/a.txt" gives "a.txt".
				history.setChapterName(path.substring(path.lastIndexOf('/') + 1));
			}
			history.setSiteFlag(siteFlag);
			history.setPrimevalUrl(primevalUrl);
			history.setResourceType(resourceType);
			history.setPageSize(pageSize);
			history.setReadStart(readStart);
			history.setReadEnd(readEnd);
			history.setUserId(AccountManager.getInstance().getUserId());
			history.setUserName(AccountManager.getInstance().getUserName());
			BookshelfManager.getHistoryDao().saveHistory(history);
			if (!isFolderBook()) {
				String from = fromPage;
				if (from != null) {
					from.equals("chapteractivity");
				}
			}
		} catch (Exception ex) {
			LogManager.error(ex);
		}
	}

	public boolean isNetworkRequired(int type) {
		// && binds tighter than ||, so this is true whenever Wi-Fi is connected, whatever the
		// type; otherwise only for type 1 or 2 while the network is disabled in AppConfig.
		return (type == 1 || type == 2) && !AppConfig.isNetworkEnabled() || AppHelper.isWifiConnected(this);
	}

	@Override
	protected void handleViewerMessage(int what, Object obj, Bundle data) {
		switch (what) {
		case 4:
			if (obj != null && isEnable) {
				if (!TextUtils.isEmpty(chapterPath)) {
					new File(chapterPath);
					if (new File(chapterPath).exists()) {
						return;
					}
				}
				Integer value = (Integer) obj;
				// By precedence, the waiting view is hidden when auto play is allowed for this
				// value, or when the value is not 1 and the layout is not ready yet.
				if (isAutoPlayAllowed(value) || value.intValue() != 1 && (textDraw == null || !layoutReady)) {
					showWaiting(false, 0);
				}
			}
			break;
		case 100016:
			try {
				loadCurrentChapter();
			} catch (Exception ex) {
				LogManager.error(ex);
			}
			break;
		case 100001:
			refreshPage();
			break;
		case 100002: {
			long location = data.getLong("location");
			int index = data.getInt("index");
			// A result that arrives after the search was cancelled, which clears the keyword, is
			// dropped.
			String keyword = searchKeyword;
			if (keyword == null) {
				searching = false;
				return;
			}
			textDraw.setKeywords(keyword);
			textDraw.setOffset(location, index, true, false);
			refreshPage();
			textDraw.setWaiting(false);
			searching = false;
			searchButton.setEnabled(true);
			break;
		}
		case 100003: {
			hideWaiting();
			TextDraw draw = textDraw;
			if (draw != null) {
				draw.setWaiting(false);
			}
			searching = false;
			searchButton.setEnabled(true);
			searchFinished = true;
			// With no matches the user sees "not found" instead of the end-of-search hint.
			if (searchResultCount != 0) {
				Toast.makeText(this, R.string.textBrowser_hint_searchEnd, Toast.LENGTH_LONG).show();
				break;
			}
			Toast.makeText(this, R.string.noFound, Toast.LENGTH_LONG).show();
			break;
		}
		case 100004:
			if (searching) {
				hideWaiting();
				TextDraw draw = textDraw;
				if (draw != null) {
					draw.setWaiting(false);
				}
				searchButton.setEnabled(true);
				if (searchResultCount > 0) {
					releaseChapterLoader();
				}
				searchKeyword = null;
			}
			break;
		case 100005:
			try {
				reloadContent();
			} catch (Exception ex) {
				LogManager.error(ex);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadChapterAsync(final boolean preloadNext) {
		// Loads when the current chapter has a path and either has no content or needs a reload,
		// or when a next chapter should be preloaded and its path is known.
		if (!TextUtils.isEmpty(chapterPath) && (bookContent == null || textDraw.isReloadNeeded())
				|| !TextUtils.isEmpty(nextChapterPath) && preloadNext) {
			// The paths are captured now so later changes to the fields do not affect this task.
			final String currentPath = chapterPath;
			final String nextPath = nextChapterPath;
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					if (preloadNext) {
						// Only the content held before the first preload is kept; later preloads
						// leave it unchanged.
						if (altBookFile == null) {
							altBookFile = bookContent;
						}
						ChapterFile file = new ChapterFile(nextPath, 0L, bookType, bookId, nextChapterIndex,
								nextChapterName);
						// A failed preload returns false, so onPostExecute skips every update and
						// the current content stays in place.
						if (file.isFailed()) {
							return Boolean.FALSE;
						}
						bookContent = file;
						fillParaComment(file, nextChapterIndex);
						showParaComment(bookId, nextChapterIndex);
						Handler target = handler;
						if (target != null) {
							target.sendEmptyMessage(100016);
						}
					} else {
						ChapterFile file = new ChapterFile(currentPath, 0L, bookType, bookId, currentChapterIndex,
								chapterName);
						bookContent = file;
						fillParaComment(file, currentChapterIndex);
						showParaComment(bookId, currentChapterIndex);
						Handler target = handler;
						if (target != null) {
							target.sendEmptyMessage(100005);
						}
						// The owner is recorded only when the chapter loaded without failure.
						if (bookContent instanceof ChapterFile && !((ChapterFile) bookContent).isFailed()) {
							PayInfoView.ownerHashCode = hashCode();
						}
					}
					return Boolean.TRUE;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (!result) {
						return;
					}
					refreshMenuState();
					applyChapterIndex(preloadNext ? nextChapterIndex : currentChapterIndex);
					if (chapterNavigator != null) {
						// The navigator counts chapters from 1, e.g. index 0 is reported as
						// chapter 1.
						chapterNavigator.setChapter(currentChapterIndex + 1);
						chapterNavigator.report();
					}
					if (result) {
						if (pendingReload) {
							pendingReload = false;
							Handler target = handler;
							if (target != null) {
								target.sendEmptyMessage(1);
							}
						}
					}
				}
			}.executeOnExecutor(ThreadPools.IO_EXECUTOR, new Void[0]);
		}
	}

	public boolean isAutoScroll() {
		return hasFontTab;
	}

	public boolean isNightMode() {
		return bookmarkSaving;
	}

	/**
	 * report the epub chapter
	 * 
	 * @param filePath
	 */
	void reportReadChapters(String filePath) {
		// The dstat value comes from the file path's URL parameters, with the intent extra as a
		// fallback.
		String epub_dstat = AppHelper.extractUrlParam(filePath, StringConstants.KEY_DSTAT);
		if (TextUtils.isEmpty(epub_dstat)) {
			epub_dstat = getIntent().getStringExtra("epub_dstat");
		}
		StringBuffer buffer = new StringBuffer();
		// Negative indexes are skipped; the set holds no duplicates and has no order, and the
		// result ends with a comma, e.g. "3,5,".
		for (int i : visitedChapters) {
			if (i >= 0) {
				buffer.append(i).append(",");
			}
		}
		String chapters = buffer.toString();
		// Nothing is reported when no chapter index is 0 or greater.
		if (TextUtils.isEmpty(chapters)) {
			return;
		}
		StringConstants.report(bookId, StringConstants.TYPE_READ, StringConstants.ACTION_CHAPTER, epub_dstat, "", chapters);
		
	}

	public boolean hasBookId() {
		return !TextUtils.isEmpty(bookId);
	}

	public void showNotification() {
		try {
			boolean folderBook = isFolderBook();
			String title = "";
			String message = "";
			if (folderBook) {
				try {
					// A folder book is titled after its parent directory, e.g. "/a/b/c.txt" gives
					// "b".
					String path = filePath.substring(0,
					filePath.lastIndexOf("/"));
					title = path.substring(path.lastIndexOf("/") + 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				try {
					String name = filePath.substring(
					filePath.lastIndexOf("/") + 1,
					filePath.length());
					int index = name.lastIndexOf('.');
					// index > 0 keeps names such as ".txt" from giving an empty title; an empty
					// title falls back to the app name below.
					if (index > 0) {
						title = name.substring(0, index);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (textDraw != null)
				message = textDraw.getChapterTitle();
			if (TextUtils.isEmpty(message) && statePanel != null)
				message = statePanel.getTitleText();

			if (TextUtils.isEmpty(title)) {
				title = getString(R.string.app_name);
			}

			Intent buttonClick = new Intent(ACTION_BUTTON_CLICK);

			buttonClick.putExtra("ButtonId", BUTTON_ID_PLAY);
			// The system keeps the intent as it is at this point. The request codes 2 and 3 make
			// the two PendingIntents distinct, since extras are not part of Intent equality.
			PendingIntent playIntent = PendingIntent.getBroadcast(this, BUTTON_ID_PLAY,
			buttonClick, PendingIntent.FLAG_UPDATE_CURRENT);

			buttonClick.putExtra("ButtonId", 3);
			PendingIntent stopIntent = PendingIntent.getBroadcast(this,
			3, buttonClick,
			PendingIntent.FLAG_UPDATE_CURRENT);

			Intent clickIntent = new Intent(this, Class
			.forName("com.tormelin.bookread.text.TextViewerActivity"));
			clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			clickIntent.setAction("listen_book");

			PendingIntent pendingClickIntent = PendingIntent.getActivity(this, 1,
			clickIntent, 2);
			
			boolean showPlay = (getPageLimit() == 1) || (getPageLimit() == 4);
			ListenNotification notification = new ListenNotification(this, stopIntent,
			playIntent, pendingClickIntent, NOTIFICATION_ID);
			notification.setTitle(title);
			notification.setContent(message);
			notification.setPlaying(showPlay);
			notification.publish(pendingClickIntent);
		} catch (Exception ex) {
			LogManager.error(ex);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// 当前听书状态下监听音量按键事件.
		if (autoReadController != null && autoReadController.isListening()
				|| !GuideManager.isGuideShown(GuideManager.Page.text_viewer))
			return true;
		
		// Only reached when not listening and the guide has been shown; otherwise every key, not
		// just volume, is consumed.
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While auto reading is paused, all touches are consumed before any view sees them.
		if(autoReadPaused) {
			return true;
		}
		
		if (autoReadController != null && autoReadController.handleTouchEvent(ev)) {
			return true;
		}
		
		// Views get the event first; while the waiting view shows, the touch is then reported as
		// consumed.
		super.dispatchTouchEvent(ev);

		if (isWaiting()) {
			return true;
		}

		if (textDraw != null
				&& (!textDraw.isAnimating() && !textDraw.isSelecting() && !textDraw
						.isZooming())) {
			int action = ev.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// The touch-down flag is cleared only when the page is not animating, selecting or
				// zooming.
				settingContent.setTouchDown(false);
				break;
			}
		}

		return false;
	}
	
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		 // Trackball input is ignored while a page animation runs.
		 if (textDraw != null && !textDraw.isAnimating()) {
			 return textDraw.onTrackballEvent(ev);
		 } else {
			 return false;
		 }
	} 
	
	protected String findBookshelfPath(String title, String displayName) {
		String path = null;
		ArrayList<BookInfo> books = BookshelfManager.getBookDao().getAllBooks();
		if(books == null) {
			return path;
		}
		for(BookInfo book : books) {
			// A case-insensitive title match wins. Otherwise the book path must contain the
			// display name, with ASCII colons replaced by full-width ones.
			if(!TextUtils.isEmpty(title)
			&&!TextUtils.isEmpty(book.bookName)
			&&title.equalsIgnoreCase(book.bookName)) {
				path = book.absolutePath;
				break;
			}
			if(!TextUtils.isEmpty(null)) {
				break;
			}
			// Books without a path cannot match by path and are skipped.
			if(TextUtils.isEmpty(displayName) || TextUtils.isEmpty(book.absolutePath)) {
				continue;
			}
			displayName = displayName.replace(":", "：");
			if(book.absolutePath.contains(displayName)) {
				path = book.absolutePath;
				break;
			}
		}
		return path;
	}

	public boolean isLoading() {
		return autoReading;
	}
}
