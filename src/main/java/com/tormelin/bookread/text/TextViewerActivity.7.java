package com.tormelin.bookread.text;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.ApplicationInit;
import com.tormelin.FeatureSwitch;
import com.tormelin.R;
import com.tormelin.autoread.ExtensionHandler;
import com.tormelin.bookread.ReadAdvertiseManager;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelView;
import com.tormelin.changdulib.reader.BookContent;
import com.tormelin.changdulib.reader.BookLoader;
import com.tormelin.changdulib.reader.ChapterExtras;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.view.DragGridView;
import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.database.FontProvider;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentManager;
import com.tormelin.payment.PaymentManager2;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.reader.callback.ReaderListener;
import com.tormelin.zone.UrlParser;
import com.tormelin.zone.novelzone.NovelZoneItem;
import com.tormelin.zone.novelzone.ROChapterActivity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * 文本阅读页面
 */
public class TextViewerActivity extends ViewerActivity
		implements ReaderListener, Observer {
	private static String webBookTimer = "web_book_timer";
	private static final boolean DEBUG_LOG;
	public static final int FLAG_SHOW_PANEL = 3;
	public static final int REQUEST_CODE_CHAPTER_INFO = 1237;
	public static final int MENU_ID = 989;

	public static final int MAX_DRAWABLE_RECYCLE_COUNT = 6;

	private static final int KEY_ACTION_MENU = 100;
	public static final int ACTION_RESTORE = 7;

	private static final int KEY_ACTION_UP = 231;
	private static final int ID_TOAST = 232;

	public static final short DEFAULT_SPLIT_LEVEL = 15;

	private static final int FIRST_PAGE_INDEX = 1;
	private TextView forwardButton;
	private TextView backwardButton;
	private ImageView coverImageView;
	private DragGridView chapterGrid;
	DataPuller dataPuller;
	private ReadMenuTheme drawerPanel;
	private FrameLayout rootLayout2;
	private StatePanelView statePanel;
	private TextPanelView mTextPanel;
	private ReadTimeReporter2 chapterNavigator;
	private boolean panelInitialized;
	private ReadTimeReporter readerConfig;
	private View contentView2;
	private ChapterSplitter chapterAdapter;
	private Runnable hideMenuRunnable;
	private TextView chapterTitleView;
	private BookContent bookContent = null;
	private BookContent altBookFile = null;
	TextDraw textDraw = null;
	private FontProvider bookDatabase = BookshelfManager.getFontProvider();
	private View contentView = null;
	private View leftPageView = null;

	private View bottomBar2 = null;

	private View searchPanel = null;
	private EditText commentEditText = null;

	private View bottomPanelView = null;

	private boolean chapterChanged = false;

	private String searchKeyword = null;

	private BookLoader chapterLoader = null;

	private boolean isDownloading = false;

	private long downloadStartTime = 0L;

	private Bundle savedState = null;

	private String bookUrl = null;
	ExtensionHandler autoReadController = null;

	/** 浏览过的章节ID */
	private HashSet<Integer> visitedChapters = new HashSet<Integer>();

	ServiceConnection serviceConnection;
	private View.OnClickListener menuClickListener2;
	private View.OnClickListener jumpButtonListener;
	int menuItemIndex;
	int menuItemCount;
	private View.OnClickListener chapterListListener;
	private View.OnClickListener mClickListener;
	private View.OnClickListener chatClickListener;
	private int fontSizeIndex;
	private boolean guideShown;
	ActivityHandler activityHandler;
	private GridView chapterGrid2;
	private boolean fontChanged;
	private View.OnClickListener clickListenerF;

	private Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			return true;
		}
		return false;
	}

	private void refreshTextDrawIfNeeded() {
		// A hardware layer is applied only in page mode 1 with acceleration enabled, and only when
		// the view isn't accelerated yet, so the layer is not set again on every call.
		if (textDraw != null
				&& ReadSettings.getInstance().getPageMode() == 1
				&& ReadSettings.getInstance().isHardwareAccelerated()
				&& !AppHelper.isViewHardwareAccelerated(textDraw)) {
			AppHelper.setLayerType(textDraw,
					View.LAYER_TYPE_HARDWARE);
		}
	}

	/**
	 * 启动文件分片服务
	 */
	private void startSmartSplitService() {
		if (isDownloading) {
			try {
				// The service is bound only when the split state recorded for this path and
				// chapter is not 2. Any failure here is logged and the reader carries on.
				if (bookDatabase.getSplitState(getIntent().getStringExtra("absolutePath"), getIntent().getStringExtra("chapterName")) != 2) {
					String value;
					// For HTML files the split service is given the text view's file path instead
					// of filePath.
					if (isFileEndingIn(R.array.fileEndingHTML)) {
						value = textDraw.getFilePath();
					} else {
						value = filePath;
					}
					Intent itent = new Intent(this, SmartSplitChapter.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", value);
					bundle.putString("chapterName", chapterName);
					bundle.putInt("code", BookLoader.detectCode(value));
					itent.putExtras(bundle);
					// BIND_AUTO_CREATE starts the service if it is not already running.
					bindService(itent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
			} catch (Throwable e) {
				Logger.error(e);
			}
		}
	}

	private String buildReadUserUrl() {
		String primevalUrl = getIntent().getStringExtra("key_primeval_url");
		if (!TextUtils.isEmpty(primevalUrl)) {
			// Empty or null URLs skip this rewrite and are returned as they came in.
			primevalUrl = primevalUrl.replace("readonline", "readuserdo");
			if (primevalUrl.contains("&restype=5")) {
				primevalUrl = primevalUrl.replace("&restype=5", "");
			}

			if (primevalUrl.contains(",")) {
				// The last argument of the call is replaced with 10. For example
				// "readonline(123,5)" becomes "readuserdo(123,10)", and "readonline(123)" with no
				// comma becomes "readuserdo(123,10)".
				primevalUrl = primevalUrl.replace(primevalUrl.substring(primevalUrl.lastIndexOf(",")), ",10)");
			} else {
				primevalUrl = primevalUrl.replace(")", ",10)");
			}
		}
		return primevalUrl;
	}

	private void openChapterActivity() {
		try {

			Intent intent = new Intent(TextViewerActivity.this, ROChapterActivity.class);

			if (chapterList == null) {
				initChapterList();
			}

			int page = 0;
			long position = 0;

			// Page mode 0 reads the scroll position and mode 1 the page position. Any other mode
			// leaves both at 0.
			switch (settingContent.getPageMode()) {
			case 0:
				position = textDraw.getScrollLocation();
				page = textDraw.getScrollSectOffset();
				break;
			case 1:
				position = textDraw.getPageLocation();
				page = textDraw.getPageSectOffset();
				break;
			}
			ensureBookId();

			// The payment manager is set up only when no entry exists for bookId. A failure is
			// logged and the chapter list still opens.
			if (PaymentManager2.get(bookId) == null) {
				try {
					PaymentManager.init(null, bookId,
							UrlParser.parse(getIntent().getStringExtra("key_primeval_url")),
							false);
				} catch (Exception e) {
					Logger.d(e);
				}
			}

			try {
				Bundle extras = new Bundle();
				extras.putInt("chapterIndex", chapterIndex);
				extras.putLong("location", position);
				extras.putInt("sectOffset", page);
				extras.putString("siteid", siteId);
				extras.putString("bookid", bookId);
				extras.putString("chaptersurl", chapterList.getChaptersUrl());
				extras.putString("bookname", chapterList.getBookName());
				extras.putInt("siteFlag", 1);
				extras.putString("from", "TextViewer");
				extras.putString("key_primeval_url",
						getIntent().getStringExtra("key_primeval_url"));

				intent.putExtras(extras);

				String primevalUrl = getIntent()
						.getStringExtra("key_primeval_url");

				String markBookId = getBookIdFromUrl(primevalUrl);
				intent.putExtra("filepath", filePath);
				intent.putExtra("markBookId", markBookId);
				intent.putExtra("chapterIndex", chapterIndex);
				intent.putExtra("key_primeval_url",
						getIntent().getStringExtra("key_primeval_url"));
				intent.putExtra("chapterName", chapterName);
				intent.putExtra("read_location", position);
				intent.putExtra("percent", statePanel.getPercent());
				intent.putExtra("_index", page);

				// The dstat parameter is passed on as from_id only when present.
				String fromId = AppHelper.extractUrlParam(primevalUrl, "dstat");
				if (!TextUtils.isEmpty(fromId)) {
					intent.putExtra("from_id", fromId);
				}

				// Request code 1236 keeps this result apart from REQUEST_CODE_CHAPTER_INFO (1237).
				startActivityForResult(intent, 1236);
			} catch (Exception e) {
				Logger.d(e);
				return;
			}

		} catch (Exception e) {
			Logger.d(e);
		}

	}

	/**
	 * 回收位图
	 */
	private void recycleDrawables(Drawable[] drawables) {
		if (drawables == null)
			return;
		// Every slot is nulled even when recycling throws, so the array keeps no references
		// afterwards.
		for (int i = 0; i < drawables.length; i++) {
			try {
				BitmapUtil.recycle(drawables[i]);
				drawables[i] = null;
			} catch (Exception e) {
				drawables[i] = null;
			}
		}

		System.gc();
	}

	/**
	 * 提交阅读记录
	 */
	private void submitSelectedChapterIds() {
		if (TextUtils.isEmpty(bookId)) {
			return;
		}

		if (visitedChapters.size() <= 0) {
			return;
		}

		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);

		StringBuffer sb = new StringBuffer();
		// Negative chapter ids are skipped. Each id is followed by a comma, so {3, 7} gives "3,7,"
		// with the trailing comma kept. The order follows HashSet iteration and is not fixed.
		for (int key : visitedChapters) {
			if (key < 0)
				continue;

			sb.append(key);
			sb.append(",");
		}

		// If only negative ids were visited, no request is sent.
		if (TextUtils.isEmpty(sb.toString())) {
			return;
		}

		netWriter.append("ChapterIds", sb.toString());
		dataPuller.pullData(CacheType.ACT, 0,
				netWriter.url(40002),
				ProtocolData.BaseResponse.class,
				null, null, new PullCallback<ProtocolData.BaseResponse>() {
					@Override
					public void onPulled(int id, ProtocolData.BaseResponse result, DataState state) {
						if (result != null) {
							// The visited set is cleared only on result state 10000. On any other
							// result, or on error, the ids stay and are sent again on the next
							// submit.
							if (result.resultState == 10000 && visitedChapters != null) {
								visitedChapters.clear();
							}
						}
					}

					@Override
					public void onError(int id, int errorCode, DataState state) {
					}
				}, true);
	}

	private void moveToNextChapterWithOptions(boolean adjustProgress, int percent, boolean loadNext, boolean displayLatest) {
		startNextChapterLoad(true, adjustProgress, percent, loadNext, displayLatest);
	}

	private void releaseChapterLoader() {
		// Closing the loader also resets search state and clears search highlights. Nothing
		// happens when no loader is open.
		if (chapterLoader != null) {
			chapterLoader.close();
			chapterLoader = null;
			searchKeyword = null;
			bookUrl = null;
			chapterChanged = false;
			if (textDraw != null) {
				textDraw.clearSearchResult();
				textDraw.resetSearchState();
				textDraw.invalidate();
			}
		}
	}

	private String readChapterContent(FavoriteItem book) {
		String content = "";
		if (book != null) {
			// Assumes bookContent is a BookLoader. Line endings are normalised to "\n", and a null
			// book yields "".
			content = ((BookLoader) bookContent).readContent(book.getStartLocation(), book.getEndLocation());
			if (content != null && !content.equals(""))
				content = content.replaceAll("\r\n", "\n");
		}
		return content;
	}

	private boolean isTextPanelHidden() {
		boolean bParam = !isTextPanelShown();
		return bParam;
	}

	final void startNextChapterLoad(boolean delay, boolean restore, int percent, boolean loadNext, boolean displayLatest) {
		// While a load is in progress this call is ignored, so chapterIndex is never advanced
		// twice.
		if (isWaiting())
			return;

		// lastChapterIndex keeps the index from before the move. chapterIndex is advanced before
		// the loader starts, so the loader sees the new value.
		lastChapterIndex = chapterIndex;
		++chapterIndex;
		showWaiting();
		if (textDraw != null) {
			textDraw.setWaiting(true);
		}

		NextPageLoader nextPageLoader = new NextPageLoader(this, restore, percent, loadNext, delay, displayLatest);

		nextPageLoader.start();
	}

	private void ensureBookId() {
		// An existing bookId is never overwritten. An empty URL leaves it null.
		if (bookId == null) {
			String url = getIntent().getStringExtra("key_primeval_url");
			if (!TextUtils.isEmpty(url)) {
				bookId = getBookIdFromUrl(url);
			}
		}
	}

	// 去掉段首空白，并以全角空格缩进
	private String buildIndentedChapterText(FavoriteItem book) {
		StringBuilder sb = new StringBuilder();

		if (book != null) {
			List<String> paragraphList = null;
			try {
				paragraphList = ((BookLoader) bookContent).readParagraphs(book.getStartLocation(), book.getEndLocation());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (paragraphList != null) {
				for (String segment : paragraphList) {
					// Paragraphs that are null or empty after trim() are skipped and get no line
					// break.
					if (segment == null || segment.trim().equalsIgnoreCase("")) {
						continue;
					}

					int length = segment.length();
					int indentEnd = 0;
					int lastBlank = -1;
					// Scans the leading blanks. If every character counts as blank, indentEnd
					// falls back to the last blank index, so only the final character survives.
					while (true) {
						if (indentEnd >= length) {
							indentEnd = lastBlank;
							break;
						}
						char character = segment.charAt(indentEnd);
						if (!StringUtils.isBlank(character)) {
							break;
						}
						lastBlank = indentEnd;
						indentEnd++;
					}

					CharSequence sequence;
					if (indentEnd > 0) {
						sequence = segment.substring(indentEnd);
					} else {
						sequence = segment;
					}

					// The first kept paragraph gets no indent. Each later one starts with two
					// full-width spaces.
					if (sb.length() > 0) {
						sb.append('　');
						sb.append('　');
					}
					sb.append(sequence);
					sb.append("\r\n");
				}

				if (sb.length() > 0) {
					// Drops the "\r\n" that follows the last paragraph.
					sb.setLength(sb.length() - 2);
				}
			}
		}
		return sb.toString();
	}

	private boolean isTextPanelShown() {
		// Which panel counts as shown depends on the feature switch: the search state of the text
		// view, or the visibility of searchPanel.
		if (FeatureSwitch.getInstance().isChinaMobileMmEnabled()) {
			return textDraw != null && textDraw.isSearchShowing();
		} else {
			return (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE);
		}
	}

	// 设定当前阅读位置
	private void fillReadLocation(ReadLocation location) {
		if (textDraw == null)
			return;

		switch (settingContent.getPageMode()) {
		case 0:
			location.setLocation(textDraw.getScrollLocation());
			location.setSectOffset(textDraw.getScrollSectOffset());
			break;
		case 1:
			location.setLocation(textDraw.getPageLocation());
			location.setSectOffset(textDraw.getPageSectOffset());
			break;
		// Unknown page modes fall back to the scroll position.
		default:
			location.setLocation(textDraw.getScrollLocation());
			location.setSectOffset(textDraw.getScrollSectOffset());
			break;
		}

		location.setChapterPosition(textDraw.getChapterPosition());
	}

	private void startChapterPrefetch() {
		if (loadingFlag != null) {
			if (loadingFlag.get()) {
				return;
			}
			loadingFlag.compareAndSet(true, true);
		}

		// The prefetch always targets the chapter after the current one.
		preloadChapterIndex = chapterIndex;
		preloadChapterIndex += 1;

		new ChapterLoadThread(this).start();
	}

	private void saveBottomWizardFlag(boolean value) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("menu_bottom_wizard", Context.MODE_PRIVATE);
		SharedPreferences.Editor spEdit = sp.edit();
		spEdit.putBoolean("menu_bottom_wizard", value);
		// commit() writes synchronously on the calling thread.
		spEdit.commit();
	}

	private void moveToPreviousChapterWithOptions(boolean adjustProgress, boolean displayLatest) {
		startPreviousChapterLoad(true, adjustProgress, displayLatest);
	}

	private int[] computeScrollSteps(int percent) {
		int itemCount = this.menuItemCount;
		int pageHeight = this.menuItemIndex;
		int interval;
		if (percent == 100) {
			interval = 1;
		} else {
			// The step grows linearly from 1 up to menuItemIndex as percent falls. With
			// menuItemIndex 11 and percent 50: rint(0.5 * 10 + 1) = 6; with percent 0 it is 11.
			// Math.rint rounds halves to even, so 2.5 becomes 2.
			interval = (int) Math.rint((100 - percent) * 0.01 * (pageHeight - 1) + 1.0);
		}
		interval = Math.min(interval, pageHeight);
		// The delay scales menuItemCount by 1 + percent/100. With menuItemCount 200 and percent 50
		// the delay is 300; at percent 100 it doubles to 400.
		int delay = (int) (itemCount * (percent * 0.01 + 1.0));
		Logger.d("scroll time " + delay + " scroll pilex state[0] " + interval);

		return new int[] {interval, delay};
	}

	private void fillParaComment(final ChapterFile chapter, final int index) {
		if (TextUtils.isEmpty(bookId))
			return;
		// 是否是支持章评
		if (!isFileEndingWith(".epub") || !ResourceUtil.getBoolean2(R.bool.is_support_epub_para_comment)) {
			NovelZoneItem item = null;
			try {
				item = chapterList.getChapter(index);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The chapter list may not have this chapter yet. In that case the call retries itself
			// every second until an item is found.
			if (item == null) {
				hideMenuRunnable = new Runnable() {
					@Override
					public void run() {
						fillParaComment(chapter, index);
					}
				};
				handler.postDelayed(hideMenuRunnable, 1000);
			} else {
				chapter.setChapterId(item.getId());
			}
		} else {
			// EPUB files with paragraph comments enabled use the 1-based index as the chapter id,
			// so index 0 becomes "1".
			chapter.setChapterId("" + (index + 1));
		}
	}

	/**
	 * 加载上一章
	 */
	final void startPreviousChapterLoad(boolean delay, boolean loadPrevious, boolean flag) {
		lastChapterIndex = chapterIndex;

		// Stops at chapter 0: the decrement is undone, the current page is restored and a toast is
		// shown instead of loading.
		--chapterIndex;
		if (chapterIndex < 0) {
			++chapterIndex;

			textDraw.restorePage();
			Toast.makeText(ApplicationInit.appContext, getString(R.string.first_chapter),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			showWaiting();
			if (textDraw != null) {
				textDraw.setWaiting(true);
			}
			PreviousPageLoader previousPageLoader = new PreviousPageLoader(this,
					loadPrevious, delay, flag);
			previousPageLoader.start();
		}
	}

	private void initView() {
		rootLayout2 = (FrameLayout) findViewById(R.id.main);
		contentView = findViewById(R.id.tool);
		bottomBar2 = findViewById(R.id.tool_top);
		leftPageView = contentView.findViewById(R.id.ll_percent);

		forwardButton = (TextView) findViewById(R.id.button_forware);
		backwardButton = (TextView) findViewById(R.id.button_backwark);
		forwardButton.setOnClickListener(menuClickListener2);
		backwardButton.setOnClickListener(menuClickListener2);
		findViewById(R.id.btn_right_chat).setOnClickListener(chatClickListener);

		coverImageView = (ImageView) findViewById(R.id.button_revoke);
		coverImageView.setOnClickListener(jumpButtonListener);
		findViewById(R.id.btn_right).setOnClickListener(mClickListener);

		drawerPanel = new ReadMenuTheme(TextViewerActivity.this);

		View button = findViewById(R.id.btn_left);
		button.setOnClickListener(clickListenerF);
		((LinearLayout.LayoutParams) button.getLayoutParams()).leftMargin = LayoutConstants
				.getPadding()[0];

		button = findViewById(R.id.btn_real_voice);
		button.setOnClickListener(chapterListListener);
		((LinearLayout.LayoutParams) button.getLayoutParams()).leftMargin = LayoutConstants
				.getPadding()[0];
		updateButtonBackground();

		ViewGroup advertContainer = (ViewGroup) findViewById(R.id.advert_container);
		ReadAdvertiseManager.getInstance().attach(advertContainer);
	}

	private void clearSearchFocus() {
		if (commentEditText != null && commentEditText.isFocusable()) {
			AppHelper.hideKeyboard(commentEditText);

			View fv = findViewById(R.id.view_focus);
			if (fv != null) {
				fv.requestFocus();
				fv.requestFocusFromTouch();
			}

			commentEditText.clearFocus();

			if (textDraw != null) {
				textDraw.setKeyWorkRequest(false);
			}
		}
	}

	private int getPageLimit() {
		if (autoReadController != null) {
			return autoReadController.getLimit();
		}

		// Without an auto-read controller the limit defaults to 3.
		return 3;
	}

	/**
	 * 设置章节在线信息
	 */
	private void applyChapterOnlineInfo(int chaperId,
			ProtocolData.Response_30010 result) {
		BookLoader loader = (BookLoader) bookContent;
		if (DEBUG_LOG) {
			Logger.d("setChapterOnLineInfo:" + result);
		}

		ChapterExtras.AuthorComment authorRecItem = null;
		ProtocolData.Response_30010_CommentItem comment = result.authorComment;
		// An author block is built only when either the comment or the recommend word is
		// non-empty.
		if (comment != null
				&& (!StringUtils.isEmpty(comment.comment) || !StringUtils
						.isEmpty(comment.recommendWord))) {
			String title = getString(R.string.read_author_title);
			authorRecItem = new ChapterExtras.AuthorComment();
			authorRecItem.title = title;
			authorRecItem.comment = comment.comment;
			authorRecItem.recommendWord = comment.recommendWord;
			authorRecItem.reLinkWord = comment.reLinkWord;
			authorRecItem.reLink = comment.reLink;
			authorRecItem.name = comment.name;
			authorRecItem.imgUrl = comment.imgUrl;

			if (comment.recBook != null) {
				ChapterExtras.RecommendBook authorRecSourceItem = new ChapterExtras.RecommendBook();
				authorRecItem.recBook = authorRecSourceItem;
				authorRecSourceItem.actionUrl = comment.recBook.actionUrl;
				authorRecSourceItem.coverImg = comment.recBook.coverImg;
				authorRecSourceItem.bookName = comment.recBook.bookName;
				authorRecSourceItem.star = comment.recBook.star;
			}
		}

		// 整理出可跳转的链接
		List<ChapterExtras.JumpLink> jumpItem = new ArrayList<ChapterExtras.JumpLink>();
		if (result.vip != null) {
			ChapterExtras.JumpLink tip = new ChapterExtras.JumpLink();
			tip.title = result.vip.title;
			tip.icon = result.vip.icon;
			tip.url = result.vip.url;

			jumpItem.add(tip);
		}

		// The debug test link is added only when no VIP link exists.
		if (DEBUG_LOG && jumpItem.size() == 0) {
			ChapterExtras.JumpLink tip = new ChapterExtras.JumpLink();
			tip.title = "这是测试跳转xxxxxx";
			tip.icon = "http://cdn.example/Images/f8fc13d0-185c-e354-8742-282248fb2e73/software.jpg?v=16:12:03";
			tip.url = "ndaction:tovipcenter(http://service.example/api.aspx?actionid=40071)";

			jumpItem.add(tip);
		}
		if (result.footLinks != null) {
			for (ProtocolData.Response_30010_FootLink link : result.footLinks) {
				ChapterExtras.JumpLink tip = new ChapterExtras.JumpLink();
				tip.title = link.title;
				// Foot links carry an empty icon.
				tip.icon = ""; // 无Icon
				tip.url = link.actionUrl;

				jumpItem.add(tip);
			}
		}

		// The same extras are applied to both altBookFile and bookContent.
		applyShopGoodsInfo(altBookFile, chaperId, authorRecItem, jumpItem,
				result.shopGoodsInfo);
		applyShopGoodsInfo(bookContent, chaperId, authorRecItem, jumpItem,
				result.shopGoodsInfo);
	}

	/**
	 * 解绑文件分章服务
	 */
	private void unbindSmartSplitService() {
		// Unbinding is tied to chapterAdapter being set. Exceptions, including from unbindService,
		// are logged and not rethrown.
		if (chapterAdapter == null) {
			return;
		}

		try {
			unbindService(serviceConnection);
			chapterAdapter.setCallback(null);
			chapterAdapter.destroy();
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void restoreReadPosition(boolean adjustProgress, int index) {
		selectGridItem(index);
		if (!adjustProgress) {
			if (textDraw != null) {
				textDraw.applySetting();
			}

			BookReadReceiver.notifyChanged();

			// fontChanged is set before onResume is called directly here.
			fontChanged = true;
			onResume();
			refreshMenuAdapter();
		}

		chapterGrid2.setSelection(index);
	}

	private void resetToFirstPage() {
		openByFileType(0);
	}

	/**
	 * 更新评论项的item_count值
	 */
	private void updateBookCommentCount(String count) {
		ListAdapter adapter = chapterGrid.getAdapter();
		int itemCount = adapter.getCount();
		int position = -1;

		// The comment item is matched case-insensitively on its localised label. If several match,
		// the last one wins.
		for (int i = 0; i < itemCount; ++i) {
			Object item = adapter.getItem(i);
			if (item instanceof Map) {
				Map<String, Object> map = (Map<String, Object>) item;
				if (map.get("item_text").toString()
						.equalsIgnoreCase(getString(R.string.book_comment))) {
					position = i;
				}
			}
		}
		// Without a comment item the grid is left untouched.
		if (position == -1) {
			return;
		} else {
			Object item = chapterGrid.getAdapter().getItem(position);
			if (item instanceof Map) {
				Map<String, Object> map = (Map<String, Object>) item;
				map.put("item_count", count);

				if (chapterGrid.getAdapter() instanceof BaseAdapter) {
					((BaseAdapter) chapterGrid.getAdapter())
							.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 保存书签
	 */
	private void saveFavorite(FavoriteItem bookmark) {
		BookmarkDao favoriteDao = BookshelfManager.getBookmarkDao();
		try {
			favoriteDao.saveBookmark(bookmark);
		} catch (Exception e) {
			Logger.d(e);
		}
	}

}
