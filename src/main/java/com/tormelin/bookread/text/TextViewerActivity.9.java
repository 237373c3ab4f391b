package com.tormelin.bookread.text;

import android.content.ContentValues;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.ndl.BookOnlineStarter;
import com.tormelin.bookread.ndl.NdlInfo;
import com.tormelin.bookread.text.record.BookRecorder;
import com.tormelin.bookread.text.textpanel.PageHeaderPainter;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TouchState;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.bookshelf.ShelfFileHelper;
import com.tormelin.changdulib.reader.BookContent;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.PopupManager;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.guide.GuideManager;
import com.tormelin.database.BookshelfManager;
import com.tormelin.database.ReadHistoryDao;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.TaskExecutors;
import com.tormelin.util.reader.callback.ReaderListener;
import com.tormelin.zone.chapterbuy.BatchBuyDialogs;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.NovelZoneItem;
import com.tormelin.zone.personal.MessageMetaDBHelper;

import java.io.File;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements ReaderListener,
		Observer {

    /**
     * Gates the debug logging of the author message requests.
     */
    private static final boolean DEBUG_LOG;

    public static final String EXTRA_MARK_BOOK_ID = "markBookId";// 标记book id
    public static final int REQUEST_BOOK_DETAIL = 1240;

    public static final String LISTEN_BOOK_KEY = "listen_book";
    public static final int ACTION_SEARCH = 112;
    public static final long DELAY_MILLIS = 3 * 1000;
    public static Bundle pendingSavedState = null;

    private static final int MSG_DOWNLOAD_RESULT = 4302;

    private static final long DELAY_MS = 200;
    public static final int PAGE_STEP_TWO = 2;
    public static final int MSG_CHAPTER_CHANGED = 100012;


    private BookContent bookContent = null;

    private static final int SCROLL_LOCK_LEVEL = 2;

    private static final int DIALOG_ID_LOGIN = 456;
    private static final int DIALOG_ID_MUSIC_PLAYING = 457;

	private static final int MAX_CHAPTER_LIMIT = 999;

	TextDraw textDraw = null;
	private boolean isPaused;

	public static boolean isNightOverlayEnabled = false;

	private Boolean hasPendingCharge = false;

	private BrightnessRegulator brightnessRegulator;

    private int chapterCount = 0;

    private int lastChapterIndex = 0;

    public static final int BUTTON_ID_NEG_ONE = -1;

    public static final int BUTTON_ID_NEG_EIGHT = -8;

    public static final int BUTTON_ID_TWO = 2;

    public static final int BUTTON_ID_TOGGLE = 2;

    private long lastTapTime = 0;

    volatile boolean autoReading = false;

	TouchState pageRenderer = null;

	DataPuller dataPuller;

	private View contentView = null;

	private View contentView2 = null;

	private RelativeLayout rootLayout = null;

    private View bottomPanelView;

	public TextView[] footerTextViews = new TextView[4];

    private StatePanelView statePanel;


	private int currentReadMode;

    private PopupManager adManager;

	private BookmarkHandler bookmarkHandler;

    public int autoPlayMode;

    public boolean autoReadEnabled;

    private boolean autoReadPaused = false;

    private SeekBar progressSeekBar = null;
    private TextView progressPercentText = null;
    private float progressPercent = 0.0F;
    private boolean isLocked;
    private TextView chapterNameView;
    private SeekBar brightnessSeekBar;
    private ImageView coverImageView;
    private ImageView coverImage;
    private boolean autoBrightnessOn;
    private boolean isLoadingChapter;
	private String currentBookId = null;
	private boolean pageTurnEnabled = true;
    private String searchKeyword = null;
    private Bundle restoreBundle = null;
    private boolean forcedLandscape = false;
    private boolean chapterJumpLock = false;

	private boolean animationEnabled = true;
	private Boolean pendingSync = true;

    BatchBuyDialogs.OnConfirmListener bottomMenu;

	private ColorScheme[] colorItems;
	private ColorScheme[] backupItems;

	private Drawable[] drawablesA;
	private Drawable[] backupIcons;

	private Drawable[] customLightDrawables;

	private MenuAdapter menuAdapter;
	private boolean isNightMode;
	private ColorScheme[] defaultLightSchemes;
	private ColorScheme[] defaultDarkSchemes;

	private View.OnClickListener menuClickListener;

	private View.OnClickListener menuClickListener2;

	private void importBookFile(String ndlFilePath) {
		BookShelfUtils.removeBook(ndlFilePath, true);

		ShelfFileHelper.removeCover(ndlFilePath);

		BookshelfManager.getBookmarkDb().deleteByPath(ndlFilePath);

		BookshelfManager.getHistoryDb().deleteByPath(ndlFilePath);

        // Paths that are not .ndl also lose their shelf, note and record rows. Failures are
        // logged, not thrown.
        if (!ndlFilePath.toLowerCase().endsWith(".ndl")) {
            try {
                BookshelfManager.getShelfDb().deleteByPath(ndlFilePath);
                BookshelfManager.getNoteDb().deleteByPath(ndlFilePath);
                BookshelfManager.getShelfDb().deleteRecordByPath(ndlFilePath);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

		if (ndlFilePath.toLowerCase().endsWith(".ndl")) {
			NdlInfo info = BookOnlineStarter.parse(ndlFilePath);
			if (info != null) {
			    String bookId = info.getBookId();
                String orgUrl = info.getUrl();
                int type;
                // Order matters: readonline and listenonline are tested first, so a listenonline
                // URL maps to 0, not 2. Types are 0 online reading, 1 comic, 2 listening, and -1
                // for any other URL.
                if (orgUrl.contains("ndaction:readonline") || orgUrl.contains("ndaction:listenonline"))//阅读在线
                    type = 0;
                else if (orgUrl.contains("ndaction:readcomic"))//漫画
                    type = 1;
                else if (orgUrl.contains("restype=8") || orgUrl.contains("ndaction:listenbook"))//听书
                    type = 2;
                else
                    type = -1;

                try {
                    BookshelfManager.getShelfDb().deleteByType(type,bookId);
                    String bookSign = null;
                    BookshelfManager.getShelfDb().deleteOnlineBook(bookSign, info.getBookId(), info.getUrl(), 0, null);
                } catch (Exception e) {
                    Logger.logException(e);
                }

                try {
                    String bookSign = null;
                    BookshelfManager.getHistoryDb().deleteByBookId(bookSign, info.getBookId());
                } catch (Exception e) {
                    Logger.logException(e);
                }

			}
		}

		// The file is deleted only after every database row is gone, and the shelf is notified
		// while the file still exists.
		File ndlFile = new File(ndlFilePath);
		if (ndlFile.isFile()) {

			ShelfFileHelper
					.notifyRemoved(this, ndlFile);

			ndlFile.delete();
		}
	}

    private void jumpToStartChapter(boolean paramBoolean1,
                                             boolean paramBoolean2, int paramInt, boolean paramBoolean3,
                                             boolean paramBoolean4) {
        // Animation is turned off so the jump to startChapter is not animated.
        animationEnabled = false;
        jumpToChapter(startChapter);
    }

	private void searchNetBook() {
        String selectedText = "";
        String bookId = "";
        if (!TextUtils.isEmpty(readUrl)) {
            String realUrl = readUrl;
            NdAction.ActionData actionData = NdAction.ActionData.parse(realUrl);
            if (actionData != null)
                realUrl = actionData.getUrl();
            // Only a '&'-separated parameter that begins with the key matches, case-insensitively;
            // one still joined to the part before '?' does not. When a key repeats, the last one
            // wins.
            String[] param = realUrl.split("&");
            int n = 0;
            while (n < param.length) {
                if (param[n].toLowerCase().startsWith("bookid=")){
                    // 7 is the length of "bookid=", so only the value is kept.
                    bookId = param[n].substring(7);
                }

                if (param[n].toLowerCase().startsWith("name=")){
                    // 5 is the length of "name=".
                    selectedText = param[n].substring(5);
                }
                n++;
            }
            // Fall back to the online book id when the URL carries none.
            if (TextUtils.isEmpty(bookId))
                bookId = onlineBookId;
        }
        if (TextUtils.isEmpty(bookId) && TextUtils.isEmpty(selectedText) && !TextUtils.isEmpty(filePath)) {
            try {
                // 以书籍所在目录名作为书名
                String folder = filePath.substring(0, filePath.lastIndexOf("/"));
                selectedText = folder.substring(folder.lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The lookup and removal do database and file work, so they run on a new thread. The final
        // copies let the anonymous class read them.
        if (!TextUtils.isEmpty(bookId) || !TextUtils.isEmpty(selectedText)) {
            final String b = bookId;
            final String n2 = selectedText;
            new Thread() {
                @Override
                public void run() {
                    try {
                        String ndlFilePath = findBookshelfPath(b, n2);
                        if (!TextUtils.isEmpty(ndlFilePath)) {
                            importBookFile(ndlFilePath);
                        }else{
                            StringBuilder strBuild = new StringBuilder();
                            strBuild.append("ndlFilePath = null,")
                                    .append(b).append("-").append(n2);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

	private void moveToPreviousPage(boolean paramBoolean1,
			boolean paramBoolean2, boolean b, boolean b1) {

		// Animation is turned off so this page change is not animated.
		animationEnabled = false;

		registerCurrentBook();

		boolean isPlaying = false;

		// The auto-reading state is kept so the new TouchState below can resume playback.
		if(autoReading){
			setLoadingState(false);
			isPlaying = true;
		}

		// History is saved before leaving the position, so the current place is recorded even if
		// the move returns early.
		saveHistory();
		onLayoutReady();


        //如果是在线阅读
		if (isOnlineBook() &&
                (
				getIntent().getExtras().getString("key_primeval_url") != null &&
				(getIntent().getExtras().getString("key_primeval_url").contains("ndaction:readonline") ||
                getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline")))) {

			pageRenderer = new TouchState(null);
			pageRenderer.setPlaying(isPlaying);

			moveToPreviousChapterWithOptions(b,b1);

			return;
		}

		//rar阅读
		if (browserType != null&& browserType.equals("RARBrowser")){
			// An entry index of 0 or below is the first entry, so there is nothing before it.
			if(rarEntryIndex<=0){//小于等于0说明是第一章
				Toast.makeText(this, this.getString(com.tormelin.R.string.first_chapter), 0).show();
				return;
			}
			else if(textDraw != null && textDraw.isPageScrollable() && b){
				textDraw.scrollPages(1);
				return;
			}
			this.rarEntryIndex--;
			if (chapterIndexList!=null)
			{
				// The entry index is lowered first so the chapter index and entry name both match
				// the new entry.
				currentChapterIndex = Integer.parseInt(chapterIndexList.get(this.rarEntryIndex));
				reloadChapterList();
			}
			rarEntryName = rarEntryNames.get(this.rarEntryIndex);
			this.openFileChapter(false,(b == false ? 0 : -1), 0);
			finish();
			return;
		}

		if (isFileType(".umd")) {

			int i;
			// In scroll mode (1) the position is the sum of scroll paragraph and char offsets,
			// otherwise of the paged ones. getChapterStart returns -1 when there is no earlier
			// chapter.
			if (settingContent.getPageMode() == 1) {
				i = (int) (textDraw.getScrollParagraphOffset() + textDraw.getScrollCharOffset());
			} else {
				i = (int) (textDraw.getPageParagraphOffset() + textDraw.getPageCharOffset());
			}

			int paramInt =
			isFileType(".umd")?UMDContents.getChapterStart(i, 1):-1;
			if (paramInt== -1) {
				Toast.makeText(this,com.tormelin.R.string.first_chapter, Toast.LENGTH_LONG)
				.show();
				return;
			}
			viewerHandler.sendEmptyMessage(4);
			TextDraw draw = textDraw;

			if (draw != null) {
                draw.setWaiting(true);
				textDraw.setOffset(paramInt,0,true,false);
			}
			refreshPage();
			return;
		}

		if (hasChapters()) {

			if(textDraw!= null && textDraw.isPageScrollable() && b){
				textDraw.scrollPages(1);
				return;
			}
		}
		int i ;
		// Without paramBoolean2 the step is -3, otherwise -1. A false result from changeChapter
		// means there is no previous chapter, so the first-page hint is shown.
		if (!paramBoolean2)  i = -3;
		else i = -1;

		if(!changeChapter(i)){
			textDraw.showFirstPageHint();
		}else{
			applyPageTransition(com.tormelin.R.anim.in_from_left,com.tormelin.R.anim.out_to_right);
		}
	}

    private void syncCoverButtonState() {
        if (textDraw == null || textDraw.getPageState() == null) {
            return;
        }
        PageState fileMetaInfo = textDraw.getPageState();
        if (coverImageView != null) {
            // The button is enabled when a bookmark can be added and shows as selected when it
            // cannot.
            boolean enabled = fileMetaInfo.canAddBookmark();
            coverImageView.setEnabled(enabled);
            coverImageView.setSelected(!enabled);
        }
    }

    private void updateBrightnessIcon(boolean systemLight) {
        if (brightnessSeekBar == null || brightnessRegulator == null) {
            return;
        }

        if (systemLight) {
            coverImage.setImageDrawable(ThemeResources.getDrawable2("text_more_setting_btn_nor",settingContent.isNightTheme()));
        } else {
            coverImage.setImageDrawable(ThemeResources.getDrawable2("text_setting_system_btn_nor_new",settingContent.isNightTheme()));
        }
        brightnessRegulator.userSystemLight(systemLight);
    }

    //保存阅读位置
	private boolean saveReadPosition() {

		// Page mode 0 reads the paged offsets and any other mode reads the scroll offsets.
		// chapterIndex holds the start character offset and is stored in that column, not a
		// chapter index.
		long bookOffset = (settingContent.getPageMode() == 0 )?
				textDraw.getPageParagraphOffset():
				textDraw.getScrollParagraphOffset();

		int chapterIndex = (settingContent.getPageMode() == 0) ?
				textDraw.getPageCharOffset():
				textDraw.getScrollCharOffset();

		long lineOffset = (settingContent.getPageMode() == 0) ?
				textDraw.getPageEndParagraphOffset():
				textDraw.getScrollEndParagraphOffset(2);

		int voiceOffset =(settingContent.getPageMode() == 0) ?
				textDraw.getPageEndCharOffset():
				textDraw.getScrollEndCharOffset(2);

        int startPage = (int) textDraw.getCurrentOffset() ;
        int endPage = (int) textDraw.getEndOffset();

		ReadHistoryDao localBookManager = BookshelfManager.getHistoryDb();

		try {
			// Any exception while saving is logged and reported as false.
			String chapterId = parseChapterId(getIntent().getStringExtra("key_primeval_url"));

			return localBookManager.saveReadPosition(filePath, chapterId, getIntent().getStringExtra("key_primeval_url"),
										currentChapterIndex, chapterName, bookOffset,
										chapterIndex, lineOffset,voiceOffset,
                    startPage,endPage);

		} catch (Exception localException) {
            Logger.logError();
		}
		return false;
	}

    /**
     * 加载网络小说章节
     */
    private void loadCurrentNovelChapter() {
        loadChapterWithRetry(currentChapterIndex);
    }

    private void syncMenuShow() {
        if (textDraw != null) {
            // The menu flag follows whether the menu view is visible.
            textDraw.setMenuShow(contentView.getVisibility() == View.VISIBLE);
        }
    }

	private void lockScreen() {
        isLocked = true;
    }

    private void registerCurrentBook()
	{
		String bookId = onlineBookId;

		// "0" counts as no online id, so the file path is recorded instead.
		if(!TextUtils.isEmpty(bookId) && !"0".equals(bookId)){
			BookRecorder.setCurrentBook(bookId);
		}else{
			BookRecorder.setCurrentBook(filePath);
		}
	}

	private void checkUnreadMessages() {
		MessageMetaDBHelper messageMetaDBHelper = BookshelfManager.getMessageDb();

		if (messageMetaDBHelper != null) {
			if (messageMetaDBHelper.countNoRead() > 0) {
				showReadMessage();
			} else {
				showNoReadMessage();
			}
		}
	}


	private void loadChapterWithRetry(final int chapterInfo) {

		if (StringUtils.isEmpty(onlineBookId)) {
			return;
		}

		if (novelChapterList != null) {
			NovelZoneItem item = novelChapterList.getChapter(chapterInfo);
			if (item != null) {
                loadAuthorWord(item);
                return;
			} 
			else {
                // A chapter not yet in the list is retried every second until it appears. Retrying
                // stops when there is no window, and on API 17 and above once the activity is
                // destroyed.
                if (getWindow() != null && getWindow().getDecorView() != null) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // isDestroyed exists only from API 17, so older devices skip the
                                // check.
                                if (Build.VERSION.SDK_INT >= 17 ? TextViewerActivity.this.isDestroyed() : false) {
                                    return;
                                }
                                loadChapterWithRetry(chapterInfo);
                            } catch (Throwable e) {
                            }
                        }
                    }, 1000);
                }
            }

		}
	}

    private void selectColorScheme(int position) {

		ColorScheme[] items = isNightMode ? colorItems : backupItems;

		// Night mode picks colorItems and day mode backupItems. An out-of-range or empty list
		// leaves the scheme unchanged.
		if (items != null && items.length > 0 && position < items.length && position >= 0) {
			ColorScheme selectedScheme = items[position];
			ColorScheme.apply(selectedScheme);
		}
	}


    /**
     * 更新阅读进度显示
     */
    private void updateProgressUi() {
		try {

		    if (0 == settingContent.getPageMode()) {
                lastTapTime = textDraw.getPageParagraphOffset();
                lastChapterIndex = textDraw.getPageCharOffset();
            } else if (1 == settingContent.getPageMode()) {
                lastTapTime = textDraw.getScrollParagraphOffset();
                lastChapterIndex = textDraw.getScrollCharOffset();
            }

        	// Progress is offset / file size * 100, rounded to two decimals; the seek bar holds
        	// tenths of a percent. Example: offset 2500 of 8000 gives 31.25, shown as "31.25%",
        	// and the bar is set to Math.round(312.5) = 313.
        	progressPercent = (float) textDraw.getCurrentOffset() / getCurrentFileSize() * 100;
            progressPercent = Math.round(progressPercent * 100) / 100f;
            progressSeekBar.setProgress(Math.round(progressPercent * 10));
            progressPercentText.setText(progressPercent + "%");
            coverImageView.setEnabled(textDraw.getPageState().canAddBookmark());
            coverImageView.setSelected(!textDraw.getPageState().canAddBookmark());
		} catch (Exception e) {
            Logger.logException(e);
        }
	}

	/** 同步截至章节信息 */
	private void updateChapterInfo() {
		String chapterTip = resultBundle.getString("returnMsg");
		if (!TextUtils.isEmpty(chapterTip)) {
			StringBuilder message = new StringBuilder();
			int sequence = "".length();

			if (sequence != 0) {
				message.append("").append("\n");
			}

			message.append(chapterTip);
			Toast.makeText(ApplicationInit.appContext, message, Toast.LENGTH_SHORT).show();
			// The message is removed after showing, so it appears only once.
			resultBundle.remove("returnMsg");
		}

        textDraw.updateChapterState();
        // Only .txt books take the title from the current location. An empty title keeps the
        // previous chapter name.
        if (isFileType(".txt")) {
            String chapterTitle = getChapterNameAt(textDraw.getCurrentLocation());
            if (!TextUtils.isEmpty(chapterTitle)) {
                chapterName = chapterTitle;
                PageHeaderPainter.getInstance().setChapterName(chapterTitle);
                if(statePanel != null)
                    statePanel.setChapterName(chapterTitle);
            }
        }
		if (textDraw != null) {
			textDraw.setChapterTitle(getDisplayFileName());
		}
		PageHeaderPainter.getInstance().setChapterName(getDisplayFileName());
		PageHeaderPainter.getInstance().setBookName(getBookTitleFromPath());
	}

	/**
	 * 触发作者留言
	 *
	 * @param item
     */
	private void loadAuthorWord(final NovelZoneItem item) {
		if (DEBUG_LOG) {
			Logger.debug("loadAuthorWord:" + item);
		}
		String url = "";
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", onlineBookId);
		netWriter.append("ChapterId", item.getChapterId());
		url = netWriter.url(30010);

        ContentValues contentValues = new ContentValues();
        contentValues.put("BookId", onlineBookId);
        contentValues.put("ChapterId", item.getChapterId());

		if (dataPuller == null) {
			dataPuller = new DataPuller();
		}
		// The cache is keyed by BookId and ChapterId. A cached reply is used only when resultState
		// is 10000, otherwise the server is asked.
		String json = dataPuller.getCachePath(CacheType.ACT,
        30010,
        null,
        contentValues,
        ProtocolData.Response_30010.class);

        ProtocolData.Response_30010 localResponse_30010 = dataPuller.readCache(CacheType.ACT, ProtocolData.Response_30010.class, json);
		if(localResponse_30010 == null || localResponse_30010.resultState != 10000){
			dataPuller.pull(CacheType.ACT,
					30010,
					url,
					ProtocolData.Response_30010.class,
					null,
					json,
					new PullCallback<ProtocolData.Response_30010>(){
						@Override
						public void onPulled(int protocol,
											 ProtocolData.Response_30010 response,
											 DataState state) {
							if (response != null && response.resultState == 10000) {
								applyChapterOnlineInfo(item.getIndex(), response);
							} else if (DEBUG_LOG) {
								String msg = "30010 error:" + (response == null ? "null" : String.valueOf(response.resultState));
							}
						}

						@Override
						public void onError(int protocol, int errorCode,
								DataState state) {
							if (DEBUG_LOG) {
								String msg = "30010 error code:" + errorCode;
							}
						}
					}, false);
		}
		else{
		    // The cached reply is applied only once book content exists.
		    if (null != bookContent)
		        applyChapterOnlineInfo(item.getIndex(), localResponse_30010);
		}
	}


	/**
	 * Both auto-read flags are cleared so neither path restarts rolling.
	 */
	final void stopRolling() {
        autoReading = false;
        autoReadEnabled = false;
        if (textDraw != null) {
            textDraw.setRollingShow(false);
        }
    }


    private void refreshBrightnessUi(){
		if (brightnessRegulator != null) {
			brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());
		}
		chapterNameView.setText(""+ReadSettings.getInstance().getLightLevel());
		updateBrightnessIcon(autoBrightnessOn);
	}

    private void handleRollingMessage(Message msg){
		if (adManager != null) {
			PointF point = null;
			if (msg.obj != null && msg.obj instanceof MotionEvent) {
                MotionEvent event = (MotionEvent) msg.obj;
                point = new PointF(event.getRawX(), event.getRawY());
			}

            // A message with what == 0 opens the panel in key mode. A touch point is passed only
            // when the message carries a MotionEvent.
            boolean keyMode = ((msg.what == 0));
            adManager.toggle(point, keyMode);

            textDraw.setRollingPanelVisable(adManager.isShowing());
		}
	}


	private void selectTab(View panel) {
		updateTabSelection(panel, false);
	}

	private void loadCommentCount(){
		if(TextUtils.isEmpty(onlineBookId))
			return;
		NetWriter netWriter = new NetWriter();
		netWriter.append("bid", onlineBookId);
		String url = netWriter.url(80009);
		dataPuller.pull(CacheType.ACT,
				80009,
				url,
				ProtocolData.Response_80009.class,
				null,
				null,
				new PullCallback<ProtocolData.Response_80009>()
				{
					@Override
					public void onPulled(int protocol, ProtocolData.Response_80009 response,
								DataState state)
					{
                        if (response != null && response.resultState == 10000) {

                                if (response.newCommentCount != 0) {
                                    // Counts above 99 show as "99+". A count of 0 leaves the label
                                    // as it was.
                                    if (response.newCommentCount > 99) {
                                        updateBookCommentCount(99 + "+");
                                    } else {
                                        updateBookCommentCount(response.newCommentCount + "");
                                    }
                                }

                                View pushText = findViewById(com.tormelin.R.id.btn_real_voice);
								// This only ever clears the flag; it is never set back to true
								// here.
								if(!response.hasRobotVoice){
									pendingSync = Boolean.FALSE;
								}
								if(response.hasVoice){
								    //有纯人工录音
                                    if (pushText != null) {
                                        // The voice link is kept in the tag for the button's click
                                        // handler.
                                        pushText.setTag(response.voiceLink);
                                        pushText.setVisibility(View.VISIBLE);
                                    }
								}
								else
                                {
                                    //没有纯人工录音
                                   if (pushText != null)
                                       pushText.setVisibility(View.GONE);
                                }

								// Only a positive interval replaces the stored setting.
								if (response.intervalChapterNum > 0) {
									ReadSettings.getInstance().chapterInterval = response.intervalChapterNum;
								}
						}
					}
					@Override
					public void onError(int protocol, int errorCode, DataState state) {}
				},
				true);
	}

    private void applyBrowseBackground() {
        if (textDraw != null)
        textDraw.setTextBrowseViewBackground();
    }

	private void startRolling(final Message msg) {

		if (textDraw != null && textDraw.getPageState() != null) {
			textDraw.getPageState().clear();
		}

		// Settings are applied only on the switch from not reading to reading, not on repeat
		// calls.
		if (!autoReading) {
			autoReading = true;
			applyReadSettings();

		}
	}

	private void updateTabSelection(View view, boolean silent) {
		// Exactly the matching footer tab is selected and all others cleared; a view not in the
		// array clears them all. With silent set, onTabSelected is not called.
		for (int i = 0; i < footerTextViews.length; i++) {
			if (view == footerTextViews[i]) {
				if (!silent) {
					onTabSelected(i);
				}
				view.setSelected(true);
			} else {
				footerTextViews[i].setSelected(false);
			}
		}
	}

	private void hideParentTabBar() {
		try {
			// Embedded in a Changdu parent, the tab bar is hidden. A null parent is skipped, and
			// any other parent type throws and is caught.
			Changdu parent = (Changdu) getParent();
			if (parent != null) {
				parent.setTabBarVisible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveHistoryAsync(Message msg) {
		// The offset is captured on the UI thread before the save runs in the background, and only
		// once the text is loaded and page turning is off.
		if (textDraw != null && !pageTurnEnabled && textDraw.isLoaded()) {
			if (textDraw != null) {
				savedOffset = (int) textDraw.getCurrentOffset();
			}
			new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					saveHistory();
					return null;
				}
			}.executeOnExecutor(TaskExecutors.BACKGROUND);
		}
	}

	private Drawable loadSchemeThumbnail(int i) {

		String url = defaultLightSchemes[i].getImagePath();
		if (!TextUtils.isEmpty(url)) {
			// replaceAll treats ".jpg" as a regular expression and removes every match, not only
			// the suffix. Example: "/skin/paper.jpg" becomes "/skin/papers1.jpg".
			String thumbPath = url.replaceAll(".jpg", "") + "s1.jpg";
			return ((Drawable) (BitmapUtil.getDrawable(thumbPath)));
		}
		return null;
	}

	private void onInitFinished(Message msg) {
        Logger.info("log initFinishHandler");
        pendingSavedState = null;
		hasPendingCharge = Boolean.TRUE;
Logger.info("initfinish handler");
        hideWaiting();
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
		if (UserSettings.shouldPauseAutoPlay(openMode)) {
			// An earlier saved mode is kept. autoPlayMode is copied only when nothing is saved
			// yet.
			if (currentReadMode == 0) {
                currentReadMode = autoPlayMode;
			}
            autoPlayMode = 0;
            autoPlayFlag = false;

			autoReadPaused = false;
			// Once isPaused is true it stays true here. Otherwise it takes the auto-read flag
			// before that flag is cleared.
			if(!isPaused)
				isPaused = autoReadEnabled;

            autoReadEnabled = false;

        } else {
            currentReadMode = 0;
			isPaused = false;
        }

		// A forced landscape switch prepares the page at once. A pending auto-play mode is cleared
		// and the page is prepared 500 ms later.
		if(forcedLandscape){
			forcedLandscape = false;
			prepareReadPage(false);
		}
		else if(autoPlayMode != 0) {
            autoPlayMode = 0;
            autoPlayFlag = false;
            if(rootLayout != null)
            {
				rootLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						prepareReadPage(false);
					}
				}, 500);
            }
        }
        // Auto reading restarts after DELAY_MILLIS (3 s), with the panel marked as showing.
        if (isEnable && autoReadEnabled && !autoReading) {
            if (adManager != null) {
                adManager.setShowing(true);
            }
			bookmarkHandler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
        }
		// A pending chapter load runs 100 ms later. The guide is shown only when no such load is
		// pending.
		if (isLoadingChapter) {
            if (rootLayout != null) {
                rootLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNextChapterLoad(true, false, 0, false,false	);
                    }
                }, 100);
            }
            isLoadingChapter = false;
		} else {
            try {
                GuideManager.show(this, GuideManager.GuideType.text_viewer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A chapter jump refreshes the progress display once, then the lock is released.
        if (chapterJumpLock) {
            updateProgressUi();
            chapterJumpLock = false;
        }
    }
}
