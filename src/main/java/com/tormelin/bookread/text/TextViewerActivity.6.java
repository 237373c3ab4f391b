package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tormelin.AdaptConfig;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.FavoriteState;
import com.tormelin.R;
import com.tormelin.autoread.AutoReadListener;
import com.tormelin.autoread.DateHolder;
import com.tormelin.autoread.ExtensionHandler;
import com.tormelin.bookread.ndb.account.LoginChecker;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.bookfile.BookContent;
import com.tormelin.changdulib.bookfile.BookLoader;
import com.tormelin.changdulib.log.Logger;
import com.tormelin.changdulib.parser.ndb.ResultCallback;
import com.tormelin.chapterbuy.ChapterBuyResult;
import com.tormelin.common.PopupManager;
import com.tormelin.common.widget.PagedView.PagedView;
import com.tormelin.db.BookshelfManager;
import com.tormelin.db.FontProvider;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.favorite.data.FavoriteRecord;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.DeviceIds;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.reader.event.ReaderListener;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements ReaderListener, Observer {
	private static final boolean DEBUG_LOG = false;
	private static final int MSG_SHARE_DONE = 100016;
	public static final int MSG_ERROR_SHOW = 100017;

	public static final int DIRECTION_NEXT = 1;
	public static final int BUTTON_ID_PLAY = 2;
	public static final int FLAG_SUPPORT = 8;
	public static final int MSG_CHAPTER_CHANGED = 100012;
	public static final int MSG_LAYOUT_REFRESH = 100007;
	public static final int MSG_DOWNLOAD_DONE = 100015;

	public ReadPhoneReceiver phoneReceiver;
	private static final int ID_TOAST = 0xe8;
	private static final int ID_SEARCH = 3326;
	private static final int DIALOG_ID_DOWNLOAD = 0x1cc;
	private static final int DIALOG_ID_BUY = 0x1ce;
	private static final int DIALOG_ID_CHARGE = 0x1ca;
	private static final int DIALOG_ID_LOGIN = 0x1c8;
	private static final int DIALOG_ID_MUSIC_PLAYING = 0x1c9;
	private PopupManager adManager;
	private int currentPageIndex;
	BatchBuyDialogs.BuyView batchBuyView;
	private ReadMenuDrawer drawerPanel;
	private int pageAnimType;
	private StatePanelView statePanel;
	private StateBannerView stateBanner;
	private ImageView iconView;
	private TextView titleView;
	private BookContent bookContent = null;
	private BookContent altBookFile = null;
	private ReadTimeReporter readerConfig;
	TextDraw textDraw = null;
	private RelativeLayout rootLayout = null;
	volatile boolean autoReading = false;
	private FontProvider bookDatabase = BookshelfManager
			.getBookmarkDb();
	private View searchPanel = null;
	private Button searchButton = null;
	private Animation enterAnimation = null;
	private Animation exitAnimation = null;
	private boolean isDayMode = true;

	private View bottomPanelView = null;
	private boolean pageTurnEnabled = true;
	private boolean chapterChanged = false;
	private String searchKeyword = null;
	private BookLoader chapterLoader = null;
	private int chapterCount = 0;

	private boolean isDownloading = false;
	private Bundle savedState = null;
	private long bookIdLong = 0;
	private String bookUrl = null;
	private int autoPlayCounter = 0;
	private boolean forcedLandscape = false;
	ExtensionHandler autoReadController = null;
	private Boolean hasPendingCharge = false;
	private boolean autoReadPaused = false;
	private String bookTitle = null;
	private String bookAuthor = null;
	AutoReadListener autoReadListener;
	private PagedView.PagedViewListener pageListener;
	private View.OnClickListener bottomClickListener;
	private View.OnClickListener menuClickListener;
	private GridView menuGrid;
	private MenuAdapter menuAdapter;
	private View.OnClickListener toolClickListener;

	private boolean shouldShowBottomWizard() {
		if (TextUtils.isEmpty(currentBookId))
			return false;
		boolean isFirstOpen = ApplicationInit.appContext
				.getSharedPreferences("menu_bottom_wizard", Context.MODE_PRIVATE)
				.getBoolean("menu_bottom_wizard", true);
		return isFirstOpen;
	}

	private void setHeadEndVisibility(int position) {
		// Only position 5 sets the flag; other positions leave it as it was.
		if (position == 5)
			textDraw.setHEshow(true);
	}

	private String getChapterNameAt(long readAt) {
		String result = "";

		if (readAt < 0)
			return result;
		try {
			List<FavoriteItem> chapterList = new ArrayList<FavoriteItem>();
			// Column order: 0 path, 1 summary, 2 offset, 4 chapter name, 5 chapter index.
			Cursor cursor = bookDatabase
					.queryBookmarks(filePath);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				FavoriteItem chapter = new FavoriteItem();
				chapter.setBookPath(cursor.getString(0));
				chapter.setChapterName(cursor.getString(4));
				chapter.setSummary(cursor.getString(1));
				chapter.setOffset(cursor.getLong(2));
				chapter.setChapterIndex(cursor.getInt(5));
				chapterList.add(chapter);
			}
			cursor.close();

			FavoriteItem chapter = null;

			if (chapterList.size() > 0) {
				int size = chapterList.size();
				// Consecutive entries are treated as ranges, so the right entry is found only when
				// offsets ascend. A zero position or a single entry picks the first entry. A
				// position exactly equal to a stored offset matches no entry and yields "".
				if (readAt > 0 && size != 1) {
					for (int i = 0; i < size; i++) {
						if (i == size - 1) {
							if (readAt > chapterList.get(i).getOffset()) {
								chapter = chapterList.get(i);
							}
						} else if (readAt > chapterList.get(i).getOffset()
								&& readAt < chapterList.get(i + 1).getOffset()) {
							chapter = chapterList.get(i);
							break;
						}
					}
				} else {
					chapter = chapterList.get(0);
				}
			}
			if (chapter != null && !TextUtils.isEmpty(chapter.getChapterName()))
				result = chapter.getChapterName();
		} catch (Exception e) {
			Logger.exception(e);
		}
		return result;
	}

	final boolean isChargeIndexMatch(
			ChapterBuyResult charge, int chapterIndex) {
		if (charge == null)
			return false;
		if (charge.getChapterIndex() != chapterIndex) {
			Logger.error("chapterIndex:" + currentChapterIndex + ",chargeIndex:"
					+ charge.getChapterIndex() + "chargePath:"
					+ charge.getFilePath());
			return false;
		}
		return true;
	}

	private String getDisplayFileName() {
		String fileName = currentChapterName;
		if (TextUtils.isEmpty(fileName)) {
			fileName = statePanel.getBookName();
		}
		int dotPos = fileName.lastIndexOf('.');
		// Only a .txt or .zip extension is stripped, ignoring case; "Book.TXT" becomes "Book", and
		// "a.epub" stays as it is.
		fileName = dotPos == -1
				|| (!fileName.toLowerCase().endsWith(".txt") && !fileName
						.toLowerCase().endsWith(".zip")) ? fileName : fileName
				.substring(0, dotPos);
		return AppHelper.formatName(fileName.trim());
	}

	private boolean isCurrentBookReady() {
		// Assumes the content is a ChapterFile; any other type throws ClassCastException.
		if (bookContent != null)
			return ((ChapterFile) bookContent).isLoaded();
		return false;
	}

	private void refreshMenuAdapter() {
		// Data is reloaded before notifying, then the adapter is set again so the grid rebinds.
		loadData();
		menuAdapter.notifyDataSetChanged();
		menuGrid.setAdapter(menuAdapter);
	}

	final String getBookTitleFromPath() {
		String title = null;
		int pointPos = -1;
		String titleText = "";

		if (isFileEnding(".txt")) {
			String primevalUrl = getIntent().getStringExtra(
					"key_primeval_url");
			if (primevalUrl != null
					&& !primevalUrl.equals("")) {
				title = AppHelper.getNameFromUrl(primevalUrl);
			} else {
				title = filePath.substring(originalPath.lastIndexOf('/') + 1);
			}
		} else if (isFileEndingIn(R.array.fileEndingHTML)) {
			title = filePath;
			title = title.substring(title.lastIndexOf('/') + 1);
		} else if (isFileEnding(".umd")) {
			title = filePath;
			title = title.substring(title.lastIndexOf('/') + 1);
		} else if (isFileEnding(".chm")) {
			title = filePath;
			title = title.substring(title.lastIndexOf('/') + 1);
		} else if (isFileEnding(".epub")) {
			title = filePath;
			title = title.substring(title.lastIndexOf('/') + 1);
		} else if (isFileEnding(".zip") || isFileEnding(".rar")) {
			title = filePath;
			title = title.substring(title.lastIndexOf('/') + 1);
		}
		if (title != null) {
			// The extension is kept when the Spain product flag is set. A type not listed above
			// yields "".
			if (!ResourceUtil
					.getBoolean(R.bool.is_ereader_spain_product))
				pointPos = title.lastIndexOf('.');
			if (pointPos == -1)
				titleText = title;
			else
				titleText = title.substring(0, pointPos);
		}

		return titleText;
	}

	private boolean isSavedStateValid(Bundle saved) {
		if (saved == null)
			return false;
		String absolutePath = saved.getString("statePath");
		int currentChapter = saved.getInt("stateChapterIndex",
				-100);

		String chapterName = saved.getString("stateChapterName");
		// A stored path or chapter name that is empty counts as a match. The chapter index must
		// match exactly; the -100 default keeps a missing key from matching any ordinary index.
		return (TextUtils.isEmpty(absolutePath) || absolutePath.equals(getIntent().getStringExtra("absolutePath"))) && (TextUtils.isEmpty(chapterName) || chapterName.equals(currentChapterName)) && currentChapter == currentChapterIndex;
	}

	private synchronized void applyReadSettings() {
		if (textDraw != null)
			textDraw.resetDrawState();
		pageAnimType = settingContent.getPageAnimType();
		int readMode = settingContent.getReadMode();
		// Read mode 1 forces page turn type 3. That mode also redraws directly when scrolling is
		// ready instead of restarting auto read.
		if (readMode == 1) {
			settingContent.setPageTurnType(3);
		}
		int linePadding = settingContent.getSpeed();
		if (textDraw != null) {

			textDraw.setSpeed(linePadding);
			textDraw.setSupport(canShowNotes()
					&& ReadSettings.getInstance().supportEnabled);

			if (settingContent.getReadMode() != 1) {
				startAutoRead();
			} else {
				if (textDraw.isScrollReady()) {
					refreshTextDraw();
				} else
					startAutoRead();
			}
		}
	}

	private long getCurrentFileSize() throws IOException {
		return getActiveBookFile().getSize();
	}

	private boolean isEpubFile() {
		if (getIntent() == null)
			return false;
		String absoluteFilePath = getIntent().getStringExtra(
				"absolutePath");
		if (absoluteFilePath == null)
			return false;
		return absoluteFilePath.trim().toLowerCase().endsWith(".epub");
	}

	private void startTextSearch() {
		if (AdaptConfig.getInstance().isChinaMobileMmEnabled()) {
			View v = searchPanel;
			if (v != null)
				v.setVisibility(View.GONE);
		}

		if (searchButton != null)
			searchButton.setEnabled(false);

		handler.sendEmptyMessage(4);
		if (textDraw != null)
			textDraw.setWaiting(true);
		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread and scans one text block at a time. bookIdLong is read
				// before readText, so a hit is reported as block location plus index within the
				// block. Clearing chapterChanged (also done on any exception) stops the loop and
				// sends 100004. End of text sends 100003.
				while (chapterChanged) {
					try {
						if (autoPlayCounter < 0
								|| bookUrl == null
								|| autoPlayCounter >= bookUrl
										.length()) {

							bookIdLong = chapterLoader
									.getLocation();
							bookUrl = chapterLoader
									.readText();
							autoPlayCounter = 0;
							if (bookUrl == null) {
								handler.sendEmptyMessage(100003);
								return;
							}
						}
						// indexOf gives -1 on a miss, which makes the next pass load the next
						// block. On a hit the cursor moves past the match, so the next search
						// resumes after it.
						autoPlayCounter = bookUrl.indexOf(searchKeyword,
								autoPlayCounter);
						if (autoPlayCounter >= 0) {
							chapterCount++;
							Logger.info("find:"
									+ autoPlayCounter
									+ ","
									+ bookIdLong);
							Bundle bundle = new Bundle();

							bundle.putLong("location",
									bookIdLong);
							bundle.putInt("index",
									autoPlayCounter);
							Message msg = handler
									.obtainMessage();
							msg.what = 100002;
							msg.setData(bundle);
							msg.sendToTarget();
							autoPlayCounter += searchKeyword.length();
							return;
						}
					} catch (Exception e) {
						chapterChanged = false;
						Logger.error(e);
					}
				}
				if (!chapterChanged) {
					bookUrl = null;
					handler.sendEmptyMessage(100004);
				}
			}

		}.start();
	}

	private BookContent getActiveBookFile() {
		if (altBookFile != null) {
			// The alternate file is used only while the current page belongs to it, compared by
			// path ignoring case. Otherwise the main book is used.
			BookFileInfo fileInfo = textDraw.getPageContent() == null ? null
					: textDraw.getPageContent().getFileInfo();
			if (fileInfo != null
					&& fileInfo.path != null
					&& fileInfo.path
							.equalsIgnoreCase(altBookFile.getFilePath()))
				return altBookFile;
		}
		return bookContent;
	}

	private void dismissDialogSafely(Dialog dialog) {
		if (dialog != null) {
			try {
				// A failed dismiss, for example after the window has gone, is swallowed.
				dialog.dismiss();
			} catch (Throwable e) {
				if (DEBUG_LOG)
					e.printStackTrace();
			}
		}
	}

	private void stopSmartSplit() {
		// Only while downloading: the split service is stopped and then started again.
		if (isDownloading) {
			try {
				Intent intent = new Intent(getApplicationContext(),
						SmartSplitChapter.class);
				getApplicationContext().stopService(intent);
			} catch (Exception e) {
				Logger.exception(e);
			}

			startSmartSplitService();
		}
	}

	private int getMenuIconRes(String menuTitle) {
		int iconId = R.drawable.text_bottom_contents_selector;
		if (menuTitle
				.equals(getResources().getString(R.string.label_content))) {
			iconId = R.drawable.text_bottom_contents_selector;
		} else if (menuTitle.equals(getResources().getString(
				R.string.book_comment))) {
			iconId = R.drawable.text_bottom_skip_selector;
		} else if (menuTitle.equals(getResources().getString(
				R.string.label_reader_book))) {
			iconId = R.drawable.text_bottom_listen_selector;
		} else if (menuTitle.equals(getResources().getString(
				R.string.label_screen_scroll))) {
			iconId = R.drawable.text_bottom_scroll_selector;
		} else if (menuTitle.equals(getResources().getString(
				R.string.common_label_setting))) {
			iconId = R.drawable.text_bottom_setting_selector;
		}

		return iconId;
	}

	private void saveMenuData(List<Map<String, Object>> data) {
		if (data != null && data.size() > 0) {
			String saveData = "";
			for (int i = 0; i < data.size(); i++) {
				if (!TextUtils.isEmpty((String) data.get(i).get("item_text"))) {
					// Each entry is prefixed with "/", so items "a" and "b" are stored as "/a/b".
					// An empty text is stored as the reader-book label, so the string is never
					// empty when data is non-empty.
					saveData += "/" + data.get(i).get("item_text");
				} else {
					saveData += "/"
							+ getResources().getString(
									R.string.label_reader_book);
				}
			}
			if (!TextUtils.isEmpty(saveData)) {
				SharedPreferences sharedPreferences = ApplicationInit.appContext
						.getSharedPreferences("menu_data",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("menu_data", saveData);
				editor.commit();
			}
		}
	}

	private void startChapterIdentify(boolean showwindows, int stype) {
		String dirPath = null;
		if (isFileEndingIn(R.array.fileEndingHTML)) {
			dirPath = textDraw.getHtmlPath();
		} else {
			dirPath = filePath;
		}

		Intent identifyIntent = new Intent(this, ChapterIdentify.class);
		Bundle bundle = new Bundle();
		bundle.putString("absolutePath", dirPath);

		String recentChapter = currentChapterName;
		if (null != recentChapter) {
			bundle.putString("chapterName", recentChapter);
		}
		bundle.putInt("code", BookLoader.getEncoding(dirPath));
		identifyIntent.putExtras(bundle);

		String uriString = getIntent().getStringExtra("key_primeval_url");
		String markBookId = getMarkBookId(uriString);
		identifyIntent.putExtra("filepath", filePath);
		identifyIntent.putExtra("markBookId", markBookId);
		identifyIntent.putExtra("chapterIndex", currentChapterIndex);
		String uriStr = getIntent().getStringExtra("key_primeval_url");
		identifyIntent.putExtra("key_primeval_url", uriStr);
		identifyIntent.putExtra("chapterName", currentChapterName);

		identifyIntent
				.putExtra(
						"read_location",
						settingContent.getReadMode() == 0 ? textDraw
								.getPageLocation() : textDraw.getScrollLocation());

		identifyIntent.putExtra("percent", statePanel.getPercent());
		identifyIntent.putExtra("_index",
				settingContent.getReadMode() == 0 ? textDraw.getPageIndex() : textDraw
						.getScrollIndex());

		startActivityForResult(identifyIntent, 989);
	}

	private void addTextDrawView() {
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (textDraw != null) {
			rootLayout.addView(textDraw, params1);
			refreshTextDrawIfNeeded();
		}

	}

	private boolean consumeNewOnlineBookFlag() {
		String bookId = "";
		if (!TextUtils.isEmpty(actionUrl)) {
			String url = actionUrl;
			NdAction.ActionData data = NdAction.ActionData
					.parse(url);
			String realUrl = data != null ? data.getUrl() : url;
			String items[] = realUrl.split("&");
			for (int i = 0; i < items.length; i++) {
				if (items[i].toLowerCase().startsWith("bookid=")) {
					bookId = items[i].substring("bookid=".length());
					break;
				}
			}
		}
		if (TextUtils.isEmpty(bookId)) {
			bookId = currentBookId;
		}
		boolean result = false;
		if (!TextUtils.isEmpty(bookId)) {
			SharedPreferences sp = getSharedPreferences("new_online_book_statu",
					MODE_PRIVATE);
			// Acts as a one-shot flag: it is read and then cleared, so only the first call for a
			// book returns true. For example, "a=1&BookId=42" gives key "42". It falls back to
			// currentBookId.
			result = sp
					.getBoolean(bookId, false);
			sp.edit().putBoolean(bookId, false).commit();
		}
		return result;
	}

	final boolean isTextDrawReady() {
		return textDraw != null && !textDraw.isBusy();
	}

	private void saveReadingProgress() {
		try {
			FavoriteRecord recent = FavoriteState
					.getCurrentFavorite();
			long readOffset = recent.getOffset();
			long readTime = recent.getReadTime();
			BookFileInfo fileInfo = FavoriteState.getCurrentReadFile();
			String remark = recent.getRemark();
			long offset = recent.getOffset();
			long fileSize = fileInfo.size;

			saveReadingRecord(remark, offset,
					fileSize > readOffset ? 100L * readOffset / fileSize : 0.0F,
					0, readOffset, readTime, fileInfo);

			FavoriteState.loadFavorites(fileInfo);
		} catch (Exception e) {
			Logger.exception(e);
		}
	}

	private void setLoadingState(boolean isLoading) {
		autoReading = false;
		if (adManager != null)
			adManager.hide(isLoading);
	}

	private void checkLoginStatus() {
		LoginChecker.check(this, new ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				if (result != null && result) {
					Intent intent = new Intent(TextViewerActivity.this,
							UserLoginActivity.class);
					TextViewerActivity.this.startActivity(intent);

				}
			}
		});
	}

	private boolean isAutoPlayAllowed(Integer flag) {
		if (flag != null && flag == DIRECTION_NEXT) {
			if (textDraw != null
					&& (textDraw.getPageState() == TextDraw.STATE_CHAPTER_END
							|| textDraw.getPageState() == TextDraw.STATE_BOOK_END
							|| hasPendingCharge && textDraw.isChargePage()
									&& textDraw.getPageState() == TextDraw.STATE_CHARGE))
				return true;
		}
		return false;
	}

	private String getCoverPathFromDb(String uri, int index) {
		Cursor cursor = BookshelfManager
				.getHistoryDb().queryHistory(uri, index);
		String coverPath = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			File coverFile = new File(cursor.getString(0));
			// The cover path in column 8 is returned only if the file named in column 0 still
			// exists. It is null otherwise or when no history row is found.
			if (coverFile.exists())
				coverPath = cursor.getString(8);
		}
		if (cursor != null)
			cursor.close();
		return coverPath;
	}

	private void jumpToProgress(float percent) {
		if (textDraw == null)
			return;

		if (textDraw.isBitmapInitializing()) {
			if (!isDayMode)
				return;
			isDayMode = false;
			int i = 0;
			// Waits for the page bitmap in up to 17 polls of 100 ms. isDayMode is cleared during
			// the wait, so a second call that arrives meanwhile returns at once instead of waiting
			// as well. If more than 12 polls were needed, the jump is dropped even if the bitmap
			// has since finished.
			for (; i <= 0x10 && textDraw.isBitmapInitializing(); i++) {
				try {
					Thread.sleep(0x64);
				} catch (InterruptedException e) {
					Logger.error(e);
					Thread.currentThread().interrupt();
				}
			}
			isDayMode = true;
			if (i > 0xc) {
				Logger.info("Page bitmap init too long ...");
				return;
			}
		}

		long offset = 0;
		try {
			long currentSize = altBookFile != null ? altBookFile.getSize() : bookContent
					.getSize();
			// The offset is the file size scaled by the fraction; for example, 10000 bytes at 0.5
			// gives 5000. If getSize throws, offset stays 0 and the jump lands at the start.
			offset = (long) (currentSize * percent);
			// At exactly 100% the target backs off by the header size plus 0x28, so the jump lands
			// before the very end. This happens only when the offset is larger than that amount.
			if (percent == 1.0f) {
				long headerSize = 0x28 + (altBookFile != null ? altBookFile
						: bookContent).getHeaderSize();
				if (offset > headerSize) {
					offset -= headerSize;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		textDraw.setOffset(offset, 0, false, true);
		Logger.info("jump to" + offset + "," + percent);
		refreshPage();
	}

	private void prepareReadPage(boolean isStart) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// While other audio is playing, it rechecks once after 200 ms. If audio is still playing,
		// it shows the music dialog and does not start. Page limits 1 and 2, and an intent asking
		// for auto play, skip this check.
		if ((audioManager.isMusicActive() || DeviceIds.isPlayingAudio())
				&& getPageLimit() != 1 && getPageLimit() != 2
				&& getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Logger.error(e);
				Thread.currentThread().interrupt();
				autoReadPaused = false;
			}
			if (audioManager.isMusicActive() || DeviceIds.isPlayingAudio()) {
				try {
					showDialog(DIALOG_ID_MUSIC_PLAYING);
				} catch (Exception e) {
					e.printStackTrace();
				}
				autoReadPaused = false;
				return;
			}
		}
		int sd = settingContent.getScreenOrientation();
		// Any non-zero orientation setting is reset to portrait. If the screen is not portrait
		// yet, it only requests portrait and returns, so starting waits for a later call.
		if (sd != 0) {
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				forcedLandscape = true;
				setScreen(0);
				autoReadPaused = false;
				return;
			} else {
				settingContent.setScreenOrientation(0);
				setScreen(0);
			}
		}
		if (textDraw != null && textDraw.isReadingAloud()) {
			autoReadListener.refresh(true);
			return;
		}
		boolean isReady = false;
		if (textDraw != null && settingContent.getReadMode() == 0
				&& !textDraw.isPageAligned()) {
			textDraw.jumpToPage((int) textDraw.getPagePosition());
		}

		// The controller is built once and then reused with the current TextDraw and book info.
		// prepareVoiceUrl runs before either path.
		if (autoReadController == null) {
			prepareVoiceUrl();
			autoReadController = new ExtensionHandler(this, textDraw,
					autoReadListener, bookTitle, bookAuthor, currentPageIndex,
					readerConfig);
			autoReadController.init();
			autoReadController.setShowPanel(false);
			if (drawerPanel != null)
				drawerPanel.applyMode(ReadSettings
						.getInstance().getDayNightMode());
		} else {
			autoReadController.setTextDraw(textDraw);
			prepareVoiceUrl();
			autoReadController.setBookInfo(bookTitle, bookAuthor,
					currentPageIndex);
		}

		if (AppConfig.trialCheck) {
			boolean isDemo = getPackageName().compareToIgnoreCase(
					"com.fenlevel.swreader") == 0;
			if (DateHolder.isActivated() == false && isDemo
					&& Build.VERSION.SDK_INT < 21) {
				try {
					DateHolder.showExpiredTip();
					autoReadPaused = false;
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		autoReadPaused = false;
		// A failed start releases the controller and clears it, so the next call builds a fresh
		// one.
		if (!autoReadController.start(isStart, isReady)) {
			autoReadController.release();
			autoReadController = null;
		}
	}

}
