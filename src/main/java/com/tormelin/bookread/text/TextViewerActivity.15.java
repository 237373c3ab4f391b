package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.tormelin.Analytics2;
import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.FavoriteState;
import com.tormelin.R;
import com.tormelin.bookread.ReadAdvertiseManager;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.layout.LineRenderer;
import com.tormelin.bookread.text.layout.PageSnapshot;
import com.tormelin.bookread.text.snapshot.PageSnapshotVertical;
import com.tormelin.bookread.text.snapshot.SnapshotStore;
import com.tormelin.bookread.text.textpanel.PageHeaderPainter;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelView;
import com.tormelin.bookshelf.BookShelfHelper;
import com.tormelin.changdulib.book.BookContent;
import com.tormelin.changdulib.book.BookLoader;
import com.tormelin.changdulib.util.ChangduLibHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.PopupManager;
import com.tormelin.common.ReadGuide;
import com.tormelin.common.StateBarTrusteer;
import com.tormelin.common.TaskScheduler;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.widget.dialog.AlertDialog;
import com.tormelin.extension.ExtensionHandler;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingNotifier;
import com.tormelin.util.AppHelper;
import com.tormelin.util.TaskExecutors;
import com.tormelin.util.reader.ReaderEvents;
import com.tormelin.zone.novelzone.NovelDownloader;
import com.tormelin.zone.chapterbuy.FreeTypeParser;
import com.tormelin.zone.personal.PrivateMessageObservable;
import com.ralmetix.app.PayHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements
        ReaderEvents.ReaderListener, Observer {
    private static final boolean DEBUG_LOG;

    public static final int ACTION_RESTORE = 7;

    public static final int BUTTON_ID_FOUR = 4;
    public static final int BUTTON_ID_SIX = 6;
    public static final int BUTTON_ID_NINE = 9;
    public static final int BUTTON_ID_NEG_THREE = -3;
    public static final int BUTTON_ID_TWELVE = 12;

    public static final int BUTTON_ID_NEG_SIX = -6;
    public static final int BUTTON_ID_NEG_TWELVE = -12;

    private class BooleanHolder {
        public boolean confirmed;

        private BooleanHolder(boolean confirm) {
            confirmed = confirm;
        }
    }

    private BookContent bookContent = null;
    private BookContent altBookFile = null;
    TextDraw textDraw = null;
    private RelativeLayout rootLayout = null;
    private int lastChapterIndex = 0;
    private long lastTapTime = 0;

    volatile boolean autoReading = false;
    private EditText mEditText = null;
    private View contentView = null;
    private View bottomBar2 = null;
    private EditText commentEditText = null;
    private File cacheFile = null;
    private Animation enterAnimation = null;
    private StatePanelView statePanel;
    private StateBannerView stateBanner;
    private TextPanelView mTextPanel;
    private View listPanel;
    private View topPanelView = null;
    private View bottomPanelView = null;
    private boolean pageTurnEnabled = true;
    private boolean stopOnWaitingKey = false;
    private ReadTimeReporter2 chapterNavigator;
    private SettingNotifier.SettingListener settingChangeListener;
    private BookLoader chapterLoader = null;
    private Bundle savedState = null;
    private String bookUrl = null;
    DataPuller dataPuller;
    private Runnable hideMenuRunnable;
    private Runnable hideBannerRunnable;
    private long lastResumeTime = 0;
    ExtensionHandler autoReadController = null;
    private Boolean hasPendingCharge = false;
    private boolean autoReadPaused = false, isFirstPause = false;
    ActivityHandler activityHandler;
    private boolean animationEnabled = true;
    private ActionPopup mPopupWindow;

    private PopupManager adManager;

    private int fontSizeIndex2;
    private BrightnessRegulator brightnessRegulator;
    private StateBarTrusteer bottomBar;
    private BroadcastReceiver mediaReceiver;
    AlertDialog deleteDialog;
    private EarphoneChangeBroadcastReceiver earphoneReceiver;
    private PopupWindow popupWindow;

    private File[] fontFiles;

    private Drawable[] drawablesA;
    private Drawable[] customlightdrawables;
    private Drawable[] backupIcons;

    public ButtonBroadcastReceiver buttonReceiver;

    public ReadPhoneReceiver phoneReceiver;

    public long lastPageTurnTime;
    public boolean autoReadEnabled;
    public int autoPlayMode;

    private ReadGuide guide;

    private ChapterHandler chapterHandler2;
    private DownloadHandler bookmarkHelper;
    private View.OnClickListener chatClickListener;
    private View.OnClickListener panelClickListener;

    /**
     * The weak reference keeps queued messages from holding a destroyed activity. Once it is
     * collected, messages are dropped.
     */
    static class ActivityHandler2 extends Handler {
        private final WeakReference<TextViewerActivity> activityRef;

        public ActivityHandler2(TextViewerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().handleMessage2(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stop receiving updates first so nothing reaches this activity while it is torn down.
        PrivateMessageObservable.getInstance().deleteObserver(this);
        if (chapterNavigator != null) {
            chapterNavigator.dismissPopup();
        }
        if(mainHandler != null)
        {
	        if(hideBannerRunnable != null)
	        	mainHandler.removeCallbacks(hideBannerRunnable);
	        if(hideMenuRunnable != null)
	        	mainHandler.removeCallbacks(hideMenuRunnable);
        }
        // Global reader flags are cleared so other code no longer sees an open reader.
        ApplicationInit.readerOpen = false;
        AppConstants.currentReader = null;
        // Release failures, Errors included, are swallowed so teardown continues.
        try {
            PayHelper.release();
        } catch (Throwable ex) {
        }

        if (settingChangeListener != null)
            SettingNotifier.removeListener(settingChangeListener);
        CommentCache.clearIfSameActivity(this);
        ReadAdvertiseManager.getInstance().onActivityDestroyed(this);
        // The header painter is a singleton that outlives this activity, so its texts are reset to
        // empty.
        PageHeaderPainter.getInstance().setFallbackText("");
        PageHeaderPainter.getInstance().setPrimaryText("");

        try {
            // This commit is synchronous. A failure here or in unregistering mediaReceiver is only
            // printed.
            getSharedPreferences("setting", 0).edit()
                    .putInt("lastVisitPage", R.id.changdu_tab_book_shelf).commit();
            if (null != mediaReceiver) {
                unregisterReceiver(mediaReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EarphoneChangeBroadcastReceiver.unregister(this, earphoneReceiver);
        if (null != earphoneReceiver) {
            earphoneReceiver = null;
        }

        unbindSmartSplitService();

        FavoriteState.unbindActivity(this);
        TaskScheduler.getInstance().cancel(getApplicationContext(), SmartSplitChapter.class);

        if(mainHandler != null) {
            mainHandler.removeMessages(100003);
        }

        if(bookmarkHelper != null){
            bookmarkHelper.removeMessages(0);
        }
        // The auto-read controller is stopped here and released further down.
        if (autoReadController != null) {
            autoReadController.stop(true, false);
        }
        cancelNotification();

        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();

        // A snapshot is saved only while a TextDraw exists and animation is enabled. It must be
        // built before TextDraw is released below, because the renderers read its page layouts.
        // The other branch also strips the root layout's views and background.
        if (textDraw != null && animationEnabled) {
            try {
                // If the intent has no extras this throws, the catch below skips the snapshot, and
                // teardown goes on.
                PageSnapshotVertical param2 = new PageSnapshotVertical(
                		bookName, bookId, getIntent().getExtras().getString("key_primeval_url"), imgUrl, getDisplayFileName());
                param2.setPageSnapshot(new PageSnapshot(PageHeaderPainter.getInstance()));

                // Get current page offsets.
                if (settingContent.getScrollMode() == 0) {
                    // Paged mode stores one horizontal renderer for every laid-out page. Scroll
                    // mode stores a single vertical renderer for the current page only.
                    ArrayList<PageLayout> pageList = textDraw.getPageLayouts();

                    ArrayList<LineRenderer> renderers = new ArrayList<LineRenderer>(
                            pageList.size());
                    for (PageLayout pageLayout : pageList) {
                        LineRenderer renderer = SnapshotStore.createRenderer(pageLayout.getContent());
                        renderer.setHorizontal(true);
                        renderer.setStart(pageLayout.getStart());
                        renderer.setEnd(pageLayout.getEnd());
                        renderers.add(renderer);
                    }
                    param2.setRenderers(renderers);
                } else {
                    PageLayout page = textDraw.getCurrentPageLayout();

                    LineRenderer renderer = SnapshotStore.createRenderer(page.getContent());
                    renderer.setHorizontal(false);
                    renderer.setStart(page.getStart());
                    LinkedList<ReadParagraph> pList = page.getParagraphs();
                    // The first-line offset comes from the page's first paragraph. A null or empty
                    // paragraph list leaves it unset.
                    if (pList != null && pList.size() > 0) {
                        ReadParagraph p = pList.get(0);
                        renderer.setFirstLineOffset(p.getLineStartOffset(p.getLineCount()));
                    }
                    ArrayList<LineRenderer> renderers = new ArrayList<LineRenderer>(
                            1);
                    renderers.add(renderer);
                    param2.setRenderers(renderers);
                }

                // The key prefers bookId unless it is empty or "0", then falls back to bookName.
                // When both are empty, null goes to both stores.
                String snapshotKey;
                if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
                    snapshotKey = BookShelfHelper.getBookKey(bookId);
                } else if (!TextUtils.isEmpty(bookName)) {
                    snapshotKey = BookShelfHelper.getBookKey(bookName);
                } else {
                    snapshotKey = null;
                }
                SnapshotStore.save(snapshotKey, param2);
                ApplicationInit.saveReadSnapshot(snapshotKey, param2);
            } catch (Exception e) {
                // Any failure while building or saving the snapshot is only printed, so the rest
                // of the release still runs.
                e.printStackTrace();
            }
            if (textDraw != null) {
                textDraw.release();
                textDraw.recycle();
                textDraw = null;
            }
            bookUrl = null;
            statePanel = null;
            chapterLoader = null;
        } else {
            if (textDraw != null) {
                textDraw.release();
                textDraw.recycle();
                textDraw = null;
            }
            bookUrl = null;

            if (rootLayout != null) {
                rootLayout.removeAllViews();
                rootLayout.setBackgroundDrawable(null);
            }

            statePanel = null;
            stateBanner = null;
            chapterLoader = null;
        }

        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        if (adManager != null) {
            adManager.dismissAll();
            adManager = null;
        }

        if (brightnessRegulator != null) {
            brightnessRegulator.release();
            brightnessRegulator = null;
        }

        if (bottomBar != null) {
            bottomBar.release();
            bottomBar = null;
        }

        if (autoReadController != null) {
            autoReadController.release(true);
            autoReadController = null;
        }

        if (mTextPanel != null) {
            mTextPanel.release();
            mTextPanel = null;
        }

        if (mEditText != null) {
            AppHelper.hideKeyboard(mEditText);
        }
        ReaderRegistry.getInstance().unregister(this);
        clearPendingWork();

        if(drawablesA != null)
        	recycleDrawables(drawablesA);
        if(customlightdrawables != null)
        	recycleDrawables(customlightdrawables);
        if(backupIcons != null)
        	recycleDrawables(backupIcons);
        
        if (dataPuller != null) {
            dataPuller.destroy();
            dataPuller = null;
        }

        if (drawablePullover != null){
        	drawablePullover.releaseResource();
        	drawablePullover.releaseHolderCache();
            drawablePullover.destroy();
            drawablePullover = null;
        }

        if (buttonReceiver != null) {
            unregisterReceiver(buttonReceiver);
        }
        BookReadReceiver.unregister(this);

        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
        }
        // Messages 0 and 1 are removed before the handler reference is dropped.
        if(activityHandler != null)
        {
        	activityHandler.removeMessages(0);
        	activityHandler.removeMessages(1);
        	activityHandler = null;
        }
        try {
            // The keep service is stopped only below API 26.
            if (Build.VERSION.SDK_INT < 26) {
                stopService(new Intent(getBaseContext(), OutKeepService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (novelDownloader != null) {
            novelDownloader.cancel();
            novelDownloader = null;
        }
        
        dismissDialogSafely(deleteDialog);

        cancelHandlers();
        // The parent's onDestroy runs before the two book files are closed, so both stay open
        // until it returns.
        super.onDestroy();
        if (bookContent != null) {
            bookContent.close();
            bookContent = null;
        }

        if (altBookFile != null) {
            altBookFile.close();
            altBookFile = null;
        }

        // Explicit collection hint after the large text buffers are released.
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DEBUG_LOG) {
            Logger.d("onKeyDown:" + keyCode + event);
        }
        // While auto reading is paused, the menu key is swallowed before any other handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && autoReadPaused) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            return false;
        } else if (autoReadController != null  &&  autoReadController.onKeyDown(keyCode, event)) {
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && !hasPendingCharge
                && autoPlayMode != 0) {
            Toast.makeText(this, R.string.display_end_listening,
                    Toast.LENGTH_SHORT).show();
            autoPlayMode = 0;
            listening = false;
        }

        // While the waiting view shows, every key is consumed. Message 100004 is sent only when
        // stopOnWaitingKey is set.
        if (getWaiting().isShowing()){
            if(stopOnWaitingKey){
                mainHandler.sendEmptyMessage(100004);
            }
            return true;
        }

        // When pageTurnEnabled is true, every key that gets this far is consumed and none of the
        // handling below runs.
        if (pageTurnEnabled) {
            return true;
        } else {

            // With the top jump bar open, only volume up or dpad up jumps. Any other key just
            // hides the bar and falls through to the checks below.
            if (topPanelView.getVisibility() == View.VISIBLE) {

                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    View view = findViewById(R.id.jumpi_head);
                    if (null != view) {
                        view.performClick();
                    }
                    hideHeadJumpBar();
                    return true;
                }

                hideHeadJumpBar();
            } else if (bottomPanelView.getVisibility() == View.VISIBLE) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View view = findViewById(R.id.jumpi_end);
                    if (null != view) {
                        view.performClick();
                    }
                    hideJumpBar();
                    return true;
                }

                hideJumpBar();
            } else if ((autoReading || autoReadEnabled)
                    && !(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
                // 自动阅读时音量键不捕获事件
                setLoadingState(true);
                return true;
            }

            // The menu key is always consumed from here on. Hiding the brightness panel does not
            // return, so the same press can also close an overlay or toggle the menu.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (autoReadController != null
                        && autoReadController.isEnding()) {
                    return true;
                }

                // 亮度调整面板处于显示状态，则关闭
                if (brightnessRegulator != null
                        && brightnessRegulator.isBrightnessShow()) {
                    brightnessRegulator.hideBrightnessPanel();
                } else if (mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    textDraw.setPopWndShowing(false);
                    return true;
                }

                if (closeOverlay()) {
                    return true;
                }

                // Panels are closed in a fixed priority: menu, text panel, list panel, listener
                // panel. The menu opens only when none of these is showing.
                if (contentView.getVisibility() == View.VISIBLE
                        || bottomBar2.getVisibility() == View.VISIBLE) {
                    hideMenu();
                } else if (isTextPanelShown()) {
                    hideTextPanel();
                }else if(listPanel.getVisibility() == View.VISIBLE){
                    hideListPanel();
                }else if(findViewById(R.id.LinearLayoutListener) != null && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE){
                    hideListenerPanel();
                }
                else {
                    showMenuPanel();
                }

                return true;
            }

            // TextDraw 动画进行中时，音量键交给系统处理
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (textDraw != null && textDraw.isAnimating()) {
                    return super.onKeyDown(keyCode, event);
                }
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Returning false leaves volume-down changes to the system when paging is off,
                // though onKeyUp still consumes the key-up.
                if (!ReadSettings.getInstance().isVolumeKeyPaging()) {
                    return false;
                }
                if (textDraw != null && textDraw.isAnimating()) {
                    return true;
                }

                // Paging proceeds only when hasPendingCharge is true and nothing is waiting or
                // listening.
                if (!hasPendingCharge || isWaiting() || listening)// 组件繁忙返回true
                {
                    return true;
                }

                if (autoReadController != null
                        && autoReadController.isEnding()) {
                    return true;
                }

                if (mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    textDraw.setPopWndShowing(false);
                    return true;
                }

                if (closeOverlay()) {
                    return true;
                }

                // While the menu content is visible, the key skips paging and reaches the default
                // handling at the end.
                if (contentView.getVisibility() != View.VISIBLE) {
                    try {
                        long time = System.currentTimeMillis();
                        // Turns are throttled to one per 200 ms, sharing lastPageTurnTime with
                        // volume down. With a turn at 1000, a press at 1150 is consumed without
                        // turning, and one at 1250 turns. The time is updated only when a turn
                        // happens.
                        if (time - lastPageTurnTime > 200) {
                            lastPageTurnTime = time;

                            if (settingContent.getScrollMode() == 0) {
                                textDraw.previousPage();
                            } else {
                                // In scroll mode nothing happens at the top edge, but the key is
                                // still consumed.
                                if (!textDraw.isAtTop()) {
                                    textDraw.scrollUp();
                                }
                            }
                        }
                    } catch (IOException e) {
                        Logger.d(e);
                    }
                    return true;
                }
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (!ReadSettings.getInstance().isVolumeKeyPaging()) {
                    return false;
                }
            	
                if (textDraw != null && textDraw.isAnimating()) {
                    return true;
                }

                if (!hasPendingCharge || isWaiting() || listening)// 组件繁忙返回true
                {
                    return true;
                }

                if (autoReadController != null
                        && autoReadController.isEnding()) {
                    return true;
                }

                if (mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    textDraw.setPopWndShowing(false);
                    return true;
                }

                if (closeOverlay()) {
                    return true;
                }

                if (contentView.getVisibility() != View.VISIBLE) {
                    try {
                        long time = System.currentTimeMillis();
                        // Same 200 ms throttle as volume up. Any exception from turning is logged
                        // and the key is still consumed.
                        if (time - lastPageTurnTime > 200) {
                            lastPageTurnTime = time;

                            if (settingContent.getScrollMode() == 0) {
                                textDraw.nextPage();
                            } else {
                                if (!textDraw.isAtBottom()) {
                                    textDraw.scrollDown(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.d(e);
                    }
                    return true;
                }
            }

            // The running scroller is stopped before turning. This key does not return, so it also
            // reaches the default handling at the end.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (contentView.getVisibility() != View.VISIBLE) {
                    textDraw.getPageScroller().stop();

                    if (settingContent.getScrollMode() == 0) {
                        textDraw.nextPage();
                    } else {
                        textDraw.scrollDown(false);
                    }
                }
            }

            // Dpad left is consumed only when the menu content is hidden.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (contentView.getVisibility() != View.VISIBLE) {
                    textDraw.getPageScroller().stop();

                    try {
                        if (settingContent.getScrollMode() == 0) {
                            textDraw.previousPage();
                        } else {
                            textDraw.scrollUp();
                        }
                    } catch (IOException e) {
                        Logger.d(e);
                    }
                    return true;
                }
            }

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (autoReadController != null
                        && autoReadController.isEnding()) {
                    return true;
                }

                if (mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    textDraw.setPopWndShowing(false);
                    return true;
                }

                if (closeOverlay()) {
                    return true;
                }

                if (brightnessRegulator != null
                        && brightnessRegulator.isBrightnessShow()) {
                    brightnessRegulator.hideBrightnessPanel();
                } else if (contentView.getVisibility() == View.VISIBLE) {
                    hideMenu();

                } else if (isTextPanelShown()) {
                    hideTextPanel();
                } else if (listPanel.getVisibility() == View.VISIBLE){
                    hideListPanel();
                } else if(findViewById(R.id.LinearLayoutListener) != null && findViewById(R.id.LinearLayoutListener).getVisibility() == View.VISIBLE){
                    hideListenerPanel();
                }
                else {
                    // When a free-type prompt is pending, back opens dialog 460 instead of
                    // exiting.
                    if (FreeTypeParser.needsPrompt()){
                        showDialog(460);
                    } else {
                        // The exit path runs only when canClickBack(800) allows it.
                        if (canClickBack(800)) {
                            // On this one device model the window is forced out of fullscreen and
                            // the exit check waits 50 ms. If rootLayout is null, no exit check
                            // runs at all on that model.
                            if (Build.MODEL.equals("HTC One X")) {
                                getWindow().addFlags(
                                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                                if (rootLayout != null) {
                                    rootLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkExitPrompt();
                                        }
                                    }, 50);
                                }
                            } else {
                                checkExitPrompt();
                            }
                        }
                    }
                }
                // Back is always consumed once this branch is entered.
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume key-ups are always consumed, even when onKeyDown returned false for them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // 阻止事件向下传播，导致系统音量也被改变
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is never called, so getIntent() in onPause and onDestroy still returns the
        // launching intent.
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        Analytics2.onPause(this);
        MobclickAgent.onPause(this);
        if (chapterNavigator != null)
            chapterNavigator.pauseReading();

        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(100004);
        }

        // guide is dereferenced without a null check, so it must be set before the first pause.
        if (guide.isMenuShowing()) {
            guide.fadeOutMenu(this);
        }

        // 取消等待
        hideWaiting();

        if (textDraw != null) {
            textDraw.setWaiting(false);
        }
        if (chapterHandler2 != null)
            chapterHandler2.removeMessages(100013);

        if (autoReadController != null) {
            autoReadController.pause(true);
        }

        // Loading state is cleared before the parent's onPause runs.
        setLoadingState(false);
        super.onPause();

        // A suspend follows the pause only when a phone call came in.
        if (isPhoneCallIn && autoReadController != null) {
            autoReadController.suspend();
        }

        // Position is captured only when TextDraw has finished loading and page turning is off.
        if (textDraw != null && !pageTurnEnabled && textDraw.isLoaded()) {

            textDraw.savePosition();

            // In paged mode, being at the start resets position, offset and chapter to 0.
            // lastTapTime holds a position here, not a time. The offset is truncated to int. Any
            // scroll mode other than 0 or 1 keeps the previous values.
            switch (settingContent.getScrollMode()) {
                case 0:
                    if (textDraw.isAtStart()) {
                        lastTapTime = 0;
                        pageOffset = 0;
                        lastChapterIndex = 0;
                    } else {
                        lastTapTime = textDraw.getPagePosition();
                        pageOffset = (int) textDraw.getPageOffset();
                        lastChapterIndex = textDraw.getPageChapterIndex();
                    }
                    break;
                case 1:
                    lastTapTime = textDraw.getScrollPosition();
                    lastChapterIndex = textDraw.getScrollChapterIndex();
                    pageOffset = (int) textDraw.getPageOffset();
                    break;
            }

            // stop auto reading
            autoReading = false;

            // Progress is saved on the shared background executor, and never on a first pause.
            if (!isFirstPause) {
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        saveReadProgress();
                        return null;
                    }
                }.executeOnExecutor(TaskExecutors.EXECUTOR);
            }
        }

        // With no configuration change in progress and screen_set at 2, the current orientation is
        // locked and recorded as 0 or 1. Any other orientation leaves screen_set at 2.
        if (getChangingConfigurations() == 0 && screen_set == 2) {
            int curOrientation = getResources().getConfiguration().orientation;
            if (curOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                screen_set = 0;
            } else if (curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                screen_set = 1;
            }
        }
        // The pause moment is stored in lastResumeTime.
        lastResumeTime = ChangduLibHelper.getInstance().currentTime();

        if (brightnessRegulator != null) {
            brightnessRegulator.pause();
        }

        submitSelectedChapterIds();
        reportReadChapters(getIntent().getStringExtra("key_primeval_url"));
        AppHelper.hideKeyboard(commentEditText);
    }

    @Override
    protected void onPrepareDialog(final int id, Dialog dialog) {
        // Dialog 456 is removed on dismiss or cancel, so showDialog builds it anew through
        // onCreateDialog instead of reusing the old instance.
        if (id == 456) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    removeDialog(id);
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    removeDialog(id);
                }
            });
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }
}
