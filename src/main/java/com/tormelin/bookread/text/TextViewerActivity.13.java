package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.Analytics;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.ViewKind;
import com.tormelin.bookread.ReadAdvertiseManager;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubCallbacks;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.textpanel.PageHeaderPainter;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.changdulib.reader.BookContent;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.view.DragGridView;
import com.tormelin.common.widget.dialog.AlertDialog;
import com.tormelin.database.BookshelfManager;
import com.tormelin.extension.ExtensionHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.paragraphmark.ParagraphMarkActivity;
import com.tormelin.paragraphmark.ParagraphMarkManager;
import com.tormelin.speech.TtsEngineManager;
import com.tormelin.util.AppHelper;
import com.tormelin.util.StringConstants;
import com.tormelin.util.reading.listener.ReaderListener;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;
import com.tormelin.zone.chapterbuy.FreeTypeParser;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.sessionmanage.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * @description 综合各种阅读书籍形式的Activity。支持txt、epub等的显示
 */
public class TextViewerActivity extends ViewerActivity implements
		ReaderListener, Observer {

	// 网络书籍计时的存储名及键名
	private static String timerPrefName = "web_book_timer";

	public static final int REQUEST_CODE_READER = 100012;

	// 调试用
	private final static boolean DEBUG_LOG = false;

	private static final int MODE_NORMAL = 0;
	private static final int ID_MENU = 101;

	public static final int PAGE_FLIP_JUMP = 9;

	/**
	 * 设置自动滚屏的滚动速度
	 */
	public static final int AUTO_SCROLL_SPEED = 10;

	private static final int SCROLL_NONE = 0;

	// 静态量
	public static final int ERROR_CODE_NETWORK = -1001;

	public static final int MIN_SWIPE_SPEED = 10;

	public static final int BUTTON_ID_FOUR = 4;

	public static final String EXTRA_KEY = "extra_key";

	private boolean isScrollMode;

	private DragGridView chapterGrid;

	private List<Map<String, Object>> menuItems;

	private DataPuller dataPuller;

	OnConfirmListener bottomMenu;

	AlertDialog deleteDialog;

	private View fontPanel;

	private ParagraphMarkManager paragraphMarkManager;

	private TextView moreSettingText;

	private ImageView fontSettingButton;

	private ImageView lightnessMinButton;

	private ImageView lightnessMaxButton;

	private TextView fontReduceText;

	private TextView fontAddText;

	private ImageView fontReduceButton;

	private ImageView fontAddButton;

	private View speedSlowView;

	private View speedFastView;

	private BookContent bookContent = null;

	TextDraw textDraw = null;

	private int jumpSectionOffset = 0;

	private long jumpLocation = 0L;

	// 该阅读页面的最外层View对象
	private View contentView = null;
	// 目录及章节列表的view对象，内部使用
	private View bottomPanelView = null;

	// view滑动时，点击到或者拖动滚动条的标志位
	private boolean isDragging = false;

	private int scrollState = 0;

	// 当前内容(书籍)的状态保存对象
	private Bundle savedState = null;

	private boolean isJumping = false;

	ExtensionHandler autoReadController = null;

	private boolean restoreOnFinish = false;

	public TextView[] turnPageButtons = new TextView[4];

	private View[] dividerLines = new View[3];

	private Boolean supportListen = Boolean.TRUE;

	ChapterHandler chapterHandler;

	RefreshHandler refreshHandler;

	private int fontSizeIndex;

	private boolean hasFontTab;

	private boolean chapterChanged;

	private int currentMode;

	TimerHandler activityHandler;

	private File[] cachedFiles;

	private boolean isNightMode;

	@Override
	protected void enterAnimation() {
		overridePendingTransition(R.anim.in_from_right, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(R.anim.hold, R.anim.out_to_right);
	}

	@Override
	public void finish() {
		// restoreOnFinish is handled after super.finish().
		super.finish();
		if (DEBUG_LOG) {
			Logger.debug(new Throwable("test"));
			Logger.debug("dialog:" + deleteDialog + " ==="
					+ (deleteDialog != null ? "" + deleteDialog.isShowing() : ""));
		}
		if (restoreOnFinish) {
			AppHelper.onReaderFinished(this, true);
		}
	}

	@Override
	public ViewKind getActivityType() {
		return ViewKind.text_view;
	}

	/**
	 * 根据bookId获取作者名
	 * @param bookId
	 * @return
	 */
	public String getBookAuthor(String bookId) {
		// Returns null when the book is not on the shelf.
		BookShelfUtils.BookInfo info = BookshelfManager.getInstance().getBook(bookId);
		if (info != null) {
			return info.author;
		}
		return null;
	}

	/**
	 * 获取bookauto
	 * @param bookId
	 * @return
	 */
	public String getBookAutoByBookId(String bookId) {
		// When several shelf entries share the bookId, the author of the first is returned. The
		// result is null when there are none.
		ArrayList<BookShelfUtils.BookInfo> book = BookshelfManager.getInstance().getBooksByBookId(bookId);
		if (book != null && book.size() > 0) {
			BookShelfUtils.BookInfo info = book.get(0);
			return info.author;
		}
		return null;
	}

	/**
	 * bookauto是否免费
	 * @return
	 */
	public String getBookFreeType() {
		// The value is parsed from the key_primeval_url intent extra.
		String bookAuto = FreeTypeParser.parseFreeType(getIntent().getStringExtra("key_primeval_url"));
		return bookAuto;
	}

	/**
	 * 获取当前（被点击或者划过）章节的标题
	 */
	public String getCurrentCaptureTitle() {
		// textDraw must be non-null.
		return textDraw.getCaptureTitle();
	}

	public String getFromId() {
		return AppHelper.getUrlParam(getIntent().getStringExtra("key_primeval_url"), StringConstants.FROM_ID);
	}

	/**
	 * 重新下载当前章
	 */
	public void reloadCurrentChapter() {
		// -1 is passed as the value with the current online state.
		sendRefreshMessage(AppHelper.isOnline(), -1);
	}

	void fetchChapter(final String pBookId, final String pChapterId) {
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", pBookId);
		netWriter.append("ChapterId", pChapterId);

		String url = netWriter.url(31002);

		ContentValues tmpValues = new ContentValues();
		tmpValues.put("BookId", pBookId);
		tmpValues.put("ChapterId", pChapterId);

		// The puller is created once and reused by later fetches.
		if (dataPuller == null)
			dataPuller = new DataPuller();
		DataPuller puller = dataPuller;
		CacheType cacheType = CacheType.ACT;
		ProtocolData.Response_31002 response = puller
				.readCache(cacheType, ProtocolData.Response_31002.class, null);

		// A cached response with resultState 10000 is used directly, and no network request is
		// made.
		if (response != null && response.resultState == 10000) {

			CommentCache.putComments(pBookId, pChapterId, response.items);

			TextDraw draw = textDraw;
			if (draw != null) {
				draw.refreshContent();
			}
		} else {
			dataPuller.pull(cacheType, 31002,
					url, ProtocolData.Response_31002.class,
					null, null, new PullCallback<ProtocolData.Response_31002>() {

						@Override
						public void onPulled(int what,
								ProtocolData.Response_31002 response,
								DataState dataState) {

							if (response != null
									&& response.resultState == 10000) {

								CommentCache.putComments(pBookId, pChapterId,
										response.items);
								// The field is read again at callback time, because textDraw may
								// be null when the response arrives.
								if (textDraw != null) {
									textDraw.refreshContent();
								}
							} else {
								if (DEBUG_LOG) {
									String message = "30010 error:"
											+ (response == null ? "null"
													: (Object) response.resultState);
								}
							}

						}

						@Override
						public void onError(int what, int resultCode,
								DataState dataState) {
							if (DEBUG_LOG) {
								String message = "30010 error code:" + resultCode;
							}
						}
					}, false);
		}
	}

	/**
	 * Posts message 15 one second later, with arg1 as 1 or 0 for the flag and arg2 as the value.
	 * Nothing is posted while refreshHandler is null.
	 */
	public void sendRefreshMessage(boolean flag, int value) {
		if (refreshHandler != null) {
			Message message = new Message();
			message.what = 15;
			message.arg1 = flag ? 1 : 0;
			message.arg2 = value;
			refreshHandler.sendMessageDelayed(message, 1000L);
		}
	}

	/**
	 * The resource flag is checked first and overrides everything else. Once content is loaded,
	 * its own forbid flag decides and supportListen is ignored.
	 */
	public boolean isListenSupported() {
		if (!getResources().getBoolean(R.bool.support_reading)) {
			return false;
		}
		BookContent content = bookContent;
		if (content != null) {
			return !((ChapterFile) content).isListenForbidden();
		}
		if (!supportListen) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		// 目录及设置已经打开
		return contentView != null && contentView.getVisibility() == View.VISIBLE;
	}

	@Override
	protected boolean isUseDarkStatueBarForDefault() {
		return isNightMode;
	}

	public void openUrl(String url) {
		// Only URLs that begin with "ndaction:" go to the action handler; anything else opens in
		// the browser activity. url must not be null.
		if (url.indexOf("ndaction:") == 0) {
			NdActionHandler.from((Activity) mContext).execute(null, url, null, null, true);
		} else {
			Intent intent = new Intent(this, ShowInfoBrowserActivity.class);
			intent.putExtra("code_visit_url", url);
			startActivity(intent);
		}
	}

	/**
	 * 获取当前字体大小
	 */
	public int getFontSizeIndex() {
		return fontSizeIndex;
	}

	@Override
	protected boolean gotoChapter(boolean next, int direction) {
		if (isLocalRead(direction)) {
			File file = this.bookFile;
			// With neither a file nor an inner zip entry there is nothing to open, so reading
			// stops at the end.
			if (file == null && this.innerFileName == null) {
				onReachEnd();
				return false;
			}
			if (file != null) {
				BookShelfUtils.markOpened(file.getAbsolutePath());
			}
			// The current progress is stored before saveHistory so history records the position
			// being left.
			readPosition = (int) textDraw.getReadProgress();
			saveHistory();
			if (isFileType(".zip")) {
				String entry = this.innerFileName;
				if (entry == null) {
					return false;
				}
				// A zip entry that matches neither text nor HTML endings opens nothing, but the
				// method still returns true.
				if (matchesFileEnding(entry, R.array.fileEndingText)) {
					openTextFile(filePath, this.innerFileName, next, 0, direction);
				} else if (matchesFileEnding(this.innerFileName, R.array.fileEndingHTML)) {
					openHtmlFile(filePath, this.innerFileName, next, 0, direction);
				}
			} else if (isFileType(".epub")) {
				if (epubBook == null) {
					epubBook = EpubBook.open(filePath);
				}
				// Epub and chm chapters get -2 as the offset argument, while text and HTML files
				// get 0.
				openEpubChapter(epubBook.getChapterIndex(chapterPath), next, -2, direction);
			} else if (isFileType(".chm")) {
				openChmChapter(chmChapterIndex, next, -2, direction);
			} else {
				File current = this.bookFile;
				if (current == null) {
					Toast.makeText(this, R.string.textBrowser_label_isEnd, Toast.LENGTH_SHORT).show();
					onReachEnd();
					return false;
				}
				if (matchesFileEnding(current.getAbsolutePath(), R.array.fileEndingText)) {
					openTextFile(this.bookFile.getAbsolutePath(), null, next, 0, direction);
				} else if (matchesFileEnding(this.bookFile.getAbsolutePath(), R.array.fileEndingHTML)) {
					openHtmlFile(this.bookFile.getAbsolutePath(), null, next, 0, direction);
				}
			}
			return true;
		}
		return super.gotoChapter(next, direction);
	}

	public int getCurrentMode() {
		return currentMode;
	}

	public boolean setupBottomMenu(int pNum) {
		// 设置阅读中的底部Menu选项
		Integer[] images = { R.drawable.text_bottom_contents_selector,
				R.drawable.text_bottom_scroll_selector,
				R.drawable.text_bottom_listen_selector,
				pNum == 5 ? R.drawable.text_bottom_skip_selector
						: R.drawable.text_bottom_setting_selector,
				R.drawable.text_bottom_setting_selector };
		String[] string = getResources().getStringArray(
				R.array.text_menu_bottom_item);

		// This keeps the fourth label in step with the fourth icon. The string array must hold at
		// least 5 entries.
		if (pNum != 5) {
			string[3] = string[4];
		}
		menuItems = new ArrayList<Map<String, Object>>();
		int len = pNum;
		for (int i = 0; i < len; i++) {
			// The listen item is dropped when reading is not supported, so fewer than pNum items
			// can appear.
			if (string[i].equalsIgnoreCase(getResources().getString(R.string.label_reader_book))
					&& !getResources().getBoolean(R.bool.support_reading)) {
				continue;
			}
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("item_image", images[i]);
			item.put("item_text", string[i]);
			item.put("item_count", "");
			menuItems.add(item);
		}
		// The column count follows the items actually added, not pNum.
		chapterGrid.setNumColumns(menuItems.size());
		MenuAdapter adapter = new MenuAdapter(this, menuItems);
		chapterGrid.setAdapter(adapter);
		return false;
	}

	public void sendTimerMessage() {
		Handler handler = this.activityHandler;
		if (null != handler) {
			handler.sendEmptyMessage(1);
		}
	}

	public void setChapterChanged(boolean pChanged) {
		this.chapterChanged = pChanged;
	}

	@Override
	protected void onReachEnd() {
		super.onReachEnd();
		resetPosition(-1);
	}

	public int getWebBookTimer() {
		// The preference file and the key share one name. The value is 0 when nothing is stored.
		return ApplicationInit.appContext.getSharedPreferences(timerPrefName, 0).getInt(timerPrefName, 0);
	}

	/**
	 * 设置阅读模式（竖屏横屏）
	 */
	public void setTurnPagesFlag(boolean supportPortraitAndLandscape) {
		this.hasFontTab = supportPortraitAndLandscape;
	}

	/**
	 * 按日/夜间模式刷新设置面板的样式
	 */
	public void updateSettingPanelTheme(boolean isDay) {
		// Every turnPageButtons entry must be non-null, unlike dividerLines, which are checked one
		// by one. fontReduceText, fontAddText and fontPanel must also be set before this is
		// called.
		for (int i = 0; i < turnPageButtons.length; i++) {
			turnPageButtons[i].setBackgroundDrawable(ThemeResources.getDrawable("text_seting_turnpages_bg", isDay));
			ColorStateList colorStateList = getResources()
					.getColorStateList(R.color.dn_day_reader_scroll_model_selector);
			if (isDay) {
				turnPageButtons[i].setTextColor(colorStateList);
			} else {
				turnPageButtons[i].setTextColor(Color.parseColor("#64ffffff"));
			}
		}
		for (int i = 0; i < dividerLines.length; i++) {
			if (isDay) {
				if (dividerLines[i] != null) {
					dividerLines[i].setBackgroundColor(getResources().getColor(R.color.uniform_line));
				}
			} else if (dividerLines[i] != null) {
				dividerLines[i].setBackgroundColor(getResources().getColor(R.color.night_textread_line));
			}
		}
		if (fontReduceButton != null) {
			Drawable drawable = ThemeResources.getDrawable("font_reduce", isDay);
			fontReduceButton.setImageDrawable(drawable);
		}
		if (fontAddButton != null) {
			Drawable drawable = ThemeResources.getDrawable("font_add", isDay);
			fontAddButton.setImageDrawable(drawable);
		}
		fontReduceText.setTextColor(isDay
				? fontReduceText.getContext().getResources().getColor(R.color.text_color_selector)
				: Color.parseColor("#64ffffff"));
		fontAddText.setTextColor(isDay
				? fontAddText.getContext().getResources().getColor(R.color.text_color_selector)
				: Color.parseColor("#64ffffff"));
		if (speedSlowView != null) {
			speedSlowView.setBackgroundDrawable(ThemeResources.getDrawable("texter_speed_slow_bg_selector", isDay));
		}
		if (speedFastView != null) {
			speedFastView.setBackgroundDrawable(ThemeResources.getDrawable("texter_speed_fast_bg_selector", isDay));
		}
		if (lightnessMinButton != null) {
			lightnessMinButton.setBackgroundDrawable(ThemeResources.getDrawable("lightness_min_selector", isDay));
		}
		if (lightnessMaxButton != null) {
			lightnessMaxButton.setBackgroundDrawable(ThemeResources.getDrawable("lightness_max_selector", isDay));
		}
		if (moreSettingText != null) {
			Drawable drawable = ThemeResources.getDrawable("more_setting", isDay);
			moreSettingText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			moreSettingText.setTextColor(isDay ? getResources().getColor(R.color.text_color_selector)
					: Color.parseColor("#64ffffff"));
		}
		if (fontSettingButton != null) {
			Drawable drawable = ThemeResources.getDrawable("text_more_setting_btn_font_new", isDay);
			fontSettingButton.setImageDrawable(drawable);
		}
		// 字号文字为空或面板放不下时隐藏加减字号的文字
		boolean showLabels = !StringUtils.isEmpty(fontReduceText.getContext().getResources()
				.getString(R.string.font_reduce));
		if (showLabels) {
			fontAddText.setVisibility(View.VISIBLE);
			fontReduceText.setVisibility(View.VISIBLE);
			// 16777215 is View.MEASURED_SIZE_MASK, so AT_MOST with this size leaves the width
			// effectively unbounded and yields the panel's natural width.
			fontPanel.measure(View.MeasureSpec.makeMeasureSpec(16777215, View.MeasureSpec.AT_MOST), -2);
			if (fontPanel.getMeasuredWidth() >= getResources().getDisplayMetrics().widthPixels) {
				showLabels = false;
			}
		}
		fontAddText.setVisibility(showLabels ? View.VISIBLE : View.GONE);
		fontReduceText.setVisibility(showLabels ? View.VISIBLE : View.GONE);
		// Mode buttons are styled last, after the shared button colors.
		updateModeButtons(isScrollMode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass, EpubCallbacks and autoReadController see every result before any branch
		// below can return early.
		super.onActivityResult(requestCode, resultCode, data);
		EpubCallbacks.onActivityResult(requestCode, resultCode, data);
		ExtensionHandler controller = autoReadController;
		if (controller != null) {
			controller.handleActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == 17 && TtsEngineManager.getInstance().isInstalled()) {
			Analytics.onEvent(this, "YD-CD-TS-005",
					"\u9605\u8bfb-\u83dc\u5355-\u542c\u4e66-\u8baf\u98de\u5b89\u88c5\u6210\u529f");
			startListenBook();
		}
		// finish() is called here but processing continues with the later request codes.
		if (requestCode == 1654) {
			finish();
		}
		if (requestCode == 101) {
			TextDraw draw = textDraw;
			if (draw != null) {
				draw.setBookNotes(chapterPath, chapterName);
				textDraw.refreshContent();
				refreshPage();
			}
		}
		// data must be non-null here, as in the 989 and paragraph mark branches, because its
		// extras are read without a check.
		if (requestCode == 232 && resultCode == -1) {
			ChapterHandleObject handleObject = (ChapterHandleObject) data.getExtras()
					.getSerializable("cm_chapter_handerobj");
			Handler handler = chapterHandler;
			if (handler != null && handleObject != null) {
				handler.sendMessage(handler.obtainMessage(1, handleObject));
			}
		}
		if (requestCode == 231) {
			// For result codes 0 and 3 the method always returns, even when data is null.
			if (resultCode == 0 || resultCode == 3) {
				if (data != null) {
					String path = data.getExtras().getString("absolutePath");
					String pathToMatch = data.getExtras().getString("absolutePath");
					contentBundle = data.getExtras();
					// Same file and matching chapter: jump in place, clear the selection and
					// return without reopening. filePath must be non-null here.
					if (filePath.equals(path) && textDraw != null) {
						String name = chapterName;
						if (name == null || name.equals(pathToMatch)) {
							// 同一本书，直接跳到所选位置
							textDraw.getSelectionHelper().clear();
							long location = contentBundle.getLong("location");
							int sectOffset = contentBundle.getInt("sectOffset");
							readHandler.sendEmptyMessage(4);
							TextDraw draw = textDraw;
							if (draw != null) {
								draw.setWaiting(true);
								textDraw.setOffset(location, sectOffset, true, false);
							}
							refreshPage();
							return;
						}
					}
					// A different book or chapter: take the new path and chapter name, then send
					// messages 4 and 2 on readHandler. The extension is lower-cased from the last
					// dot, e.g. "/sd/a.TXT" gives ".txt". Without a dot the previous extension is
					// kept.
					filePath = data.getExtras().getString("absolutePath");
					chapterName = data.getExtras().getString("chapterName");
					int lastIndexOf = filePath.lastIndexOf('.');
					fileExtension = lastIndexOf >= 0 ? filePath.toLowerCase().substring(lastIndexOf) : fileExtension;
					contentBundle = data.getExtras();
					readHandler.sendEmptyMessage(4);
					TextDraw draw = textDraw;
					if (draw != null) {
						draw.setWaiting(true);
					}
					TextDraw draw1 = textDraw;
					if (draw1 != null) {
						draw1.setWaiting(true);
					}
					readHandler.sendEmptyMessage(2);
				}
				return;
			}
			if (resultCode == 2 || resultCode == 5 || resultCode == 8 || resultCode == 4 || resultCode == 6
					|| resultCode == 7) {
				startActivity(data);
				finish();
				return;
			}
		}
		if (requestCode == 1236 && resultCode == -1) {
			initContent(null, data);
			return;
		}
		if (requestCode == 9990 && resultCode == -1 && data != null) {
			saveBeforeExit();
			startActivity(data);
			finish();
			return;
		}
		if (requestCode == 1655) {
			// Settings and theme are re-applied only when typesetting changed. A theme failure is
			// logged and does not stop the page from being marked as waiting. The ad page size is
			// updated in every case.
			if (settingContent.isTypesetChanged()) {
				applySettings();
				try {
					applyTheme();
				} catch (Exception e) {
					e.printStackTrace();
				}
				readHandler.sendEmptyMessage(4);
				TextDraw draw = textDraw;
				if (draw != null) {
					draw.setWaiting(true);
				}
			}
			if (textDraw != null) {
				ReadAdvertiseManager.getInstance().setPageSize(textDraw.getWidth(), textDraw.getHeight());
			}
			return;
		}
		if (requestCode == 10000) {
			if (resultCode == -1) {
				openChmChapter(data.getIntExtra("chapterIndex", 0), false, 0, 0);
			} else if (resultCode == -1430) {
				finish();
			}
			return;
		}
		if (requestCode == 10010) {
			if (resultCode == -1) {
				openEpubChapter(data.getIntExtra("chapterIndex", 0), false, 0, 0);
			} else if (resultCode == -1430) {
				finish();
			}
			return;
		}
		if (requestCode == 5698) {
			readHandler.sendEmptyMessage(4);
			TextDraw draw = textDraw;
			if (draw != null) {
				draw.setWaiting(true);
			}
			readHandler.sendEmptyMessage(1);
			return;
		}
		// If textDraw exists the jump happens at once. Otherwise the position is written into
		// savedState (keys offset, index, actualOffset) or, failing that, into contentBundle (keys
		// location, sectOffset, actualOffset) to be applied when content is built. The two bundles
		// use different key names. Failures are only logged, and this branch does not return.
		if (requestCode == 989 && resultCode == 45) {
			Bundle extras = data.getExtras();
			long location = extras.getLong("location");
			int sectOffset = extras.getInt("sectOffset");
			int actualOffset = extras.getInt("actualOffset");
			Logger.info("chapter jump to:" + location);
			chapterName = extras.getString("chapterName");
			PageHeaderPainter.getInstance().setChapterName(chapterName);
			jumpLocation = location;
			jumpSectionOffset = sectOffset;
			try {
				TextDraw draw = textDraw;
				if (draw != null) {
					isJumping = true;
					draw.jumpTo(location, sectOffset, actualOffset);
					refreshPage();
				} else {
					Bundle state = this.savedState;
					if (state != null) {
						state.putLong("offset", location);
						this.savedState.putInt("index", sectOffset);
						this.savedState.putInt("actualOffset", actualOffset);
					} else {
						contentBundle.putLong("location", location);
						contentBundle.putInt("sectOffset", sectOffset);
						contentBundle.putInt("actualOffset", actualOffset);
					}
				}
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
		// This runs only when logged in, the result code is 0 and the launch URL is an online read
		// or listen action. getIntent().getExtras() must be non-null.
		if (requestCode == 1 && SessionManager.isLoggedIn() && resultCode == 0
				&& getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras()
				.getString("key_primeval_url").contains("ndaction:readonline")
				|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
			int autoPlay;
			boolean autoScroll;
			// Without result data the book opens with no auto scroll and autoPlay 0.
			if (data != null) {
				autoScroll = data.getBooleanExtra("key_auto_scroll", false);
				autoPlay = data.getIntExtra("key_auto_playbook", 0);
			} else {
				autoScroll = false;
				autoPlay = 0;
			}
			openOnlineBook(autoScroll, autoPlay, false, false);
		}
		if (requestCode == -1 && SessionManager.isLoggedIn() && resultCode == 0
				&& getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras()
				.getString("key_primeval_url").contains("ndaction:readonline")
				|| getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
			reloadOnline(false, false);
		}
		if (requestCode == 1237) {
			settingContent.setNeedReload(true);
			return;
		}
		// This returns only when a confirm listener exists; otherwise the later checks still run.
		if (requestCode == 1240 && resultCode == -1) {
			OnConfirmListener listener = bottomMenu;
			if (listener != null) {
				listener.onConfirm();
				return;
			}
		}
		if (requestCode == ParagraphMarkManager.REQUEST_CODE && resultCode == -1) {
			Bundle extras = data.getExtras();
			int index = extras.getInt(ParagraphMarkActivity.KEY_INDEX);
			String content = extras.getString(ParagraphMarkActivity.KEY_CONTENT);
			ProtocolData.PCommentEntity entity = CommentCache.createComment(
					extras.getString(ParagraphMarkActivity.KEY_CHAPTER_ID), content, index);
			// Paragraph marks are switched on before the comment is added so it shows at once.
			// This happens only if the para_switch view is found.
			if (!settingContent.isParagraphMarkShown()) {
				View view = find(R.id.para_switch);
				if (view != null) {
					view.setSelected(true);
					settingContent.switchParagraphMark();
				}
			}
			// A failure while adding the comment is ignored; the content is still refreshed.
			try {
				this.paragraphMarkManager.addComment(entity);
			} catch (Throwable e) {
			}
			TextDraw draw = textDraw;
			if (draw != null) {
				draw.refreshContent();
			}
		}
	}

	@Override
	protected void onCallEnd() {
		// Call events are forwarded only while an auto read controller exists.
		ExtensionHandler controller = autoReadController;
		if (controller != null) {
			controller.onCallEnd();
		}
	}

	@Override
	protected void onCallIn() {
		ExtensionHandler controller = autoReadController;
		if (controller != null) {
			controller.onCallIn();
		}
	}

	private static class OnConfirmListenerHolder {
	}
}
