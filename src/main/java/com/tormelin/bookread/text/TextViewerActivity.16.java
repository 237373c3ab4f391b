package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.tormelin.Analytics2;
import com.tormelin.AppConstants;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.EyestrainReminder;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelView;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.changdulib.util.ChangduLibHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.common.PageSize;
import com.tormelin.common.PopupManager;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StateBarTrusteer;
import com.tormelin.database.BookshelfManager;
import com.tormelin.guide.GuideHelper;
import com.tormelin.listen.ExtensionHandler;
import com.tormelin.listen.ExtensionListener;
import com.tormelin.paragraphmark.ParagraphMarkManager;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.reading.listener.ReaderListener;
import com.tormelin.zone.personal.PrivateMessageObservable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements ReaderListener, Observer {
    public static final int BUTTON_ID_NEG_EIGHT = -8;
    public static Bundle pendingSavedState;
    public static final int BUTTON_ID_TWELVE = 12;
    private static final int MSG_CHAPTER_LOAD2 = 100002;
    public static final int MSG_BOOK_UPDATE = 100006;
    public static final int MSG_CHAPTER_CHANGED = 100012;
    private static final int MSG_AUTO_PAGE = 100013;
    private static final int MODE_NORMAL = 0;
    public static final int MAX_DRAWABLE_RECYCLE_COUNT = 6;
    public static final int KEY_BACK_FUNCTION = 11;
    public static final int ACTION_VOICE_PLAYER = 111;
    public static final int ACTION_SEARCH = 112;
    public static final int ACTION_SIDE = -5;
    public static boolean isNightOverlayEnabled;
    public static final int BUTTON_ID_TWO = 2;
    private static final int SCROLL_LOCK_LEVEL = 2;
    public static final int BUTTON_ID_THREE = 3;
    public static final int BUTTON_ID_FOUR = 4;
    public static final int BUTTON_CANCEL_ID = -4;
    public static final String NDACTION_READ_USER_DO = "ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)";
    public static final String ACTION_BUTTON_CLICK;

    private StateBarTrusteer bottomBar;
    private BrightnessRegulator brightnessRegulator;
    private PopupManager adManager;
    public boolean autoReadEnabled;                           //指定自动阅读模式
    public int autoPlayMode;                            //指定自动朗读模式
    private FrameLayout rootLayout2;
    private StatePanelView statePanel;
    private StateBannerView stateBanner;
    private TextPanelView mTextPanel;
    private ReadTimeReporter2 chapterNavigator;
    private View listPanel;
    private ParagraphMarkManager paragraphMarkManager;
    private ActionPopup mPopupWindow;

    TextDraw textDraw = null;// 文字显示
    private int lastChapterIndex = 0;
    private long lastTapTime = 0L;

    volatile boolean autoReading = false;                   // 是否在自动滚动中

    private EditText mEditText = null;
    private Dialog jumpDialog = null;
    private View contentView = null;
    private View bottomBar2 = null;
    private Button searchButton = null; // 搜索按钮
    private View bottomPanelView = null;
    private boolean pageTurnEnabled = true;
    private int chapterCount = 0;
    private Bundle savedState = null;              //被保存的状态
    private boolean isSelectionMode = false;
    private long lastResumeTime = 0L;
    private boolean isDragging = false;
    private boolean forcedLandscape = false;
    ExtensionHandler autoReadController = null;

    public int jumpMode = 0;
    private Boolean hasPendingCharge = Boolean.FALSE;
    private boolean autoReadPaused = false;
    private boolean isFirstPause = false;

    private HashSet<Integer> visitedChapters = new HashSet<Integer>();

    public boolean activityCreated = false;

    public TextView[] footerTextViews = new TextView[4];

    boolean isDefaultTheme = true;

    private boolean hasHighlight;
    private DrawFinishHandler autoReadHandler;
    private HistoryHandler fontHelper;
    private InitFinishHandler bookmarkHelper;
    private AdjustScrollHandler adjustScrollHandler;
    ProgressHandler progressHandler;
    private BrightnessRegulator.BrightnessListener brightnessListener2;
    private StateBarTrusteer.ViewVisibilityListener mLightListener;
    private PopupManager.PopupDismissListener mTextSettingsListener;
    ExtensionListener extensionListener;
    private View.OnClickListener toolClickListener;
    private int fontSizeIndex;
    private boolean pendingUpdate;
    ActivityHandler activityHandler;
    private boolean fontChanged;
    private View.OnClickListener actionClickListener;

    @Override
    protected void onResume() {

        super.onResume();

        if (chapterNavigator != null)
            chapterNavigator.startReading();

        onResumeReading();

        // Clears the listening activity that onStop sets in mode 1.
        AppConstants.listenActivity = null;

        SharedPreferences spf = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Returning from the browser clears the flag and moves a stored finder tab back to the
        // shelf. Any other resume records the last-read tab.
        if (BaseActivity.isFromBrowser) {
            BaseActivity.isFromBrowser = false;
            if (spf.getInt("lastVisitPage", R.id.changdu_tab_book_shelf) == R.id.changdu_tab_finder) {
                spf.edit().putInt("lastVisitPage", R.id.changdu_tab_book_shelf).commit();
            }
        } else {
            spf.edit().putInt("lastVisitPage", R.id.changdu_tab_last_read).commit();
        }

        LayoutConstants.update(this);
        Analytics2.trackResume(this);
        startSmartSplitService();

        if (autoReadController != null && autoReadController.isListening()) {
            textDraw.setListenSettingShow(true);
        }

        applyFullScreen();

        updateStatePanel();
        updateButtonBackground();
        refreshMenuState();

        if (contentView.getVisibility() == View.VISIBLE) {
            hideMenuViews(false);
        }

        // A font change suppresses one list refresh, and the flag is reset right after.
        if (!fontChanged && listPanel != null && listPanel.getVisibility() == View.VISIBLE) {
            updateListPanel();
            refreshMenuAdapter();
        }
        fontChanged = false;

        Analytics2.trackPageStart(this);

        // 转屏处理
        if (!forcedLandscape) {
            // Orientation 2 is applied directly. Any other mismatch applies the new orientation
            // and returns, which skips the rest of resume for this call.
            if (settingContent.getScreenOrientation() == 2)
                setScreen(screen_set = 2);
            else if (screen_set != settingContent.getScreenOrientation()) {
                setScreen(settingContent.getScreenOrientation());
                return;
            }
        }
        // Content is reloaded or re-initialised only while pageTurnEnabled is false.
        if (!pageTurnEnabled) {
            if (settingContent.isSettingChanged()) {
                try {
                    Logger.info("settingchange:open");
                    PageCurlHelper.getSchemeColor(true);

                    if (statePanel != null) {
                        statePanel.bringToFront();
                    }

                    if (stateBanner != null) {
                        stateBanner.bringToFront();
                    }

                    TextTypesetter.clearWidthCache();
                    applyTextSettings();

                    //重刷内容
                    textDraw.openAt(lastTapTime, lastChapterIndex, actualOffset);
                    textDraw.refreshLayout();
                    textDraw.refreshDraw();
                } catch (FileNotFoundException e) {
                    Logger.error(e);
                } catch (UnsupportedEncodingException e) {
                    Logger.error(e);
                } catch (Exception e) {
                    Logger.error(e);
                }

                if (statePanel != null) {
                    statePanel.setColor(ReadSettings.getInstance().getStateColor());
                }

                if (stateBanner != null) {
                    stateBanner.setColor(ReadSettings.getInstance().getStateColor());
                }

                System.gc();

                // Cleared even after a failed reload, so the next resume does not reload again for
                // the same change.
                settingContent.setSettingChanged(false);

                textDraw.invalidate();
                textDraw.setWaiting(false);
            } else {
                if (null == textDraw) {// 重新加载
                    mainHandler.sendEmptyMessage(1);
                } else
                // 位图操作计数变化时重新初始化
                if (lastResumeTime != 0 && lastResumeTime != ChangduLibHelper.getInstance().getBitmapOperationCount()) {
                    Logger.info("onResume() reInit because bitmaps changed , mBitmapOperationCount :" + lastResumeTime);
                    lastResumeTime = ChangduLibHelper.getInstance().getBitmapOperationCount();

                    // A pending drag consumes this reInit: the flag is cleared and the page is
                    // left as is.
                    if (isDragging) {
                        isDragging = false;
                    } else {

                        try {
                            textDraw.reInit();
                            refreshPage();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        }

        if (isSelectionMode && !textDraw.isLoading() && !isBottomBarShowing() && bottomBar2 != null) {
            showBottomBar();
        }

        // Eye-care mode closes selection, popups, the jump dialog and the brightness panel, starts
        // listening, then turns itself off so this runs once.
        if (EyestrainReminder.getEyeCareOn()) {
            if (textDraw != null && textDraw.isSelecting()) {
                textDraw.cancelSelection();
                textDraw.clearHighlight();
            }
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            if (jumpDialog != null && jumpDialog.isShowing()) {
                AppHelper.hideKeyboard(mEditText);

                jumpDialog.dismiss();
            }
            if (brightnessRegulator != null
                    && brightnessRegulator.isBrightnessShow()) {
                brightnessRegulator.hideBrightnessPanel();
            }
            startListenBook();
            EyestrainReminder.setEyeCareOn(false);
        }

        if (isDragging) {
            isDragging = false;
        }

        // Message 4 is sent only while the TextDraw receiver is not registered.
        if (textDraw != null && !textDraw.isReceiverRegistered()) {
            mainHandler.sendEmptyMessage(4);
        }

        updateStatusInfo();
        updateReadTimer();

        GuideHelper.refresh();

        // A highlight forces one return to the default theme, then the flag is cleared.
        if (hasHighlight) {
            isDefaultTheme = true;
            updateButtonBackground();
            applyTheme();
            hasHighlight = false;
        }

        refreshToolbar();

        try {
            // Footer index is used directly into a 4-element array. A value outside 0..3 throws,
            // and the throw is caught and logged.
            selectFooterItem(footerTextViews[ReadSettings.getInstance().getFooterIndex()], true);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // In mode 1 nothing beyond the base state is saved; onStop registers this activity as
        // listenActivity in the same mode.
        if (autoReadController != null && autoReadController.getMode() == 1)
            return;

        // On this one model the reading bundle and the file list are left out of the saved state.
        if (!"SM-N7507".equalsIgnoreCase(android.os.Build.MODEL)) {
            outState.putAll(readBundle);
        }

        outState.putBoolean("key_auto_scroll", autoReading || autoReadEnabled);
        outState.putBoolean("isListenScreen", forcedLandscape);
        outState.putInt("key_jump_state", 0);
        outState.putString("key_primeval_url", getIntent().getStringExtra("key_primeval_url"));

        // Position is taken from textDraw only when it is loaded, not showing the empty view, and
        // pageTurnEnabled is false. Otherwise the previous saved state is used, then the intent
        // extras "location" and "sectOffset".
        if (textDraw != null && (pageTurnEnabled == false && textDraw.isLoaded() && !textDraw.isShowingEmpty())) {
            // Read mode 0 uses the page position and mode 1 the overlay position. Any other mode
            // keeps the previous lastTapTime and lastChapterIndex.
            switch (settingContent.getReadMode()) {
                case 0:
                    lastTapTime = textDraw.getPageOffset();
                    lastChapterIndex = textDraw.getPageIndex();
                    break;
                case 1:
                    lastTapTime = textDraw.getOverlayOffset();
                    lastChapterIndex = textDraw.getOverlayIndex();
                    break;
            }
            // actualOffset is refreshed only in this branch; the other two branches save whatever
            // value it already held.
            actualOffset = (int) textDraw.getCurrentPosition();
        } else if (savedState != null) {
            lastTapTime = savedState.getLong("offset");
            lastChapterIndex = savedState.getInt("index");
        } else {
            lastTapTime = getIntent().getExtras().getLong("location");
            lastChapterIndex = getIntent().getExtras().getInt("sectOffset");
        }

        outState.putLong("offset", lastTapTime);
        outState.putInt("index", lastChapterIndex);

        outState.putInt("actualoffset", actualOffset);
        outState.putString("returnMsg", "");
        outState.putString("absolutePath", absolutePath);
        outState.putString("chapterName", chapterName);
        outState.putString("from", from);
        outState.putInt("chapterIndex", chapterIndex);


        if (!"SM-N7507".equalsIgnoreCase(android.os.Build.MODEL))
            outState.putStringArrayList("fileList", readBundle.getStringArrayList("chaptersList"));

        outState.putString("siteID", siteId);
        outState.putString("bookID", bookId);
        outState.putInt("siteFlag", siteFlag);

        // pendingSavedState is static, so it outlives this activity instance. Only the first save
        // after it is cleared fills it; later saves update only key_auto_scroll. initContent drops
        // it when the path, chapter name or chapter index no longer match.
        if (pendingSavedState == null) {
            pendingSavedState = new Bundle();
            pendingSavedState.putAll(outState);
            pendingSavedState.putString("statePath", getIntent().getStringExtra("absolutePath"));
            pendingSavedState.putInt("stateChapterIndex", chapterIndex);
            pendingSavedState.putString("stateChapterName", chapterName);
            pendingSavedState.putBoolean("mNoJumpAdjust", mNoJumpAdjust);
        }

        // On a locked device the pending copy always stores auto scroll as off, while outState
        // keeps the live value.
        if (AppHelper.isDeviceLocked(this)) // 锁屏时
            pendingSavedState.putBoolean("key_auto_scroll", false);
        else
            pendingSavedState.putBoolean("key_auto_scroll", autoReading || autoReadEnabled);

        if (PageSize.getInstance().saveBundle) {
            outState.putBundle("bundle", readBundle);
        }
    }

    @Override
    public boolean onSearchRequested() {
        if (isTextPanelHidden()) {
            hideMenu();
            showSearchPanel();
        } else if (searchButton != null) {
            searchButton.performClick();

        }
        // Always consumes the search request, even when no search button exists.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mTextPanel != null)
            mTextPanel.start();

        // True only between onStart and onStop, not for the whole lifetime of the activity.
        activityCreated = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mTextPanel != null)
            mTextPanel.stop();
        activityCreated = false;

        if (autoReadController != null && autoReadController.getMode() == 1) {
            AppConstants.listenActivity = this;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    @Override
    public void initContent(Bundle savedInstanceState, Intent intent) {
        prepareInit();

        super.initContent(savedInstanceState, intent);
        hasPendingCharge = Boolean.FALSE;

        // Reads the activity's own intent from getIntent(), not the intent argument.
        int extraChapterIndex = getIntent().getExtras().getInt("chapterIndex");

        onPanelClosed();

        // A new TextDraw is built on every call, and all handlers are attached before its view is
        // added.
        textDraw = new TextDraw(this, absolutePath, null, null, extraChapterIndex, chapterName, getFilePath());
        textDraw.setEmptyView(true);

        textDraw.setHistoryHandler(fontHelper);
        textDraw.setDrawFinishHandler(autoReadHandler);
        textDraw.setToolControlHandler(progressHandler);
        textDraw.setinitFinishHandler(bookmarkHelper);
        textDraw.setAdjustScrollHandler(adjustScrollHandler);
        addTextDrawView();

        rebuildStatePanel();
        refreshStatusBanner();

        // For read-only, chapter-list and online sources, chapter, site and book come from
        // readBundle rather than from the base init.
        if (readBundle.getBoolean("ro", false) || "chapteractivity".equals(from) || "online".equals(from)) {
            chapterIndex = readBundle.getInt("chapterIndex");
            siteId = readBundle.getString("siteID");
            bookId = readBundle.getString("bookID");
            ensureBookId();
            loadBookInfo();
            siteFlag = readBundle.getInt("siteFlag");
        }
        applyTextSettings();

        if (siteId == null) {
            // Looks for an "info" file next to the book. For example, "/sdcard/books/a/1.txt"
            // gives "/sdcard/books/a/info". A path without '/' gives lastIndexOf -1, so the
            // relative name "info" is used.
            Book book = Book.load(new File(absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1) + "info"));
            if (book != null) {
                siteId = book.getSiteId();
            }
        }

        if ("RARBrowser".equals(from) || "history".equals(from)) {
            chapterIndex = readBundle.getInt("chapterIndex");
        }

        openedChapterIndex = chapterIndex;
        // visitedChapters is a set, so reopening the same chapter adds nothing.
        visitedChapters.add(chapterIndex);

        loadBookInfo();


        markPageRecorded();


        // The pending state survives only if the stored path, chapter name and index all match
        // this open. An empty stored path or name is not compared. A missing index reads as -100
        // and clears the state unless chapterIndex is also -100.
        if (pendingSavedState != null) {
            String savedStatePath = pendingSavedState.getString("statePath");
            int savedStateChapterIndex = pendingSavedState.getInt("stateChapterIndex", -100);
            String savedStateChapterName = pendingSavedState.getString("stateChapterName");

            if ((!TextUtils.isEmpty(savedStatePath) && !savedStatePath.equals(getIntent().getStringExtra("absolutePath")))
                    || (!TextUtils.isEmpty(savedStateChapterName) && !savedStateChapterName.equals(chapterName))
                    || savedStateChapterIndex != chapterIndex) {
                pendingSavedState = null;
            }
        }

        jumpMode = getIntent().getIntExtra("key_jump_state", 0);

        // The three helpers are created once and kept. A Throwable in one is logged and leaves the
        // ones after it uncreated.
        try {
            if (bottomBar == null) {
                bottomBar = StateBarTrusteer.create(this);
                bottomBar.setVisibilityListener(mLightListener);
                bottomBar.setViews(bottomBar2);
            }
            if (brightnessRegulator == null) {
                brightnessRegulator = BrightnessRegulator.createBrightnessRegulator(this, rootLayout2);
                brightnessRegulator.setOnBrightnessListener(brightnessListener2);
            }
            if (adManager == null) {
                adManager = PopupManager.create(this, rootLayout2);
                adManager.setPopupListener(mTextSettingsListener);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }

        autoReadEnabled = (savedInstanceState != null) ? savedInstanceState.getBoolean("key_auto_scroll") : getIntent().getBooleanExtra("key_auto_scroll", false);

        // Auto play is honoured only on a fresh launch with no pending state; mode 2 also shows
        // the black cover layout. A restore always clears it to 0.
        if (savedInstanceState == null && pendingSavedState == null) {
            autoPlayMode = getIntent().getIntExtra("key_auto_playbook", 0);
            if (autoPlayMode == 2) {
                findViewById(R.id.layout_black).setVisibility(View.VISIBLE);
            }
        } else {
            autoPlayMode = 0;
        }
        // Auto reading starts paused whenever an auto play mode is set.
        autoReadPaused = autoPlayMode != 0;

        if (!isFirstPause)
            startLoading();

        onInitFinished();
    }

    /**
     * paddings must hold at least 4 entries; they are filled in the order left, top, right,
     * bottom.
     */
    public void getViewPaddings(int[] paddings, View view) {
        paddings[0] = view.getPaddingLeft();
        paddings[1] = view.getPaddingTop();
        paddings[2] = view.getPaddingRight();
        paddings[3] = view.getPaddingBottom();
    }

    @Override
    protected void onPostInit() {
        unbindSmartSplitService();
    }

    public void openVoicePlayer() {
        // Defaults to the voice player for this book with type 1. A tag on the voice button
        // overrides it and must be a String.
        String ndAction = String.format("ndaction:tovoiceplayer(id=%s&type=%d)", bookId, Integer.valueOf(1));
        View view = findViewById(R.id.btn_real_voice);
        if (null != view && null != view.getTag()) {
            ndAction = (String) view.getTag();
        }
        executeNdAction(ndAction);
    }

    @Override
    protected void onJumpToOffset(long offset) {
        if (null != textDraw)
            try {
                // Opens at the offset in chapter 0. A load failure is printed and the page is not
                // refreshed.
                textDraw.openAt(offset, 0, 0);
                refreshPage();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void openChapterInNewPage(int offset, boolean autoScroll, int jumpState, int autoPlayMode) {

        // When the network is needed, the chapter is reloaded inside this activity through
        // initContent with a fresh intent. Here offset is the chapter index and the source is
        // always "filebrowser".
        if (isNetworkRequired(autoPlayMode)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            Bundle options = new Bundle();
            options.putString("from", "filebrowser");
            options.putString("absolutePath", absolutePath);
            options.putInt("sectOffset", 0);
            options.putInt("chapterIndex", offset);
            options.putBoolean("key_auto_scroll", autoScroll);
            options.putInt("key_auto_playbook", autoPlayMode);
            options.putInt("key_jump_state", jumpState);
            intent.putExtras(options);
            initContent(null, intent);
        } else {
            super.openChapterInNewPage(offset, autoScroll, jumpState, autoPlayMode);
        }
    }

    /**
     * 设置延迟执行的 action
     */
    public void setPendingActionDelayed(int value) {
        fontSizeIndex = value;
        if (activityHandler != null) {
            // Message 0 fires 1000 ms later. Without a handler only the value is stored.
            activityHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 设置延迟执行的 action
     */
    public void setPendingActionValue(int value) {
        fontSizeIndex = value;
    }

    @Override
    protected void openFileChapter(boolean autoScroll, int jumpState, int autoPlayMode) {
        // Returns without hideWaiting when there is no archive path.
        if (compressFileAbsolutePath == null)
            return;

        if (!isNetworkRequired(autoPlayMode)) {
            super.openFileChapter(autoScroll, jumpState, autoPlayMode);
            return;
        }

        if (entryName != null) {
            chapterName = entryName;

            if (isFileType(entryName, R.array.fileEndingText)) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                Bundle options = new Bundle();
                options.putString("from", "RARBrowser");
                options.putBoolean("key_auto_scroll", autoScroll);
                options.putInt("key_auto_playbook", autoPlayMode);
                options.putInt("key_jump_state", jumpState);
                options.putString("absolutePath", compressFileAbsolutePath);
                options.putString("chapterName", chapterName);
                if (chapterName != null) {
                    // History columns 2 and 3 hold location and section offset. The cursor is
                    // closed whether or not it has rows.
                    Cursor c = BookshelfManager.getInstance().queryHistory(compressFileAbsolutePath, chapterName);

                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();

                        options.putLong("location", c.getLong(2));
                        options.putInt("sectOffset", c.getInt(3));
                        c.close();
                    } else {
                        if (c != null) {
                            c.close();
                        }
                    }
                }

                options.putStringArrayList("filePathList", filePathList);
                options.putInt("filePosition", filePosition);
                options.putString("compressFileAbsolutePath", compressFileAbsolutePath);
                options.putStringArrayList("fileList", fileList);
                options.putInt("chapterIndex", chapterIndex);
                options.putStringArrayList("compressEntryIdList", compressEntryIdList);
                intent.putExtras(options);
                initContent(null, intent);
            } else if (isFileType(entryName, R.array.fileEndingHTML)) {
                Intent intent = new Intent(this, TextViewerActivity.class);
                Bundle options = new Bundle();
                options.putString("from", "RARBrowser");
                options.putBoolean("key_auto_scroll", autoScroll);
                options.putInt("key_auto_playbook", autoPlayMode);
                options.putInt("key_jump_state", jumpState);
                options.putString("absolutePath", compressFileAbsolutePath);
                options.putString("chapterName", chapterName);
                if (chapterName != null) {
                    try {
                        // HTML entries record history at position zero for this chapter name; a
                        // failure is only logged.
                        BookshelfManager.getInstance().saveHistory(compressFileAbsolutePath, "", 0, 0, 0, 0, 0, chapterName);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
                options.putStringArrayList("filePathList", filePathList);
                options.putInt("filePosition", filePosition);
                options.putString("compressFileAbsolutePath", compressFileAbsolutePath);
                options.putStringArrayList("fileList", fileList);
                options.putInt("chapterIndex", chapterIndex);
                options.putStringArrayList("compressEntryIdList", compressEntryIdList);
                intent.putExtras(options);
                initContent(null, intent);
            } else if (isFileType(entryName, R.array.fileEndingImage)) {
            }
        }

        hideWaiting();
    }

    public void applyFullScreen() {
        if (settingContent.isFullScreen()) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Window attributes are written only when the full-screen flag actually changes.
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
            }

            findViewById(R.id.textbrowseview).setPadding(0, 0, 0, 0);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Without full screen the content is pushed down by the navigation bar padding.
            findViewById(R.id.textbrowseview).setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
        }
    }

    @Override
    protected void openChapterInWindow(int offset, boolean autoScroll, int jumpState, int autoPlayMode) {
        // Same reload as openChapterInNewPage, but the current source is kept.
        if (isNetworkRequired(autoPlayMode)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", from);
            bundle.putString("absolutePath", absolutePath);
            bundle.putInt("sectOffset", 0);
            bundle.putInt("chapterIndex", offset);
            bundle.putBoolean("key_auto_scroll", autoScroll);
            bundle.putInt("key_auto_playbook", autoPlayMode);
            bundle.putInt("key_jump_state", jumpState);
            intent.putExtras(bundle);
            initContent(null, intent);
        } else {
            super.openChapterInWindow(offset, autoScroll, jumpState, autoPlayMode);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // A non-empty read action marks a new message and shows the tip. An empty one only hides
        // the tip and leaves hasNewMessage set. Other observables are ignored.
        if (observable instanceof PrivateMessageObservable) {
            if (!TextUtils.isEmpty(((PrivateMessageObservable) observable).getReadNdAction())) {
                ReadSettings.getInstance().hasNewMessage = true;
                showMessageTip();
            } else {
                hideMessageTip();
            }
        }
    }

    @Override
    protected void openPageWithBundle(String absolutePath, String chapterName,
                                      boolean autoScroll, int jumpState, int autoPlayMode) {
        if (isNetworkRequired(autoPlayMode)) {
            Intent intent = new Intent(this, TextViewerActivity.class);
            // The chapter bundle is built first, and the three flags are added on top of it.
            intent.putExtras(buildChapterBundle(absolutePath, chapterName));
            intent.putExtra("key_auto_scroll", autoScroll);
            intent.putExtra("key_auto_playbook", autoPlayMode);
            intent.putExtra("key_jump_state", jumpState);
            initContent(null, intent);
        } else {
            super.openPageWithBundle(absolutePath, chapterName, autoScroll,
                    jumpState, autoPlayMode);
        }
    }
}
