package com.tormelin.bookread.text;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.view.DragGridView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class TextViewerActivity extends ViewerActivity implements com.tormelin.util.bars.BarStyle.Listener, Observer {
    private static final int MSG_DOWNLOAD_RESULT = 4302;
    private static final int MSG_PAGE_LOAD = 100003;
    public static final int MSG_CHAPTER_CHANGED = 100012;
    private static final int MODE_NORMAL = 0;
    private static final int FIRST_PAGE_INDEX = 1;
    public static final int FLIP_MODE_SLIDE = 5;
    private static final int NO_VALUE = -1;
    public static final int FLIP_MODE_COVER = 1;
    public static final int PAGE_STEP = 1;
    public static final int KEY_BACK_FUNCTION = 11;
    public static final String EXTRA_MARK_BOOK_ID = "markBookId";
    public static final String EXTRA_CHAPTER_INDEX = "chapterIndex";
    public static final String EXTRA_CHAPTER_NAME = "chapterName";
    public static final int NOTIFICATION_ID;
    private com.tormelin.common.TopMenuBar guide;
    private DragGridView chapterGrid;
    private List<Map<String, Object>> menuItems;
    private DrawerPanel drawerPanel;
    private StatePanelView statePanel;
    private StateBannerView stateBanner;
    private View listPanel;
    private View readMenuView;
    private com.tormelin.paragraphmark.ParagraphMarkManager paragraphMarkManager;
    private ImageView brightnessIconView;
    private TextView chapterNameView;
    private com.tormelin.changdulib.reader.BookContent bookContent = null;
    TextDraw textDraw = null;
    private RelativeLayout rootLayout = null;
    volatile boolean autoReading = false;
    private SeekBar progressSeekBar = null;
    private View bottomMenuBar = null;
    private View bottomBar2 = null;
    private boolean isDayMode = true;
    private View bottomPanelView = null;
    private boolean isFirstLoad = true;
    private boolean chapterChanged = false;
    private int pendingPage = 0;
    private Bundle savedState = null;
    com.tormelin.bookread.text.textpanel.TouchState pageRenderer = null;
    private boolean isFirstEndShow = true;
    boolean isDefaultTheme = true;
    private boolean isThemeListDirty;
    private int themeIndex;
    private GridView chapterGrid2;
    private int fontSizeIndex2;
    private com.tormelin.setting.ThemeScheme[] fontItems;
    private com.tormelin.setting.ThemeScheme[] colorItems;
    private com.tormelin.setting.ThemeScheme[] backupItems;
    private Drawable[] drawablesA;
    private Drawable[] customLightDrawables;
    private Drawable[] backupIcons;
    private MenuAdapter menuAdapter;
    private boolean isNightMode;
    private com.tormelin.setting.ThemeScheme[] defaultLightSchemes;
    private View.OnClickListener menuClickListener;

    private void cancelNotification() {
        // "notification" is the system notification service name.
        NotificationManager nm = (NotificationManager) getSystemService("notification");
        nm.cancel(TextViewerActivity.NOTIFICATION_ID);
    }

    /**
     * Leaves the reader for the contents screen that matches the file type and passes the current
     * read position. position is used only for EPUB.
     */
    private void openByFileType(final int position) {
        String markBookId;
        // TXT opened from the file browser or a chapter activity just finishes. Otherwise the file
        // browser opens at the file's folder.
        if (isFileType(".txt")) {
            if (fromSource != null && fromSource.equals("filebrowser")) {
                finish();
                return;
            } else if (fromSource != null
                    && fromSource.endsWith("chapteractivity")) {
                finish();
                return;
            } else {
                // Throws StringIndexOutOfBoundsException if filePath has no '/', because
                // lastIndexOf then returns -1.
                String path = filePath.substring(0, filePath.lastIndexOf('/'));
                Intent intent = new Intent(this, FileBrowser.class);
                Bundle b = new Bundle();
                b.putString("Path", path);
                intent.putExtras(b);
                markBookId = getMarkBookId(getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra("filepath", filePath);
                intent.putExtra(
                        EXTRA_MARK_BOOK_ID, markBookId);
                intent.putExtra(
                        EXTRA_CHAPTER_INDEX, chapterIndex);
                intent.putExtra(
                        "key_primeval_url",
                        getIntent().getStringExtra("key_primeval_url"));
                intent.putExtra(EXTRA_CHAPTER_NAME, chapterName);
                // Read mode 0 sends the total and inner offsets; any other mode sends the page
                // offsets.
                intent.putExtra(
                        "read_location",
                        settingContent.getReadMode() == 0 ? textDraw.getTotalOffset() :
                                textDraw.getPageTotalOffset());
                intent.putExtra(
                        "percent",
                        statePanel.getPercent());
                intent.putExtra("_index", settingContent.getReadMode() == 0 ? textDraw.getInnerOffset() :
                        textDraw.getPageInnerOffset());
                startActivity(intent);
                finish();
            }
        } else if (isFileType(".zip")) {
            finish();
        } else if (isFileType(".umd")) {
            Bundle data = new Bundle();
            if (settingContent.getReadMode() == 1) {
                data.putLong("totalOffset", textDraw.getPageTotalOffset());
                data.putInt("offset", textDraw.getPageInnerOffset());
            } else {
                data.putLong("totalOffset", textDraw.getTotalOffset());
                data.putInt("offset", textDraw.getInnerOffset());
            }
            Intent intent = new Intent(this, UMDContents.class);
            intent.putExtra("absolutePath", filePath);
            intent.putExtras(data);
            markBookId = getMarkBookId(getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", filePath);
            intent.putExtra(
                    EXTRA_MARK_BOOK_ID, markBookId);
            intent.putExtra(
                    EXTRA_CHAPTER_INDEX, chapterIndex);
            intent.putExtra("key_primeval_url",
                    getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra(EXTRA_CHAPTER_NAME, chapterName);
            intent.putExtra(
                    "read_location",
                    settingContent.getReadMode() == 0 ? textDraw.getTotalOffset() :
                            textDraw.getPageTotalOffset());
            intent.putExtra(
                    "percent",
                    statePanel.getPercent());
            intent.putExtra("_index", settingContent.getReadMode() == 0 ? textDraw.getInnerOffset() :
                    textDraw.getPageInnerOffset());
            startActivity(intent);
        } else if (isFileType(".epub")) {
            Intent intent = new Intent(this, EpubInfoActivity.class);
            intent.putExtra("absolutePath", filePath);
            intent.putExtra("chapterIndex", epubChapterIndex);
            intent.putExtra("code_request_info_content", 1);
            intent.putExtra("key_end_content_list", position);
            intent.putExtra("is_from_bookstore", false);
            markBookId = getMarkBookId(getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra("filepath", filePath);
            intent.putExtra(
                    EXTRA_MARK_BOOK_ID, markBookId);
            intent.putExtra(
                    EXTRA_CHAPTER_INDEX, chapterIndex);
            intent.putExtra(
                    "key_primeval_url",
                    getIntent().getStringExtra("key_primeval_url"));
            intent.putExtra(EXTRA_CHAPTER_NAME, chapterName);
            intent.putExtra(
                    "read_location",
                    settingContent.getReadMode() == 0 ? textDraw.getTotalOffset() :
                            textDraw.getPageTotalOffset());
            intent.putExtra(
                    "percent",
                    statePanel.getPercent());
            intent.putExtra("_index", settingContent.getReadMode() == 0 ? textDraw.getInnerOffset() :
                    textDraw.getPageInnerOffset());
            // Request code 10010 identifies this launch when the result returns. UMD and EPUB keep
            // the reader open; TXT and ZIP finish it.
            startActivityForResult(intent, 10010);
        }
    }

    /**
     * Applies the lock state of a ChapterFile. When it is locked, the screen-scroll and
     * reader-book items, the seek bar and top bar item 0 are disabled. Other content types leave
     * the menu untouched.
     */
    private void refreshMenuState() {
        if (bookContent instanceof ChapterFile) {
            final boolean disable = ((ChapterFile) bookContent).isLocked();
            for (Map<String, Object> item : menuItems) {
                // Items are matched by their localized label text, and item_enable is stored as
                // the string "true" or "false".
                if (item.get("item_text").equals(getString(R.string.label_screen_scroll))) {
                    item.put("item_enable", String.valueOf(!disable));
                }
                if (item.get("item_text").equals(getString(R.string.label_reader_book))) {
                    item.put("item_enable", String.valueOf(!disable));
                }
            }
            progressSeekBar.setEnabled(!disable);
            if (chapterGrid != null && chapterGrid.getAdapter() != null
                    && chapterGrid.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) chapterGrid.getAdapter()).notifyDataSetChanged();
            }
            if (guide != null) {
                guide.setItemEnabled(0, !disable);
            }
        }
    }

    /**
     * Builds the theme scheme arrays for the menu. fontSizeIndex2 holds the scheme count.
     * colorItems and backupItems are copies of fontItems with at least one slot.
     */
    private void loadData() {
        if (defaultLightSchemes == null)
            defaultLightSchemes = loadSettingSchemes();

        int i = 0;

        fontSizeIndex2 = 0;
        if (defaultLightSchemes != null)
            fontSizeIndex2 = defaultLightSchemes.length;

        // No schemes were loaded, so applySettingSchemes runs and the list is read again. If it is
        // still empty the count stays 0.
        if (fontSizeIndex2 == 0) {
            applySettingSchemes();
            defaultLightSchemes = loadSettingSchemes();
            if (defaultLightSchemes != null) {
                fontSizeIndex2 += defaultLightSchemes.length;
            }
        }

        // the drawables are only loaded when the arrays are created here
        boolean sdcard = true;
        if (drawablesA == null) {
            // With a count of 0 the drawable arrays stay null while sdcard is still cleared, and
            // the loading loop below runs no iterations.
            if (fontSizeIndex2 > 0) {
                drawablesA = new Drawable[fontSizeIndex2];
                customLightDrawables = new Drawable[fontSizeIndex2];
                backupIcons = new Drawable[fontSizeIndex2];
            }
            sdcard = false;
        }

        if (defaultLightSchemes != null) {
            for (i = 0; i < fontSizeIndex2; i++) {
                if (!sdcard) {
                    try {
                        // Only schemes of type 1 get a drawable; other slots stay null. A failure
                        // loading one drawable is logged and skips only that slot.
                        if (defaultLightSchemes[i + 0].getType() == 1)
                            drawablesA[i] = loadSchemeDrawable(i + 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // fontItems is built only on the first call. Later calls reuse it even if the scheme count
        // has changed.
        if (fontItems == null) {
            fontItems = new com.tormelin.setting.ThemeScheme[fontSizeIndex2];
            if (defaultLightSchemes != null) {
                for (i = 0; i < fontSizeIndex2; i++) {
                    fontItems[i] = defaultLightSchemes[i + 0];
                }
            }
        }


        menuAdapter = null;
        menuAdapter = new MenuAdapter();

        // Forces at least one slot so colorItems and backupItems are never zero-length.
        if (fontSizeIndex2 < 1) {
            fontSizeIndex2 = 1;
        }

        colorItems = null;
        customLightDrawables = null;
        colorItems = new com.tormelin.setting.ThemeScheme[fontSizeIndex2];
        customLightDrawables = new Drawable[fontSizeIndex2];
        // Each slot is copied under try/catch. With zero schemes fontItems is empty and drawablesA
        // is null, so the single slot throws, is logged and stays null.
        for (i = 0; i < fontSizeIndex2; i++) {
            try {
                colorItems[i] = fontItems[i];
                customLightDrawables[i] = drawablesA[i];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The backups below are copied after this call, so any reordering it makes to fontItems or
        // drawablesA shows up in them but not in colorItems.
        reverseThemeOrder();

        backupItems = null;
        backupIcons = null;
        backupItems = new com.tormelin.setting.ThemeScheme[fontSizeIndex2];
        backupIcons = new Drawable[fontSizeIndex2];
        for (i = 0; i < fontSizeIndex2; i++) {
            try {
                backupItems[i] = fontItems[i];
                backupIcons[i] = drawablesA[i];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true until a value has been stored. Mode 0 opens the preferences for private access.
     */
    private boolean needMenuTopWizard() {
        return ApplicationInit.context.getSharedPreferences("menu_top_wizard", 0).getBoolean("menu_top_wizard", true);
    }

    /**
     * Ends the current file or chapter and moves to the next one. Auto reading is stopped and the
     * toolbars are hidden first. Online books, RAR entries, UMD chapters and other files each take
     * their own branch, and every branch returns once it has handed off.
     */
    private void endShow(boolean toNext, boolean fromTouch, int type, boolean isNeedAnim, boolean fromAuto) {
        isFirstEndShow = false;
        cancelPendingTasks();
        if (autoReading) {
            setAutoReading(false);
        }
        hideToolbars();
        com.tormelin.bookread.text.textpanel.TouchState state = pageRenderer;
        // a pending end state from an earlier animation takes over the arguments
        if (state != null) {
            toNext = state.isToNext();
            fromTouch = state.isFromTouch();
            type = state.getType();
        }
        if (isOnlineBook() && getIntent().getExtras().getString("key_primeval_url") != null && (getIntent().getExtras()
                .getString("key_primeval_url").contains("ndaction:readonline")
                || getIntent().getExtras().getString("key_primeval_url").contains("ndaction:listenonline"))) {
            loadNextOnlineChapter(toNext, type, isNeedAnim, fromAuto);
            return;
        }
        String source = fromSource;
        if (source != null && source.equals("RARBrowser")) {
            // Already on the last RAR entry, so there is nothing to advance to and the book end is
            // shown.
            if (rarEntryIndex == rarEntries.size() - 1) {
                showBookEnd(-1);
                return;
            }
            if (!isSameScreen(type)) {
                TextDraw draw = textDraw;
                if (draw != null && draw.canAnimate() && isNeedAnim) {
                    (pageRenderer = new com.tormelin.bookread.text.textpanel.TouchState(null)).setType(type);
                    pageRenderer.setToNext(toNext);
                    pageRenderer.setFromTouch(fromTouch);
                    textDraw.startEndAnimation(2);
                    return;
                }
            }
            // The index is advanced before it is used, so rarChapterIndices must hold an entry for
            // every RAR entry. Integer.parseInt throws NumberFormatException if that entry is not
            // a plain integer.
            int nextIndex = ++rarEntryIndex;
            ArrayList<String> indices = rarChapterIndices;
            if (indices != null) {
                chapterIndex = Integer.parseInt(indices.get(nextIndex));
                updateChapterInfo();
            }
            currentRarEntry = rarEntries.get(rarEntryIndex);
            com.tormelin.changdulib.util.Logger.d("endShow===================================55555555522222");
            // -2 is passed when an animation was requested and 0 otherwise. On a same-screen type
            // the activity stays open; otherwise it finishes and plays the slide transition.
            reopenFile(toNext, isNeedAnim ? -2 : 0, type);
            if (isSameScreen(type)) {
                return;
            }
            finish();
            playTransition(R.anim.in_from_right, R.anim.out_to_left);
            return;
        }
        if (isFileType(".umd")) {
            long location;
            int offset;
            if (settingContent.getReadMode() == 1) {
                location = textDraw.getPageTotalOffset();
                offset = textDraw.getPageInnerOffset();
            } else {
                location = textDraw.getTotalOffset();
                offset = textDraw.getInnerOffset();
            }
            // The long chapter location plus the inner offset is narrowed to int, so positions
            // past Integer.MAX_VALUE wrap.
            int readPosition = (int) (location + offset);
            int chapterOffset;
            if (isFileType(".umd")) {
                chapterOffset = UMDContents.findChapterOffset(readPosition, 2);
            } else {
                chapterOffset = -1;
            }
            // -1 from findChapterOffset means no chapter follows the read position, so the book
            // end is shown instead of a jump.
            if (chapterOffset == -1) {
                showBookEnd(-1);
                return;
            }
            handler.sendEmptyMessage(4);
            TextDraw draw = textDraw;
            if (draw != null) {
                draw.setWaiting(true);
                textDraw.setOffset(chapterOffset, 0, true, false);
            }
            refreshReadState();
            return;
        }
        // This online check matches the start of the URL case-insensitively and always passes
        // fromAuto as false. The check above matches anywhere in the URL and passes fromAuto
        // through.
        String primevalUrl = getIntent().getStringExtra("key_primeval_url");
        if (primevalUrl != null && (primevalUrl.toLowerCase().startsWith("ndaction:readonline")
                || primevalUrl.toLowerCase().startsWith("ndaction:listenonline"))) {
            com.tormelin.changdulib.util.Logger.d("endShow===================================55555555544444");
            loadNextOnlineChapter(toNext, type, isNeedAnim, false);
            return;
        }
        // TXT files and same-screen types skip the end animation and open the next file directly.
        if (!isFileType(".txt") && !isSameScreen(type)) {
            TextDraw draw = textDraw;
            if (draw != null && draw.canAnimate() && isNeedAnim) {
                (pageRenderer = new com.tormelin.bookread.text.textpanel.TouchState(null)).setType(type);
                pageRenderer.setToNext(toNext);
                pageRenderer.setFromTouch(fromTouch);
                com.tormelin.changdulib.util.Logger.d("endShow===================================5555555555555");
                textDraw.startEndAnimation(2);
                return;
            }
        }
        com.tormelin.changdulib.util.Logger.d("endShow===================================444444isNeedAnim:" + isNeedAnim);
        // When no next file opens, the end state on textDraw is reset. The slide transition plays
        // only when a next file was opened.
        if (!openNextFile(toNext, type)) {
            textDraw.resetEndState();
        } else {
            playTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * loadData must run before getCount because it replaces menuAdapter. The grid is a single row
     * with one column per item, each allotted 64dp. Example: 5 items at density 2.0 give 640px of
     * width and 120px columns.
     */
    private void initMenu() {

        isNightMode = settingContent.isDayMode();
        loadData();
        int count = menuAdapter.getCount();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int width = (int) (count * 64 * density);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                width,
                LinearLayout.LayoutParams.MATCH_PARENT);

        chapterGrid2.setLayoutParams(param);

        chapterGrid2.setColumnWidth((int) (60 * density));
        // The spacing is 5 raw pixels and is not scaled by density like the width and column size.
        chapterGrid2.setHorizontalSpacing(5);
        chapterGrid2.setStretchMode(GridView.NO_STRETCH);
        chapterGrid2.setAdapter(menuAdapter);
        chapterGrid2.setNumColumns(count);

        // In endless mode the last item is selected.
        if (com.tormelin.util.AppHelper.isEnabled(com.tormelin.setting.SettingContent.getInstance().isEndlessMode())) {
            chapterGrid2.setSelection(menuAdapter.getCount() - 1);
        }
        initDragGrid();
    }

    private void updateLeftButtonBackground() {
        if (settingContent.isDayMode()) {
            findViewById(R.id.btn_left).setBackgroundResource(R.drawable.text_bg_night);
        } else {
            findViewById(R.id.btn_left).setBackgroundResource(R.drawable.text_bg_day);
        }
    }

    /**
     * Shows the note action popup for the current text selection. Paragraph comment is dropped
     * when the resource flag is off or the book is a net book. Share is dropped when sharing is
     * unavailable.
     */
    private ActionPopup showActionMenu(@ArrayRes int menuName, com.tormelin.favorite.data.FavoriteItem mNoteItem) {

        ActionPopup actionPopup = new ActionPopup(this);

        int[] array = com.tormelin.util.ResourceUtil.getIntArray(menuName);
        List<Integer> menuList = new ArrayList<>();
        for (int actionRedId : array) {
            switch (actionRedId) {
                case R.string.label_para_comment:
                    boolean isShowParagraphComment = getResources().getBoolean(R.bool.support_para_comment);
                    if (isShowParagraphComment) {
                        boolean isNetFavorite = com.tormelin.changdulib.util.BookUrlUtils.isNetBook(bookId);
                        if (!isNetFavorite) {
                            menuList.add(actionRedId);
                        }
                    }
                    break;
                case R.string.person_share:
                    if (com.tormelin.share.ShareHelper.isShareAvailable(this))
                        menuList.add(actionRedId);
                    break;
                default:
                    menuList.add(actionRedId);
                    break;
            }

        }

        actionPopup.setActions(menuList, new NoteMenuListener(mNoteItem));

        float dim = getResources().getDisplayMetrics().scaledDensity;

        // Rounds to pixels by adding 0.5 and truncating. A text size setting of 10 at
        // scaledDensity 1.5 gives 22 * 1.5 + 0.5 = 33.5, so 33.
        Float temp = new Float((settingContent.getTextSize() + 12) * dim + 0.5f);

        int textSize = temp.intValue();
        int lineHeight = (int) textDraw.getLineY(textDraw.getSelectionStartLine());

        int popLen = actionPopup.getHeight();
        // First tries above the selection start line, leaving 35dp between the popup bottom and
        // the line.
        int popDy = lineHeight - popLen - com.tormelin.util.AppHelper.dipToPx(35.0F);

        // In full screen the limit is -10dp, so the popup may sit slightly above the window top.
        // Otherwise the limit is the status bar height minus 10dp.
        int statusHeight = (com.tormelin.setting.SettingContent.getInstance().isFullScreen() ? 0
                : com.tormelin.common.StatusBarHelper.getStatusBarHeight(TextViewerActivity.this))
                - com.tormelin.util.AppHelper.dipToPx(10.0F);
        int slideHeight = 0;

        // not enough room above the selection: place the popup below it
        if (popDy < statusHeight) {
            // Below the selection end line: the line Y plus top margin, text size and 15dp.
            // slideHeight keeps that point, and a further 60dp is then added.
            popDy = (int) (textDraw.getLineY(textDraw.getSelectionEndLine())
                    + com.tormelin.util.AppHelper.dipToPx(com.tormelin.setting.SettingContent.getInstance().getTopMargin())
                    + textSize + com.tormelin.util.AppHelper.dipToPx(15.0F));
            slideHeight = popDy;
            popDy = popDy + com.tormelin.util.AppHelper.dipToPx(60.0F);
            actionPopup.arrow.setFlipped(false);
        }
        // The bottom edge, less the top margin, would pass the view height. With a valid PageSize
        // the popup is moved so it ends at the page bottom.
        if (popDy + popLen - com.tormelin.util.AppHelper.dipToPx(com.tormelin.setting.SettingContent.getInstance().getTopMargin())
                > textDraw.getViewHeight()) {
            if (com.tormelin.common.PageSize.getInstance().valid) {
                popDy = com.tormelin.common.PageSize.getInstance().bottom - popLen;

            }
            // The top offset is kept only if the popup still clears the selection and fits in the
            // view. Otherwise it is centred with the arrow flipped.
            if (popDy - (slideHeight - com.tormelin.util.AppHelper.dipToPx(15.0F)) > 0
                    && (textDraw.getViewHeight() - popDy) > popLen) {
                actionPopup.arrow.setFlipped(false);
                actionPopup.showAtLocation(textDraw.getRootView(), Gravity.TOP, 0,
                        popDy);
            } else {
                actionPopup.arrow.setFlipped(true);
                actionPopup.showAtLocation(textDraw.getRootView(), Gravity.CENTER, 0,
                        0);
            }
        } else {
            actionPopup.showAtLocation(textDraw.getRootView(), Gravity.TOP, 0,
                    popDy);
        }
        actionPopup.setFocusable(true);
        return actionPopup;
    }

    /**
     * Rounds to the nearest integer and clamps to 12..60. 11.4 gives 12 and 59.6 gives 60. NaN
     * rounds to 0 and so gives 12.
     */
    private int clampTextSize(float size) {
        int round = Math.round(size);
        if (round > 60) {
            round = 60;
        } else if (round < 12) {
            round = 12;
        }
        return round;
    }

    /**
     * With a buy status already present the chapter activity opens at once. Otherwise it opens
     * through showWaiting, and any exception there is logged rather than propagated.
     */
    private void checkPaymentAndRun() {
        prepareChapterData();

        if (com.tormelin.payment.PaymentManager2.getBuyStatus(bookId) != null) {
            openChapterActivity();
        } else {
            showWaiting(new Runnable() {

                @Override
                public void run() {
                    try {
                        TextViewerActivity.this.openChapterActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Runs only on the first call or after a theme change. Clearing isDefaultTheme makes later
     * calls do nothing until the theme changes.
     */
    private void applyTheme() {
        if (settingContent.isThemeChanged() || isDefaultTheme) {
            isDefaultTheme = false;
            try {
                com.tormelin.util.bars.NavigationBarStyler.apply(getWindow());
                if (guide != null)
                    guide.setDayMode(settingContent.isDayMode());
                if (chapterGrid != null && chapterGrid.getAdapter() != null
                        && chapterGrid.getAdapter() instanceof BaseAdapter) {
                    ((BaseAdapter) chapterGrid.getAdapter()).notifyDataSetChanged();
                }
                updateThemeViews(settingContent.isDayMode());

                if (progressSeekBar != null)
                    progressSeekBar.setThumb(com.tormelin.common.ThemeResources.getDrawable("seekbar_thumb_text", settingContent.isDayMode()));

                findViewById(R.id.btn_real_voice).
                        setBackgroundResource(com.tormelin.common.ThemeResources.getResourceId("drawable", "real_voice", settingContent.isDayMode()));

                if (settingContent.isDayMode()) {
                    findViewById(R.id.main_menu2).setBackgroundResource(R.color.uniform_block);
                    rootLayout.setBackgroundResource(R.color.uniform_block);
                    if (guide != null)
                        guide.setBackgroundRes(R.drawable.text_common_menu_bg_day);
                    if (listPanel != null)
                        listPanel.setBackgroundResource(R.color.uniform_block);
                    bottomMenuBar.setBackgroundResource(R.color.uniform_block);
                    com.tormelin.os.ViewUtil.setBackground(bottomBar2, null);

                    findViewById(R.id.id_line).setBackgroundResource(R.color.uniform_line);
                    // Padding is read before and reapplied after setBackgroundResource, because a
                    // background drawable with padding replaces the view's padding.
                    int[] paddings = new int[4];
                    View cv = findViewById(R.id.ll_percent);
                    getViewPaddings(paddings, cv);
                    cv.setBackgroundResource(R.drawable.dn_day_tv_percent_bg);
                    applyPadding(paddings, cv);
                } else {
                    rootLayout.setBackgroundResource(R.color.night_main_color);
                    findViewById(R.id.main_menu2).setBackgroundResource(R.color.dn_night_color);
                    guide.setBackgroundRes(R.drawable.text_common_menu_bg);
                    listPanel.setBackgroundResource(R.color.night_main_color);
                    bottomMenuBar.setBackgroundResource(R.color.night_main_color);
                    com.tormelin.os.ViewUtil.setBackground(bottomBar2, null);
                    findViewById(R.id.id_line).setBackgroundResource(R.color.night_textread_line);
                    int[] paddings = new int[4];
                    View cv = findViewById(R.id.ll_percent);
                    getViewPaddings(paddings, cv);
                    cv.setBackgroundResource(R.drawable.dn_night_tv_percent_bg);
                    applyPadding(paddings, cv);

                }
            } catch (Throwable e) {
                // Any Throwable, including OutOfMemoryError, ends the styling steps early and only
                // requests a garbage collection. The brightness icon and drawer refresh below
                // still run.
                System.gc();
            }
            if (brightnessIconView != null) {
                boolean isDay = com.tormelin.setting.SettingContent.getInstance().isDayMode();
                brightnessIconView.setImageDrawable(com.tormelin.common.
                        ThemeResources.getDrawable(com.tormelin.common.ThemeResources.Keys.Images
                                .SIMPLE_TRADITIONAL_SELECTOR, isDay));
            }
            if (drawerPanel != null) {
                drawerPanel.refresh(true);
            }
        }
    }
}
