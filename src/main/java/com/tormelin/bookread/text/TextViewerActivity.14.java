package com.tormelin.bookread.text;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.readfile.PayInfoView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.tormelin.zone.personal.PrivateMessageObservable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements com.tormelin.util.event.EventCenter.Listener, Observer {
    public static final int BUTTON_ID_NEG_SIX = -6;
    public static Bundle pendingSavedState;
    private static final int MSG_CHAPTER_LOAD = 100001;
    private static final int MSG_CHAPTER_LOAD2 = 100002;
    public static final String BUTTON_ID_KEY = "ButtonId";
    private static final int MSG_BOOKMARK_SYNC = 100004;
    public static final int MSG_BOOK_UPDATE = 100006;
    public static final int MSG_LAYOUT_REFRESH = 100007;
    public static final int MSG_MENU_HIDE = 100008;
    public static final int MSG_BATTERY_UPDATE = 100010;
    private static final boolean DEBUG_LOG = false;
    public static final int MSG_ERROR_SHOW = 100017;
    private static final int ID_SEARCH = 3326;
    private static final int DELAY_AUTO_SCROLL_MS = 500;
    public static final int DIRECTION_NEXT = 1;
    public static final int BUTTON_ID_NEXT = 4;
    private static final int ID_TOAST = 232;
    public static final int AUTO_SCROLL_SPEED = 10;
    public static final long DELAY_MILLIS = 3000L;
    public static final int ACTION_SIDE = -5;
    private static final int MAX_CHAPTER_LIMIT = 999;
    public static final int BUTTON_CANCEL_ID = -4;
    public static final String NDACTION_READ_USER_DO = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    private com.tormelin.bookread.text.textpanel.TextPanelManager textPanelHelper;
    private com.tormelin.common.ReadTipController tipController;
    com.tormelin.common.data.DataPuller dataPuller;
    private BrightnessRegulator brightnessRegulator;
    private com.tormelin.common.ThemeSwitcher themeSwitcher;
    private int listenPosition;
    public boolean autoReadEnabled;
    public int autoPlayMode;
    private EarphoneChangeBroadcastReceiver earphoneReceiver;
    private FrameLayout overlayLayout;
    public ReadPhoneReceiver phoneReceiver;
    private com.tormelin.bugs.BugWatcher bugWatcher;
    private com.tormelin.bookread.text.textpanel.TextPanelView mTextPanel;
    private ReadTimeReporter2 chapterNavigator;
    private boolean needJumpNext;
    private ReadTimeReporter readerConfig;
    private View coverView;
    private com.tormelin.paragraphmark.ParagraphMarkManager paragraphMarkManager;
    private com.tormelin.setting.SettingObserver.Listener settingListener;
    TextDraw textDraw = null;
    private RelativeLayout rootLayout = null;
    private com.tormelin.db.HistoryDb historyDb = com.tormelin.db.DbManager.getHistoryDb();
    private View contentView = null;
    private View tipView = null;
    private View bottomPanelView = null;
    private boolean pageTurnEnabled = true;
    private String savedUrl = null;
    private Bundle savedState = null;
    private Bundle restoredState = null;
    private boolean isListenScreen = false;
    com.tormelin.tts.TtsReader ttsReader = null;
    public int jumpMode = 0;
    private boolean autoPlayPending = false;
    private HashSet<Integer> visitedChapters = new HashSet<>();
    public boolean activityCreated = false;
    private boolean fromRabbitMq = false;
    private String listenBookName = null;
    private String listenChapterName = null;
    private boolean settingsReset;
    private String payInfoKey;
    private com.tormelin.bookread.text.textpanel.TextPanelView.PanelListener panelListener;
    private View.OnClickListener menuClickListener;
    private BrightnessRegulator.OnBrightnessListener brightnessListener;
    private com.tormelin.common.ReadTipController.Listener tipListener;
    private com.tormelin.common.ThemeSwitcher.Listener themeListener;
    com.tormelin.tts.TtsCallback ttsCallback;
    private boolean isListening;
    private com.tormelin.setting.SettingItem[] settingItems;
    private View.OnClickListener topBarClickListener;
    private View.OnClickListener bottomBarClickListener;
    private View.OnClickListener chapterClickListener;
    private ReadPhoneReceiver.Listener phoneListener;
    private EarphoneChangeBroadcastReceiver.Listener earphoneListener;

    /**
     * Handler that holds the activity only weakly, so queued messages do not keep a finished
     * activity alive; once it has been collected, its messages are dropped.
     */
    private static class AutoPageHandler extends Handler {
        private final WeakReference<TextViewerActivity> activityRef;

        public AutoPageHandler(TextViewerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (activityRef.get() != null) {
                activityRef.get().dispatchMessage(message);
            }
        }
    }

    /**
     * Screen metrics are stored again every time the content view changes, so later layout code
     * sees the current display size.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        com.tormelin.common.ScreenInfo.setMetrics(metrics);
    }

    /**
     * Builds the reader. The order is fixed: the screen orientation is set before super.onCreate,
     * the layout is inflated before setContentView, and bookPath must be known before any book
     * state is read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On recreation the owner hash saved by the previous instance is kept, falling back to
        // this instance's hash when the bundle has no entry.
        if (savedInstanceState != null) {
            PayInfoView.ownerHash = savedInstanceState.getInt(payInfoKey, hashCode());
        } else {
            PayInfoView.ownerHash = hashCode();
        }
        com.tormelin.changdulib.text.Typesetter.setLanguageMode(
                com.tormelin.util.ResourceUtils.getBoolean(com.tormelin.R.bool.typeset_chinese) ? 3 : 4);
        if (DEBUG_LOG) {
            com.tormelin.changdulib.util.Logger.debug("creating....................");
        }
        activityCreated = true;
        ApplicationInit.isReading = true;
        FrameLayout layout;
        // If inflating fails, memory is freed and inflation is tried once more. A second failure
        // ends the activity.
        try {
            layout = (FrameLayout) FrameLayout.inflate(this, com.tormelin.R.layout.textbrowser, null);
            com.tormelin.os.LayoutCompat.apply(layout);
        } catch (Exception e) {
            com.tormelin.changdulib.util.Logger.debug(e);
            System.gc();
            // retry once after freeing memory
            try {
                layout = (FrameLayout) FrameLayout.inflate(this, com.tormelin.R.layout.textbrowser, null);
                com.tormelin.os.LayoutCompat.apply(layout);
            } catch (Exception retryError) {
                // super.onCreate must run before finish, because Android rejects an activity whose
                // onCreate returns without calling super.
                super.onCreate(savedInstanceState);
                com.tormelin.changdulib.util.Logger.debug(retryError);
                System.gc();
                finish();
                return;
            }
        }
        com.tormelin.bookread.text.readfile.ReadFileCache.init(this);
        SmartSplitChapter.reset();
        if (savedInstanceState != null) {
            this.savedState = savedInstanceState;
        }
        // pendingSavedState is static and outlives this instance. A fresh launch for a different
        // book ignores it; any other start reuses it.
        if (pendingSavedState != null) {
            if (savedInstanceState == null && isNewBookRequest()) {
                restoredState = null;
            } else {
                restoredState = pendingSavedState;
            }
        }
        screen_set = (settingContent = com.tormelin.setting.SettingContent.getInstance()).getScreenOrientation();
        // When the activity is rebuilt while on the listen screen, the stored orientation is not
        // applied again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isListenScreen", false)) {
            isListenScreen = true;
        } else {
            setScreen(screen_set);
        }
        super.onCreate(savedInstanceState);
        com.tormelin.bookread.text.textpanel.PanelStyle.init(this);
        disableFlingExit();
        setContentView(layout);
        initView();
        com.tormelin.ThemeApplier.apply(this);
        layout.setFocusable(true);
        dataPuller = new com.tormelin.common.data.DataPuller();
        loadIntentData();
        // Without a book path there is nothing to open, so the activity closes right after the
        // layout is shown.
        if (bookPath == null) {
            finish();
            return;
        }
        com.tormelin.analytics.Analytics.getInstance().onEvent(this, "read_book", null);
        if (settingContent.isPreloadEnabled()) {
            com.tormelin.bookread.text.textpanel.Preloader.start();
        }
        initReadTiming();
        Bundle extras = this.bookExtras;
        String from = this.fromType;
        // The chapter index comes from the first source that applies: the launch extras, the last
        // read record for a book opened by URL, the extras of the history or archive browser, or
        // the EPUB metadata identifier.
        if (extras != null && extras.getBoolean("ro", false)
                || from != null && (from.equals("chapteractivity") || from.equals("online"))) {
            if (extras != null) {
                this.chapterIndex = extras.getInt("chapterIndex");
                syncChapterIndex();
                siteId = extras.getString("siteID");
                bookId = extras.getString("bookID");
                siteFlag = extras.getInt("siteFlag");
            }
            ensureBookId();
        } else if (!com.tormelin.changdulib.util.StringUtils.isEmpty(getIntent().getStringExtra("key_primeval_url"))) {
            Cursor cursor = com.tormelin.db.DbManager.getReadRecordDb().queryLastRecord(bookPath);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.chapterIndex = cursor.getInt(0);
                syncChapterIndex();
                siteId = cursor.getString(1);
                bookId = cursor.getString(2);
                ensureBookId();
                siteFlag = cursor.getInt(3);
            }
            // The cursor is closed whether or not it held a row.
            if (cursor != null) {
                cursor.close();
            }
        } else if (from != null && (from.equals("RARBrowser") || from.equals("history"))) {
            this.chapterIndex = this.bookExtras.getInt("chapterIndex");
            syncChapterIndex();
        } else if (this.bookExtras != null && hasExtension(".epub")) {
            bookId = com.tormelin.bookread.epub.EpubBook.open(this.bookExtras.getString("absolutePath"))
                    .getMetadata().getIdentifier();
        }
        String cacheKey;
        // The book id is preferred as the cache key. An empty id or "0" falls back to the file
        // path, and with neither there is no cache.
        if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
            cacheKey = com.tormelin.bookshelf.ShelfHelper.getCacheKey(bookId);
        } else if (!TextUtils.isEmpty(bookPath)) {
            cacheKey = com.tormelin.bookshelf.ShelfHelper.getCacheKey(bookPath);
        } else {
            cacheKey = null;
        }
        com.tormelin.bookread.text.cache.PageCache pageCache;
        if (!TextUtils.isEmpty(cacheKey)) {
            HashMap<String, SoftReference<com.tormelin.bookread.text.cache.PageCache>> map = ApplicationInit.getPageCacheMap();
            SoftReference<com.tormelin.bookread.text.cache.PageCache> reference = map.get(cacheKey);
            // A page cache still held in memory is used first. Otherwise it is loaded from
            // storage. The map entry is removed in both cases, so one cached entry serves a single
            // open.
            pageCache = reference != null && reference.get() != null
                    ? reference.get() : com.tormelin.bookread.text.cache.PageCacheStore.load(cacheKey);
            map.remove(cacheKey);
        } else {
            pageCache = null;
        }
        // With a usable cache, drawing resumes at the cached chapter and location. Otherwise an
        // empty view is drawn from the book file.
        if (pageCache != null && !TextUtils.isEmpty(pageCache.getFilePath())) {
            if (DEBUG_LOG) {
                com.tormelin.changdulib.util.Logger.debug("using local cacheing");
            }
            textDraw = new TextDraw(this, pageCache.getFilePath(), pageCache.getPageData(), pageCache.getLineData(),
                    pageCache.getChapterIndex(), pageCache.getLocation(), getFilePath());
            textDraw.setPageDrawHelper(pageCache.getDrawHelper());
            textDraw.setIsDrawableCache(true);
            readLocation = pageCache.getLocation();
            com.tormelin.bookread.text.textpanel.PageRenderer.getInstance().setPageState(pageCache.getPageState());
            pageCache.release();
        } else {
            // The intent's chapter index wins. If the extras are missing, the exception is
            // swallowed and the index found above is kept.
            int startIndex = this.chapterIndex;
            try {
                startIndex = getIntent().getExtras().getInt("chapterIndex");
            } catch (Exception e) {
                e.printStackTrace();
            }
            (textDraw = new TextDraw(this, bookPath, null, null, startIndex, readLocation, getFilePath())).setEmptyView(true);
        }
        setupTextDraw();
        rootLayout = (RelativeLayout) findViewById(com.tormelin.R.id.textbrowseview);
        addTextDrawView();
        initControls();
        initPanels();
        (mTextPanel = new com.tormelin.bookread.text.textpanel.TextPanelView(this)).setPanelListener(panelListener);
        try {
            Intent intent = new Intent(getApplicationContext(), SmartSplitChapter.class);
            getApplicationContext().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        applySettings();
        // A failure here is only logged, so the tip, brightness and theme helpers can remain null
        // for the rest of the session.
        try {
            (tipController = com.tormelin.common.ReadTipController.create(this)).setListener(tipListener);
            tipController.bindView(tipView);
            (brightnessRegulator = BrightnessRegulator.createBrightnessRegulator(this, overlayLayout))
                    .setOnBrightnessListener(brightnessListener);
            (themeSwitcher = com.tormelin.common.ThemeSwitcher.create(this, overlayLayout)).setListener(themeListener);
        } catch (Throwable e) {
            com.tormelin.changdulib.util.Logger.debug(e);
        }
        // Reading records are on by default and are turned off only when the history check for the
        // decoded URL returns 1.
        com.tormelin.AppUtils.setRecordEnabled(true);
        String primevalUrl = getIntent().getStringExtra("key_primeval_url");
        if (primevalUrl != null && com.tormelin.AppUtils.isUrlCheckEnabled()) {
            primevalUrl = com.tormelin.AppUtils.decodeUrl(primevalUrl);
            String resolvedKey = resolveKeyUrl(primevalUrl);
            if (historyDb.checkRecord(primevalUrl, resolvedKey) == 1) {
                com.tormelin.AppUtils.setRecordEnabled(false);
            }
        }
        refreshBookState();
        BookReadReceiver.register(this);
        textPanelHelper = new com.tormelin.bookread.text.textpanel.TextPanelManager();
        Bundle bookExtras = this.bookExtras;
        if (bookExtras != null) {
            fromRabbitMq = bookExtras.getBoolean("isFromRabbitMq", false);
        }
        visitedChapters.add(this.chapterIndex);
        markPageRecorded();
        // The site id falls back to the "info" file beside the book. For "/a/b/book.txt" that is
        // "/a/b/info"; a path without '/' gives plain "info".
        if (siteId == null && !TextUtils.isEmpty(bookPath)) {
            String path = bookPath;
            Book book = Book.load(new File(path.substring(0, path.lastIndexOf('/') + 1) + "info"));
            if (book != null) {
                siteId = book.getSiteId();
            }
        }
        startChapterIndex = this.chapterIndex;
        boolean autoScroll;
        // A fresh start takes auto-scroll from the intent; a recreation takes it from the saved
        // bundle.
        if (savedInstanceState == null) {
            autoScroll = getIntent().getBooleanExtra("key_auto_scroll", false);
        } else {
            autoScroll = savedInstanceState.getBoolean("key_auto_scroll");
        }
        autoReadEnabled = autoScroll;
        Bundle pending;
        // Auto-scroll is held back when the pending state recorded it as off or when it is
        // blocked; the pending state is then marked true.
        if (autoScroll && (pending = pendingSavedState) != null && !pending.getBoolean("key_auto_scroll", false)
                || com.tormelin.AppUtils.isAutoScrollBlocked(this)) {
            autoReadEnabled = false;
            Bundle state = pendingSavedState;
            if (state != null) {
                state.putBoolean("key_auto_scroll", true);
            }
        }
        // The jump mode is read from the intent only on a clean start or when keepJumpState is
        // off. Otherwise it is 0.
        if (savedInstanceState == null && pendingSavedState == null || !keepJumpState) {
            jumpMode = getIntent().getIntExtra("key_jump_state", 0);
        } else {
            jumpMode = 0;
        }
        // An invalid pending state is dropped here, so the auto-play checks below treat it as
        // absent.
        Bundle state = pendingSavedState;
        if (state != null && !isSavedStateValid(state)) {
            pendingSavedState = null;
        }
        // A nonzero jump mode is used once and clears keepJumpState.
        if (jumpMode != 0) {
            keepJumpState = false;
        }
        // Auto-play comes from the intent only on a clean start or while auto-play is already
        // active. Mode 2 also shows the black overlay.
        if (savedInstanceState == null && pendingSavedState == null || autoPlayActive) {
            if ((autoPlayMode = getIntent().getIntExtra("key_auto_playbook", 0)) == 2) {
                findViewById(com.tormelin.R.id.layout_black).setVisibility(View.VISIBLE);
            }
        } else {
            autoPlayMode = 0;
        }
        // A nonzero bookshop auto-play value replaces the value read above, under the same
        // clean-start rule.
        if (getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0) != 0) {
            if (savedInstanceState == null && pendingSavedState == null || autoPlayActive) {
                autoPlayMode = getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0);
            } else {
                autoPlayMode = 0;
            }
        }
        // Any nonzero mode marks auto-play active and still to be started.
        if (autoPlayMode != 0) {
            autoPlayActive = true;
            autoPlayPending = true;
        }
        // Jump launches switch without a transition animation.
        if (jumpMode != 0) {
            overridePendingTransition(0, 0);
        }
        com.tormelin.AppUtils.applyWindowStyle(this, 34);
        this.needJumpNext = getIntent().getBooleanExtra("need_to_jump_next", false);
        com.tormelin.AppUtils.hideNavigation(getWindow().getDecorView());
        if (getPageLimit() == 3 && hasPendingTimer() && getSavedWebTimer() > 0) {
            setPendingActionDelayed(getSavedWebTimer());
        }
        try {
            // This service is started only below API 26, where starting a background service is
            // not restricted.
            if (Build.VERSION.SDK_INT < 26) {
                startService(new Intent(getBaseContext(), OutKeepService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerButtonReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        (phoneReceiver = new ReadPhoneReceiver()).setListener(phoneListener);
        registerReceiver(phoneReceiver, filter);
        String currentSiteId = siteId;
        String bookName = "";
        // A missing site id becomes "" from here on.
        if (currentSiteId == null) {
            siteId = "";
        }
        if (needsStartupTask()) {
            runStartupTask();
        }
        com.tormelin.LaunchTimer.readerOpenTime = System.currentTimeMillis() - com.tormelin.LaunchTimer.startTime;
        (earphoneReceiver = new EarphoneChangeBroadcastReceiver()).setListener(earphoneListener);
        EarphoneChangeBroadcastReceiver.register(this, earphoneReceiver, earphoneListener);
        (bugWatcher = new com.tormelin.bugs.BugWatcher(this)).setCallback(new com.tormelin.bugs.BugWatcher.Callback() {
            @Override
            public void onTriggered() {
                TextViewerActivity.this.hideMenuViews(true);
            }

            @Override
            public void onReleased() {}
        });
        // bookPath cannot be null here, because a null path finished the activity above.
        String path = bookPath;
        Book book = Book.load(new File(path.substring(0, path.lastIndexOf('/') + 1) + "info"));
        if (!TextUtils.isEmpty(primevalUrl)) {
            String urlName = com.tormelin.AppUtils.getNameFromUrl(
                    com.tormelin.AppUtils.decodeUrl(getIntent().getStringExtra("key_primeval_url")));
            com.tormelin.zone.ndaction.NdActionParser.Action action = com.tormelin.zone.ndaction.NdActionParser.Action.parse(getIntent()
                    .getStringExtra("key_primeval_url"));
            String currentBookId = bookId;
            // The resource id comes from the parsed action. Without one it is the book's resource
            // id when both a book id and an info file exist, and "" otherwise.
            String resourceId = action == null
                    ? currentBookId != null && book != null ? book.getResourceId() : ""
                    : action.getResourceId();
            String listSiteId = siteId;
            // The name in the URL wins. An empty but non-null URL name falls back to the book's
            // name, and a null one leaves "".
            if (TextUtils.isEmpty(urlName)) {
                if (urlName != null && book != null) {
                    bookName = book.getName();
                }
            } else {
                bookName = urlName;
            }
            novelChapterList = com.tormelin.zone.novelzone.ChapterListLoader.load(currentBookId, resourceId, listSiteId, bookName,
                    new com.tormelin.zone.novelzone.ChapterListLoader.Callback() {
                @Override
                public void onFinish() {
                    TextViewerActivity.this.refreshAfterNovelList();
                }
            });
            // The first chapter load runs off the main thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    TextViewerActivity activity = TextViewerActivity.this;
                    activity.startChapterLoad(0, false, true, false, activity.shouldLoadOnline(), false, null, new ChargeState());
                }
            });
        }
        // A NullPointerException while restoring the read state is logged and does not stop the
        // start-up.
        try {
            initReadState();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        initListeners();
        // The read-time reporters are built only now, after bookId has taken its final value.
        ReadTimeReporter reporter = readerConfig = new ReadTimeReporter(bookId, getFromId());
        chapterNavigator = new ReadTimeReporter2(this, reporter, bookId);
        // A settings reset only sets a flag here; onChange does nothing.
        com.tormelin.setting.SettingObserver.register(settingListener = new com.tormelin.setting.SettingObserver.Listener() {
            @Override
            public void reset() {
                TextViewerActivity.this.settingsReset = true;
            }

            @Override
            public void onChange() {}
        });
        PrivateMessageObservable.getInstance().addObserver(this);
    }

    /**
     * Builds the dialogs for the reader. 456 is orientation, 457 and 458 ask to take over audio,
     * 460 confirms exit, 462 offers the shelf, and any other id gives a loading dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 456:
                {
                    // The list order is the stored orientation shifted by one, so orientation 2
                    // shows as item 0 and 0 as item 1.
                    int checked = (settingContent.getScreenOrientation() + 1) % 3;
                    dialog = new com.tormelin.common.widget.dialog.CommonDialog.Builder(this).setTitle(com.tormelin.R.string.screen_orientation)
                            .setSingleChoiceItems(com.tormelin.R.array.orientation_option, checked, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            // This is the inverse of the shift above: item 0 gives orientation 2,
                            // and item 1 gives 0.
                            TextViewerActivity.this.setScreen((which + 2) % 3);
                        }
                    }).setNegativeButton(com.tormelin.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.cancel();
                        }
                    }).create();
                    break;
                }
            case 457:
            case 458:
                {
                    com.tormelin.common.widget.dialog.CommonDialog.Builder builder = new com.tormelin.common.widget.dialog.CommonDialog.Builder(this);
                    builder.setTitle(com.tormelin.R.string.title_listen_dialog);
                    ScrollView scrollView = new ScrollView(this);
                    TextView hintView = new TextView(this);
                    hintView.setTextColor(getResources().getColor(com.tormelin.R.color.common_black));
                    hintView.setTextSize(20.0F);
                    hintView.setPadding(10, 10, 10, 10);
                    hintView.setText(getString(com.tormelin.R.string.hint_other_audio_palying));
                    hintView.setScrollContainer(true);
                    scrollView.addView(hintView);
                    builder.setView(scrollView);
                    builder.setPositiveButton(com.tormelin.R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            // 457 starts a new listen session, and 458 resumes an existing reader.
                            int dialogId = id;
                            if (dialogId != 457) {
                                if (dialogId == 458) {
                                    if (TextViewerActivity.this.ttsReader != null) {
                                        TextViewerActivity.this.ttsReader.resume();
                                    }
                                    TextViewerActivity.this.onListenStarted();
                                }
                            } else {
                                // A reader is created only when none exists, and it is built with
                                // auto-next off.
                                if (TextViewerActivity.this.ttsReader == null) {
                                    TextViewerActivity.this.prepareListen();
                                    TextViewerActivity activity = TextViewerActivity.this;
                                    activity.ttsReader = new com.tormelin.tts.TtsReader(activity, activity.textDraw,
                                            activity.ttsCallback, activity.listenBookName,
                                            activity.listenChapterName, activity.listenPosition,
                                            activity.readerConfig);
                                    TextViewerActivity.this.ttsReader.init();
                                    TextViewerActivity.this.ttsReader.setAutoNext(false);
                                }
                                // In read mode 0, a page that does not start at its beginning is
                                // first realigned to the current offset, so listening starts
                                // there.
                                if (TextViewerActivity.this.settingContent.getReadMode() == 0 && !TextViewerActivity.this.textDraw.isAtPageStart()) {
                                    TextViewerActivity.this.textDraw.jumpToOffset((int) TextViewerActivity.this.textDraw.getOffset());
                                }
                                // If start fails, the reader is released and cleared and the
                                // dialog stays open.
                                if (!TextViewerActivity.this.ttsReader.start(false, false)) {
                                    TextViewerActivity.this.ttsReader.release();
                                    TextViewerActivity.this.ttsReader = null;
                                    return;
                                }
                                TextViewerActivity.this.setScreen(0);
                                TextViewerActivity.this.onListenStarted();
                            }
                            di.dismiss();
                        }
                    });
                    builder.setNegativeButton(com.tormelin.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.cancel();
                        }
                    });
                    dialog = builder.create();
                    break;
                }
            case 460:
                {
                    com.tormelin.ui.dialog.ConfirmDialog confirmDialog = new com.tormelin.ui.dialog.ConfirmDialog(this, com.tormelin.R.string.hite_humoral,
                            com.tormelin.R.string.hint_exit_textviewer, com.tormelin.R.string.cancel,
                            com.tormelin.R.string.common_btn_confirm);
                    dialog = confirmDialog;
                    confirmDialog.setButtonListener(new com.tormelin.ui.dialog.ConfirmDialog.ButtonListener() {
                        @Override
                        public void doButton1() {
                            confirmDialog.cancel();
                        }

                        @Override
                        public void doButton2() {
                            com.tormelin.zone.exit.ExitRecorder.record(true, false);
                            TextViewerActivity.this.exitReader();
                        }
                    });
                    break;
                }
            // This dialog is shown right away and the method returns null for this id. Both
            // buttons close the reader, and only the second adds the book to the shelf.
            case 462:
                {
                    com.tormelin.ui.dialog.ConfirmDialog confirmDialog = new com.tormelin.ui.dialog.ConfirmDialog(this, 0,
                            com.tormelin.R.string.hint_exit_bookshelf_tip, com.tormelin.R.string.cancel,
                            com.tormelin.R.string.join_the_bookshelf);
                    confirmDialog.show();
                    confirmDialog.setButtonListener(new com.tormelin.ui.dialog.ConfirmDialog.ButtonListener() {
                        @Override
                        public void doButton1() {
                            TextViewerActivity.this.onShelfDeclined();
                            TextViewerActivity.this.closeReader();
                        }

                        @Override
                        public void doButton2() {
                            ViewerActivity activity = TextViewerActivity.this;
                            PushToShelfNdAction.push(activity.bookId, activity.bookSource);
                            TextViewerActivity.this.closeReader();
                        }
                    });
                    dialog = null;
                    break;
                }
            // The loading dialog cannot be cancelled by the user.
            default:
                {
                    com.tormelin.common.widget.dialog.LoadingDialog loadingDialog = new com.tormelin.common.widget.dialog.LoadingDialog(this);
                    dialog = loadingDialog;
                    loadingDialog.setMessage(getResources().getString(com.tormelin.R.string.common_message_isLoading));
                    loadingDialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    break;
                }
        }
        return dialog;
    }
}
