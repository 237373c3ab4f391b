package com.tormelin.bookread.text.textpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tormelin.bookread.ReadAdvertiseManager;
import com.tormelin.bookread.text.PageState;
import com.tormelin.bookread.text.ReadLocation;
import com.tormelin.bookread.text.ReadSession;
import com.tormelin.bookread.text.TextBackgroundCache;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.layout.PageSnapshot;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.LayoutSource;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.readfile.TextPageLayout;
import com.tormelin.changdulib.reader.BookContent;
import com.tormelin.changdulib.reader.BookLoader;
import com.tormelin.changdulib.reader.ContentElement;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.setting.ReadSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader view: holds the text of one chapter (or one text file), sets it in pages with the
 * page engine of this package ({@link TextTypesetter}, {@link ReadParagraph}, {@link PageLayout})
 * and shows one page (page mode) or a strip of pages moved by pixels (scroll mode, read mode 1).
 *
 * <p>Positions are byte offsets in the file: a page starts at the offset of its first paragraph
 * ("location") plus a character offset in that paragraph ("sect offset", 0 for whole paragraphs).
 * The text is read in windows of paragraphs around the place shown, so a large file is never
 * read whole; the paragraph starts met on the way are kept as an index for going back.
 *
 * <p>The screen is told about changes through the handlers it sets: the draw-finish handler after
 * every page change (status line), the history handler when the place read changed, the tool
 * control handler (what 1) when auto scrolling cannot go on, the init-finish handler once the
 * first page is ready.
 */
public class TextDraw extends View {

    /** A page of text. */
    public static final PageState STATE_NORMAL = new PageState(true);
    /** The page asks to buy the chapter. */
    public static final PageState STATE_CHARGE = new PageState(false);
    /** Past the last page of the chapter. */
    public static final PageState STATE_CHAPTER_END = new PageState(false);
    /** Past the last page of the book. */
    public static final PageState STATE_BOOK_END = new PageState(false);

    /** Pixels a finger must move before a touch counts as a swipe. */
    public static final int slideThreshold = 20;

    /** Paragraphs read per window. */
    private static final int WINDOW = 160;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextTypesetter typesetter;

    private BookContent content;
    private String bookPath;
    private String filePath;
    private String chapterName;
    private String chapterTitle2;
    private String bookId;
    private String url;
    private int chapterIndex;
    private ReadLocation readLocation;

    /** Paragraph start offsets from the start of the file, as far as read. */
    private final List<Long> paraIndex = new ArrayList<Long>();
    private long indexedEnd = -1;
    private boolean indexComplete;

    /** The paragraphs of the window, their start offsets and the first one's number. */
    private final List<ReadParagraph> paragraphs = new ArrayList<ReadParagraph>();
    private final List<Long> paragraphStarts = new ArrayList<Long>();
    private int windowFirst;
    private boolean windowAtEnd;
    private long windowEnd;

    /** The pages of the window and, for each, {first paragraph, end paragraph (excl.)}. */
    private final ArrayList<PageLayout> pages = new ArrayList<PageLayout>();
    private final List<int[]> pageRanges = new ArrayList<int[]>();
    private int pageIndex;

    /** The place asked for, used when pages are (re)built. */
    private long location;
    /** A place below 0 was asked for: the text's last page (a turn back from the chapter after). */
    private boolean toLastPage;
    private int sectOffset;
    private int actualOffset;

    private PageState drawState = STATE_NORMAL;
    private boolean waiting;
    private boolean loaded;
    private boolean loading;
    private boolean emptyView;
    private boolean drawableCache;
    private boolean initNotified;
    private boolean preLoadFinish;
    private boolean released;
    private boolean stopped;

    /** Scroll mode: pixels the strip is moved past the top of the current page. */
    private float scrollY;
    private int speed = 1;
    private boolean autoScrolling;
    private boolean scrolling;
    private int skipPixel;

    private boolean animating;
    /** The page animation (0 curl, 1 slide, 3 none) the screen set; below 0 the setting's. */
    private int pageAnimType = -1;
    private boolean selecting;
    private int selectionStartLine = -1;
    private int selectionEndLine = -1;
    private Rect highlightArea;
    private String keywords;
    private boolean keyWorkRequest;

    private boolean menuShow, settingPanelShow, searchPanelShow, listenSettingShow, rollingShow,
            rollingPanelVisible, brightShow, hEShow, popWndShowing, noting, noteEditing, action, support;

    private Handler historyHandler;
    private Handler drawFinishHandler;
    private Handler toolControlHandler;
    private Handler initFinishHandler;
    private Handler adjustScrollHandler;

    private final ReadSession readSession = new ReadSession();
    private final SelectionHelper selectionHelper = new SelectionHelper();
    private final TurnPageHelper turnPageHelper = new TurnPageHelper();
    private final PageScroller pageScroller = new PageScroller();

    private float downX, downY;
    private boolean touchMoved;
    private boolean longPressed;
    /** The paragraph held for a note and its place in the file (start, end). */
    private ReadParagraph selectedParagraph;
    private long selectionStart;
    private long selectionEnd;

    /** A finger held still on the page selects the paragraph under it and offers its note actions. */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (!touchMoved && selectParagraphAt(downY) && getContext() instanceof TextViewerActivity) {
                longPressed = true;
                ((TextViewerActivity) getContext()).showNoteMenu();
            }
        }
    };

    /** The text selection: a range of lines on the page shown. */
    public class SelectionHelper {
        public void clear() {
            selecting = false;
            selectionStartLine = -1;
            selectionEndLine = -1;
            invalidate();
        }

        public boolean hasSelection() {
            return selectionStartLine >= 0 && selectionEndLine >= selectionStartLine;
        }
    }

    /**
     * A page turn under way. In paged reading the turn of page animation type 0 (curl) or 1
     * (slide) is played from a picture of the page left to one of the page come to; type 3 and
     * scroll reading turn at once.
     */
    public class TurnPageHelper {
        private static final long DURATION = 300;
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint backPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shadowPaint = new Paint();
        private final Matrix mirror = new Matrix();
        private ValueAnimator animator;
        private Bitmap from;
        private Bitmap to;
        private float progress;
        private boolean back;
        private int type;

        void turn(boolean forward) {
            cancel();
            int anim = pageAnimType >= 0 ? pageAnimType : ReadSettings.getInstance().getPageAnimType();
            PageLayout before = getCurrentPageLayout();
            boolean play = (anim == 0 || anim == 1) && before != null && ReadSettings.getInstance().isTurnAnimation()
                    && !PanelLayoutHelper.isScrollMode() && getWidth() > 0 && getHeight() > 0;
            long start = before != null ? before.getStart() : -1;
            Bitmap shot = play ? snapshot() : null;
            turnNow(forward);
            PageLayout after = getCurrentPageLayout();
            if (shot == null || after == null || after.getStart() == start) {
                // no animation, or the turn left the text (a chapter change): the page shows at once
                if (shot != null) {
                    shot.recycle();
                }
                return;
            }
            from = shot;
            to = snapshot();
            type = anim;
            back = !forward;
            progress = 0f;
            animating = true;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animator == animation) {
                        animator = null;
                        finish();
                    }
                }
            });
            animator.start();
        }

        private Bitmap snapshot() {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawPageContent(new Canvas(bitmap));
            return bitmap;
        }

        /** Draws the turn at its progress; false when no turn is under way. */
        boolean draw(Canvas canvas) {
            if (from == null || to == null) {
                return false;
            }
            int w = getWidth();
            int h = getHeight();
            // a turn back plays the forward turn in reverse, from the page before to the page shown
            Bitmap leaving = back ? to : from;
            Bitmap coming = back ? from : to;
            float p = back ? 1f - progress : progress;
            if (type == 1) {
                // slide: the page left moves out to the left and pushes the next one in
                float x = -p * w;
                canvas.drawBitmap(leaving, x, 0, bitmapPaint);
                canvas.drawBitmap(coming, x + w, 0, bitmapPaint);
                return true;
            }
            // curl: the right edge of the page left is folded over to the left; the fold lies half
            // way between the edge and the page's right side, the back of the page shows over it
            float fold = w * (1f - p);
            float edge = 2f * fold - w;
            canvas.drawBitmap(coming, 0, 0, bitmapPaint);
            canvas.save();
            canvas.clipRect(0, 0, fold, h);
            canvas.drawBitmap(leaving, 0, 0, bitmapPaint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(Math.max(0f, edge), 0, fold, h);
            mirror.setScale(-1f, 1f);
            mirror.postTranslate(2f * fold, 0f);
            backPaint.setColorFilter(com.tormelin.common.PageCurlHelper.getColorFilter());
            canvas.drawBitmap(leaving, mirror, backPaint);
            canvas.restore();
            float shadow = Math.min(w - fold, 24f * getResources().getDisplayMetrics().density);
            if (shadow > 0) {
                shadowPaint.setShader(new LinearGradient(fold, 0, fold + shadow, 0, 0x55000000, 0, Shader.TileMode.CLAMP));
                canvas.drawRect(fold, 0, fold + shadow, h, shadowPaint);
            }
            return true;
        }

        private void finish() {
            animating = false;
            if (from != null) {
                from.recycle();
            }
            if (to != null) {
                to.recycle();
            }
            from = to = null;
            invalidate();
        }

        /** Ends a turn under way: the page come to shows. */
        public void cancel() {
            ValueAnimator running = animator;
            animator = null;
            if (running != null) {
                running.cancel();
            }
            finish();
        }
    }

    /** The automatic scroller of scroll mode. */
    public class PageScroller {
        public void stop() {
            autoScrolling = false;
            scrolling = false;
        }
    }

    public TextDraw(Context context, String bookPath, ArrayList<PageLayout> pageData, long[] lineData,
                    int chapterIndex, ReadLocation location, String filePath) {
        super(context);
        init(bookPath, pageData, chapterIndex, filePath);
        this.readLocation = location;
        if (location != null) {
            this.location = location.getLocation();
            this.sectOffset = location.getSectOffset();
        }
    }

    public TextDraw(Context context, String bookPath, ArrayList<PageLayout> pageData, long[] lineData,
                    int chapterIndex, String chapterName, String filePath) {
        super(context);
        init(bookPath, pageData, chapterIndex, filePath);
        this.chapterName = chapterName;
    }

    private void init(String bookPath, ArrayList<PageLayout> pageData, int chapterIndex, String filePath) {
        this.bookPath = bookPath;
        this.filePath = filePath;
        this.chapterIndex = chapterIndex;
        setFocusable(true);
        applyPaint();
        int restored = PageRenderer.getInstance().takePageState();
        if (restored >= 0) {
            drawState = stateOf(restored);
        }
        // pages kept by a page cache are reused as pool entries; they are laid out again at this
        // view's size
        if (pageData != null) {
            for (PageLayout page : pageData) {
                if (page != null) {
                    PagePool.getInstance().recycle(page);
                }
            }
        }
    }

    private static PageState stateOf(int code) {
        switch (code) {
            case 1:
                return STATE_CHARGE;
            case 2:
                return STATE_CHAPTER_END;
            case 3:
                return STATE_BOOK_END;
            default:
                return STATE_NORMAL;
        }
    }

    /** The code a page cache stores the draw state under (see {@link PageRenderer}). */
    public int getDrawStateCode() {
        if (drawState == STATE_CHARGE) return 1;
        if (drawState == STATE_CHAPTER_END) return 2;
        if (drawState == STATE_BOOK_END) return 3;
        return 0;
    }

    // ------------------------------------------------------------------ content

    /** Sets the text shown: a chapter file (or any book content), its book and place in the book. */
    public void initContent(BookContent bookContent, String path, String bookId, String url, int chapterIndex,
                            String chapterName, String filePath) {
        if (bookContent != content) {
            closeContent();
        }
        this.content = bookContent;
        if (path != null) {
            this.bookPath = path;
        }
        this.bookId = bookId;
        this.url = url;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
        if (filePath != null) {
            this.filePath = filePath;
        }
        resetIndex();
        requestPages();
    }

    /** The next chapter is shown from its start. */
    public void setNextChaptLoad(BookContent bookContent, String chapterPath, String url, int chapterIndex,
                                 String chapterName) {
        location = 0;
        sectOffset = 0;
        actualOffset = 0;
        initContent(bookContent, chapterPath, bookId, url, chapterIndex, chapterName, filePath);
    }

    /** Another chapter (or file) replaces the text; a null content is read from chapterPath. */
    public void setChangeTONextChaptLoad(BookContent bookContent, String chapterPath, int chapterIndex,
                                         String chapterName) {
        location = 0;
        sectOffset = 0;
        initContent(bookContent, chapterPath, bookId, url, chapterIndex, chapterName, filePath);
    }

    /** Reads the chapter again from its file, e.g. after it was bought or downloaded. */
    public void reloadChapter() {
        if (content != null) {
            try {
                content.close();
            } catch (Exception e) {
                Logger.d(e);
            }
        }
        resetIndex();
        requestPages();
    }

    private void closeContent() {
        if (content != null) {
            try {
                content.close();
            } catch (Exception e) {
                Logger.d(e);
            }
        }
        content = null;
    }

    private void resetIndex() {
        paraIndex.clear();
        indexedEnd = -1;
        indexComplete = false;
        paragraphs.clear();
        paragraphStarts.clear();
        windowFirst = 0;
        windowAtEnd = false;
        clearPages();
    }

    private BookContent ensureContent() {
        if (content == null && !TextUtils.isEmpty(bookPath) && new File(bookPath).isFile()) {
            // a UMD, CHM or EPUB book shows its text (the chapter at chapterIndex) from a text file
            content = new BookLoader(com.tormelin.bookread.chm.ChapterTextFiles.readablePath(bookPath, chapterIndex), 0);
        }
        if (content != null && !content.isOpen()) {
            try {
                content.open();
            } catch (IOException e) {
                Logger.d(e);
            }
        }
        return content;
    }

    private long positionOf(BookContent c) {
        return c instanceof BookLoader ? ((BookLoader) c).getLocation() : c.getOffset();
    }

    /** Extends the paragraph index up to the paragraph holding position (or the end). */
    private void indexUpTo(long position) {
        BookContent c = ensureContent();
        if (!(c instanceof BookLoader) || indexComplete) {
            return;
        }
        BookLoader loader = (BookLoader) c;
        long saved = positionOf(loader);
        try {
            if (indexedEnd < 0) {
                loader.seekTo(0, false);
                indexedEnd = positionOf(loader);
            } else {
                loader.seekTo(indexedEnd, false);
            }
            while (indexedEnd <= position) {
                ContentElement element = loader.readContent();
                if (element == null || element.getEndOffset() <= indexedEnd) {
                    indexComplete = true;
                    break;
                }
                paraIndex.add(element.getStartOffset());
                indexedEnd = element.getEndOffset();
            }
        } catch (IOException e) {
            Logger.d(e);
            indexComplete = true;
        } finally {
            try {
                loader.seekTo(saved, false);
            } catch (IOException e) {
                Logger.d(e);
            }
        }
    }

    /** The number of the paragraph holding position, from the start of the file. */
    private int paragraphAt(long position) {
        indexUpTo(position);
        int lo = 0;
        int hi = paraIndex.size() - 1;
        if (hi < 0) {
            return 0;
        }
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (paraIndex.get(mid) <= position) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    /** Reads the window of paragraphs starting with paragraph number first. */
    private void readWindow(int first) {
        try {
            readWindowAt(first);
        } catch (IOException e) {
            Logger.d(e);
            windowAtEnd = true;
        }
    }

    private void readWindowAt(int first) throws IOException {
        paragraphs.clear();
        paragraphStarts.clear();
        windowAtEnd = false;
        BookContent c = ensureContent();
        if (c == null || typesetter == null) {
            windowAtEnd = true;
            return;
        }
        first = Math.max(0, first);
        long start = 0;
        if (c instanceof BookLoader) {
            if (first > 0) {
                while (paraIndex.size() <= first && !indexComplete) {
                    indexUpTo(Math.max(0, indexedEnd));
                }
                if (first >= paraIndex.size()) {
                    first = Math.max(0, paraIndex.size() - 1);
                }
                start = paraIndex.isEmpty() ? 0 : paraIndex.get(first);
            }
        } else {
            first = 0;
        }
        windowFirst = first;
        if (c instanceof BookLoader) {
            ((BookLoader) c).seekTo(start, false);
        } else {
            c.seek(start, true);
        }
        ReadSettings settings = ReadSettings.getInstance();
        while (paragraphs.size() < WINDOW) {
            long pos = positionOf(c);
            ReadParagraph p = ReadParagraph.create(c, typesetter, settings, chapterName, bookId, chapterIndex, 0,
                    getContext());
            if (p == null) {
                // a blank paragraph gives none; only a read that no longer moves is the end
                long now = positionOf(c);
                if (now > pos && now < c.getSize()) {
                    continue;
                }
                windowAtEnd = true;
                break;
            }
            if (!TextUtils.isEmpty(keywords)) {
                p.setHighlightKeyword(keywords);
            }
            paragraphs.add(p);
            paragraphStarts.add(pos);
        }
        windowEnd = positionOf(c);
    }

    // ------------------------------------------------------------------ pages

    private void applyPaint() {
        ReadSettings settings = ReadSettings.getInstance();
        // the size setting is a level: text is (level + 12) dp, as ReadParagraph measures it
        paint.setTextSize((int) (0.5f + (settings.getFontSize() + 12) * getResources().getDisplayMetrics().density));
        paint.setColor(settings.getTextColor());
        paint.setFakeBoldText(settings.getBoldSetting() != null);
        paint.setTextSkewX(settings.getItalicSetting() != null ? -0.3f : 0f);
        paint.setTypeface(fontFace(settings.getFontName()));
    }

    /** The font face chosen in the font menu: its file in the font folder; the system font when none. */
    private static Typeface fontFace(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (String ext : new String[]{".ttf", ".otf", ".ttc"}) {
                File file = new File(StoragePaths.getAbsolutePath("/fonts"), name + ext);
                if (file.isFile()) {
                    try {
                        return Typeface.createFromFile(file);
                    } catch (RuntimeException e) {
                        Logger.d(e);
                    }
                }
            }
        }
        return Typeface.DEFAULT;
    }

    private void makeTypesetter() {
        int w = Math.max(1, getWidth() - LayoutConstants.LEFT_MARGIN - LayoutConstants.RIGHT_MARGIN);
        if (typesetter == null) {
            typesetter = new TextTypesetter(paint, w, ReadSettings.getInstance().getWordSpacing()) {
            };
        } else {
            typesetter.measureTextBounds(paint, w, ReadSettings.getInstance().getWordSpacing());
        }
    }

    private void clearPages() {
        for (PageLayout page : pages) {
            if (page.shouldInjectAd) {
                ReadAdvertiseManager.getInstance().removePageAd(page);
            }
            PagePool.getInstance().recycle(page);
        }
        pages.clear();
        pageRanges.clear();
        pageIndex = 0;
        scrollY = 0;
    }

    private int pageLimit() {
        int[] insets = LayoutConstants.getInsets();
        return getHeight() - insets[3] - LayoutConstants.getLayoutSizes()[0];
    }

    private PageLayout newPage() {
        PageLayout page = PagePool.getInstance().obtain();
        int limit = pageLimit();
        if (page == null) {
            page = new PageLayout(getWidth(), getHeight(), limit, ReadSettings.getInstance().isHeaderVisible());
        } else {
            page.reinitialize(getWidth(), getHeight(), limit, ReadSettings.getInstance().isHeaderVisible());
        }
        page.setScrollMode(PanelLayoutHelper.isScrollMode());
        decideAd(page);
        return page;
    }

    /** The ad settings of the chapter shown (a chapter read online); a book file of its own has none. */
    private BookFileInfo adBook() {
        return content instanceof LayoutSource ? ((LayoutSource) content).getLayout() : null;
    }

    /**
     * Before a page is laid out, ReadAdvertiseManager decides whether it carries an ad slot (it
     * looks at the page and the three laid out before it); a slot takes the bottom of the text
     * area, where the reader's ad layer shows the ad, and the text stops above it.
     */
    private void decideAd(PageLayout page) {
        page.shouldInjectAd = false;
        page.adTopY = page.adBottomY = 0;
        BookFileInfo book = adBook();
        if (book == null) {
            return;
        }
        PageBuffer<PageLayout> buffer = new PageBuffer<PageLayout>();
        for (int i = Math.max(0, pages.size() - 3); i < pages.size(); i++) {
            buffer.add(pages.get(i));
        }
        buffer.add(page);
        ReadAdvertiseManager.getInstance().decideAdForPage(book, page, buffer);
        if (page.shouldInjectAd) {
            page.pageBottom = pageLimit();
            page.adOffsetY = page.pageBottom - ReadAdvertiseManager.getInstance().getAdHeight();
        }
    }

    /** The ad views of the pages shown are placed over them; the other pages' views go off screen. */
    private void layoutAds() {
        ReadAdvertiseManager ads = ReadAdvertiseManager.getInstance();
        PageBuffer<PageLayout> buffer = new PageBuffer<PageLayout>();
        for (PageLayout p : pages) {
            buffer.add(p);
        }
        ads.updateVisibility(buffer);
        PageLayout page = getCurrentPageLayout();
        if (page == null) {
            return;
        }
        ads.layoutPageAd(page, 0, (int) -scrollY);
        if (scrollY > 0 && pageIndex + 1 < pages.size()) {
            ads.layoutPageAd(pages.get(pageIndex + 1), 0, (int) (getHeight() - scrollY));
        }
    }

    /** Pages of a chapter that no longer carries ads (bought free of them) give up their slots. */
    private void refreshAds() {
        BookFileInfo book = adBook();
        if (book != null && book.bookInfo != null) {
            return;
        }
        PageBuffer<PageLayout> buffer = new PageBuffer<PageLayout>();
        for (PageLayout p : pages) {
            buffer.add(p);
        }
        for (PageLayout p : pages) {
            if (p.shouldInjectAd) {
                ReadAdvertiseManager.getInstance().refreshPageAd(book, p, buffer);
            }
        }
    }

    /**
     * Sets the window's paragraphs in pages. A text paragraph that runs past the bottom goes on
     * at the top of the next page from the first line that did not fit; any other paragraph that
     * does not fit starts the next page.
     */
    private void buildPages() {
        clearPages();
        if (paragraphs.isEmpty()) {
            return;
        }
        float top = firstLineTop();
        int limit = pageLimit();
        PageLayout page = newPage();
        int first = 0;
        long pageStartOffset = paragraphStarts.get(0);
        float y = top;
        int guard = 0;
        for (int i = 0; i < paragraphs.size() && guard < 10000; i++, guard++) {
            ReadParagraph p = paragraphs.get(i);
            int startLine = 0;
            float bottom = layoutOn(page, p, y);
            boolean pageEmpty = page.getParagraphs().isEmpty();
            if (bottom > limit && !pageEmpty && (y > limit || nothingFits(p, startLine))) {
                // the paragraph starts the next page
                finishPage(page, first, i, pageStartOffset, paragraphStarts.get(i));
                page = newPage();
                first = i;
                pageStartOffset = paragraphStarts.get(i);
                bottom = layoutOn(page, p, top);
            }
            page.addParagraph(p);
            // a text paragraph cut at the bottom goes on on the next page
            while (p instanceof TextPageLayout && p.getVisibleLines() > startLine && guard++ < 10000) {
                int line = p.getVisibleLines();
                long cut = p.getLineStartOffset(line);
                finishPage(page, first, i + 1, pageStartOffset, cut);
                ReadParagraph rest = ReadParagraph.copyOf(p);
                page = newPage();
                first = i;
                pageStartOffset = cut;
                if (rest == null) {
                    bottom = top;
                    break;
                }
                rest.isLastLine(line);
                startLine = line;
                bottom = layoutOn(page, rest, top);
                page.addParagraph(rest);
                p = rest;
            }
            y = bottom + ReadSettings.getInstance().getParagraphGap();
        }
        finishPage(page, first, paragraphs.size(), pageStartOffset, windowEnd);
    }

    /** The baseline of the first line: below the insets and the status line over the text. */
    private float firstLineTop() {
        return LayoutConstants.getInsets()[1] + LayoutConstants.getLayoutSizes()[0] + paint.getTextSize();
    }

    /** True when a paragraph laid out past the bottom showed none of its lines. */
    private static boolean nothingFits(ReadParagraph p, int startLine) {
        if (p instanceof TextPageLayout) {
            int line = p.getVisibleLines();
            return line != -1 && line <= startLine;
        }
        return true;
    }

    private float layoutOn(PageLayout page, ReadParagraph p, float y) {
        try {
            return page.layoutParagraph(p, y, paint);
        } catch (Throwable e) {
            Logger.d(e);
            return y;
        }
    }

    private void finishPage(PageLayout page, int first, int end, long startOffset, long endOffset) {
        page.setStartOffset(startOffset);
        page.setEndOffset(endOffset);
        pages.add(page);
        pageRanges.add(new int[]{first, end});
    }

    private int pageOf(long position) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i).getStart() <= position) {
                return i;
            }
        }
        return 0;
    }

    /** Reads the window around the place asked for and sets it in pages. */
    private void layoutAt(long position) {
        if (getWidth() <= 0 || getHeight() <= 0 || released) {
            return;
        }
        loading = true;
        try {
            makeTypesetter();
            if (ensureContent() == null) {
                clearPages();
                setDrawState(STATE_BOOK_END);
                return;
            }
            int para = position > 0 ? paragraphAt(position) : 0;
            if (toLastPage) {
                // the window before the text's last paragraph, which it reaches
                para = Math.max(0, paragraphAt(Long.MAX_VALUE) - WINDOW / 2);
            }
            readWindow(para);
            if (para > 0 && windowFirst == para && !toLastPage) {
                startWindowAt(position);
            }
            buildPages();
            pageIndex = toLastPage ? Math.max(0, pages.size() - 1) : pageOf(position);
            toLastPage = false;
            loaded = true;
            setDrawState(pages.isEmpty() ? STATE_CHAPTER_END : STATE_NORMAL);
        } finally {
            loading = false;
        }
        if (!initNotified) {
            initNotified = true;
            send(initFinishHandler, 0);
        }
        pageChanged();
    }

    /**
     * The window's first page starts at the place asked for: the text paragraph holding it is
     * taken from the line the place is on.
     */
    private void startWindowAt(long position) {
        ReadParagraph first = paragraphs.isEmpty() ? null : paragraphs.get(0);
        if (!(first instanceof TextPageLayout)) {
            return;
        }
        for (int line = first.getTotalLines(); line > 0; line--) {
            long at = first.getLineStartOffset(line);
            if (at <= position && at > paragraphStarts.get(0)) {
                ReadParagraph rest = ReadParagraph.copyOf(first);
                rest.isLastLine(line);
                paragraphs.set(0, rest);
                paragraphStarts.set(0, at);
                return;
            }
        }
    }

    private void requestPages() {
        loaded = false;
        if (getWidth() > 0 && getHeight() > 0) {
            layoutAt(location);
        }
        invalidate();
    }

    private void setDrawState(PageState state) {
        if (state == STATE_NORMAL) {
            state.setAvailable(true);
        }
        drawState = state;
    }

    private static void send(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /** Only the page shown and its neighbours keep their drawn bitmaps; the others draw again. */
    private void trimBitmaps() {
        for (int i = 0; i < pages.size(); i++) {
            if (Math.abs(i - pageIndex) > 1) {
                PageCanvas canvas = pages.get(i).getPageCanvas();
                if (canvas != null) {
                    canvas.releaseCacheBitmap();
                }
            }
        }
    }

    /** The page shown changed: remember the place and tell the screen. */
    private void pageChanged() {
        trimBitmaps();
        PageLayout page = getCurrentPageLayout();
        if (page != null) {
            location = page.getStart();
            sectOffset = 0;
        }
        layoutAds();
        invalidate();
        send(drawFinishHandler, 0);
        send(historyHandler, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            if (getContext() instanceof Activity) {
                TextBackgroundCache.getInstance().setup((Activity) getContext(), w, h);
            }
            // the ad slot is sized to the page (its width within the reading margins)
            ReadAdvertiseManager.getInstance().setPageSize(w, h);
            layoutAt(location);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && turnPageHelper.draw(canvas)) {
            return;
        }
        drawPageContent(canvas);
    }

    private void drawPageContent(Canvas canvas) {
        canvas.drawColor(ReadSettings.getInstance().getBackgroundColor());
        if (stopped || emptyView && !loaded) {
            return;
        }
        PageLayout page = getCurrentPageLayout();
        if (page == null) {
            return;
        }
        try {
            // auto paging by pixels moves the strip in paged reading too
            if (PanelLayoutHelper.isScrollMode() || scrollY > 0) {
                page.drawScrolled(canvas, -scrollY, paint);
                PageLayout next = pageIndex + 1 < pages.size() ? pages.get(pageIndex + 1) : null;
                if (next != null && scrollY > 0) {
                    next.drawScrolled(canvas, getHeight() - scrollY, paint);
                }
            } else {
                page.drawPage(canvas, 0, 0, paint);
            }
        } catch (Throwable e) {
            Logger.d(e);
        }
        if (highlightArea != null) {
            int old = paint.getColor();
            paint.setColor(0x3300a0ff);
            canvas.drawRect(highlightArea, paint);
            paint.setColor(old);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!loaded || waiting) {
            return false;
        }
        int w = getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animating) {
                    turnPageHelper.cancel();
                }
                downX = event.getX();
                downY = event.getY();
                touchMoved = false;
                longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                hitTest(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > slideThreshold || Math.abs(event.getY() - downY) > slideThreshold) {
                    touchMoved = true;
                    removeCallbacks(longPress);
                }
                if (PanelLayoutHelper.isScrollMode() && touchMoved) {
                    float dy = downY - event.getY();
                    if (dy < 0 && pageIndex == 0 && scrollY + dy < 0 && windowFirst > 0 && !pages.isEmpty()) {
                        // the text before the window is read in before the strip moves up
                        long start = pages.get(0).getStart();
                        float kept = scrollY;
                        readWindow(windowFirst - WINDOW / 2);
                        buildPages();
                        pageIndex = pageOf(start);
                        scrollY = kept;
                    }
                    scrollBy(dy);
                    downY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (longPressed) {
                    return true;
                }
                if (!touchMoved && selecting) {
                    // a tap ends the selection of a note
                    clearNoteSelection();
                    return true;
                }
                if (!touchMoved && hitTest(event)) {
                    // a button drawn on the page (the pay panel, a chapter link) took the tap
                    return true;
                }
                boolean middle = downX >= w / 3f && downX <= w * 2 / 3f;
                if (!touchMoved && (middle || menuShow)) {
                    // a tap in the middle of the page (anywhere while a menu shows) opens or closes the screen's menu
                    openMenu();
                    return true;
                }
                if (PanelLayoutHelper.isScrollMode()) {
                    return true;
                }
                float dx = event.getX() - downX;
                if (touchMoved && Math.abs(dx) > slideThreshold) {
                    turn(dx < 0);
                } else if (!touchMoved) {
                    turn(downX > w / 2f);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                return true;
            default:
                return true;
        }
    }

    /** Hands a press or a tap to what is drawn on the page shown (the views of its paragraphs). */
    private boolean hitTest(MotionEvent event) {
        PageLayout page = getCurrentPageLayout();
        float y = event.getY() + (PanelLayoutHelper.isScrollMode() ? scrollY : 0);
        return page != null && page.hitTestAt(event.getX(), y, event.getActionMasked());
    }

    private void openMenu() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        }
    }

    private void turn(boolean forward) {
        turnPageHelper.turn(forward);
    }

    private void turnNow(boolean forward) {
        if (forward) {
            nextPage();
        } else {
            try {
                previousPage();
            } catch (IOException e) {
                Logger.d(e);
            }
        }
    }

    // ------------------------------------------------------------------ paging

    public boolean hasNextPage() {
        return pageIndex + 1 < pages.size() || !windowAtEnd;
    }

    /** Shows the next page; past the last one the screen is told the chapter ended. */
    public boolean nextPage() {
        if (pageIndex + 1 < pages.size()) {
            pageIndex++;
            scrollY = 0;
            pageChanged();
            return true;
        }
        if (!windowAtEnd && !pageRanges.isEmpty()) {
            long lastStart = pages.get(pages.size() - 1).getStart();
            long start = pages.get(pages.size() - 1).getEnd();
            readWindow(paragraphAt(start));
            buildPages();
            pageIndex = pageOf(start);
            if (!pages.isEmpty()) {
                pageChanged();
                return true;
            }
            // only blank lines were left: the last page stays and the text ends there
            readWindow(paragraphAt(lastStart));
            buildPages();
            pageIndex = Math.max(0, pages.size() - 1);
            windowAtEnd = true;
        }
        setDrawState(STATE_CHAPTER_END);
        if (getContext() instanceof TextViewerActivity) {
            ((TextViewerActivity) getContext()).onEndShow();
        }
        return false;
    }

    /**
     * Shows the previous page; before the first one the screen is asked for the chapter before.
     * Throws when the text before the window cannot be read.
     */
    public void previousPage() throws IOException {
        if (pageIndex > 0) {
            pageIndex--;
            scrollY = 0;
            setDrawState(STATE_NORMAL);
            pageChanged();
            return;
        }
        if (windowFirst > 0 && !pages.isEmpty()) {
            long start = pages.get(0).getStart();
            readWindowAt(windowFirst - WINDOW / 2);
            buildPages();
            // the page before the one that started at start (or the page holding text before it)
            int k = pageOf(start);
            if (k > 0 && k < pages.size() && pages.get(k).getStart() >= start) {
                k--;
            }
            pageIndex = k;
            setDrawState(STATE_NORMAL);
            pageChanged();
            return;
        }
        if (getContext() instanceof TextViewerActivity) {
            ((TextViewerActivity) getContext()).showPrevPage();
        }
    }

    public boolean pageDown() {
        return nextPage();
    }

    /** Turns one page; backward when forward is false. */
    public boolean turnPage(boolean backward) {
        if (backward) {
            boolean had = pageIndex > 0 || windowFirst > 0;
            turn(false);
            return had;
        }
        return nextPage();
    }

    public void jumpToPage(int page) {
        if (page >= 0 && page < pages.size()) {
            pageIndex = page;
            scrollY = 0;
            pageChanged();
        }
    }

    // ------------------------------------------------------------------ scroll mode

    /** Reads the window again from the page shown, so the pages after it are there to draw. */
    private void extendForward() {
        PageLayout current = getCurrentPageLayout();
        if (current == null) {
            return;
        }
        long start = current.getStart();
        readWindow(paragraphAt(start));
        buildPages();
        pageIndex = pageOf(start);
    }

    private boolean scrollBy(float dy) {
        if (pages.isEmpty()) {
            return false;
        }
        float h = Math.max(1, getHeight());
        scrollY += dy;
        boolean moved = true;
        int guard = 0;
        while (guard++ < 1000) {
            if (pageIndex + 1 >= pages.size() && scrollY > 0 && !windowAtEnd) {
                float kept = scrollY;
                extendForward();
                scrollY = kept;
            }
            if (pageIndex + 1 >= pages.size() && scrollY > 0) {
                // nothing below the last page
                scrollY = 0;
                moved = false;
                break;
            }
            if (scrollY >= h) {
                pageIndex++;
                scrollY -= h;
                continue;
            }
            if (scrollY < 0) {
                if (pageIndex > 0) {
                    pageIndex--;
                    scrollY += h;
                    continue;
                }
                scrollY = 0;
                moved = false;
            }
            break;
        }
        trimBitmaps();
        PageLayout page = getCurrentPageLayout();
        if (page != null) {
            location = page.getStart();
        }
        layoutAds();
        invalidate();
        send(drawFinishHandler, 0);
        if (!moved && dy > 0) {
            send(toolControlHandler, 1);
        }
        return moved;
    }

    /** Moves the strip by n pixels; false when it cannot move further. */
    public boolean scrollPixels(int n) {
        skipPixel = n;
        return scrollBy(n);
    }

    /** One step of auto scrolling: the step is scaled by the speed setting. */
    public boolean scrollStep(int step) {
        int s = Math.max(1, step * Math.max(1, speed) / 5);
        skipPixel = s;
        return scrollBy(s);
    }

    public void scrollPages(int count) {
        for (int i = 0; i < count; i++) {
            if (!scrollBy(getHeight())) {
                break;
            }
        }
    }

    public void scrollDown(boolean smooth) {
        scrollBy(getHeight() - paint.getTextSize() * 2);
    }

    /** Moves the strip up by a screen, reading the text before the window when it gets there. */
    public void scrollUp() throws IOException {
        float dy = getHeight() - paint.getTextSize() * 2;
        if (pageIndex == 0 && scrollY < dy && windowFirst > 0 && !pages.isEmpty()) {
            long start = pages.get(0).getStart();
            float kept = scrollY;
            readWindowAt(windowFirst - WINDOW / 2);
            buildPages();
            pageIndex = pageOf(start);
            scrollY = kept;
        }
        scrollBy(-dy);
    }

    public void resetScroll() {
        scrollY = 0;
        invalidate();
    }

    /** Pixels the last scroll step moved (0 before any). */
    public int getSkipPixel() {
        return skipPixel;
    }

    /** How far the strip is through the current window's pages, 0..1. */
    public float getScrollProgress() {
        if (pages.isEmpty()) {
            return 0f;
        }
        float h = Math.max(1, getHeight());
        return Math.min(1f, (pageIndex * h + scrollY) / (pages.size() * h));
    }

    public boolean isScrollReady() {
        return loaded && !pages.isEmpty();
    }

    public boolean isScrolling() {
        return scrolling || autoScrolling;
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void stopAutoScroll() {
        pageScroller.stop();
    }

    public PageScroller getPageScroller() {
        return pageScroller;
    }

    public boolean isAtTop() {
        return pageIndex == 0 && windowFirst == 0 && scrollY <= 0;
    }

    public boolean isAtBottom() {
        return windowAtEnd && pageIndex >= pages.size() - 1;
    }

    public boolean isAtStart() {
        return isAtTop();
    }

    /** In page mode, whether the page shown starts where the place asked for starts. */
    public boolean isAtPageStart() {
        PageLayout page = getCurrentPageLayout();
        return page == null || page.getStart() == location && sectOffset == 0;
    }

    /** In scroll mode, whether the strip sits exactly on a page. */
    public boolean isPageAligned() {
        return scrollY == 0;
    }

    public boolean isPageScrollable() {
        return PanelLayoutHelper.isScrollMode() && pages.size() > 0;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    // ------------------------------------------------------------------ places

    public PageLayout getCurrentPageLayout() {
        return pageIndex >= 0 && pageIndex < pages.size() ? pages.get(pageIndex) : null;
    }

    public ArrayList<PageLayout> getPageLayouts() {
        return new ArrayList<PageLayout>(pages);
    }

    private long pageStart() {
        PageLayout page = getCurrentPageLayout();
        return page != null ? page.getStart() : location;
    }

    private long pageEnd() {
        PageLayout page = getCurrentPageLayout();
        return page != null ? page.getEnd() : location;
    }

    /** The page below the strip top in scroll mode (the current page otherwise). */
    private PageLayout scrollPage(int which) {
        if (which != 0 && scrollY > 0 && pageIndex + 1 < pages.size()) {
            return pages.get(pageIndex + 1);
        }
        return getCurrentPageLayout();
    }

    private long fileSize() {
        BookContent c = content;
        return c != null ? Math.max(0, c.getSize()) : 0;
    }

    public void setLocation(long location, int sectOffset, int actualOffset) {
        toLastPage = location < 0;
        this.location = Math.max(0, location);
        this.sectOffset = sectOffset;
        this.actualOffset = actualOffset;
        if (loaded) {
            layoutAt(this.location);
        }
    }

    public void resetLocation(long location, int sectOffset, int actualOffset) {
        setLocation(location, sectOffset, actualOffset);
    }

    /** Moves to a place; redraw says whether to lay out again at once. */
    public void setOffset(long location, int sectOffset, boolean redraw, boolean keepScroll) {
        this.location = Math.max(0, location);
        this.sectOffset = sectOffset;
        if (!keepScroll) {
            scrollY = 0;
        }
        int found = -1;
        for (int i = 0; i < pages.size(); i++) {
            PageLayout p = pages.get(i);
            if (p.getStart() <= location && location < p.getEnd()) {
                found = i;
                break;
            }
        }
        if (found >= 0 && !redraw) {
            pageIndex = found;
            pageChanged();
        } else {
            layoutAt(this.location);
        }
        invalidate();
    }

    public void jumpTo(long location, int sectOffset, int actualOffset) {
        this.actualOffset = actualOffset;
        setOffset(location, sectOffset, true, false);
    }

    public void jumpToOffset(int offset) {
        setOffset(offset, 0, true, false);
    }

    /** Opens the text file again at a place (the font or the page size changed). */
    public void openAt(long location, int sectOffset, int actualOffset)
            throws FileNotFoundException, UnsupportedEncodingException {
        if (content == null && !TextUtils.isEmpty(bookPath) && !new File(bookPath).isFile()) {
            throw new FileNotFoundException(bookPath);
        }
        applyPaint();
        this.location = Math.max(0, location);
        this.sectOffset = sectOffset;
        this.actualOffset = actualOffset;
        paragraphs.clear();
        layoutAt(this.location);
    }

    /** The place asked for last (location plus the offset in the section). */
    public long getOffset() {
        return location + sectOffset;
    }

    public long getCurrentOffset() {
        return pageStart();
    }

    public long getEndOffset() {
        return pageEnd();
    }

    public long getCurrentPosition() {
        return pageStart() + sectOffset;
    }

    public long getCurrentLocation() {
        return pageStart();
    }

    public long getChapterPosition() {
        return pageStart();
    }

    public long getPageLocation() {
        return pageStart();
    }

    public int getPageSectOffset() {
        return sectOffset;
    }

    public int getPageSectionOffset() {
        return sectOffset;
    }

    public long getPageStartLocation() {
        return pageStart();
    }

    public int getPageStartOffset() {
        return sectOffset;
    }

    public long getPageEndLocation() {
        return pageEnd();
    }

    public int getPageEndOffset() {
        return 0;
    }

    public long getPageParagraphOffset() {
        return pageStart();
    }

    public int getPageCharOffset() {
        return sectOffset;
    }

    public long getPageEndParagraphOffset() {
        return pageEnd();
    }

    public int getPageEndCharOffset() {
        return 0;
    }

    public long getPageTotalOffset() {
        return pageStart();
    }

    public int getPageInnerOffset() {
        return sectOffset;
    }

    public long getTotalOffset() {
        return pageStart();
    }

    public int getInnerOffset() {
        return sectOffset;
    }

    public long getPageOffset() {
        return pageStart();
    }

    public long getPagePosition() {
        return pageIndex;
    }

    public int getPageIndex() {
        return windowFirst + (pageRanges.isEmpty() ? 0 : pageRanges.get(Math.min(pageIndex, pageRanges.size() - 1))[0]);
    }

    public int getPageChapterIndex() {
        return chapterIndex;
    }

    public int getAltPageIndex() {
        return getScrollIndex();
    }

    public long getReadOffset() {
        return pageStart();
    }

    public long getAltReadOffset() {
        return getScrollLocation();
    }

    public long getReadOffsetLong() {
        return pageStart();
    }

    public long getReadLocation() {
        return pageStart();
    }

    public int getReadIndex() {
        return getPageIndex();
    }

    public long getReadProgress() {
        return pageStart();
    }

    /** The share of the file before the end of the page shown, 0..1. */
    public float getReadPercent() {
        long size = fileSize();
        if (size <= 0) {
            return 0f;
        }
        long end = isAtBottom() ? size : pageEnd();
        return Math.max(0f, Math.min(1f, end / (float) size));
    }

    public int getCharIndex() {
        return sectOffset;
    }

    public long getOverlayOffset() {
        return pageStart();
    }

    public int getOverlayIndex() {
        return getPageIndex();
    }

    // scroll-mode places: "which" 0 is the top of the strip, other values its bottom

    public long getScrollLocation() {
        return getScrollLocation(0);
    }

    public long getScrollLocation(int which) {
        PageLayout page = scrollPage(which);
        if (page == null) {
            return location;
        }
        return which == 0 ? page.getStart() : page.getEnd();
    }

    public int getScrollOffset(int which) {
        return 0;
    }

    public long getScrollStartLocation() {
        return getScrollLocation(0);
    }

    public int getScrollStartOffset() {
        return sectOffset;
    }

    public int getScrollSectOffset() {
        return sectOffset;
    }

    public int getScrollSectionOffset() {
        return sectOffset;
    }

    public long getScrollParagraphOffset() {
        return getScrollLocation(0);
    }

    public int getScrollCharOffset() {
        return sectOffset;
    }

    public long getScrollEndParagraphOffset(int which) {
        return getScrollLocation(which == 0 ? 1 : which);
    }

    public int getScrollEndCharOffset(int which) {
        return 0;
    }

    public long getScrollPosition() {
        return getScrollLocation(0);
    }

    public int getScrollChapterIndex() {
        return chapterIndex;
    }

    public long getScrollReadLocation() {
        return getScrollLocation(0);
    }

    public int getScrollReadIndex() {
        return getScrollIndex();
    }

    public int getScrollIndex() {
        return getPageIndex();
    }

    // positions of the top and bottom of the page shown, for the reading history

    public String getTopText() {
        return getCurrentText();
    }

    public long getTopOffset() {
        return pageStart();
    }

    public int getTopIndex() {
        return getPageIndex();
    }

    public BookFileInfo getTopChapterInfo() {
        PageLayout page = getCurrentPageLayout();
        return page != null ? page.getBookInfo() : null;
    }

    public String getBottomText() {
        return getAlternateText();
    }

    public long getBottomOffset() {
        return pageEnd();
    }

    public int getBottomIndex() {
        return getPageIndex();
    }

    public long getBottomPosition() {
        return pageEnd();
    }

    public BookFileInfo getBottomChapterInfo() {
        PageLayout page = scrollPage(1);
        return page != null ? page.getBookInfo() : null;
    }

    /** The text of the page shown. */
    public String getCurrentText() {
        return pageText(getCurrentPageLayout());
    }

    /** The text at the bottom of the strip (scroll mode), else of the page shown. */
    public String getAlternateText() {
        return pageText(scrollPage(1));
    }

    private String pageText(PageLayout page) {
        if (page == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ReadParagraph p : page.getParagraphs()) {
            StringBuffer b = p.getBuffer();
            if (b != null) {
                sb.append(b);
                if (sb.length() > 200) {
                    break;
                }
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ names and files

    public String getFilePath() {
        return filePath != null ? filePath : bookPath;
    }

    /** The directory of the book file (for pictures of an html book). */
    public String getHtmlPath() {
        if (TextUtils.isEmpty(bookPath)) {
            return null;
        }
        File parent = new File(bookPath).getParentFile();
        return parent != null ? parent.getAbsolutePath() : null;
    }

    public ChapterFile getPageContent() {
        return content instanceof ChapterFile ? (ChapterFile) content : null;
    }

    /** The text shown: a chapter file, or the book file read in place. */
    public BookContent getContent() {
        return ensureContent();
    }

    public String getChapterTitle() {
        return !TextUtils.isEmpty(chapterTitle2) ? chapterTitle2 : chapterName;
    }

    public void setChapterTitle(String title) {
        this.chapterName = title;
        PageHeaderPainter.getInstance().setChapterName(title);
        invalidate();
    }

    public void setChapterTitle2(String title) {
        this.chapterTitle2 = title;
        PageHeaderPainter.getInstance().setChapterName(title);
    }

    /** Draws the pages again after the chapter title changed. */
    public void setChapterTitleRedraw() {
        for (PageLayout page : pages) {
            page.onContentChanged();
        }
        invalidate();
    }

    /** The title used when the page is captured for sharing. */
    public String getCaptureTitle() {
        String title = getChapterTitle();
        return !TextUtils.isEmpty(title) ? title : PageHeaderPainter.getInstance().getFallbackText();
    }

    // ------------------------------------------------------------------ state

    public PageState getPageState() {
        return drawState;
    }

    public PageState getDrawState() {
        return drawState;
    }

    public boolean isChargePage() {
        return drawState == STATE_CHARGE;
    }

    public ReadSession getReadState() {
        return readSession;
    }

    public boolean isReadingAloud() {
        return readSession.isStarted();
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
        invalidate();
    }

    public boolean isWaiting() {
        return waiting;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isTextLoaded() {
        return loaded && !pages.isEmpty();
    }

    public boolean isLoading() {
        return loading;
    }

    /** Busy while laying out, turning a page or waiting for a chapter. */
    public boolean isBusy() {
        return loading || animating || waiting;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isSelecting() {
        return selecting;
    }

    public boolean isZooming() {
        return false;
    }

    public boolean isBitmapInitializing() {
        return loading;
    }

    /** The chapter must be read again when the view was emptied or lost its content. */
    public boolean isReloadNeeded() {
        return content == null || pages.isEmpty();
    }

    public boolean isShowingEmpty() {
        return emptyView && !loaded;
    }

    public void setEmptyView(boolean emptyView) {
        this.emptyView = emptyView;
        invalidate();
    }

    public boolean isReceiverRegistered() {
        return getContext() instanceof TextViewerActivity && isAttachedToWindow();
    }

    /** A reading notification is wanted while reading aloud runs. */
    public boolean needsNotification() {
        return readSession.isStarted() || readSession.isPaused();
    }

    public boolean canAnimate() {
        return loaded && !waiting && getWidth() > 0 && ReadSettings.getInstance().getPageMode() != 1;
    }

    public boolean supportsPageAnim() {
        return canAnimate() && !PanelLayoutHelper.isScrollMode();
    }

    public boolean canStartSelection() {
        return loaded && !animating && !isScrolling() && !waiting;
    }

    public boolean isSearchShowing() {
        return searchPanelShow;
    }

    public void setPreLoadFinish(boolean preLoadFinish) {
        this.preLoadFinish = preLoadFinish;
    }

    public void setIsDrawableCache(boolean drawableCache) {
        this.drawableCache = drawableCache;
    }

    /** The header state kept with a page cache is shown until the pages are laid out. */
    public void setPageDrawHelper(PageSnapshot snapshot) {
        if (snapshot != null) {
            PageHeaderPainter.getInstance().loadPageRecord(snapshot);
        }
    }

    // ------------------------------------------------------------------ animations

    /** Plays the turn to the next (2) or the previous (1) page. */
    public void startTurnAnimation(int direction) {
        animating = false;
        turn(direction != 1);
    }

    /** Plays the end of the chapter; the next chapter follows when the screen moves on. */
    public void startEndAnimation(int direction) {
        animating = false;
        setDrawState(STATE_CHAPTER_END);
        if (getContext() instanceof TextViewerActivity) {
            ((TextViewerActivity) getContext()).onEndShow();
        }
        invalidate();
    }

    public void cancelPageTurn() {
        turnPageHelper.cancel();
    }

    public void setPageAnimType(int pageAnimType) {
        this.pageAnimType = pageAnimType;
    }

    public TurnPageHelper getTurnPageHelper() {
        return turnPageHelper;
    }

    // ------------------------------------------------------------------ selection, notes, search

    public SelectionHelper getSelectionHelper() {
        return selectionHelper;
    }

    public boolean hasSelection() {
        return selectionHelper.hasSelection();
    }

    public void cancelSelection() {
        selectionHelper.clear();
    }

    public int getSelectionStartLine() {
        return Math.max(0, selectionStartLine);
    }

    public int getSelectionEndLine() {
        return Math.max(0, selectionEndLine);
    }

    /** The y of a line of the page shown: lines are a line height apart from the first line. */
    public float getLineY(int line) {
        PageLayout page = getCurrentPageLayout();
        float first = page != null ? page.getFirstLineY() : paint.getTextSize();
        return first + line * getLineHeight();
    }

    public float getLineHeight() {
        return paint.getTextSize() + getLineSpacing();
    }

    public float getLineSpacing() {
        return ReadSettings.getInstance().getLineSpacing();
    }

    public int getViewHeight() {
        return getHeight();
    }

    /** How many lines a page holds with the given top and bottom padding and line heights. */
    public float measurePageSize(int top, int bottom, float lineHeight, float otherLineHeight) {
        float h = Math.max(lineHeight, otherLineHeight);
        if (h <= 0) {
            return 0;
        }
        return Math.max(0, (getHeight() - top - bottom) / h);
    }

    /** Where the view is on screen. */
    public int[] getDrawLocation() {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        return loc;
    }

    public void setHighlightArea(Rect area) {
        this.highlightArea = area != null ? new Rect(area) : null;
        invalidate();
    }

    public void clearHighlight() {
        highlightArea = null;
        invalidate();
    }

    public void clearNoteSelection() {
        selectionHelper.clear();
        highlightArea = null;
        selectedParagraph = null;
        invalidate();
    }

    /** Selects the text paragraph of the page shown at y: its lines are marked. False when none is there. */
    private boolean selectParagraphAt(float y) {
        PageLayout page = getCurrentPageLayout();
        if (page == null || !loaded || waiting || animating) {
            return false;
        }
        PageLayout.LocateResult at = page.locate(y, 0, getLineHeight());
        List<ReadParagraph> onPage = page.getParagraphs();
        if (at.paragraphIndex < 0 || at.paragraphIndex >= onPage.size()
                || !(onPage.get(at.paragraphIndex) instanceof TextPageLayout)) {
            return false;
        }
        TextPageLayout p = (TextPageLayout) onPage.get(at.paragraphIndex);
        // the paragraph's place in the file: its own start, or the page's for the rest of one cut at the page before
        int i = paragraphs.indexOf(p);
        selectionStart = i >= 0 ? paragraphStarts.get(i) : page.getStart();
        selectionEnd = i >= 0 && i + 1 < paragraphStarts.size() ? paragraphStarts.get(i + 1) : Math.max(page.getEnd(), selectionStart);
        selectedParagraph = p;
        float lineHeight = getLineHeight();
        float top = p.getStartY() - paint.getTextSize();
        selectionStartLine = Math.max(0, Math.round((p.getStartY() - page.getFirstLineY()) / lineHeight));
        selectionEndLine = selectionStartLine + Math.max(0, Math.round(p.getHeight() / lineHeight) - 1);
        selecting = true;
        highlightArea = new Rect(0, (int) top, getWidth(), (int) (top + p.getHeight()));
        invalidate();
        return true;
    }

    /** The paragraph selected for a note. */
    public ReadParagraph getSelectedParagraph() {
        return selectedParagraph;
    }

    public String getSelectedText() {
        return selectedParagraph != null ? selectedParagraph.getBuffer().toString() : "";
    }

    public long getSelectionStartLocation() {
        return selectionStart;
    }

    public long getSelectionEndLocation() {
        return selectionEnd;
    }

    public void setNoting(boolean noting) {
        this.noting = noting;
    }

    public void setNoteEditing(boolean noteEditing) {
        this.noteEditing = noteEditing;
    }

    public void setPopWndShowing(boolean showing) {
        this.popWndShowing = showing;
    }

    /** The paragraph of the page shown that holds the note's place, or null. */
    public ReadParagraph findParagraph(FavoriteItem note) {
        if (note == null) {
            return null;
        }
        long at = note.getStartLocation() > 0 ? note.getStartLocation() : note.getOffset();
        for (int i = paragraphs.size() - 1; i >= 0; i--) {
            if (paragraphStarts.get(i) <= at) {
                return paragraphs.get(i);
            }
        }
        return null;
    }

    /** The notes of a chapter changed: pages are drawn again with them. */
    public void setBookNotes(String chapterPath, String chapterName) {
        refreshNotes();
    }

    public void setBookNotes(int chapterIndex, String bookPath) {
        refreshNotes();
    }

    public void refreshNotes() {
        for (PageLayout page : pages) {
            page.onContentChanged();
        }
        invalidate();
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
        for (ReadParagraph p : paragraphs) {
            if (keywords == null) {
                p.reset(); // no word: the marks of the last one go
            } else {
                p.setHighlightKeyword(keywords);
            }
        }
        setChapterTitleRedraw();
    }

    public void setKeyWorkRequest(boolean request) {
        this.keyWorkRequest = request;
    }

    public void clearSearchResult() {
        setKeywords(null);
    }

    public void resetSearchState() {
        keywords = null;
        keyWorkRequest = false;
        searchPanelShow = false;
    }

    // ------------------------------------------------------------------ panels shown over the text

    public void setMenuShow(boolean show) {
        menuShow = show;
    }

    public void setSettingPanelShow(boolean show) {
        settingPanelShow = show;
    }

    public void setSearchPanelShow(boolean show) {
        searchPanelShow = show;
    }

    public void setListenSettingShow(boolean show) {
        listenSettingShow = show;
    }

    public void setRollingShow(boolean show) {
        rollingShow = show;
    }

    public void setRollingPanelVisable(boolean visible) {
        rollingPanelVisible = visible;
    }

    public void setBrightShow(boolean show) {
        brightShow = show;
    }

    public void setHEshow(boolean show) {
        hEShow = show;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    /** Whether paragraph notes and comments are offered. */
    public void setSupport(boolean support) {
        this.support = support;
    }

    public void showReadMessage() {
        invalidate();
    }

    public void showFirstPageHint() {
        invalidate();
    }

    // ------------------------------------------------------------------ handlers

    public void setHistoryHandler(Handler handler) {
        historyHandler = handler;
    }

    public void setDrawFinishHandler(Handler handler) {
        drawFinishHandler = handler;
    }

    public void setToolControlHandler(Handler handler) {
        toolControlHandler = handler;
    }

    public void setinitFinishHandler(Handler handler) {
        initFinishHandler = handler;
    }

    public void setAdjustScrollHandler(Handler handler) {
        adjustScrollHandler = handler;
    }

    // ------------------------------------------------------------------ refresh and release

    /** The reader settings changed: font, colours, spacing. */
    public void applySetting() {
        applyPaint();
        LayoutConstants.update(getContext());
        refreshLayout();
    }

    public void updateStyle() {
        applySetting();
    }

    public void setTextBrowseViewBackground() {
        if (getContext() instanceof Activity && getWidth() > 0 && getHeight() > 0) {
            TextBackgroundCache.getInstance().setup((Activity) getContext(), getWidth(), getHeight());
        }
        for (PageLayout page : pages) {
            page.onContentChanged();
        }
        invalidate();
    }

    /** Lays the text out again at the place shown. */
    public void refreshLayout() {
        for (ReadParagraph p : paragraphs) {
            p.reset();
        }
        paragraphs.clear();
        layoutAt(pageStart());
    }

    public void resetLayout() {
        refreshLayout();
    }

    public void refresh() {
        invalidateText();
    }

    public void invalidateText() {
        for (PageLayout page : pages) {
            page.onContentChanged();
        }
        invalidate();
    }

    public void refreshContent() {
        invalidateText();
    }

    public void refreshDraw() {
        stopped = false;
        invalidate();
    }

    public void refreshPage() {
        invalidateText();
        send(drawFinishHandler, 0);
    }

    public void refreshParagraphState() {
        invalidateText();
    }

    public void setPercentInvalidate() {
        refreshAds();
        send(drawFinishHandler, 0);
        invalidate();
    }

    public void updateChapterState() {
        setDrawState(pages.isEmpty() ? STATE_CHAPTER_END : STATE_NORMAL);
        invalidate();
    }

    /** Shows the content once the screen decided not to reload it. */
    public void showContent() {
        emptyView = false;
        stopped = false;
        if (!loaded) {
            requestPages();
        }
        invalidate();
    }

    public void restorePage() {
        stopped = false;
        if (!loaded || pages.isEmpty()) {
            layoutAt(location);
        }
        invalidate();
    }

    public void savePosition() {
        if (readLocation == null) {
            readLocation = new ReadLocation();
        }
        readLocation.setLocation(pageStart());
        readLocation.setSectOffset(sectOffset);
        readLocation.setChapterPosition(pageStart());
        send(historyHandler, 0);
    }

    public void resetDraw() {
        animating = false;
        selecting = false;
        scrollY = 0;
        invalidate();
    }

    public void resetDrawState() {
        setDrawState(STATE_NORMAL);
        animating = false;
        invalidate();
    }

    public void resetEndState() {
        if (drawState == STATE_CHAPTER_END || drawState == STATE_BOOK_END) {
            setDrawState(STATE_NORMAL);
        }
        invalidate();
    }

    /** Lays the text out again after the settings and the pages were set back. */
    public void reInit() {
        clearPages();
        paragraphs.clear();
        applyPaint();
        layoutAt(location);
    }

    public void clearPageCache() {
        PagePool.getInstance().recycleBitmaps();
        for (PageLayout page : pages) {
            page.recycleCache();
        }
    }

    public void pause() {
        autoScrolling = false;
        if (readSession.isStarted()) {
            readSession.pause();
        }
    }

    public void stopDrawing() {
        stopped = true;
        autoScrolling = false;
    }

    public void release() {
        released = true;
        stopDrawing();
        clearPages();
        paragraphs.clear();
        paragraphStarts.clear();
        closeContent();
        historyHandler = drawFinishHandler = toolControlHandler = initFinishHandler = adjustScrollHandler = null;
    }

    public void recycle() {
        clearPageCache();
        PagePool.getInstance().recycleBitmaps();
    }

    /** Lays out the page engine's pages for a chapter with a pay panel: returns the first line's y. */
    public float layoutPage(PageLayout layout, ChapterFile chapterFile, String text) {
        makeTypesetter();
        layout.setScrollMode(PanelLayoutHelper.isScrollMode());
        return firstLineTop();
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        autoScrolling = false;
    }
}
