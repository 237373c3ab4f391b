/*
 * Shows a PDF in a full-screen reader. The PDF engine is a native library that comes with a
 * plugin. loadDocument loads that library and opens the file. onCreate then shows a password
 * prompt or builds the views straight away. Single taps are sorted by screen third and posted to a
 * Handler with a delay, so a quick second tap can cancel them as a double tap. The bottom panel's
 * seek bar, jump dialog and back/forward/revoke buttons keep a jump history in readingProgress,
 * and each page move ends in updatePageUi. On pause the current page is stored as a bookmark
 * record per file path. The static helpers check the plugin state and either open the viewer or
 * first show an install, download or upgrade dialog.
 */
package com.tormelin.bookread.pdf.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.OpenFileActivity;
import com.tormelin.R;
import com.tormelin.SuperViewerActivity;
import com.tormelin.ViewKind;
import com.tormelin.bookread.pdf.OutlineData;
import com.tormelin.bookread.pdf.OutlineItem;
import com.tormelin.bookread.pdf.PdfDocument;
import com.tormelin.bookread.pdf.PdfDocumentImpl;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.changdulib.helper.ChangduLibHelper;
import com.tormelin.common.PushAppDialogActivity;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StateBarTrusteer;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.view.SeekBarStyler;
import com.tormelin.common.widget.dialog.AlertDialog;
import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.download.DownloadManager;
import com.tormelin.favorite.data.Bookmark;
import com.tormelin.helper.ActivityUtil;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.plugin.PlugInDetailActivity;
import com.tormelin.plugin.PluginManager;
import com.tormelin.setting.ReadSettings;
import com.tormelin.ui.dialog.ConfirmDialog;
import com.tormelin.ui.dialog.InputDialog;
import com.tormelin.util.AppHelper;
import com.tormelin.util.NumberParser;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class PdfViewActivity extends SuperViewerActivity {
    /**
     * Dialog id passed to showDialog; onCreateDialog builds the page-jump dialog for it, and
     * onPrepareDialog refreshes that dialog before each display.
     */
    private static final int JUMP_DIALOG_ID = 0x834;
    /**
     * Request code for PdfInfoActivity; onActivityResult jumps to the page it returns only for
     * this code.
     */
    private static final int REQUEST_PDF_INFO = 0x14b4;
    /**
     * Tap messages (this one and the next two) are sent with a delay of doubleTapWindow, so a
     * second tap can remove them before dispatchMessage acts on them.
     */
    private static final int MSG_TAP_CENTER = 0xc30;
    private static final int MSG_PREV_PAGE = 0xc31;
    private static final int MSG_NEXT_PAGE = 0xc32;
    private static final int MSG_REFRESH_PANEL = 0xc33;
    private static final int MSG_HIDE_PANEL = 0xc34;
    /**
     * Bookmark title when the page has no outline title; for example file "guide", page 3 of 10
     * gives "guide[3/10]".
     */
    private static final String TITLE_PAGE_FORMAT = "%1$s[%2$d/%3$d]";
    public static String ORIENTATION_KEY = "pl_orientation";
    /**
     * Page indicator text as one-based page over total; for example index 4 of 10 pages gives
     * "5/10".
     */
    private static final String PERCENT_FORMAT = "%1$d/%2$d";
    /**
     * Total shown beside the jump input; for example 40 pages gives "/40".
     */
    private static final String TOTAL_PAGES_FORMAT = "/%1$d";
    /**
     * Request code used when the plugin download dialog starts PlugInDetailActivity.
     */
    public static final int REQUEST_PLUGIN_DETAIL = 0x14b5;
    /**
     * Boolean key in the "SYSTEM_SETTING" preferences; the screen-off receiver sets it, and the
     * next fresh loadDocument reads it once and clears it.
     */
    public static String SAVE_INSTANCE_STATE_KEY = "is_save_instance_state";
    /**
     * Makes sure the screen-off receiver is registered at most once, and that onDestroy
     * unregisters it only if it was registered.
     */
    private boolean receiverRegistered;
    /**
     * Set from document.countPages() after the file opens or the password is accepted; until then
     * it is 0, so the seek bar maximum and the jump limit are based on 0.
     */
    private int pageCount;
    private PdfDocument document;
    private ReaderView readerView;
    private EditText passwordInput;
    private SeekBar seekBar;
    private TextView percentText;
    private AlertDialog.AlertDialogBuilder dialogBuilder;
    private Animation showAnimation;
    private Animation hideAnimation;
    private boolean panelVisible;
    private FrameLayout rootLayout;
    private View bookmarkLayout;
    private View jumpPanel;
    private EditText jumpEdit;
    private TextView jumpCountText;
    private TextView backButton;
    private TextView forwardButton;
    private ImageView revokeButton;
    private String fileTitle;
    private String filePath;
    /**
     * Zero-based index of the page being shown or jumped to; loadDocument converts the one-based
     * offsets it receives.
     */
    private int currentPage;
    private final int zoomLevel = 3;
    /**
     * Counts single taps in pairs: an odd count records the tap time, an even count is tested as a
     * double tap, and every delayed tap action sets it back to 0.
     */
    private volatile int tapCount;
    private StateBarTrusteer toolbar;
    /**
     * Passed to every page view as it is set up; only HIGHLIGHT turns link highlighting on.
     */
    private LinkMode linkMode = LinkMode.DEFAULT;
    /**
     * History of explicit jumps (seek bar, jump dialog); it decides which back, revoke and forward
     * moves are allowed.
     */
    private ReadingProgress readingProgress = new ReadingProgress();
    private BookmarkDao bookmarkDb = BookshelfManager.getBookmarkDao();
    /**
     * Number of busy periods still open, counted by onBusyStart and onBusyEnd; back and revoke are
     * ignored while it is above zero.
     */
    private AtomicInteger busyCounter = new AtomicInteger();
    /**
     * When the reader reports a page change, the jump history is reset, unless it is already
     * reset.
     */
    private ReaderView.ReaderListener readerListener = new ReaderView.ReaderListener() {
        @Override
        public void onPageChanged(int i) {
            if (PdfViewActivity.this.readingProgress != null && !PdfViewActivity.this.readingProgress.isReset()) {
                PdfViewActivity.this.readingProgress.reset();
            }
        }
    };
    private TextWatcher jumpPageWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Keeps the typed page within range by dropping the last character whenever the number
        // exceeds the page count; with 120 pages, typing 1, 2, 5 gives 125, so the "5" is removed
        // and "12" is left. The cursor is then moved to the end.
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (TextUtils.isEmpty(text) == false) {
                int value = NumberParser.parseInt(text);
                int maxCount = getPageCount();
                if (value > maxCount) {
                    s.delete(s.length() - 1, s.length());
                }

                if (s instanceof Spannable) {
                    Selection.setSelection(s, s.toString().length());
                }
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // True only while a drag that recorded a history start is in progress, so
        // onStopTrackingTouch knows whether it must undo that start.
        private boolean userSeeking;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The page text follows the thumb as it moves, but the shown page changes only when
            // the thumb is released.
            updatePageText(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A drag records the page it starts from as a history start, but only when the history
            // is reset or a forward step is possible.
            if (PdfViewActivity.this.readingProgress.isReset() || PdfViewActivity.this.readingProgress.canForward()) {
                PdfViewActivity.this.readingProgress.setStart(seekBar.getProgress());
                PdfViewActivity.this.updateNavButtons();
                userSeeking = true;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int index = seekBar.getProgress();
            // If the thumb is released on the page already shown, or there is no reader, the
            // recorded start is undone so no empty history entry is left.
            if (readerView == null || readerView.getDisplayedViewIndex() == index) {
                if (readingProgress != null && userSeeking) {
                    readingProgress.cancelStart();
                    updateNavButtons();
                }
            } else {
                // Otherwise the reader moves to the new page, and setTarget completes the history
                // entry so back can return to the start page.
                currentPage = seekBar.getProgress();
                readerView.setDisplayedViewIndex(currentPage);
                readingProgress.setTarget(currentPage);
                updatePageUi(currentPage);
            }

            userSeeking = false;
        }
    };
    /**
     * Handles every panel and top-bar button; showJumpPanel attaches it and hideJumpPanel detaches
     * most of the views again, so hidden controls do not react.
     */
    private View.OnClickListener panelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_backwark:
                case R.id.button_revoke: {
                    // The click is ignored when AppHelper.checkViewFlag, given this view id and
                    // 200, returns false.
                    if (!AppHelper.checkViewFlag(v.getId(), 200)) {
                        break;
                    }

                    // Going back is skipped while the reader or busyCounter reports work in
                    // progress. Otherwise the page from the history is shown, and the seek bar and
                    // page UI are brought in line with it.
                    if (!(PdfViewActivity.this.readerView != null && PdfViewActivity.this.readerView.isBusy()) && PdfViewActivity.this.busyCounter.get() == 0) {
                        if (PdfViewActivity.this.readingProgress.canBack()) {
                            currentPage = PdfViewActivity.this.readingProgress.back();
                            if (PdfViewActivity.this.readerView != null) {
                                PdfViewActivity.this.readerView.setDisplayedViewIndex(currentPage);
                            }

                            if (PdfViewActivity.this.seekBar != null) {
                                seekBar.setProgress(currentPage);
                            }

                            updatePageUi(currentPage);
                        }
                    }
                }
                break;

                // Forward checks only whether the reader is busy, not busyCounter, and then
                // replays the next history entry in the same way back does.
                case R.id.button_forware: {
                    if (PdfViewActivity.this.readerView != null && PdfViewActivity.this.readerView.isBusy()) {

                    } else if (PdfViewActivity.this.readingProgress.canForward()) {
                        currentPage = PdfViewActivity.this.readingProgress.forward();
                        if (PdfViewActivity.this.readerView != null) {
                            PdfViewActivity.this.readerView.setDisplayedViewIndex(currentPage);
                        }

                        if (PdfViewActivity.this.seekBar != null) {
                            seekBar.setProgress(currentPage);
                        }

                        updatePageUi(currentPage);
                    }
                }
                break;
                case R.id.top_back: {
                    finish();
                }
                break;

                // Tapping the page text detaches the top-bar listeners, hides the bar and opens
                // the jump dialog; when the dialog is dismissed or cancelled, showJumpPanel
                // attaches them again.
                case R.id.tv_percent:
                    PdfViewActivity.this.findViewById(R.id.txt_bookmark).setOnClickListener(null);
                    PdfViewActivity.this.findViewById(R.id.txt_content).setOnClickListener(null);
                    PdfViewActivity.this.findViewById(R.id.top_back).setOnClickListener(null);
                    if (PdfViewActivity.this.toolbar != null) {
                        PdfViewActivity.this.toolbar.hideBar(true, PdfViewActivity.this.settingContent.isHideStatusBar());
                    }

                    showDialog(JUMP_DIALOG_ID);
                    break;

                // Works as a toggle: if the current page has a bookmark it is removed, otherwise
                // one is added.
                case R.id.txt_bookmark:
                    if (!PdfViewActivity.this.removeBookmarkIfPresent()) {
                        PdfViewActivity.this.addBookmarkAtCurrent();
                    }
                    break;

                case R.id.txt_content: {
                    hideJumpPanel();
                    // OutlineData is loaded and set to the current page before the info screen
                    // starts; the page picked there comes back through onActivityResult.
                    syncOutlinePosition();
                    Intent intent = new Intent(PdfViewActivity.this, PdfInfoActivity.class);
                    intent.putExtra("absolutePath", filePath);
                    intent.putExtra("sectOffset", getCurrentPageIndex());
                    intent.putExtra("isFromExternal", false);
                    startActivityForResult(intent, REQUEST_PDF_INFO);
                }
                break;
            }
        }
    };
    private StateBarTrusteer.ViewVisibilityListener toolbarListener = new StateBarTrusteer.ViewVisibilityListener() {
        @Override
        public void onViewShown(View view) {

        }

        @Override
        public void onViewHidden(View view) {

        }
    };
    private MessageHandler messageHandler = new MessageHandler(this);
    /**
     * After the screen turns off, the next fresh start reopens the file at its saved page instead
     * of the page given in the intent.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setSaveStateEnabled(true);
        }
    };

    /**
     * Holds the activity through a weak reference, so pending delayed messages do not keep it
     * alive; a message that arrives after the activity has been collected is dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<PdfViewActivity> activityRef;

        public MessageHandler(PdfViewActivity context) {
            activityRef = new WeakReference<PdfViewActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().dispatchMessage(msg);
            }
        }
    }

    private static enum LinkMode {
        DEFAULT, HIGHLIGHT, INHIBIT
    }

    /**
     * Returns false for null and for PushAppDialogActivity; openPdf shows toasts instead of
     * dialogs for those contexts.
     */
    public static boolean isViewerContext(Context context) {
        return context != null && !(context instanceof PushAppDialogActivity);
    }

    /**
     * Chooses by plugin state: 2 opens the viewer; 0 shows the download dialog when online and a
     * network toast when offline; 1 shows the install dialog; 3 shows the upgrade dialog when
     * online (its first button still opens the viewer) and opens the viewer directly when offline.
     * Any other state does nothing.
     */
    public static void openPdf(final Context context, final String file, final int offset) {
        boolean isViewerContext = isViewerContext(context);
        int stateCode = PluginManager.getPluginState(1, NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF);
        boolean bConn = DownloadManager.isNetworkConnected();
        Dialog builder = null;// 弹出对话框
        switch (stateCode) {
            case 2:
                PdfViewActivity.startViewer(context, file, offset);
                break;
            case 0:// 尚未下载
                if (isViewerContext) {
                    if (bConn) {
                        builder = buildDownloadDialog(context, file, offset);// 需要联网下载，是否下载
                        if (builder != null) {
                            builder.show();
                            // When a dialog was shown from OpenFileActivity, the method returns
                            // early so that activity stays alive behind the dialog; the dialog's
                            // buttons finish it later.
                            if (context != null && context instanceof OpenFileActivity) {
                                return;
                            }
                        }
                    } else {
                        ToastUtils.postShortResToast(R.string.plugin_network_fail);
                    }
                } else {
                    ToastUtils.showShortFormattedToast(R.string.hint_pdf_plugin, "4.19M");
                }
                break;
            case 1:
                if (isViewerContext) {
                    builder = buildPluginDialog(context, file, offset);
                    if (builder != null) {
                        builder.show();

                        if (context != null && context instanceof OpenFileActivity) {
                            return;
                        }
                    }
                } else {
                    ToastUtils.showShortFormattedToast(R.string.hint_pdf_plugin_none);
                }
                break;
            case 3:// 立即更新
                if (bConn) {
                    buildPluginDownloadDialog(context, R.string.hite_upgrade, R.string.hint_pdf_plugin_upgrade, file, offset, "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            PdfViewActivity.startViewer(context, file, offset);
                        }
                    }).show();
                } else {
                    PdfViewActivity.startViewer(context, file, offset);
                }
                break;
        }
        // In every path that did not return early, an OpenFileActivity caller is finished.
        if (context != null && context instanceof OpenFileActivity) {
            ((OpenFileActivity) context).finish();
        }
    }

    /**
     * The outline is read from the document only while OutlineData has no items and a document is
     * open, so it is loaded at most once per clear. The position is updated on every call.
     */
    private void syncOutlinePosition() {
        if (OutlineData.get().items == null && document != null) {
            OutlineItem[] outline = document.getOutline();
            if (outline != null) {
                OutlineData.get().items = outline;
                OutlineData.toTrim();
            }
        }

        OutlineData.get().position = getCurrentPageIndex();
    }

    private void registerScreenOffReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;

            // Registration failures are only logged; the flag is already true, so registration is
            // not tried again, and onDestroy's unregister call is wrapped in its own catch.
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenOffReceiver, filter);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until setupViews has found all three buttons. Revoke follows the back state.
     * selected is the inverse of enabled, so disabled buttons get the selected look.
     */
    private void updateNavButtons() {
        if (this.readingProgress != null && forwardButton != null && backButton != null && revokeButton != null) {
            boolean enabled = readingProgress.canForward();
            forwardButton.setEnabled(enabled);
            forwardButton.setSelected(!enabled);

            enabled = readingProgress.canBack();
            backButton.setEnabled(enabled);
            backButton.setSelected(!enabled);
            revokeButton.setEnabled(enabled);
            revokeButton.setSelected(!enabled);
        }
    }

    private void setBookmarkSelected() {
        findViewById(R.id.txt_bookmark).setSelected(true);
    }

    /**
     * Shows the bottom panel with an animation, unless it is already visible, and attaches the
     * click listeners. It then refreshes the page text, bookmark state, seek bar and toolbar from
     * the page currently shown.
     */
    private void showJumpPanel() {
        panelVisible = true;
        if (jumpPanel != null) {
            if (jumpPanel.getVisibility() != View.VISIBLE) {
                jumpPanel.setVisibility(View.VISIBLE);
                jumpPanel.startAnimation(showAnimation);
            }
        }

        findViewById(R.id.txt_bookmark).setOnClickListener(panelClickListener);
        findViewById(R.id.txt_content).setOnClickListener(panelClickListener);
        findViewById(R.id.top_back).setOnClickListener(panelClickListener);
        if (percentText != null) {
            percentText.setOnClickListener(panelClickListener);
            percentText.setVisibility(View.VISIBLE);
        }

        if (forwardButton != null) {
            forwardButton.setOnClickListener(panelClickListener);
        }

        if (backButton != null) {
            backButton.setOnClickListener(panelClickListener);
        }

        if (revokeButton != null) {
            revokeButton.setOnClickListener(panelClickListener);
        }

        int page = getCurrentPageIndex();
        updatePageUi(page);
        if (seekBar != null) {
            // The maximum is pageCount - 1, so the progress equals the zero-based index; for
            // example 10 pages gives a range of 0 to 9.
            seekBar.setMax(getPageCount() - 1);
            seekBar.setProgress(page);
            seekBar.requestFocus();
        }

        if (toolbar != null) {
            toolbar.showBarOptionally(settingContent.isHideStatusBar());
        }

        if (jumpPanel != null) {
            jumpPanel.requestFocus();
        }
    }

    /**
     * Does nothing for a null context or an empty path. If checkFile throws, the error is only
     * logged and the viewer still starts. "sectOffset" is a one-based page number.
     */
    public static void startViewer(Context context, String file, int offset) {
        if (context != null && !TextUtils.isEmpty(file)) {
            try {
                BookShelfUtils.checkFile(file);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(context, PdfViewActivity.class);
            intent.putExtra("from", "filebrowser");
            intent.putExtra("absolutePath", file);
            intent.putExtra("sectOffset", offset);
            context.startActivity(intent);

            BookShelfUtils.recordOpened(file);
        }
    }

    /**
     * Common refresh after any page move: page text, bookmark button state and nav buttons.
     */
    private void updatePageUi(int page) {
        updatePageText(page);
        if (hasBookmarkHere()) {
            setBookmarkSelected();
        } else {
            clearBookmarkSelected();
        }

        updateNavButtons();
    }

    private void updatePageText(int page) {
        if (this.document != null) {
            // Needs setupViews to have run, because percentText is set there.
            percentText.setText(String.format(PERCENT_FORMAT, page + 1, getPageCount()));
        }
    }

    private int toZeroBased(int page) {
        return page - 1;
    }

    private int toOneBased(int page) {
        return page + 1;
    }

    /**
     * Saves the current one-based page as both chapter and section index; the button is marked
     * only when addBookmark returns 1.
     */
    private void addBookmarkAtCurrent() {
        int pageNo = toOneBased(getCurrentPageIndex());
        int result = addBookmark(filePath, getBookmarkTitle(), 0, getProgressPercent(), pageNo, pageNo);
        if (result == 1) {
            setBookmarkSelected();
        }
    }

    /**
     * Keeps one resume record per path by deleting the old one before inserting the new one. The
     * percent is page times 100 over the page count; for example page 3 of 12 gives 25. Nothing is
     * saved before the views exist or when there are no pages, and database errors are only
     * logged.
     */
    private void saveReadingProgress() {
        if (readerView == null || getPageCount() <= 0) {
            return;
        }
        int pageNo = toOneBased(getCurrentPageIndex());

        try {
            bookmarkDb.deleteByPath(filePath);
            Bookmark bookmark = new Bookmark();
            bookmark.setPath(filePath);
            bookmark.setOffset(0);
            bookmark.setChapterName(getBookmarkTitle());
            bookmark.setPercent((int) (pageNo * 100.0f / getPageCount()));
            bookmark.setReadTime(System.currentTimeMillis());
            bookmark.setChapterIndex(pageNo);
            bookmark.setSectionIndex(pageNo);
            bookmarkDb.insert(bookmark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupReader() {
        readerView = this.createReaderView();
        // rootLayout was set as the content view before the menus were added with addContentView,
        // so the reader added here stays beneath the top bar and the jump panel.
        rootLayout.addView(readerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        readerView.setBackgroundColor(Color.BLACK);
        PageAdapter adapter = new PageAdapter(this, document);
        readerView.setAdapter(adapter);
        // Opens at the zero-based start page that loadDocument worked out.
        readerView.setDisplayedViewIndex(currentPage);
        readerView.setOnReaderListener(readerListener);
    }

    /**
     * Returns null when no Activity can be found for the context. Yes dismisses the dialog and
     * calls clickListener, or finishes an OpenFileActivity when there is no listener; No cancels
     * the dialog and finishes an OpenFileActivity.
     */
    public static Dialog buildInstallDialog(final Context context, final DialogInterface.OnClickListener clickListener) {
        Activity activity = ActivityUtil.getActivity(context);
        if (activity != null) {
            return new AlertDialog.AlertDialogBuilder(context)
                    .setTitle(R.string.hite_humoral)
                    .setMessage(R.string.hint_install_pdf)
                    .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (clickListener != null) {
                                clickListener.onClick(dialog, which);
                            } else if (context != null && context instanceof OpenFileActivity) {
                                ((OpenFileActivity) context).finish();
                            }
                        }
                    }).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (context != null && context instanceof OpenFileActivity) {
                                ((OpenFileActivity) context).finish();
                            }
                        }
                    }).create();
        }
        return null;
    }

    /**
     * The Yes button installs the plugin in the background and then opens the viewer at the given
     * path and offset.
     */
    public static Dialog buildPluginDialog(Context context, String filePath, int offset) {
        return buildInstallDialog(context, new PluginInstallClickListener(context, filePath, offset));
    }

    /**
     * Returns null when no Activity can be found. When plugin data of type 1 is cached, its first
     * entry's size replaces traffic before the message is formatted with it. The second button
     * finishes an OpenFileActivity and starts PlugInDetailActivity for a result; the first button
     * calls clickListener.
     */
    public static Dialog buildPluginDownloadDialog(final Context context, int titleResId,
                                                   int msgResId, final String filePath, final int offset, String traffic,
                                                   final DialogInterface.OnClickListener clickListener) {
        Dialog confirmDialog = null;
        final Activity activity = ActivityUtil.getActivity(context);
        if (activity != null) {
            if (NdDataHelper.hasSingleData(1)) {
                NdPlugInData data = NdDataHelper.getPlugInDataOnly(1);
                if (data != null) {
                    traffic = data.getDataList().get(0).getSize();
                }
            }

            confirmDialog = new ConfirmDialog(context, context.getString(titleResId), context.getString(msgResId, traffic),
                    context.getString(R.string.cancel), context.getString(R.string.common_btn_confirm));
            final Dialog dialog = confirmDialog;
            ((ConfirmDialog) confirmDialog).setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void doButton2() {
                    dialog.dismiss();
                    if (activity != null) {
                        if (activity != null && activity instanceof OpenFileActivity) {
                            ((OpenFileActivity) activity).finish();
                        }
                        Intent intent = new Intent(context, PlugInDetailActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("file_path", filePath);
                        intent.putExtra("offset", offset);
                        activity.startActivityForResult(intent, REQUEST_PLUGIN_DETAIL);
                    }
                }

                @Override
                public void doButton1() {
                    clickListener.onClick(dialog, 0);
                }
            });
        }
        return confirmDialog;
    }

    public static Dialog buildDownloadDialog(final Context context, final String filePath, final int offset) {
        // The first button only cancels the dialog and finishes an OpenFileActivity caller.
        return buildPluginDownloadDialog(context, R.string.hite_humoral, R.string.hint_pdf_plugin, filePath, offset, "4.19M", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (context != null && context instanceof OpenFileActivity) {
                    ((OpenFileActivity) context).finish();
                }
            }
        });
    }

    private ReaderView createReaderView() {
        return new ReaderView(this) {
            private long lastTapTime;
            private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
            // Delayed tap actions wait 50 ms longer than the system double-tap timeout, so they
            // fire only after a second tap can no longer arrive.
            private final int doubleTapWindow = doubleTapTimeout + 50;

            @Override
            protected void onPageSettled(View v) {

            }

            @Override
            protected void onPageReleased(View v) {

            }

            @Override
            protected void onPageMoved(int index) {

            }

            @Override
            protected void setupPageView(int i, View v) {
                ((PageView) v).setLinkHighlighting(linkMode == LinkMode.HIGHLIGHT);
            }

            @Override
            public boolean handleGesture(GestureInfo e) {
                return super.handleGesture(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (panelVisible) {
                    hideJumpPanel();
                }

                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            // The view width is split into thirds. With width 1080, columnWidth is 360 and
            // centerWidth is 720: x=200 turns back a page, x=500 opens the panel, and x=900 turns
            // forward a page. Taps exactly at 360 or 720 count as the center.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                final float tx = e.getX();
                int screenWidth = super.getWidth();
                int columnWidth = screenWidth / 3;
                int screenWidth2 = screenWidth * 2;
                int centerWidth = screenWidth2 / 3;
                long currTime = System.currentTimeMillis();

                // An odd count stores this tap's time; an even count keeps the first tap's time,
                // so the difference measures the gap within the pair.
                this.lastTapTime = ++tapCount % 2 == 1 ? currTime : lastTapTime;
                // A second tap within the timeout removes the pending page-turn and center
                // messages and runs the double-tap handling; a pending panel-hide message is left
                // in place.
                if (tapCount % 2 == 0 && (currTime - lastTapTime < doubleTapTimeout)) {
                    messageHandler.removeMessages(MSG_TAP_CENTER);
                    messageHandler.removeMessages(MSG_PREV_PAGE);
                    messageHandler.removeMessages(MSG_NEXT_PAGE);
                    this.handleDoubleTap();//双击时间内，则触发下面的操作
                } else {
                    // While the panel is visible, a single tap anywhere schedules the panel to
                    // hide instead of turning the page.
                    if (panelVisible) {
                        if (messageHandler.hasMessages(MSG_HIDE_PANEL)) {
                            messageHandler.removeMessages(MSG_HIDE_PANEL);
                        }
                        messageHandler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, doubleTapWindow);
                    } else {
                        if (tx >= columnWidth && tx <= centerWidth) {
                            if (messageHandler.hasMessages(MSG_TAP_CENTER)) {
                                messageHandler.removeMessages(MSG_TAP_CENTER);
                            }
                            // 延迟超过双击时长，以便双击能取消单击操作
                            messageHandler.sendEmptyMessageDelayed(MSG_TAP_CENTER, doubleTapWindow);
                        } else if (tx < columnWidth) {
                            if (messageHandler.hasMessages(MSG_PREV_PAGE)) {
                                messageHandler.removeMessages(MSG_PREV_PAGE);
                            }
                            messageHandler.sendEmptyMessageDelayed(MSG_PREV_PAGE, doubleTapWindow);
                        } else if (tx > centerWidth) {
                            if (messageHandler.hasMessages(MSG_NEXT_PAGE)) {
                                messageHandler.removeMessages(MSG_NEXT_PAGE);
                            }
                            messageHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, doubleTapWindow);
                        }
                    }
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
    }

    private boolean deleteBookmarkAtCurrent() {
        int pageNo = toOneBased(getCurrentPageIndex());
        // Removes the bookmark whose page and title match those addBookmarkAtCurrent would store
        // for the current page.
        return delectBookMark(filePath, pageNo, getBookmarkTitle(), 0, pageNo, 0);
    }

    /**
     * Runs on the main thread through MessageHandler. Every tap action sets tapCount back to 0, so
     * the next tap starts a new pair; the refresh message leaves tapCount unchanged.
     */
    private void dispatchMessage(Message msg) {
        if (msg.what == MSG_HIDE_PANEL) {
            hideJumpPanel();
            tapCount = 0;
        } else if (msg.what == MSG_TAP_CENTER) {
            showJumpPanel();
            tapCount = 0;
        } else if (msg.what == MSG_NEXT_PAGE) {
            if (readerView != null) {
                readerView.moveToNext();
            }
            tapCount = 0;
        } else if (msg.what == MSG_PREV_PAGE) {
            if (readerView != null) {
                readerView.moveToPrevious();
            }
            tapCount = 0;
        } else if (msg.what == MSG_REFRESH_PANEL) {
            if (toolbar != null) {
                toolbar.showBarOptionally(settingContent.isHideStatusBar());
            }
        }
    }

    private int getCurrentPageIndex() {
        // Returns 0 until the reader exists.
        return readerView == null ? 0 : readerView.getCurrentPageIndex();
    }

    /**
     * Drops the directory part and, when ".pdf" occurs, the last four characters; for example
     * "/books/intro.pdf" gives "intro".
     */
    private String getFileName() {
        int start = filePath.lastIndexOf('/');
        int end = -1;
        if (filePath.lastIndexOf(".pdf") != -1) {
            end = filePath.length() - 4;
        }

        String out = end == -1 ? filePath : filePath.substring(0, end);
        if (start != -1) {
            out = out.substring(start + 1);
        }
        return out;
    }

    /**
     * Returns the index stored in the path's resume record, or 0 when there is no record or the
     * lookup fails.
     */
    public int getSavedPageIndex(String path) {
        int index = 0;
        try {
            Bookmark bookmark = bookmarkDb.findByPath(path);
            if (bookmark != null) {
                index = bookmark.getSavedIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Prefers the outline title for the current page. Otherwise it uses the name with page and
     * total, for example "intro[5/40]", or just the name when the document or the reader is
     * missing.
     */
    private String getBookmarkTitle() {
        syncOutlinePosition();
        String title = OutlineData.getOutlineTitle(getCurrentPageIndex());
        if (TextUtils.isEmpty(title)) {
            if (document != null && readerView != null) {
                title = String.format(Locale.getDefault(), TITLE_PAGE_FORMAT, fileTitle, toOneBased(getCurrentPageIndex()), pageCount);
            } else {
                title = fileTitle;
            }
        }
        return title;
    }

    private int getPageCount() {
        return pageCount;
    }

    /**
     * A fraction, not a percent: index 4 of 10 pages gives 5/10 = 0.5. It is 0 without a document.
     */
    private float getProgressPercent() {
        return document == null ? 0 : (getCurrentPageIndex() + 1.0f) / pageCount;
    }

    private boolean hasBookmarkHere() {
        int pageNo = toOneBased(getCurrentPageIndex());
        // Checks with a fixed offset of 0 and the one-based page, the same way bookmarks are
        // added.
        return hasBookMark(filePath, 0, pageNo);
    }

    private void clearBookmarkSelected() {
        findViewById(R.id.txt_bookmark).setSelected(false);
    }

    /**
     * Mirror of showJumpPanel: hides the panel with an animation and detaches most listeners so
     * hidden controls ignore clicks.
     */
    private void hideJumpPanel() {
        panelVisible = false;
        if (jumpPanel != null) {
            if (jumpPanel.getVisibility() == View.VISIBLE) {
                jumpPanel.setVisibility(View.GONE);
                jumpPanel.startAnimation(hideAnimation);
            }
        }

        findViewById(R.id.txt_bookmark).setOnClickListener(null);
        findViewById(R.id.txt_content).setOnClickListener(null);
        findViewById(R.id.top_back).setOnClickListener(null);
        if (percentText != null) {
            percentText.setOnClickListener(null);
            percentText.setVisibility(View.GONE);
        }

        if (forwardButton != null) {
            forwardButton.setOnClickListener(null);
        }

        if (backButton != null) {
            backButton.setOnClickListener(null);
        }

        if (toolbar != null) {
            toolbar.hideBar(true, settingContent.isHideStatusBar());
        }
    }

    /**
     * On a fresh start, the path and the one-based "sectOffset" (default 1) come from the intent,
     * and the saved page replaces them once if the save-state flag is set. On re-creation, both
     * come from the saved bundle. The native library is loaded from the plugin path before the
     * document opens. Any Error is logged and the activity finishes, leaving document null for
     * onCreate to report.
     */
    private void loadDocument(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            filePath = getIntent().getStringExtra("absolutePath");
            this.currentPage = toZeroBased(getIntent().getIntExtra("sectOffset", 1));
            if (isSaveStateEnabled()) {
                this.currentPage = toZeroBased(getSavedPageIndex(filePath));
                setSaveStateEnabled(false);
            }
        } else {
            filePath = savedInstanceState.getString("absolutePath");
            this.currentPage = toZeroBased(savedInstanceState.getInt("sectOffset", 1));
        }

        fileTitle = getFileName();
        OutlineData.clear();
        try {
            System.load(PluginManager.getLibraryPath(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF));
            this.document = new PdfDocumentImpl(this, filePath, PluginManager.getLibraryPath(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF));
            // The animations are loaded only when the document opened, and showJumpPanel and
            // hideJumpPanel use them.
            hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
            showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_anim);
            hideAnimation.setDuration(200);
            showAnimation.setDuration(200);
        } catch (Error e) {
            e.printStackTrace();
            this.finish();
        }
    }

    /**
     * Needs fileTitle and an open document. The panel starts hidden with only the revoke button
     * visible, and the seek bar stays at 0 until showJumpPanel sets its range.
     */
    private void setupViews(Bundle savedInstanceState) {
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        addContentView(View.inflate(this, R.layout.menu_top, null), params);
        FrameLayout.LayoutParams jumpParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        jumpParams.gravity = Gravity.BOTTOM;
        addContentView(View.inflate(this, R.layout.jump_layout, null), jumpParams);
        TextView titleLable = (TextView) findViewById(R.id.name_label);
        titleLable.setText(fileTitle);
        setupReader();
        bookmarkLayout = findViewById(R.id.bookmark_ayout);
        View topView = findViewById(R.id.topBar);
        bookmarkLayout.setOnClickListener(panelClickListener);

        // The top bar is sized from SmartBarUtils; any failure keeps the layout's own size.
        try {
            ViewGroup.LayoutParams lp = topView.getLayoutParams();
            lp.height = SmartBarUtils.getNavigationBarHeight(this);
            topView.setLayoutParams(lp);
            topView.setPadding(0, SmartBarUtils.getNavigationBarPaddingTop(this), 0, 0);
        } catch (Throwable e) {
        }

        bookmarkLayout.setVisibility(View.GONE);
        jumpPanel = findViewById(R.id.jump_panel);
        jumpPanel.setOnClickListener(panelClickListener);
        jumpPanel.setVisibility(View.GONE);
        backButton = (TextView) findViewById(R.id.button_backwark);
        forwardButton = (TextView) findViewById(R.id.button_forware);
        revokeButton = (ImageView) findViewById(R.id.button_revoke);
        revokeButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        seekBar = (SeekBar) findViewById(R.id.seek);
        percentText = (TextView) findViewById(R.id.tv_percent);
        seekBar.setOnSeekBarChangeListener(seekChangeListener);
        SeekBarStyler.bindListener(seekBar, seekChangeListener);
        seekBar.setMax(0);
        seekBar.setProgress(0);
    }

    /**
     * Reads the flag that tells the next fresh start to restore the saved page.
     */
    public boolean isSaveStateEnabled() {
        SharedPreferences share = getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE);
        return share.getBoolean(SAVE_INSTANCE_STATE_KEY, false);
    }

    /**
     * Turns the seek bar on again only when the last open busy period ends; for example two starts
     * and one end leave it disabled.
     */
    public void onBusyEnd() {
        if (busyCounter.decrementAndGet() == 0) {
            SeekBarStyler.setSeekEnabled(seekBar, true);
        }
    }

    /**
     * Each call must be matched by an onBusyEnd call, or the seek bar stays disabled and back and
     * revoke stay blocked.
     */
    public void onBusyStart() {
        SeekBarStyler.setSeekEnabled(seekBar, false);
        busyCounter.incrementAndGet();
    }

    /**
     * A new EditText is made on every call, so a wrong password reopens an empty prompt. The right
     * password counts the pages, builds the views, attaches the toolbar to them and calls onResume
     * to apply the window settings. Cancel finishes the activity.
     */
    public void showPasswordDialog(final Bundle savedInstanceState) {
        passwordInput = new EditText(this);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        AlertDialog dialog = dialogBuilder.create();
        dialog.setTitle(R.string.hint_input_psw);
        dialog.setCustomView(passwordInput);

        dialog.setDialogButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_btn_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (document != null && document.checkPassword(passwordInput.getText().toString())) {
                    pageCount = document.countPages();
                    setupViews(savedInstanceState);
                    if (toolbar != null) {
                        toolbar.setViews(bookmarkLayout);
                    }
                    PdfViewActivity.this.onResume();
                } else {
                    PdfViewActivity.this.showPasswordDialog(savedInstanceState);
                }
            }
        });
        dialog.setDialogButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }

    public void setSaveStateEnabled(boolean flag) {
        SharedPreferences share = getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean(SAVE_INSTANCE_STATE_KEY, flag);
        editor.commit();
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    @Override
    public void finish() {
        // Pages cached in PageCache are cleared as soon as the viewer finishes.
        super.finish();
        PageCache.clear();
    }

    @Override
    public ViewKind getActivityType() {
        return ViewKind.pdf_viewer;
    }

    /**
     * Returns true only if a bookmark existed and was deleted; the bookmark click adds one when
     * this returns false.
     */
    protected boolean removeBookmarkIfPresent() {
        boolean result = false;
        if (hasBookmarkHere() && deleteBookmarkAtCurrent()) {
            ToastUtils.showStyledResToast(R.string.textBrowser_label_deleteSuccess, Gravity.CENTER, 0);
            clearBookmarkSelected();
            result = true;
        }
        return result;
    }

    /**
     * The info screen gets the zero-based index and returns a zero-based "sectOffset", which is
     * used as the index as it is. The seek bar is updated the next time the panel is shown.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PDF_INFO && resultCode == Activity.RESULT_OK && data != null) {
            int offset = data.getIntExtra("sectOffset", getCurrentPageIndex());
            this.currentPage = offset;
            this.readerView.setDisplayedViewIndex(currentPage);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.readerView != null) {
            // Rebuilds the page views for the new configuration.
            this.readerView.resetViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogBuilder = new AlertDialog.AlertDialogBuilder(this);
        // Must run first, because every branch below depends on document and fileTitle.
        loadDocument(savedInstanceState);
        ChangduLibHelper.getInstance().init();
        if (document == null) {
            ToastUtils.showLongFormattedToast(R.string.parse_error, fileTitle);
            finish();
        } else if (document.needsPassword()) {
            showPasswordDialog(savedInstanceState);
        } else {
            pageCount = document.countPages();
            // A negative page count is treated as a parse error; finishBySuper returns before the
            // toolbar, orientation and receiver are set up.
            if (pageCount < 0) {
                ToastUtils.showShortFormattedToast(R.string.parse_error, fileTitle);
                finishBySuper();
                return;
            }
            setupViews(savedInstanceState);
        }

        try {
            // When the password prompt is still open, bookmarkLayout is null at this point, so the
            // password confirm handler calls setViews again after building the views.
            toolbar = StateBarTrusteer.create(this);
            toolbar.setVisibilityListener(toolbarListener);
            toolbar.setViews(bookmarkLayout);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The applied orientation is stored so onResume can tell when the setting has changed.
        screen_set = ReadSettings.getInstance().getScreenOrientation();
        this.setScreen(screen_set);
        registerScreenOffReceiver();
    }

    /**
     * The Activity creates this dialog once and reuses it; onPrepareDialog refreshes it before
     * each display.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == JUMP_DIALOG_ID) {
            View contentView = View.inflate(this, R.layout.panel_pdf_jump, null);
            jumpEdit = (EditText) contentView.findViewById(R.id.jump_edit);
            jumpEdit.addTextChangedListener(jumpPageWatcher);
            jumpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            jumpCountText = (TextView) contentView.findViewById(R.id.jump_count);
            final InputDialog inputDialog = new InputDialog(this, R.string.jump, contentView,
                    R.string.cancel, R.string.common_btn_confirm);
            dialog = inputDialog;
            inputDialog.setInputListener(new InputDialog.InputListener() {

                public void doButton1(int buttonID) {
                    AppHelper.hideSoftInput(jumpEdit);
                    inputDialog.cancel();
                }

                public void doButton2(int buttonID) {
                    AppHelper.hideSoftInput(jumpEdit);
                    inputDialog.dismiss();
                    if (jumpEdit != null) {
                        // Records the jump start on the same terms as a seek bar drag.
                        if (readingProgress.isReset() || readingProgress.canForward()) {
                            readingProgress.setStart(seekBar.getProgress());
                            updateNavButtons();
                        }

                        int value = NumberParser.parseInt(jumpEdit.getEditableText().toString());
                        int maxPage = getPageCount();
                        // Clamps to a zero-based index: with 40 pages, "0" gives 0, "12" gives 11
                        // and "55" gives 39.
                        currentPage = value < 1 ? 0 : (value >= maxPage ? maxPage : value) - 1;

                        if (seekBar != null) {
                            seekBar.setProgress(currentPage);
                        }

                        if (readerView != null) {
                            readerView.setDisplayedViewIndex(currentPage);
                        }

                        readingProgress.setTarget(currentPage);
                        updatePageUi(currentPage);
                    }
                }
            });
            // Dismissing or cancelling the dialog brings the panel back and attaches its listeners
            // again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface arg0) {
                    showJumpPanel();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface arg0) {
                    showJumpPanel();
                }
            });

        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Releases what onCreate acquired: the receiver, the outline cache, the native document and
     * the page views. Removing all pending messages stops any delayed tap from reaching a
     * destroyed activity.
     */
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            receiverRegistered = false;

            try {
                unregisterReceiver(screenOffReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        OutlineData.clear();
        if (document != null) {
            document.destroy();
            document = null;
        }

        if (readerView != null) {
            readerView.resetViews();
        }

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Back with the panel open hides the panel and returns false without calling super. Menu
     * toggles the panel and reports the key as handled. Every other key goes to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && panelVisible) {
            hideJumpPanel();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            handled = true;
            if (panelVisible) {
                hideJumpPanel();
            } else {
                showJumpPanel();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    protected void onPause() {
        super.onPause();
        if (toolbar != null) {
            toolbar.hideBar(true, settingContent.isHideStatusBar());
        }
        // The page is saved on every pause, so the resume record reflects the last page seen.
        saveReadingProgress();
    }

    /**
     * Fills in the current one-based page with the cursor at the end, shows the page total, and
     * opens the keyboard after 100 ms.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == JUMP_DIALOG_ID) {
            if (jumpEdit != null) {
                jumpEdit.setText(Integer.toString(getCurrentPageIndex() + 1));
                if (jumpEdit.getText() instanceof Spannable) {
                    Selection.setSelection(jumpEdit.getText(), jumpEdit.getText().toString().length());
                }
            }

            if (jumpCountText != null) {
                jumpCountText.setText(String.format(TOTAL_PAGES_FORMAT, getPageCount()));
            }

            AppHelper.showSoftInputDelayed(jumpEdit, 100);
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.panelVisible) {
            // The toolbar is shown again after 100 ms through MSG_REFRESH_PANEL when the panel was
            // open at pause.
            messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_PANEL, 100);
        }

        boolean hideStatusBar = ReadSettings.getInstance().isHideStatusBar();
        if (hideStatusBar) {//隐藏状体栏
            boolean fullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (!fullScreen) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 设置隐藏状态栏的参数
                getWindow().setAttributes(params);
            }
        } else {
            boolean fullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (fullScreen) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置显示状态栏的参数
                getWindow().setAttributes(params);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // If the orientation setting changed while the activity was in the background, it is
        // applied here.
        if (screen_set != settingContent.getScreenOrientation()) {
            setScreen(settingContent.getScreenOrientation());
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("absolutePath", filePath);
        // Saves the page as one-based, so loadDocument's toZeroBased restores the same index.
        outState.putInt("sectOffset", toOneBased(getCurrentPageIndex()));
        super.onSaveInstanceState(outState);
    }
}
