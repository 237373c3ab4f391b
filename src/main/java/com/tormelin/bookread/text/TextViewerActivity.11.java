package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.Analytics;
import com.tormelin.Analytics2;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.epub.EpubBook2;
import com.tormelin.bookread.epub.EpubCallbacks;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.changdulib.book.BookContent;
import com.tormelin.changdulib.book.BookLoader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.PopupManager;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.paragraphmark.ParagraphMarkManager;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ReadSettings;
import com.tormelin.tts.DateHolder;
import com.tormelin.tts.ExtensionHandler;
import com.tormelin.tts.ReadAloudListener;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.SpHelper;
import com.tormelin.util.reader.ReaderCallbacks;
import com.tormelin.voice.dialog.SpeechChoiceDialog;
import com.tormelin.zone.ZoneUtil;
import com.tormelin.zone.chapterbuy.ChapterBuyTask;
import com.tormelin.zone.chapterbuy.FreeTypeParser;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observer;

/**
 * 文本阅读主界面
 *
 */
public class TextViewerActivity extends ViewerActivity implements ReaderCallbacks.ReaderListener, Observer
{
    /**
     * Kept false, so the area dump in showParagraphMark is never logged.
     */
    private static final boolean DEBUG_LOG = false;

    private static final int MSG_CHAPTER_LOAD2 = 100002;

    private static final int MSG_AUTO_PAGE = 100013;

    public static final int MSG_LOAD_SUCCESS = 2;

    public static final int MSG_ERROR_SHOW = 100017;

    public static final int MSG_CHAPTER_CHANGED = 100012;

    public static final int MSG_NETWORK_CHANGE = 100011;

    public static final int MSG_BOOK_UPDATE = 100006;

    public static final int ACTION_RESTORE = 7;

    private static final int MODE_NORMAL = 0;

    private static final int MODE_SINGLE = 1;

    private static final int NO_VALUE = -1;

    /**
     * Evaluates to 8, because the mask 0xf keeps bit 0x08.
     */
    public static final int FLAG_SUPPORT = 0xf & 0x08;

    public static final short DEFAULT_SPLIT_LEVEL = 15;

    public static final int DEFAULT_PAGE_STEP = 1;

    public static final int PAGE_STEP_TWO = 2;

    /**
     * 3 * 1000 ms, which is 3 seconds.
     */
    public static final long DELAY_MILLIS = 3 * 1000;

    public static final int NOTIFICATION_ID = 1;

    public static final String ACTION_BUTTON_CLICK = "action_button_click";

    public static final int BUTTON_ID_FOUR = 4;
    
    public static final int BUTTON_CANCEL_ID = -4;

    private BookContent bookContent = null;

    /** 本文加上章节标题的文本 */
    TextDraw textDraw = null;

    private RelativeLayout rootLayout = null;

    /** Auto page turning */
    volatile boolean autoReading = false;

    private View bottomMenuBar = null;

    private View contentView = null;

    /** 搜索内容面板 */
    private View searchPanel = null;

    private Animation enterAnimation = null;

    private View topPanelView = null;

    private View bottomPanelView = null;

    private TextView chapterNameView;

    private boolean pageTurnEnabled = true;

    /**
     * 当前章节下标索引
     */
    private int lastState;
    
    private String searchKeyword = null;
    
    private BookLoader chapterLoader = null;

    private boolean isDownloading = false;

    private boolean isLandscape = false;

    private long downloadStartTime = 0;

    private Bundle savedState = null;
    private Bundle restoredBundle = null;
    private boolean isSelectionMode = false;
    private boolean forcedLandscape = false;
    ExtensionHandler autoReadController = null;
    public int jumpMode = MODE_NORMAL;
    private long lastPageTime = 0;
    /**
     * Each loaded chapter index is added once; as a set, reloading a chapter adds no duplicate.
     */
    private HashSet<Integer> visitedChapters = new HashSet<Integer>();
    private boolean chapterJumpLock = false;
    private boolean animationEnabled = true;
    private StatePanelView statePanel;
    public boolean autoReadEnabled;
    private android.widget.HorizontalScrollView coverEditScroll;
    private ParagraphMarkManager paragraphMarkManager;

    private PopupManager adManager;
    private ReadTimeReporter readerConfig;

    /**
     * When false, the listen menu item only shows a "not supported" toast.
     */
    private Boolean pendingSync = true;
    private boolean pendingScroll;

    private View.OnClickListener catalogClickListener;
    private View.OnClickListener navigationListener;
    private DrawFinishHandler autoReadHandler;
    private HistoryHandler fontHelper;
    private InitFinishHandler bookmarkHelper;
    private AdjustScrollHandler adjustScrollHandler;
    ToolControlHandler progressHandler;
    ReadAloudListener autoReadListener;
    private View.OnClickListener settingClickListener;
    private GridView chapterGrid2;
    private Drawable[] normalDrawables;
    private Drawable[] selectedDrawables;
    private SeekBar.OnSeekBarChangeListener progressSeekBarListener;
    private SeekBar.OnSeekBarChangeListener settingSeekBarListener;
    private View.OnClickListener panelClickListener;
    private View.OnClickListener modeClickListener;
    private ReadPhoneReceiver.OnPhoneStateListener phoneStateListener;
    private EarphoneChangeBroadcastReceiver.OnEarphoneChangeListener earphoneListener;

    /**
     * Two %s slots: the first fills the part before the query, the second the book id.
     */
    public static final String NDACTION_READ_USER_DO = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
private PopupWindow popupWindow;

    public void startListenBook() {
        // Stops here unless the view-flag check passes.
        if(!AppHelper.checkViewFlag(65809,1000)){
            return;
        }

        if(readerConfig!=null){
            readerConfig.reportListenBook(bookId, AppHelper.extractUrlParam(getIntent().getStringExtra("key_primeval_url"), "dstat"));
        }

        // Scrolling is stopped and its position restored before speech starts.
        if (autoReading || autoReadEnabled) {
            setLoadingState(false);
            restoreScrollState();
        }

        // If the controller reports state 1 while a wait is shown, listening is not started again.
        if (autoReadController != null && autoReadController.getState() == 1) {
            if (isWaiting()) {
                return;
            }
        }

        Analytics2.onEvent(this, "20011", "文本阅读_朗读");

        if (isTextPanelShown()) {
            searchPanel.setVisibility(View.GONE);
        }

        hideMenu();

        // A fixed orientation that is not portrait makes this call switch to portrait and return
        // without starting speech. Only when the screen is already portrait is the saved
        // orientation cleared and listening started.
        if (settingContent.getScreenOrientation() != 0) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                this.forcedLandscape = true;
                setScreen(0);
                return;
            } else {
                //取消屏幕方向的读取
                settingContent.setScreenOrientation(0);
                setScreen(0);
            }
        }

        if (AppConfig.isAndReader) {

            String packageName = getPackageName();
            // Only this package, without a ready TTS engine, below API 21, tries to install one
            // and returns. If the install throws, it falls through and starts reading.
            if (!DateHolder.isTtsReady() && packageName.compareToIgnoreCase("com.fenlevel.swreader") == 0) {
                if (android.os.Build.VERSION.SDK_INT < 21) {
                    try {
                        DateHolder.installTts();

                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        prepareReadPage(true);
    }

    public void onMenuItemClick(String title) {
        if (title.equals(getResources().getString(R.string.label_content))) {
            // Ignores catalog taps that come within 2000 ms of the last accepted one.
            if(System.currentTimeMillis() - lastPageTime < 2000) return;//添加防重复点击
            lastPageTime = System.currentTimeMillis();

            Analytics.logEvent(this, "YD-CD-ML-000", "阅读-菜单-目录");
            Analytics2.onEvent(this, "20002", "文本阅读_目录");

            hideMenuViews(false);

            // Only a book with a readable cache switches on selection mode.
            if (hasReadableCache())
                isSelectionMode = true;

            // When opened from the chapter list, only online-read and online-listen URLs go
            // through checkPaymentAndRun. Any other URL returns without opening a catalog.
            if (null != sourcePage && sourcePage.equals("chapteractivity")) {
                String url = getIntent().getStringExtra("key_primeval_url");
                if (null != url && (url.contains("ndaction:readonline")||url.contains("ndaction:listenonline"))) {
                    checkPaymentAndRun();
                }
                return;
            } else if ((null != sourcePage && sourcePage.equals("online"))
                    || (getIntent().getExtras().getString("key_primeval_url") != null && (
                    getIntent().getExtras().getString("key_primeval_url")
                                                                                                      .contains("ndaction:readonline") || getIntent().getExtras()
                                                                                                                                                      .getString("key_primeval_url")
                                                                                                                                                      .contains("ndaction:listenonline")))) {

                checkPaymentAndRun();
                return;
            } else if (isFileType(".ndz")) {
                // For ndz, umd, chm and epub files, the catalog item resets to the first page
                // instead of opening the catalog.
                resetToFirstPage();
                return;
            } else if (isFileType(".umd")) {
                resetToFirstPage();
                return;
            } else if (isFileType(".chm")) {
                resetToFirstPage();
                return;
            } else if (isFileType(".epub")) {
                resetToFirstPage();
                return;
            } else if (isFileType(".rar")||isFileType(".zip")){
                // An archive hands the current position to CompressFileActivity and closes this
                // reader.
                Intent intent=new Intent(this,CompressFileActivity.class);
                intent.putExtra("compressfilepath",filePath);
                String markBookId= getMarkBookId(getIntent()
                        .getStringExtra("key_primeval_url"));
                intent.putExtra("filepath",filePath);
                intent.putExtra("markBookId",markBookId);
                intent.putExtra("chapterIndex",chapterIndex);
                intent.putExtra("key_primeval_url",getIntent()
                        .getStringExtra("key_primeval_url"));
                intent.putExtra("chapterName",chapterName);
                // Read mode 0 is paged and uses the page location and index. Any other mode uses
                // the scroll location and index.
                intent.putExtra("read_location",
                        settingContent.getReadMode() == 0 ? textDraw.getReadLocation() : textDraw.getScrollReadLocation());
                intent.putExtra("percent",statePanel.getPercent());
                intent.putExtra("_index",settingContent.getReadMode() == 0 ? textDraw.getReadIndex() : textDraw.getScrollReadIndex());
                startActivity(intent);
                finish();
                return;
            } else {
                openCatalog(true, 0);
            }
        } else if (title.equals(getResources().getString(R.string.content_jump))) {
            Analytics2.onEvent(this, "20005", "文本阅读_跳转");
            // Opens the progress panel only while the bottom menu bar is hidden, then falls
            // through to the shared menu hiding at the end.
            if (bottomMenuBar.getVisibility()!=View.VISIBLE) {
                showProgressPanel();
                return;
            }
        } else if (title.equals(getResources().getString(R.string.label_reader_book))) {
            Analytics.logEvent(this, "YD-CD-TS-000", "阅读-菜单-听书");

            if (!pendingSync) {
                Toast.makeText(ApplicationInit.appContext, R.string.tip_robotvoice_not_support, Toast.LENGTH_SHORT).show();
                return;
            }

            // The choice dialog is shown only while SpHelper still allows it. After one choice it
            // is disabled, so later taps start listening directly.
            if (ResourceUtil.getBoolean2(R.bool.is_ereader_spain_product) && SpHelper.isChoicePlay()) {
                SpeechChoiceDialog dialog = new SpeechChoiceDialog(TextViewerActivity.this);
                dialog.setTexts(R.string.text_2_speech_title, R.string.text_2_speech_bottom_tip);
                dialog.setOnChoiceListener(new SpeechChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onChoice(int index) {
                        // Choice index 2 selects engine type 1; every other index selects type 2.
                        DateHolder.setEngineType(index == 2 ? 1 : 2);
                        startListenBook();

                        SpHelper.disableChoicePlay();
                    }
                });
                dialog.show();
                return;
            } else {
                startListenBook();
            }
        } else if (title.equals(getResources().getString(R.string.label_screen_scroll))) {
            Analytics2.onEvent(this, "20004", "文本阅读_滚屏");
            Analytics.logEvent(this, "YD-CD-GP-000", "阅读-菜单-滚屏");

            // A second tap while auto-reading only calls setLoadingState(true). It does not
            // restart scrolling.
            if (autoReading) {
                setLoadingState(true);
            } else {
                textDraw.getTurnPageHelper().cancel();
                // Read mode 0 only clears scrollModel and reapplies settings, without setting
                // autoReading. Other modes start auto-reading and hide the ad.
                if (settingContent.getReadMode() == 0) {
                    ReadSettings.getInstance().scrollModel=false;
                    applySettings();
                } else {
                    // With notes shown, scrollModel follows AppHelper.getScrollModel(), where 1
                    // means true. Without notes, scrollModel is left as it is.
                    if(canShowNotes()){
                        if(AppHelper.getScrollModel() == 1){
                            ReadSettings.getInstance().scrollModel=true;
                            showScrollToast(true);
                        }else{
                            ReadSettings.getInstance().scrollModel=false;
                            showScrollToast(true);
                        }
                        autoReading = true;

                        if(adManager != null){
                            adManager.setVisible(false);
                        }

                        applyReadSettings();
                    }else {
                        autoReading = true;
                        showScrollToast(true);

                        if(adManager!=null){
                            adManager.setVisible(false);
                        }
                        applyReadSettings();
                    }
                }
            }
        } else if (title.equals(getResources().getString(R.string.common_label_setting))) {
            Analytics2.onEvent(this, "20033", "文本阅读_更多");
            Analytics.logEvent(this, "YD-CD-SZ-000", "阅读-菜单-設置");
            showSettingPanel();
            // Runs once per pending request: the flag is cleared before the delayed scroll.
            if (pendingScroll) {
                pendingScroll = false;
                if (rootLayout != null) {
                    rootLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Assumes equal column widths taken from child 1. For example,
                                // width 120 and lastState 3 scroll to x = 360. A missing child
                                // throws, and the exception is only logged.
                                int width=chapterGrid2.getChildAt(1).getWidth();
                                coverEditScroll.scrollTo(width*lastState,0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },5);
                }
            }
        } else if(title.equals(getResources().getString(R.string.book_comment))){
            try {
                openBookDetailOrComment(true);
            } catch (Throwable throwable) {
                Logger.d(throwable);
            }
        }

        // Landscape blocks hiding only for this call; the flag is reset right after.
        if (contentView.getVisibility() == View.VISIBLE && !isLandscape)
            hideMenu();
        isLandscape = false;
    }

    /**
     * 本文到结尾后进入下一页
     */
    public void onEndShow() {
        Logger.d("endShow===================================");
        // In preview mode the end of text jumps to the preview page and the turn is cancelled.
        if (isPreviewMode()) {
            showJumpPage(1);

            textDraw.cancelPageTurn();

            return;
        }
        // pageTurnEnabled starts true and is cleared only at the end of reloadContent. Until then,
        // or while textDraw is busy, the turn is cancelled.
        if (!textDraw.isBusy() && !pageTurnEnabled) {
            // A book without an id skips the view-flag check. When the check fails for a book with
            // an id, nothing happens and the turn is not cancelled.
            if(AppHelper.checkViewFlag(1048593,1000) || StringUtils.isEmpty(bookId))
                handleEndShow(autoReading, true, 0, true, false);
        } else {
            textDraw.cancelPageTurn();
        }
    }

    /**
     * 本文到开头后进入上一页
     */
    public void showPrevPage() {
        if (isPreviewMode()) {
            showJumpPage(1);
            textDraw.cancelPageTurn();
        } else if (!textDraw.isBusy() && !pageTurnEnabled) {
            handlePageEnd(autoReading, true, 0, true, false);
        } else {
            textDraw.cancelPageTurn();
        }
    }

    /**
     * 章节加载
     */
    protected boolean loadCurrentChapter() throws Exception {
        prepareChapterLoad();
        String chapterName = null;
        try {
            // The title is the last path segment, trimmed, with the first leading space stripped
            // and text after the last dot removed. For example, "/books/7/003 Start.txt" gives
            // "003 Start". A leading dot (index 0) is kept.
            chapterName = chapterPath.substring(chapterPath.lastIndexOf('/') + 1)
                    .trim();
            chapterName = AppHelper.stripLeadingSpaceOnce(chapterName);
            int dotIdex = chapterName.lastIndexOf(".");
            if (dotIdex > 0)
                chapterName = chapterName.substring(0, dotIdex);

            if (statePanel != null)
                statePanel.setChapterName(chapterName);

            animationEnabled = true;
            if (textDraw != null) {
                textDraw.setNextChaptLoad(
                        bookContent,
                        chapterPath,
                        getIntent().getStringExtra("key_primeval_url"),
                        chapterNo,
                        chapterName);
            }
        } catch (Exception e) {
            // Any failure while building the title or handing the chapter to textDraw closes the
            // reader.
            Logger.d(e);
            finish();
            return false;
        }

        this.actualOffset = 0;
        preLoadFinish = true;
        if (textDraw != null) {
            // A newly loaded chapter always starts at location 0, index 0, offset 0.
            textDraw.resetLocation(0, 0, 0);
            textDraw.setId(0);
            textDraw.setChapterTitle2(chapterName);

            textDraw.reloadChapter();
            textDraw.setPreLoadFinish(preLoadFinish);
            if (textDraw.needsNotification())
                showNotification();
        }

        return true;
    }

    public void showParagraphMark(
            String chapterId,
            ProtocolData.Response_31002_Item item,
            BaseNdData.Pagination pagination,
            Rect area,
            String paragraphTitle) {

        setLoadingState(false);
        textDraw.setHighlightArea(area);
        int[] windowLocation = new int[2];

        textDraw.getLocationOnScreen(windowLocation);
        // The popup is anchored at the centre of the area, shifted down by the view's top on
        // screen, with a height of 2/3 of the area. For example, an area of 100x60 at (20, 300) in
        // a view at y = 50 gives (70, 380) and height 40.
        int x = area.width() / 2;
        int y = area.height() / 2;
        int[] location = textDraw.getDrawLocation();
        // One manager is reused across marks; only its data and location are replaced.
        if (paragraphMarkManager != null) {
            paragraphMarkManager.setLocation(location);
            paragraphMarkManager.setData(item, pagination, chapterId, item.pIndex, paragraphTitle);
        } else {
            paragraphMarkManager = new ParagraphMarkManager(
                    this,
                    item,
                    pagination,
                    bookId,
                    chapterId,
                    item.pIndex,
                    paragraphTitle,
                    location);
        }
        paragraphMarkManager.showAt(
                x + area.left,
                y + area.top + windowLocation[1],
                area.height() * 2 / 3);
        paragraphMarkManager.update();
        if (DEBUG_LOG)
            Logger.d("=========================================area.toString()" + area.toString());
    }

    public int[] getCurrentLocation(){
        return textDraw!=null?textDraw.getDrawLocation():null;
    }
    public void requestParagraphComments(
            final String chapterId, final ProtocolData.Response_31002_Item item, final Rect area, final String paragraphTitle) {

        // Needs a book id and an item; otherwise no wait is shown and nothing is requested.
        if (TextUtils.isEmpty(bookId))
            return;

        if(item == null) return;

        showWaiting(0);

        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", this.bookId);
        netWriter.append("ChapterId", chapterId);
        netWriter.append("PIndex", item.pIndex);
        // Always asks for the first page of comments, of ParagraphMarkManager.PAGE_SIZE items.
        netWriter.append("pi", 1);
        netWriter.append("ps", ParagraphMarkManager.PAGE_SIZE);
        String url = netWriter.url(31003);
        DataPuller puller = new DataPuller();
        puller.pullNdData(
                CacheType.ACT,
                31003,
                url, ProtocolData.Response_31003.class, null, null
                , new PullCallback<ProtocolData.Response_31003>() {

                    @Override
                    public void onPulled(int cmd, final ProtocolData.Response_31003 response, DataState state) {
                        hideWaiting();
                        BaseNdData.Pagination pagination = null;
                        // Only resultState 10000 replaces the item's comments. Any other result
                        // keeps the old list and passes a null pagination.
                        if (response != null && response.resultState == 10000) {
                            if (item.commentData == null) {
                                item.commentData  = new ArrayList<>();
                            } else {
                                item.commentData.clear();
                            }
                            item.commentData.addAll(response.commentData);
                            pagination = response.pageInfo;
                        }
                        showParagraphMark(chapterId, item, pagination, area, paragraphTitle);
                    }

                    @Override
                    public void onError(int cmd, int status, DataState state) {
                        hideWaiting();
                        // A failed request still shows the popup, with the item's existing
                        // comments and no pagination.
                        showParagraphMark(chapterId, item, null, area, paragraphTitle);
                    }
                }
                , true);
    }

    /**
     * 加载指定章节
     * @param chapterNo 章节编号
     */
    public void loadChapter(final int chapterNo) {
        this.chapterNo = chapterNo;

        // chapterNo, chapterIndex and chapterSeq are kept equal for the loaded chapter.
        this.chapterIndex = this.chapterNo;
        chapterSeq = chapterNo;
        filePath = originalPath = chapterPath;
        resetChapterState();
        chapterName = filePath.substring(filePath.lastIndexOf('/') + 1)
                .trim();
        chapterName = AppHelper.stripLeadingSpaceOnce(chapterName);
        // textDraw receives the name with its extension; only the status panel gets the short
        // form.
        textDraw.setChangeTONextChaptLoad(
                null,
                filePath,
                chapterIndex,
                chapterName);

        // 状态栏只显示去掉扩展名的章节名
        String shortName = chapterName;
        // Cuts at the first dot, unlike loadCurrentChapter which cuts at the last one. For
        // example, "1.2 Intro.txt" becomes "1".
        if (shortName.indexOf('.') > 0)
            shortName = shortName.substring(0, shortName.indexOf('.'));

        if (statePanel != null)
            statePanel.setChapterName(shortName);

        updateChapterView();

        visitedChapters.add(chapterIndex);
        markPageRecorded();

        refreshChapterInfo();
    }

    public void startTaskInThread(final ChapterBuyTask task) {
        final Activity host = this;
        // prepare runs off the UI thread. On true, start also runs on this worker thread; on
        // false, the wait is hidden on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (task != null) {
                        boolean isFree = FreeTypeParser.isFree();
                        if (!task.prepare(isFree))
                            ((Activity) host).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideWaiting();
                                }
                            });
                        else
                            task.start();
                    }

                } catch (Exception e) {
                    Logger.d(e);
                }
            }
        });

        thread.start();
    }

    public int getZoneBookType() {
            return ZoneUtil.getBookType(getIntent().getStringExtra("key_primeval_url"));

    }



    @Override
    protected boolean onEpubJump(EpubBook2 book, int chapterIndex, EpubCallbacks.JumpCallback startChapter) {
        // Returns true only when EpubCallbacks did not handle the jump. When it did, any pending
        // page turn is cancelled.
        boolean handled = EpubCallbacks.jumpToChapter(this, book, chapterIndex,
                                          startChapter);
        if (handled) {
            if (textDraw != null) {
                textDraw.cancelPageTurn();
            }
        }
        return !handled;
    }

    public void showScrollToast(boolean run) {
        int scrollValue = this.settingContent.getScrollType();
        int paywordtype = this.settingContent.getReadMode();
        // Read mode 1 always uses case 2. Every case shows the same start or stop toast, and
        // values outside 0–3 show none.
        if (paywordtype == 1) {
            scrollValue = 2;
        }
        int stopId = R.string.end_scroll, rollId = R.string.start_scroll;
        switch (scrollValue) {
            case 0:
                Toast.makeText(this, run?rollId:stopId, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, run?rollId:stopId, Toast.LENGTH_LONG).show();
                break;
            case 2:
            case 3:
                Toast.makeText(this, run?rollId:stopId, Toast.LENGTH_LONG).show();
                break;
        }

    }

    /**
     * 加载文本
     *
     * @return true成功，false失败
     * @throws Exception
     */
    protected boolean reloadContent() throws Exception {
        // Smart splitting is used only for txt, htm and html files that are not web text, not from
        // a web source, and only when the setting is on. In that case the running split is stopped
        // first.
        this.isDownloading = settingContent.isSmartSplitEnabled();
        if (hasFileEnding(this.filePath, R.array.fileEndingWebText)
                || (chapterSource != null && chapterSource.isWebSource()) || isFileType(".chm") ||
                isFileType(".epub")) {
            isDownloading = false;
        }

        if (isDownloading && (isFileType(".txt") ||
                isFileType(".htm") ||
                isFileType(".html"))) {
            isDownloading = true;
            stopSmartSplit();
        } else {
            isDownloading = false;
        }
        // 释放原有资源
        clearOldState();

        // The old view is released and removed before a new one is built, so the root layout never
        // holds two.
        if (this.textDraw != null) {
            this.textDraw.release();
            rootLayout.removeView(textDraw);
            this.textDraw = null;
        }

        try {
            this.onPanelClosed();
            this.textDraw = new TextDraw(this, this.filePath, null, null, this.chapterIndex,
                                         this.chapterName, getFilePath());
            this.textDraw.initContent(
                    this.bookContent,
                    this.filePath,
                    this.bookId,
                    getIntent().getStringExtra("key_primeval_url"),
                    this.chapterIndex,
                    this.chapterName,
                    getFilePath());

            addTextDrawView();
            this.initTextDrawListeners();
            this.animationEnabled = true;
        } catch (Exception e) {
            Logger.d(e);
            this.finish();
            return false;
        }

        long knownCharLoc;
        int knownSectOffset;
        // The position comes from restoredBundle first, which is used once and then cleared. Next
        // comes savedState, which is kept. Otherwise it comes from defaultBundle, with
        // actualOffset reset to 0.
        if (this.restoredBundle != null && isSavedStateValid(restoredBundle)) {
            // Forcing MODE_NORMAL makes the switch below keep the restored position.
            if (restoredBundle.getBoolean("mNoJumpAdjust", false)) {
                // disable restore
                jumpMode = MODE_NORMAL;
            }
            knownCharLoc = this.restoredBundle.getLong("offset");
            knownSectOffset = this.restoredBundle.getInt("index");
            this.actualOffset = this.restoredBundle.getInt("actualoffset", this.actualOffset);
            this.restoredBundle = null;
        } else if (null != savedState) {
            knownCharLoc = savedState.getLong("offset");
            knownSectOffset = savedState.getInt("index");
            this.actualOffset = savedState.getInt("actualoffset", this.actualOffset);
        } else {
            knownCharLoc = defaultBundle.getLong("location");
            knownSectOffset = defaultBundle.getInt("sectOffset");
            this.actualOffset = 0;
        }

        // MODE_NORMAL and MODE_SINGLE keep the position found above. NO_VALUE - 1 always restarts
        // at the chapter start. Its missing break only reaches default, which does nothing.
        switch (jumpMode) {
            case MODE_SINGLE:
                break;
            case NO_VALUE:
                // A ChapterFile read from start, or a set chapterJumpLock, gives location 0.
                // Otherwise the location is NO_VALUE (-1).
                knownCharLoc = (bookContent instanceof ChapterFile &&
                        ((ChapterFile) bookContent).isReadFromStart()
                        || chapterJumpLock == true ? 0 : NO_VALUE);
                knownSectOffset = 0;
                this.actualOffset = 0;
                break;
            case NO_VALUE - 1:
                knownCharLoc = 0;
                knownSectOffset = 0;
                this.actualOffset = 0;
            default:
                break;

        }

        preLoadFinish = true;
        textDraw.setLocation(knownCharLoc, knownSectOffset, this.actualOffset);
        textDraw.setId(0);
        // Handlers must be set again on every reload, because the TextDraw is a new instance each
        // time.
        textDraw.setHistoryHandler(fontHelper);
        textDraw.setDrawFinishHandler(autoReadHandler);
        textDraw.setToolControlHandler(progressHandler);
        textDraw.setinitFinishHandler(bookmarkHelper);
        textDraw.setAdjustScrollHandler(adjustScrollHandler);
        textDraw.invalidate();


        this.findViewById(R.id.jumpi_head).setOnClickListener(navigationListener);
        this.findViewById(R.id.jumpi_end).setOnClickListener(navigationListener);

        this.findViewById(R.id.jumpother_head).setOnClickListener(catalogClickListener);
        this.findViewById(R.id.jumpother_end).setOnClickListener(catalogClickListener);

        topPanelView = this.findViewById(R.id.hintbar_head);
        bottomPanelView = this.findViewById(R.id.hintbar_end);

        if (this.textDraw != null)
            this.textDraw.setWaiting(false);
        // Clearing this lets onEndShow and showPrevPage move to the next or previous chapter.
        this.pageTurnEnabled = false;

        rebuildStatePanel();
        refreshStatusBanner();

        if (AppConfig.flagUnused) {
            Logger.d("================是否在后台判断：" + (
                    (!ActivityStack.isForeground() || isNetworkRequired(this.actualOffset)
                            || ApplicationInit.isBackgroundMode())));
        }
        // A full refresh runs only in the foreground, without a needed network load, and outside
        // background mode. Otherwise the content is just shown.
        if (ActivityStack.isForeground() && !isNetworkRequired(this.actualOffset)
                && !ApplicationInit.isBackgroundMode()) {
            this.refreshPage();
        } else {
            if (this.textDraw != null)
                this.textDraw.showContent();
        }

        // Text files clear the chapter name before the chapter view is updated.
        if (isFileType(".txt")) chapterName = "";
        updateChapterView();

        return true;
    }

}
