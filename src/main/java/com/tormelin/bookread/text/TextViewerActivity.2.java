package com.tormelin.bookread.text;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.tormelin.Analytics;
import com.tormelin.Analytics2;
import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.ReadAdvertiseManager;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubBookInfo;
import com.tormelin.bookread.epub.EpubRechargeActivity;
import com.tormelin.bookread.record.BookOnlineStarter;
import com.tormelin.bookread.record.BookRecord;
import com.tormelin.bookread.text.textpanel.PageHeaderPainter;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.panel.ParagraphSelectionListener;
import com.tormelin.bookshelf.BookshelfHelper;
import com.tormelin.changdulib.file.BookContent;
import com.tormelin.changdulib.file.BookLoader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StorageUtils;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.common.PopupManager;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StateBarTrusteer;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.TopMenuBar;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.guide.GuideHelper;
import com.tormelin.common.widget.PagedView.PagedView;
import com.tormelin.download.DownloadFactory;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;
import com.tormelin.tts.ExtensionHandler;
import com.tormelin.tts.TtsEngine;
import com.tormelin.tts.TtsListener;
import com.tormelin.util.AppHelper;
import com.tormelin.util.file.FileNameUtils;
import com.tormelin.util.reader.listener.ReaderListener;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ZoneHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyTask;
import com.tormelin.zone.chapterbuy.FreeTypeParser;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.novelzone.NovelChapterList;
import com.tormelin.zone.novelzone.NovelZoneItem;
import com.tormelin.zone.push.PushSubscription;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Observer;

/**
 * Text reading screen. It wires menu, progress jump, search, brightness, font, theme, bookmark and
 * read-aloud listeners onto the base viewer, and observes the split-chapter service through
 * remoteStateListener.
 */
public class TextViewerActivity extends ViewerActivity implements ReaderListener, Observer {

    public static final int BUTTON_ID_SIX = 6;
    public static final int BUTTON_ID_NEG_SIX = -6;
    public static final int BUTTON_ID_TWELVE = 12;
    private static final int MSG_FONT_CHANGE = 100005;
    private static final int STATE_IDLE = 0;
    public static final int MSG_CHAPTER_CHANGED = 100012;
    private static final int MSG_AUTO_PAGE = 100013;
    public static final int MSG_AUTO_PLAY = 100014;
    private static final int DIALOG_ID_LOGIN = 456;
    private static final int DIALOG_ID_MUSIC_PLAYING = 457;
    public static final int REQUEST_CODE_CHAPTER_INFO = 1237;
    public static final int REQUEST_BOOK_DETAIL = 1240;
    public static final int ACTION_RESTORE = 7;
    private static final int REQUEST_CODE_SETTING = 232;
    public static final int MIN_SWIPE_SPEED = 10;
    public static final int FLIP_MODE_SLIDE = 5;
    private static final int INVALID_INDEX = -1;
    public static final int BUTTON_ID_TOGGLE = 2;
    public static final int ACTION_VOICE_PLAYER = 111;
    public static final int ACTION_SIDE = -5;
    /**
     * Also used as the longest search keyword allowed, in characters.
     */
    private static final int MAX_CHAPTER_LIMIT = 999;
    public static final int BUTTON_ID_NEG_ONE = -1;
    public static final int BUTTON_ID_THREE = 3;
    public static final int BUTTON_ID_NEG_THREE = -3;
    public static final int BUTTON_ID_FOUR = 4;

    private boolean autoBrightnessOn;
    private TopMenuBar topMenuBar;
    private boolean isBookmarked;
    DataPuller dataPuller;
    private BrightnessRegulator brightnessRegulator;
    private PopupManager adManager;
    public int autoPlayMode;
    private int currentIndex;
    private StateBannerView stateBanner;
    private ReadTimeReporter readerConfig;
    private View panelView;
    private ImageView traditionalView;
    private SmartSplitChapterService chapterAdapter;
    private TextView fontSizeText;
    private PopupWindow popupWindow;
    private SeekBar brightnessSeekBar;
    private BookContent bookContent = null;
    TextDraw textDraw = null;
    private int textState = 0;
    volatile boolean pageModeChanged = false;
    private SeekBar progressSeekBar = null;
    private EditText mEditText = null;
    private TextView progressPercentText = null;
    private View leftPageView = null;
    private View searchPanel = null;
    private EditText commentEditText = null;
    private float touchStartY = 0.0F;
    private File cacheFile = null;
    private Animation menuAnimation = null;
    private View bottomPanelView = null;
    private String searchWaitKeyword = null;
    private boolean chapterChanged = false;
    private String searchKeyword = null;
    private BookLoader chapterLoader = null;
    private int chapterCount = 0;
    private boolean hasHighlight = false;
    private boolean autoPlayPaused = false;
    private long downloadStartTime = 0L;
    private Bundle savedState = null;
    private int autoPlayCounter = 0;
    private boolean forcedLandscape2 = false;
    ExtensionHandler autoReadController = null;
    private boolean keepListenState = false;
    public TextView[] flipModeViews = new TextView[4];
    private boolean addedToShelf = true;
    private boolean chapterJumpLock = false;

    private final int animDurationShort = 5;
    private final int animDurationLong = 4;
    private int fontSizeIndex = 0;
    private boolean activityHashSaved = false;
    private String activityHashKey = "act_hash";
    private int lastOrientation = -1;

    private ParagraphSelectionListener batteryListener = new ParagraphSelectionListener() {
        @Override
        public void onLayoutChanged() {
            if (stateBanner != null) {
                stateBanner.setToNow();
            }
        }

        @Override
        public void onBatteryChanged(float battery) {
            if (stateBanner != null) {
                stateBanner.setBattery(battery);
                // The battery value is also passed to the shared PageHeaderPainter.
                PageHeaderPainter.getInstance().setScale(battery);
            }
        }
    };

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The client listener is registered before splitting starts.
            chapterAdapter = SmartSplitChapterService.Stub.asInterface(service);
            try {
                chapterAdapter.registerClient(remoteStateListener);
                chapterAdapter.startSplit();
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // The remote side may already be gone, so stopSplit failures are only logged
                // before the reference is cleared.
                chapterAdapter.stopSplit();
            } catch (Exception ex) {
                Logger.error(ex);
            }
            chapterAdapter = null;
        }
    };

    private ActivityCallback remoteStateListener = new ActivityCallback(this);

    private View.OnClickListener menuClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppHelper.checkViewFlag(v.hashCode(), 800)) {
                return;
            }

            View vPercent = findViewById(R.id.ll_percent);
            if (vPercent != null && vPercent.getVisibility() == View.VISIBLE) {
                vPercent.setVisibility(View.GONE);
            }

            // After the first chapter click the lock is set, so every later click must also pass a
            // second gate keyed on the view id with 2000. Passing that gate resyncs
            // savedChapterIndex with chapterIndex.
            if (chapterJumpLock) {
                if (!AppHelper.checkViewFlag(v.getId(), 2000)) {
                    return;
                }
                savedChapterIndex = chapterIndex;
                chapterJumpLock = false;
            }

            switch (v.getId()) {
                case R.id.button_backwark:
                    Analytics2.logEvent(TextViewerActivity.this, "20008", "\u6587\u672c\u9605\u8bfb_\u4e0a\u4e00\u7bc7");
                    goToPrevPage(false, false, false, true);
                    break;
                case R.id.button_forware:
                    Analytics2.logEvent(TextViewerActivity.this, "20009", "\u6587\u672c\u9605\u8bfb_\u4e0b\u4e00\u7bc7");
                    handleEndShow(false, false, 0, false, true);
                    break;
                default:
                    break;
            }

            // The lock is set after every click, even for ids the switch ignores.
            chapterJumpLock = true;
        }
    };

    private View.OnClickListener jumpButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (textDraw != null) {
                if (chapterHandler2 != null) {
                    // Any pending auto-page message is dropped first, so at most one delayed
                    // MSG_AUTO_PAGE carrying the current position is queued.
                    chapterHandler2.removeMessages(MSG_AUTO_PAGE);
                }

                if (textDraw.isScrolling()) {
                    try {
                        ReadPosition pos = textDraw.getReadState().getCurrentPosition();
                        if (pos != null) {
                            if (chapterHandler2 != null) {
                                chapterHandler2.sendMessageDelayed(chapterHandler2.obtainMessage(MSG_AUTO_PAGE, pos), 500L);
                            }
                            // The percent is rounded to two decimals, and the seek bar counts
                            // tenths of a percent from 0 to 1000. Offset 25000 of 200000 gives
                            // 12.5%, so progress is 125.
                            float newPercent = Math.round((float) pos.getOffset() / getCurrentFileSize() * 100.0F * 100.0F) / 100.0F;
                            progressSeekBar.setProgress(Math.round(10.0F * newPercent));
                            if (mEditText != null) {
                                mEditText.setText("" + newPercent);
                            }
                            updateProgressText();
                        }
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                } else {
                    try {
                        ReadPosition position = textDraw.getReadState().getCurrentPosition();
                        if (position != null) {
                            long offset = position.getOffset();
                            textDraw.setOffset(offset, 0, false, true);
                            // Same rounding as the scrolling branch. Here the view is first re-set
                            // to the current offset and then redrawn.
                            float newPercent = Math.round((float) offset / getCurrentFileSize() * 100.0F * 100.0F) / 100.0F;
                            progressSeekBar.setProgress(Math.round(10.0F * newPercent));
                            if (mEditText != null) {
                                mEditText.setText("" + newPercent);
                            }
                            updateProgressText();
                            refreshPage();
                        }
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            } else {
                ToastUtils.postShortResToast(R.string.common_message_isLoading);
            }
        }
    };

    ChapterHandler chapterHandler2 = new ChapterHandler(this);

    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // While busy the click is ignored and the dialog stays open.
            if (getWaiting().isBusy()) {
                return;
            }

            // A started or paused read session is moved to the current location before the jump,
            // so it resumes from where the reader is.
            if (textDraw != null && textDraw.getReadState() != null) {
                ReadSession readState = textDraw.getReadState();
                if (readState.isStarted() || readState.isPaused()) {
                    ReadPosition readPos = new ReadPosition();
                    fillReadLocation(readPos);
                    readState.setPosition(readPos);
                    updateProgressText();
                }
            }

            String text = mEditText.getText().toString();
            float percent;
            try {
                // Unparsable input only redraws and hides the keyboard. The dialog is left open.
                percent = Float.valueOf(text);
            } catch (Exception e) {
                Logger.warn(e);
                refreshPage();
                AppHelper.hideKeyboard(mEditText);
                return;
            }

            // Values outside 0..100 skip the jump, but the dialog is still dismissed below.
            if (percent <= 100.0F && percent >= 0.0F) {
                int percentProgress = Math.round(percent * 10.0F);

                // If the typed percent maps to the progress already shown, the page is only
                // redrawn.
                if (percentProgress == progressSeekBar.getProgress()) {
                    refreshPage();
                } else if (text != null && text.length() > 0) {
                    progressSeekBar.setProgress(percentProgress);

                    uiHandler.sendEmptyMessage(4);
                    if (textDraw != null) {
                        textDraw.setWaiting(true);
                    }

                    float fileRatio = percent / 100.0F;
                    long offset = 0L;
                    try {
                        long totalSize = bookContent.getSize();
                        // The offset is the same fraction of the content size. For example, 50% of
                        // 5000 bytes gives 2500.
                        offset = (long) (totalSize * fileRatio);
                        // 100% would land exactly on the end, so the offset backs off 10 bytes to
                        // stay inside the content: 5000 becomes 4990. Content under 10 bytes goes
                        // to 0.
                        if (offset == totalSize) {
                            offset = Math.max(0L, totalSize - 10L);
                        }
                    } catch (IOException e) {
                        Logger.warn(e);
                    }
                    if (textDraw != null) {
                        textDraw.setOffset(offset, 0, false, true);
                    }
                    Logger.debug("jump to:" + offset);

                    refreshPage();

                    // At 100% the waiting state set above is cleared here.
                    if (percent == 100.0F && textDraw != null) {
                        textDraw.setWaiting(false);
                    }
                }
            }

            if (textDraw != null && textDraw.getReadState() != null) {
                // Message 3326 is sent 300 ms later whenever a read session exists, whether or not
                // a jump happened.
                progressHandler.sendEmptyMessageDelayed(3326, 300L);
            }

            dialog.dismiss();
        }
    };

    View.OnClickListener chapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener paragraphSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            ToastUtils.showStyledResToast(selected ? R.string.para_switch_open : R.string.para_switch_close,
                    Gravity.CENTER, 1);
            settingContent.switchParagraphMode();
            if (textDraw != null) {
                textDraw.refreshParagraphState();
            }
            BookReadReceiver.notifyChange();
            Analytics.logEvent(v.getContext(), "YD-CD-XF-000", "\u9605\u8bfb-\u83dc\u5355-\u60f3\u6cd5");
        }
    };

    private View.OnClickListener batchBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
                return;
            }

            // EPUB books never reach the batch-buy URL. They either open the recharge screen or
            // report that the book is downloaded.
            if (isEpubBook()) {
                EpubBookInfo bookInfo = EpubBook.getInstance(filePath).getBookInfo();
                if (bookInfo != null && bookInfo.needRecharge()) {
                    Intent intent = new Intent(TextViewerActivity.this, EpubRechargeActivity.class);
                    intent.putExtra("BookId", bookInfo.getBookId());
                    startActivity(intent);
                    hideMenu();
                    return;
                }
                ToastUtils.showShortToast(getString(R.string.book_is_downloaded));
                return;
            }

            // Nothing happens when there is no batch-buy URL.
            if (!TextUtils.isEmpty(getBatchBuyUrl())) {
                Analytics2.logEvent(TextViewerActivity.this, "20034", "\u6587\u672c\u9605\u8bfb-\u6279\u91cf\u8d2d\u4e70");
                NovelChapterList list = chapterList;
                // Batch buying needs at least one chapter after the saved one. With 10 chapters,
                // index 9 or higher only shows the last-chapter toast.
                if (list != null && savedChapterIndex < list.getChapterCount() - 1) {
                    prepareBatchBuy();
                    openBatchBuy(getBatchBuyUrl(), getResources().getString(R.string.text_button_pay));
                } else {
                    Toast.makeText(ApplicationInit.appContext, getString(R.string.last_chapter), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (topMenuBar.isMenuShowing()) {
                topMenuBar.fadeOutMenu(TextViewerActivity.this);
            } else {
                topMenuBar.applyTheme(settingContent.isNightMode());
                int menuId = settingContent.isNightMode() ? R.drawable.text_common_menu_bg_day : R.drawable.text_common_menu_bg;
                topMenuBar.setMenuBackground(menuId);
                topMenuBar.fadeInMenu(TextViewerActivity.this);
                refreshMenuAdapter();
                // The menu is pushed down by the status bar height only when the status bar is
                // shown.
                int topPadding = !ReadSettings.getInstance().isStatusBarShown() ? 0
                        : StatusBarHelper.getStatusBarHeight(TextViewerActivity.this);
                topMenuBar.setTopPadding(topPadding);

                // The menu guide needs a book id, a non-EPUB file and portrait orientation.
                // saveMenuTopWizard(false) is called right after it is shown.
                if (isMenuGuideNeeded() && !TextUtils.isEmpty(bookId) && !hasExtension(".epub")
                        && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    GuideHelper.show(TextViewerActivity.this, GuideHelper.GuideType.menu_update, 0);
                    saveMenuTopWizard(false);
                }
            }
        }
    };

    private View.OnClickListener bookmarkClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics2.logEvent(TextViewerActivity.this, "20001", "\u6587\u672c\u9605\u8bfb_\u4e66\u7b7e");
            Analytics.logEvent(v.getContext(), "YD-CD-CQ-000", "\u9605\u8bfb-\u83dc\u5355-\u4e66\u7b7e");

            // With a readable cache the click removes the bookmark, otherwise it adds one at the
            // current position.
            if (hasReadableCache()) {
                if (removeBookmark()) {
                    ToastUtils.showStyledResToast(R.string.textBrowser_label_deleteSuccess, Gravity.CENTER, Toast.LENGTH_SHORT);
                    clearBookmarkSelection();
                }
            } else {
                int turnMode = settingContent.getTurnMode();
                // In turn mode 1 the alternate text is used. For any other mode the text comes
                // from getCurrentText, while the offset and page index below use the alternate
                // getters for every mode except 0.
                String selectedText = turnMode == 1 ? textDraw.getAlternateText() : textDraw.getCurrentText();

                charOffset = (int) textDraw.getCharIndex();

                // Trimmed and flattened to one line before being stored with the bookmark.
                selectedText = selectedText.trim().replace('\n', ' ');

                long offset = settingContent.getTurnMode() == 0 ? textDraw.getReadOffset() : textDraw.getAltReadOffset();
                float percent = textDraw.getReadPercent();
                int pageIndex = settingContent.getTurnMode() == 0 ? textDraw.getPageIndex() : textDraw.getAltPageIndex();

                if (saveBookmark(selectedText, offset, percent, pageIndex)) {
                    showBookmarkDone();
                }
            }
        }
    };

    /**
     * Twice the pixel size of 1 dip. At 3 px per dip this is 6.
     */
    int doubleDp = AppHelper.convertDipToPx(1.0F) * 2;
    /**
     * 60 / ((px per dip - 1)^2 + 1). This gives 60 at 1 px, 30 at 2, 12 at 3 and 6 at 4.
     */
    int menuItemCount = (int) (60.0 / (Math.pow(AppHelper.convertDipToPx(1.0F) - 1, 2.0) + 1.0));

    private SeekBar.OnSeekBarChangeListener brightnessSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label is progress / 10 followed by the literal "0%". Progress 125 shows "12.50%"
            // and 1000 shows "100.00%".
            progressPercentText.setText(seekBar.getProgress() / 10.0F + "0%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (leftPageView != null) {
                leftPageView.setVisibility(View.VISIBLE);
            }

            if (textDraw != null && textDraw.getReadState() != null) {
                ReadSession readState = textDraw.getReadState();
                if (readState.isStarted() || readState.isPaused()) {
                    ReadPosition readPos = new ReadPosition();
                    fillReadLocation(readPos);
                    readState.setPosition(readPos);
                    updateProgressText();
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress 0..1000 is turned into a 0..1 fraction here. The dialog path works in
            // percent instead.
            jumpToProgress(seekBar.getProgress() / 1000.0F);
            if (textDraw != null && textDraw.getReadState() != null) {
                progressHandler.sendEmptyMessageDelayed(3326, 300L);
            }
        }
    };

    private TextWatcher percentWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString() != null && s.length() != 0) {
                float percent;
                try {
                    percent = Float.valueOf(s.toString());
                } catch (Exception e) {
                    Logger.warn(e);
                    return;
                }

                // Typing that pushes the value over 100 or past 5 characters drops the last
                // character. "12.345" becomes "12.34". The delete re-enters this watcher with the
                // shorter text.
                if (percent > 100.0F || s.length() > 5) {
                    s.delete(s.length() - 1, s.length());
                }

                // The cursor is put back at the end after any trim.
                if (mEditText.getText() instanceof Spannable) {
                    Selection.setSelection(mEditText.getText(), mEditText.getText().toString().length());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        // A keyword is rejected when null or empty, when longer than MAX_CHAPTER_LIMIT characters,
        // or when it holds any ASCII character other than a letter or digit. Characters at or
        // above U+0080 always pass.
        private boolean isValidKeyword(String keyword) {
            if (keyword != null && keyword.length() != 0) {
                if (keyword.length() > MAX_CHAPTER_LIMIT) {
                    Toast.makeText(ApplicationInit.appContext, getResources().getString(R.string.keywordLone), Toast.LENGTH_SHORT).show();
                    return false;
                }

                int len = keyword.length();
                for (int i = 0; i < len; i++) {
                    char ch = keyword.charAt(i);
                    // The last test lets every non-ASCII character through. Spaces and punctuation
                    // are rejected.
                    if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && ch < '\u0080') {
                        Toast.makeText(ApplicationInit.appContext, getResources().getString(R.string.keywordError), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // Search is ignored while the page is scrolling.
            if (textDraw.isScrolling()) {
                return;
            }

            // A previous highlight is cleared and the view re-laid out before a new search.
            // chapterCount is reset with it.
            if (hasHighlight) {
                searchKeyword = null;
                textDraw.clearHighlight();
                textDraw.resetLayout();
                textDraw.invalidate();
                chapterCount = 0;
            }

            AppHelper.hideKeyboard(commentEditText);
            String keyword = commentEditText.getText().toString();
            if (!isValidKeyword(keyword)) {
                return;
            }

            // The same keyword with search not paused continues from where the last search
            // stopped. Any other keyword restarts from the current read offset.
            if (!autoPlayPaused && searchKeyword != null && searchKeyword.equals(keyword)) {
                chapterChanged = true;
                startTextSearch();
            } else {
                autoPlayPaused = false;
                hasHighlight = false;
                // A loader left over from a counted search is released before starting over.
                if (chapterCount != 0) {
                    releaseChapterLoader();
                    chapterCount = 0;
                }
                searchKeyword = keyword.trim();

                // downloadStartTime holds the read offset the new search starts from.
                downloadStartTime = textDraw.getReadOffsetLong();

                // The page index is captured only on the first search, while autoPlayCounter is
                // still 0.
                if (autoPlayCounter == 0) {
                    autoPlayCounter = textDraw.getPageIndex();
                }
                // The loader is created once and opened at the start offset. Later searches only
                // seek it, and open or seek failures are logged and the search goes on.
                if (chapterLoader == null) {
                    chapterLoader = new BookLoader(bookFile, downloadStartTime);
                    try {
                        chapterLoader.open();
                    } catch (IOException e) {
                        Logger.warn(e);
                    }
                } else {
                    try {
                        chapterLoader.seekTo(downloadStartTime, true);
                    } catch (IOException e) {
                        Logger.warn(e);
                    }
                }

                if (!searchKeyword.equals("")) {
                    chapterChanged = true;
                    startTextSearch();
                }
            }

            updateSearchPanel();
        }
    };

    private View.OnClickListener catalogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every branch ends in finish().
            if (isOnlineBook()) {
                finish();
                return;
            }
            if (hasExtension(".chm")) {
                finish();
                return;
            }
            if (hasExtension(".epub")) {
                finish();
                return;
            }
            if (getIntent().getBooleanExtra("ro", false)) {
                finish();
                return;
            }
            finish();
        }
    };

    private View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetTouch();
            hideJumpBar();

            if (!AppHelper.checkViewFlag(v.hashCode(), 2000)) {
                return;
            }

            // The end button moves forward. Any other view goes to the previous page.
            if (v.getId() == R.id.jumpi_end) {
                handleEndShow(false, false, 0, true, false);
            } else {
                goToPrevPage(true, true, true, false);
            }
        }
    };

    private View.OnClickListener backClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dialog 460 is shown when FreeTypeParser is supported, otherwise the default dialog.
            if (FreeTypeParser.isSupported()) {
                showDialog(460);
            } else {
                showDefaultDialog();
            }
        }
    };

    SearchHandler searchHandler = new SearchHandler(this);
    private ShareHandler shareHandler = new ShareHandler(this);
    private ThemeHandler themeHandler = new ThemeHandler(this);
    private BookmarkHandler bookmarkHandler = new BookmarkHandler(this);
    private ScrollHandler scrollHandler = new ScrollHandler(this);
    private AutoPageHandler adjustScrollHandler = new AutoPageHandler(this);

    private View.OnTouchListener pageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The action is masked so pointer-index bits are ignored. Only a down event when
            // selection can start is handed to the handler and consumed.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && textDraw != null
                    && textDraw.canStartSelection()) {
                adjustScrollHandler.sendMessage(adjustScrollHandler.obtainMessage(0, event));
                return true;
            }
            return false;
        }
    };

    ActivityHandler2 progressHandler = new ActivityHandler2(this);

    private ChapterBuyTask.ZoneListener zoneListener = new ChapterBuyTask.ZoneListener() {
        @Override
        public void onFailed(ChapterBuyTask task, boolean cancelled, String message) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.postShortToast(message);
            }
        }

        @Override
        public void onResult(ResultMessage result) {
            super.onResult(result);
            // The purchase result is forwarded to the download handler as message 4302.
            if (chapterHandler != null) {
                chapterHandler.sendMessage(chapterHandler.obtainMessage(4302, result));
            }
        }

        @Override
        public void onStart(String encodedUrl) {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onCode(int type, String code) {
        }

        @Override
        public void onFinish() {
        }
    };

    private DownloadHandler2 chapterHandler = new DownloadHandler2(this);

    private BrightnessRegulator.BrightnessListener brightnessListener = new BrightnessRegulator.BrightnessListener() {
        @Override
        public void onDismiss(View v) {
            if (textDraw != null) {
                textDraw.setBrightShow(false);
            }
        }

        @Override
        public void onShow(View v) {
            hideMenu();
            if (textDraw != null) {
                textDraw.setBrightShow(true);
            }
        }

        @Override
        public void onProgress(View v, int id) {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onTouch(View v) {
        }
    };

    private StateBarTrusteer.ViewVisibilityListener mLightListener = new StateBarTrusteer.ViewVisibilityListener() {
        @Override
        public void onViewShown(View view) {
        }

        @Override
        public void onViewHidden(View view) {
        }
    };

    private PopupManager.PopupDismissListener mTextSettingsListener = new PopupManager.PopupDismissListener() {
        @Override
        public void onOpen(View content, boolean show, boolean keepMessages) {
            if (textDraw != null) {
                textDraw.setRollingShow(true);
            }
            // Pending messages of bookmarkHandler are kept only when keepMessages is true.
            if (!keepMessages && bookmarkHandler != null) {
                bookmarkHandler.removeMessages(0);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateVisibility(true);
                }
            });
        }

        @Override
        public void onSelect(int pos) {
            int nHistoryMode = settingContent.getTurnMode();
            if (nHistoryMode == 1) {
                // In turn mode 1 the choice sets rollingSpeedSet (pos 1 means true). Mode 0 takes
                // pos as the new turn mode, and any other mode is forced to 3.
                ReadSettings.getInstance().rollingSpeedSet = pos == 1;
            } else if (settingContent.getTurnMode() == 0) {
                settingContent.setTurnMode(pos);
            } else {
                settingContent.setTurnMode(3);
            }

            // Applied 500 ms later when the resulting turn mode is 0, otherwise at once.
            // pageModeChanged is volatile and is set before the settings are applied.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageModeChanged = true;
                    if (adManager != null) {
                        adManager.setAdsEnabled(false);
                    }
                    applyReadSettings();
                }
            }, settingContent.getTurnMode() == 0 ? 500L : 0L);
        }

        @Override
        public void onSpeed(int percent) {
            textDraw.setSpeed(percent);
            updateRollingSpeed();
        }

        @Override
        public void onClose(View content, boolean show) {
            exitRollingMode();
            if (bookmarkHandler != null) {
                bookmarkHandler.removeMessages(0);
            }

            if (show) {
                showScrollToast(false);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateVisibility(false);
                }
            });
            // Leaving turn mode 1 restores the turn mode saved in currentIndex.
            if (settingContent.getTurnMode() == 1) {
                settingContent.setTurnMode(currentIndex);
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }
    };

    TtsListener autoReadListener = new TtsListener() {
        @Override
        public void onSetup() {
            NovelChapterList list = chapterList;
            if (list != null && list.getChapters() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread. The next chapter is the list item whose
                        // getIndex() equals chapterIndex + 1, not the item at that list position.
                        // If nothing matches, no work is done.
                        int expectedIndex = chapterIndex + 1;
                        NovelZoneItem preItem = null;
                        for (NovelZoneItem chapterItem : chapterList.getChapters()) {
                            if (chapterItem.getIndex() == expectedIndex) {
                                preItem = chapterItem;
                                break;
                            }
                        }
                        if (preItem != null) {
                            String fileName = "/download/" + FileNameUtils.toDirName(preItem.getDirId()) + File.separator
                                    + preItem.getFileName();
                            String preChapterFullPath = StorageUtils.StoragePaths.getPath(fileName + ".mp3");
                            File preChapterFile = new File(preChapterFullPath);
                            // Prefetch is skipped when the next chapter's mp3 already holds at
                            // least 204800 bytes. A shorter .dat file is deleted below and fetched
                            // again, while a .dat of 204800 bytes or more also ends the prefetch.
                            if (preChapterFile.exists() && preChapterFile.length() >= 204800L) {
                                return;
                            }
                            String datFilePath = StorageUtils.StoragePaths.getPath(fileName + ".dat");
                            File datFile = new File(datFilePath);
                            if (datFile.exists()) {
                                if (datFile.length() >= 204800L) {
                                    return;
                                }
                                datFile.delete();
                            }
                            // only the head of the next chapter's audio is prefetched
                            HashMap<String, Object> prop = new HashMap<>();
                            // The range is inclusive at both ends, so at most 204801 bytes are
                            // asked for. Either file reaching 204800 bytes counts as already
                            // prefetched. The headers are set before the download calls and
                            // emptied again after them.
                            prop.put("Range", "bytes=0-204800");
                            DownloadManager.create(DownloadFactory.RequestMethod.get).setHeaders(prop);
                            String tempFileName = fileName + ".dat";
                            if (!TextUtils.isEmpty(preItem.getVoiceUrl())) {
                                String url = preItem.getVoiceUrl();
                                // Only the file name between the last '/' and the last '.' is
                                // URL-encoded, and any '+' the encoder emits becomes %20. For
                                // "h/a/my book.mp3", "h/a/" and ".mp3" are kept and only "my book"
                                // is encoded.
                                int st = url.lastIndexOf("/");
                                int edt = url.lastIndexOf(".");
                                if (st > 0 && edt > st) {
                                    String filename = url.substring(st + 1, edt);
                                    try {
                                        filename = UrlEncoder.encode(filename, "utf-8").replace("+", "%20");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    url = url.substring(0, st + 1) + filename + url.substring(edt);
                                } else {
                                    try {
                                        url = chapterList.getBookInfo().getBasePath()
                                                + UrlEncoder.encode(preItem.getVoiceUrl(), "utf-8").replace("+", "%20");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!TextUtils.isEmpty(url)) {
                                    DownloadManager.create(DownloadFactory.RequestMethod.get).download(url, tempFileName, -1);
                                }
                            } else {
                                // Without a voice URL, the download URL is requested from the
                                // server only when the chapter is locked or free. Otherwise the
                                // prefetch ends here.
                                if (!chapterList.isChapterLocked(preItem)
                                        && !ZoneHelper.isFreeChapter(Integer.valueOf(preItem.getChapterId()))) {
                                    return;
                                }
                                NetWriter netWriter = new NetWriter();
                                netWriter.append("BookId", preItem.getBookIdValue());
                                netWriter.append("ChapterId", preItem.getChapterId());
                                String reqUrl = netWriter.url(20002);

                                ProtocolData.BuyResponse response = dataPuller.fetch(CacheType.ACT, 20002, reqUrl,
                                        ProtocolData.BuyResponse.class);
                                // 10000 is the success state, the same value the subscription
                                // request below tests.
                                if (response != null && response.resultState == 10000) {
                                    String strURL = response.voiceDownloadUrl;
                                    if (!TextUtils.isEmpty(strURL)) {
                                        int st = strURL.lastIndexOf("/");
                                        int edt = strURL.lastIndexOf(".");
                                        if (st > 0 && edt > st) {
                                            String filename = strURL.substring(st + 1, edt);
                                            try {
                                                filename = UrlEncoder.encode(filename, "utf-8").replace("+", "%20");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            strURL = strURL.substring(0, st + 1) + filename + strURL.substring(edt);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(strURL)) {
                                        DownloadManager.create(DownloadFactory.RequestMethod.get).download(strURL, tempFileName, -1);
                                    }
                                }
                            }
                            prop.clear();
                            DownloadManager.create(DownloadFactory.RequestMethod.get).setHeaders(prop);
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onRelease() {
            // The controller is deactivated and dropped before the reading time is reported.
            if (autoReadController != null) {
                autoReadController.setActive(false);
                autoReadController = null;
            }

            if (readerConfig != null) {
                readerConfig.stopAndReport(bookId,
                        AppHelper.getSpecialDeviceInfo(getIntent().getStringExtra("key_primeval_url"), "dstat"));
            }
        }

        @Override
        public void onSwitch() {
            showNotification();
        }

        @Override
        public void onScreen(int mode) {
            setScreen(mode);
        }

        @Override
        public void onSwipe(boolean next) {
            // Swipes are ignored while read-aloud is playing over loaded text. A forward swipe
            // passes 2 while auto reading and 1 otherwise, and a backward swipe does nothing.
            if (autoReadController != null && autoReadController.isPlaying() && textDraw != null
                    && textDraw.isTextLoaded()) {
                return;
            }
            if (next) {
                if (autoReadController != null && autoReadController.isAutoReading()) {
                    handleEndShow(false, false, 2, true, false);
                } else {
                    handleEndShow(false, false, 1, true, false);
                }
            }
        }

        @Override
        public void onCancel() {
            // keepListenState preserves autoPlayMode and the forced-screen flag across a cancel.
            if (!keepListenState) {
                autoPlayMode = 0;
                forcedLandscape2 = false;
            }
            if (readerConfig != null) {
                readerConfig.stopAndReport(bookId, getFromId());
            }
        }

        @Override
        public void onNotify() {
            showDialog(DIALOG_ID_MUSIC_PLAYING);
        }

        @Override
        public void onSave() {
            if (readerConfig != null) {
                readerConfig.start();
            }
        }

        @Override
        public void onSeek(float percent) {
            jumpToProgress(percent);
        }

        @Override
        public void onDialog() {
            showDialog(458);
        }

        @Override
        public void onTurnPage() {
            cancelNotification();
        }

        @Override
        public void onPause() {
            if (readerConfig != null) {
                readerConfig.stop();
            }
        }
    };

    private PagedView.OnPageChangedListener pageChangeListener = new PagedView.OnPageChangedListener() {
        @Override
        public void onPageChanged(PagedView view, int oldPage, int newPage) {
            setCurrentPage(newPage);
        }

        @Override
        public void onScrollStarted(PagedView view) {
        }

        @Override
        public void onScrollFinished(PagedView view) {
        }
    };

    private View.OnClickListener chapterListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening the chapter list is gated by checkViewFlag on the view id with 1500.
            if (AppHelper.checkViewFlag(v.getId(), 1500)) {
                openChapterList();
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                stopSplitService();
            } catch (Throwable e) {
                Logger.warn(e);
            }
        }
    };

    private View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
                    return;
                }
                String url = OnlineConfigAgent.getInstance().getConfigParams(TextViewerActivity.this, "all_chat_url");
                if (TextUtils.isEmpty(url)) {
                    url = AppHelper.sDefaultRoot;
                }
                if (isOnlineBook()) {
                    // For online books the book id is appended with '&'.
                    url += "&bookid=";
                    url += bookId;
                }

                String chatUrl = NetWriter.addBaseParatoUrl(url, true);
                Intent intent = new Intent(TextViewerActivity.this, ShowInfoBrowserActivity.class);
                intent.putExtra("code_visit_url", chatUrl);
                Bundle extras = new Bundle();
                // These strings are passed to the browser screen as script calls for its start,
                // pause and destroy callbacks.
                extras.putString("start_callback", "initChat();");
                extras.putString("pause_callback", "stopGetMessage();");
                extras.putString("destroy_callback", "stopGetMessage();");
                intent.putExtras(extras);
                startActivity(intent);
            } catch (Throwable e) {
                Logger.warn(e);
            }
        }
    };

    private int settingTabIndex = 0;
    private boolean settingPanelShown = false;
    private boolean fontPanelShown = false;
    private int fontTypeIndex = 0;
    ActivityHandler activityHandler = new ActivityHandler(this);
    private GridView chapterGrid2 = null;
    private int gridSelection = 0;
    private File[] fontFiles = null;
    private ColorScheme[] fontItems = null;
    private ColorScheme[] colorItems = null;
    private ColorScheme[] backupItems = null;
    private Drawable[] themeDrawables = null;
    private Drawable[] colorDrawables = null;
    private Drawable[] backgroundDrawables = null;
    private MenuAdapter menuAdapter2 = null;
    private boolean isNightMode = true;
    private ColorScheme[] layoutItems = null;
    private ColorScheme[] spacingItems = null;
    private boolean fontChanged = false;
    private boolean themeChanged = true;

    private View.OnClickListener clickListenerB = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view without a tag is treated as position 0 and passed on to the grid listener.
            int colorIndex = v.getTag() != null ? (Integer) v.getTag() : 0;
            gridItemClickListener.onItemClick(chapterGrid2, v, colorIndex, 0L);
        }
    };

    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            restoreReadPosition(false, position);
        }
    };

    private View.OnClickListener fontSizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int fontSize = Integer.valueOf(fontSizeText.getText().toString());
            switch (v.getId()) {
                case R.id.panel_font_num_max: {
                    // Font size is limited to 0..48 and is read back from the label text. onResume
                    // is called directly to re-lay out the page with the new size.
                    if (fontSize >= 48) {
                        ToastUtils.postShortToast(getResources().getString(R.string.font_max_tip));
                        break;
                    }
                    Analytics2.logEvent(TextViewerActivity.this, "20040", "\u6587\u672c\u9605\u8bfb_\u5b57\u4f53\u53d8\u5316");
                    int newSize = fontSize + 1;
                    fontSizeText.setText("" + newSize);
                    ReadSettings.getInstance().setFontSize(newSize, true);
                    fontChanged = true;
                    onResume();
                    break;
                }
                case R.id.panel_font_num_min: {
                    if (fontSize <= 0) {
                        ToastUtils.postShortToast(getResources().getString(R.string.font_min_tip));
                        break;
                    }
                    Analytics2.logEvent(TextViewerActivity.this, "20040", "\u6587\u672c\u9605\u8bfb_\u5b57\u4f53\u53d8\u5316");
                    fontSize--;
                    fontSizeText.setText("" + fontSize);
                    ReadSettings.getInstance().setFontSize(fontSize, true);
                    fontChanged = true;
                    onResume();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private View.OnClickListener brightnessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (brightnessRegulator == null) {
                return;
            }

            // A manual step first turns auto brightness off.
            if (autoBrightnessOn) {
                autoBrightnessOn = !autoBrightnessOn;
                applyBrightnessMode(autoBrightnessOn);
            }

            int brightData = brightnessRegulator.getBrightData();
            switch (v.getId()) {
                case R.id.lightness_num_max: {
                    // Brightness moves in steps of 5 within 0..255. From 248 it goes to 253, and
                    // from 250 to 254 it jumps straight to 255.
                    int brightness = 255;
                    if (brightData >= 255) {
                        ToastUtils.postShortToast(getResources().getString(R.string.light_max_tip));
                        break;
                    }
                    if (brightData < 250) {
                        brightness = brightData + 5;
                    }
                    Analytics2.logEvent(TextViewerActivity.this, "20039", "\u6587\u672c\u9605\u8bfb_\u4eae\u5ea6\u53d8\u5316");
                    brightnessRegulator.setProgressData(brightness);
                    brightnessSeekBar.setProgress(brightness);
                    brightnessRegulator.saveProgressData(brightness);
                    break;
                }
                case R.id.lightness_num_min: {
                    if (brightData <= 0) {
                        ToastUtils.postShortToast(getResources().getString(R.string.light_min_tip));
                        break;
                    }
                    int brightness;
                    // From 5 or below it goes to 0, otherwise down 5, so 10 becomes 5.
                    if (brightData <= 5) {
                        brightness = 0;
                    } else {
                        brightness = brightData - 5;
                    }
                    Analytics2.logEvent(TextViewerActivity.this, "20039", "\u6587\u672c\u9605\u8bfb_\u4eae\u5ea6\u53d8\u5316");
                    brightnessRegulator.setProgressData(brightness);
                    brightnessSeekBar.setProgress(brightness);
                    brightnessRegulator.saveProgressData(brightness);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private View.OnClickListener clickListenerF = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (textDraw != null && textDraw.isScrolling()) {
                return;
            }

            if (isDayNightSwitchBlocked(v.getId())) {
                return;
            }

            Analytics2.logEvent(TextViewerActivity.this, "20006", "\u6587\u672c\u9605\u8bfb_\u767d\u5929\u591c\u95f4\u6a21\u5f0f");
            Analytics.logEvent(v.getContext(), "YD-HYMS-000", "\u9605\u8bfb-\u767d\u5929\u9ed1\u591c\u5207\u6362");
            final View llBtnLeft = findViewById(R.id.ll_btn_left);
            final TextView btnLeft = (TextView) findViewById(R.id.btn_left);
            Animation animBigToSmall = AnimationUtils.loadAnimation(mContext, R.anim.scale_out_from_center);
            final Animation animSmallToBig = AnimationUtils.loadAnimation(mContext, R.anim.scale_in_from_center);
            // The button shrinks, and its background is swapped to the new mode only when the
            // shrink animation ends, before it grows back.
            if (settingContent.isNightMode()) {
                settingContent.setNightMode(false);
                llBtnLeft.startAnimation(animBigToSmall);
                llBtnLeft.setVisibility(View.GONE);
                animBigToSmall.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        btnLeft.setBackgroundResource(R.drawable.text_bg_day);
                        llBtnLeft.startAnimation(animSmallToBig);
                        llBtnLeft.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                // Only the switch to day mode requests a new layout of main_menu2.
                findViewById(R.id.main_menu2).requestLayout();
                applyTheme();
                isNightMode = false;
                SmartBarUtils.setStatusBarLightMode(TextViewerActivity.this);
            } else {
                settingContent.setNightMode(true);
                llBtnLeft.startAnimation(animBigToSmall);
                llBtnLeft.setVisibility(View.GONE);
                animBigToSmall.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        btnLeft.setBackgroundResource(R.drawable.text_bg_night);
                        llBtnLeft.startAnimation(animSmallToBig);
                        llBtnLeft.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                applyTheme();
                isNightMode = true;
                SmartBarUtils.setStatusBarDarkMode(TextViewerActivity.this);
            }
            // Brightness is reapplied after the theme change and the seek bar is synced to it.
            BrightnessRegulator.resumeBrightness(TextViewerActivity.this);
            if (brightnessRegulator != null) {
                brightnessSeekBar.setProgress(brightnessRegulator.getBrightData());
            }
            themeChanged = true;
            PageCurlHelper.getSchemeColor(true);
            refreshTheme();
            refreshThemeGrid();
            ReadAdvertiseManager.getInstance().pauseAds();
            BookReadReceiver.notifyChange();
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_font:
                    Analytics2.logEvent(TextViewerActivity.this, "20012", "\u6587\u672c\u9605\u8bfb_\u8bbe\u7f6e");
                    showReadUserDo(true);
                    break;
                case R.id.btn_lighting:
                    autoBrightnessOn = !autoBrightnessOn;
                    applyBrightnessMode(autoBrightnessOn);
                    break;
                case R.id.btn_traditional:
                    ReadSettings.getInstance().toggleTraditional();
                    traditionalView.setSelected(ReadSettings.getInstance().isTraditional());
                    if (textDraw != null) {
                        textDraw.setChapterTitleRedraw();
                    }
                    // onResume is called directly so the page is redrawn with the new setting.
                    onResume();
                    break;
                case R.id.ll_more_setting:
                case R.id.more_setting:
                    Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-001",
                            "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u66f4\u591a\u8a2d\u7f6e");
                    Analytics2.logEvent(TextViewerActivity.this, "20012", "\u6587\u672c\u9605\u8bfb_\u8bbe\u7f6e");
                    showReadUserDo(false);
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppHelper.checkViewFlag(v.hashCode(), 1000)) {
                return;
            }

            // Clicks are ignored while playback is in state 1 and the screen is waiting.
            if (autoReadController != null && autoReadController.getPlayState() == 1 && isWaiting()) {
                return;
            }
            Analytics2.logEvent(TextViewerActivity.this, "20011", "\u6587\u672c\u9605\u8bfb_\u6717\u8bfb");
            if (hasFontTab()) {
                searchPanel.setVisibility(View.GONE);
            }
            hideMenu();

            // Read-aloud starts only in screen mode 0. Out of portrait, it records
            // forcedLandscape2, switches the screen and returns without starting. In portrait it
            // just resets the mode.
            if (settingContent.getScreenMode() != 0) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    forcedLandscape2 = true;
                    setScreen(0);
                    return;
                }
                settingContent.setScreenMode(0);
                setScreen(0);
            }
            if (AppConfig.isAndReader) {
                String pn = getPackageName();
                // The TTS install request applies only to that package, below API 21 and with no
                // TTS engine available. If the request throws, reading still starts below.
                if (!TtsEngine.isAvailable() && pn.compareToIgnoreCase("com.fenlevel.swreader") == 0
                        && Build.VERSION.SDK_INT < 21) {
                    try {
                        TtsEngine.requestInstall();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            prepareReadPage(true);
        }
    };

    private SeekBar.OnSeekBarChangeListener fontSizeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ReadSettings.getInstance().setFontSize(progress, true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Analytics2.logEvent(TextViewerActivity.this, "20040", "\u6587\u672c\u9605\u8bfb_\u5b57\u4f53\u53d8\u5316");
            fontChanged = true;
            // The size is stored on every drag step, but the page is re-laid out only when the
            // drag ends.
            onResume();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };

    private SeekBar.OnSeekBarChangeListener brightnessSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (brightnessRegulator != null) {
                try {
                    brightnessRegulator.setProgressData(progress);
                    seekBar.setProgress(progress);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Analytics2.logEvent(TextViewerActivity.this, "20039", "\u6587\u672c\u9605\u8bfb_\u4eae\u5ea6\u53d8\u5316");
            if (brightnessRegulator != null) {
                brightnessRegulator.saveProgressData(seekBar.getProgress());
            }
            // After a manual drag the value is saved and auto brightness is switched off.
            if (autoBrightnessOn) {
                autoBrightnessOn = false;
                applyBrightnessMode(autoBrightnessOn);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics2.logEvent(TextViewerActivity.this, "20010", "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u641c\u7d22");
            hideMenu();
            showSearchPanel();
        }
    };

    private View.OnClickListener clickListenerL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics2.logEvent(TextViewerActivity.this, "20035", "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u521b\u5efa\u5feb\u6377");
            if (!TextUtils.isEmpty(bookId)) {
                String bookPath = findBookshelfPath(bookId, "");
                if (!TextUtils.isEmpty(bookPath)) {
                    File bookPathFile = new File(bookPath);
                    BookshelfHelper.addToShelf(TextViewerActivity.this, bookPathFile);
                    // addedToShelf is cleared once the book file is added to the shelf.
                    addedToShelf = false;
                }
            } else if (!TextUtils.isEmpty(filePath)) {
                File bookPathFile = new File(filePath);
                BookshelfHelper.addToShelf(TextViewerActivity.this, bookPathFile);
                addedToShelf = false;
            }
            hideMenu();
        }
    };

    private View.OnClickListener backClickListener3 = new View.OnClickListener() {
        private int lastState = -1;

        @Override
        public void onClick(View v) {
            Analytics2.logEvent(TextViewerActivity.this, "20036", "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u66f4\u65b0\u63d0\u9192");

            if (!TextUtils.isEmpty(bookId)) {
                final BookRecord record = BookOnlineStarter.findBook(findBookshelfPath(bookId, ""));
                // The flag is flipped before the request. lastState holds the last state the
                // server accepted, and a request is sent only when the new state differs from it
                // and the book record exists.
                isBookmarked = !isBookmarked;

                final int state = isBookmarked ? 1 : 0;
                if (lastState != state && record != null) {
                    NetWriter netWriter = new NetWriter();
                    netWriter.append("BookIDS", record.bookId);
                    netWriter.append("StateType", state);
                    String url = netWriter.url(70006);

                    dataPuller.request(CacheType.ACT, 70006, url, ProtocolData.BaseResponse.class, null, null,
                            new PullCallback<ProtocolData.BaseResponse>() {
                                @Override
                                public void onPulled(int protocol, ProtocolData.BaseResponse response, DataState status) {
                                    if (response != null) {
                                        if (response.resultState == 10000) {
                                            PushSubscription.setSubscribed(record, isBookmarked);
                                            lastState = state;
                                            if (isBookmarked) {
                                                // Item 2 of the top menu mirrors the subscription
                                                // state.
                                                topMenuBar.setItemSelected(2, true);
                                                ToastUtils.postShortResToast(R.string.menu_update_tip);
                                            } else {
                                                topMenuBar.setItemSelected(2, false);
                                                ToastUtils.postShortResToast(R.string.menu_update_tip2);
                                            }
                                        } else {
                                            String errorMessage = "pullNdData 70006 error:" + response.resultState;
                                            ToastUtils.postShortResToast(R.string.notify_me_by_new_chapter_error);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int protocol, int errorCode, DataState status) {
                                    String errorMessage = "pullNdData 70006 errorCode:" + errorCode;
                                    ToastUtils.postShortResToast(R.string.notify_me_by_new_chapter_error);
                                }
                            }, true);
                }
            }
        }
    };

    private View.OnClickListener catalogClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ReadErrorReportActivity.start(TextViewerActivity.this, bookId, getCurrentChapterName(), savedChapterIndex,
                    getCurrentCaptureTitle());
        }
    };

    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics2.logEvent(TextViewerActivity.this, "20037", "\u6587\u672c\u9605\u8bfb_\u83dc\u5355_\u8d60\u9001\u793c\u7269");
            try {
                String url = getIntent().getStringExtra("key_primeval_url");
                String currentBookId = bookId;
                if (TextUtils.isEmpty(currentBookId)) {
                    // Without a book id, the id is resolved from the original URL in the intent.
                    currentBookId = resolveBookId(url);
                }

                if (!TextUtils.isEmpty(currentBookId)) {
                    // The gift action is built as an ndaction URL carrying the base URL and the
                    // book id.
                    String actionUrl = String.format("ndaction:readuserdo(%s?actionid=40019&bookid=%s,34)",
                            AppConstants.baseUrl, currentBookId);
                    NdActionHandler.handle(TextViewerActivity.this, actionUrl, "", null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            hideMenu();
        }
    };

    private ReadPhoneReceiver.PhoneStateListener phoneStateListener = new ReadPhoneReceiver.PhoneStateListener() {
        @Override
        public void onCallStarted() {
            // Playback is paused during a call and resumed when the call ends or is rejected, but
            // only while the controller is active.
            if (autoReadController != null && autoReadController.isActive()) {
                autoReadController.pause();
                showNotification();
            }
        }

        @Override
        public void onCallEnded() {
            if (autoReadController != null && autoReadController.isActive()) {
                autoReadController.resume();
                showNotification();
            }
        }

        @Override
        public void onCallRejected() {
            if (autoReadController != null && autoReadController.isActive()) {
                autoReadController.resume();
                showNotification();
            }
        }
    };

    private EarphoneChangeBroadcastReceiver.EarphoneStateListener earphoneStateListener = new EarphoneChangeBroadcastReceiver.EarphoneStateListener() {
        @Override
        public void onUnplugged() {
            // Unplugging stops playback, pauses it and turns auto play off.
            if (autoReadController != null) {
                autoReadController.stop();
                autoReadController.pause();
                autoReadController.setAutoPlay(false);
                hideAutoPlayBar();
                showNotification();
            }
        }

        @Override
        public void onPlugged() {
            if (autoReadController != null) {
                setAutoReadPaused(true);
                autoReadController.resume();
                showNotification();
            }
        }

        @Override
        public void onChanged() {
            // Earphone state 1 resumes playback like a plug-in, and state 2 stops it like an
            // unplug.
            if (getEarphoneState() == 1) {
                if (autoReadController != null) {
                    setAutoReadPaused(true);
                    autoReadController.resume();
                    showNotification();
                }
            } else if (getEarphoneState() == 2 && autoReadController != null) {
                autoReadController.stop();
                autoReadController.pause();
                autoReadController.setAutoPlay(false);
                hideAutoPlayBar();
                showNotification();
            }
        }
    };

    public TextViewerActivity() {
        // adClickListener and flipModeClickListener are fields of the base viewer and are assigned
        // here. Ad views must carry a Response_40026_AdInfo tag with a non-empty jump URL.
        adClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null && view.getTag() instanceof ProtocolData.Response_40026_AdInfo) {
                    ProtocolData.Response_40026_AdInfo adInfo = (ProtocolData.Response_40026_AdInfo) view.getTag();
                    if (!TextUtils.isEmpty(adInfo.jumpUrl)) {
                        openUrl(adInfo.jumpUrl);
                    }
                }
            }
        };
        flipModeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the mode that is already selected does nothing.
                if (view.isSelected()) {
                    return;
                }
                Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-002", "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u7ffb\u9875");
                // flipModeViews holds four views. Their indices 0..3 pick the analytics event,
                // then the chosen mode is applied.
                for (int i = 0; i < flipModeViews.length; i++) {
                    if (view == flipModeViews[i]) {
                        if (i == 0) {
                            Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-FY000",
                                    "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u7ffb\u9875-\u4eff\u771f");
                        } else if (i == 1) {
                            Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-FY002",
                                    "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u7ffb\u9875-\u6ed1\u52a8");
                        } else if (i == 2) {
                            Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-FY001",
                                    "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u7ffb\u9875-\u4e0a\u4e0b");
                        } else if (i == 3) {
                            Analytics.logEvent(TextViewerActivity.this, "YD-CD-SZ-FY003",
                                    "\u9605\u8bfb-\u83dc\u5355-\u8a2d\u7f6e-\u7ffb\u9875-\u65e0");
                        }
                    }
                }
                selectFlipMode(view);
                refreshFlipModeViews();
            }
        };
    }
}
