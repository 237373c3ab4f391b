/*
 * Models one reader page as an ordered list of paragraphs, laid out top to bottom under a bottom
 * limit, drawn through a PageCanvas, with an ad drawn over the page by ReadAdvertiseManager. init
 * (or reinitialize) must run first: it creates the list and canvas and sets the page size. Each
 * layoutParagraphAt call places one paragraph at the running baseline and updates topOffset,
 * contentBottom and lastY. The locate and snap methods read those values back, with paragraph
 * heights, to turn a touch y into a paragraph index, line and character offset. offsetPx is
 * static, so its value is shared by every page.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.bookread.ReadAdvertiseManager;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.readfile.HitTestable;
import com.tormelin.bookread.text.readfile.LineElement;
import com.tormelin.bookread.text.readfile.PayInfoElement;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.readfile.TextElement;
import com.tormelin.bookread.text.readfile.TextPageLayout;
import com.tormelin.changdulib.util.ChangduLibHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.setting.ReadSettings;

import java.util.LinkedList;

/**
 * A page made of a list of laid-out paragraphs.
 */

public class PageLayout implements PageLayoutListener {
    public static final float DEFAULT_RATIO = 0.10f;
    /**
     * Static and shared by every page: init adds it to each page's width, and resetAll on any page
     * sets it back to 0 for all of them.
     */
    private static int offsetPx=0;

    public static int getOffsetPx() {
        return offsetPx;
    }

    /** An in-page ad goes on this page (decided by ReadAdvertiseManager). */
    public boolean shouldInjectAd;
    /** The top of the ad inside the page, and the height kept free for it. */
    public float adOffsetY;
    public int adReservedHeight;
    /** The bottom of the page's text area. */
    public float pageBottom;
    /** The band the ad takes, as the text was laid out around it. */
    public float adTopY;
    public float adBottomY;

    private boolean flagged;

    /**
     * Created in init only when missing, so a reused page keeps the size of its first prepare
     * call; release sets it to null.
     */
    private PageCanvas pageCanvas;

    /**
     * Kept in top-to-bottom order; indexes into this list are the paragraph indexes used by every
     * lookup below. release sets it to null, and init, getParagraphs, addParagraph and locateForY
     * recreate it when needed.
     */
    private LinkedList<ReadParagraph> paragraphs = new LinkedList<>();

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative value, so it marks "unset"
     * only for callers that compare against it.
     */
    private float baseLine = Float.MIN_VALUE;

    /**
     * Set by init to the screen height, or to pageLimit when the two differ by 20px or more.
     */
    private int viewHeight = 0;

    /**
     * 屏幕宽度
     */
    private int viewWidth = 0;
    /**
     * Every layout call is given this as the lowest y text may reach, and touch lookups clamp y to
     * it.
     */
    private int bottomLimit = 0;

    /**
     * The top of the first line on the page: the first paragraph's baseline minus the text size.
     * Most y lookups start counting from it.
     */
    private float  topOffset = 0;

    /**
     * Absolute y of the bottom of the last paragraph whose layout was accepted; touch lookups
     * treat anything below it as off the text.
     */
    private float contentBottom = 0;

    private long startOffset = 0;

    /**
     * Measured from topOffset rather than from the top of the page, except after
     * setBottomLimitAndLastY.
     */
    private float lastY = 0;

    private float firstLineY = 0f;

    /**
     * True until the first layoutParagraphAt call records firstLineY; resetAll sets it back so the
     * next layout records it again.
     */
    private boolean firstCall = true;

    private boolean showHeader = false;

    private boolean scrollMode = false;

    /**
     * Turns on when a selectable paragraph is laid out; while on, y lookups also shift down by the
     * header's progress ratio and chapter name height.
     */
    private boolean overlay = false;
    public boolean selectable = false;

    /**
     * Stays at -100 until drawScrolled records a draw offset.
     */
    private float lastDrawY = -100;

    /**
     * rangeStart and rangeEnd form a vertical band [rangeStart, rangeEnd] that
     * updateSelectionRange fills and isInSelection tests; both are zeroed by each full layout and
     * by reset.
     */
    public boolean rangeActive = false;
    public float rangeStart;
    public float rangeEnd;
    public float selectionTop = 0;

    public Bitmap getCacheBitmap(){
        return null;
    }

    /**
     * Filled by locate, locateInto and locateForY. charOffset holds a line index when filled by
     * locateInto, but a character offset from getLineEnd when filled by locateForY.
     */
    public class LocateResult {
        public int paragraphIndex = 0;
        public int charOffset = 0;
        public float lineY = 0.0F;

    }

    public PageLayout(int width, int height, int pageLimit, boolean showHeader) {
        init(width, height, pageLimit, showHeader);
    }

    private void clearCanvas() {
        if (pageCanvas != null) {
            pageCanvas.clear();
        }
    }

    /**
     * Runs before each draw so every paragraph, including ones added without addParagraph, reports
     * content changes to this page; any exception is printed and drawing goes on.
     */
    private void attachParagraphs() {
        if (paragraphs == null) {
            return;
        }
        try {
            for (ReadParagraph para : paragraphs) {
                para.setListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LinkedList<ReadParagraph> getParagraphs() {
        if (paragraphs == null) {
            paragraphs = new LinkedList<>();
        }
        return paragraphs;
    }

    /**
     * A null paragraph is ignored, and so is a TextElement with no visible lines. A LineElement is
     * registered with the canvas here only if the canvas exists; layoutParagraphs registers all of
     * them again anyway.
     */
    public void addParagraph(ReadParagraph paragraph) {
        if (paragraph == null) return;
        if (paragraphs == null) {
            paragraphs = new LinkedList<>();
        }

        if(paragraph instanceof TextElement && paragraph.getVisibleLines() ==0){
            return;
        }

        paragraphs.add(paragraph);
        paragraph.setListener(this);
        if (paragraph instanceof LineElement && pageCanvas!=null) {
            pageCanvas.addListener((LineElement) paragraph);
        }
    }

    /**
     * Returns lastY whatever descent is passed in.
     */
    public final float getLastLineY(float paragraphDescent) {
        return lastY;
    }

    /**
     * Returns -1 for an empty page. If the last paragraph reports -1 visible lines, its chapter
     * offset is returned; otherwise the start offset of the line whose index equals its
     * visible-line count.
     */
    public long getLastOffset() {
        if (paragraphs == null || paragraphs.isEmpty() || paragraphs.getLast() == null) {
            return -1;
        }
        ReadParagraph p = paragraphs.getLast();
        int lastVisialLine = p.getVisibleLines();
        if (lastVisialLine == -1) {
            return p.getChapterOffset();
        }
        return p.getLineStartOffset(lastVisialLine);
    }

    /**
     * True only in overlay mode and only above topOffset plus the chapter name height plus the
     * progress ratio, the header strip that covers the text.
     */
    public boolean isOverlayAt(float y){
        return (overlay && y < getTopOffset() + PageHeaderPainter.getInstance().getChapterNameHeight() +
                PageHeaderPainter.getInstance().getProgressRatio());
    }

    public float getContentBottom() {

        return contentBottom;
    }

    public String getText(int paraIndex, int offset) {
        return getTextFrom(paraIndex, offset, -1);
    }

    /**
     * The index is clamped into the list. A paragraph that continues from the previous page gives
     * "". A negative offset becomes the buffer length capped at 10: a 25-char buffer gives offset
     * 10 and the text from char 10 on. A count other than -1 trims the result, and carriage
     * returns become spaces.
     */
    public String getTextFrom(int paraIndex, int offset, int count) {
        if (paragraphs == null) {
            return null;
        }

        // for better to select last line
        if (paraIndex < 0)
            paraIndex = 0;
        if (paraIndex >= paragraphs.size())
            paraIndex = paragraphs.size() - 1;

        ReadParagraph p = paragraphs.get(paraIndex);
        if (p.hasPrevPage()) {
            return "";
        }

        if (offset < 0) {
            offset = p.getBuffer().length();
            if (offset > 10) {
                offset = 10;
            }

            Logger.logDebug("index == -1");
        }

        String text = p.getBuffer().substring(offset);
        if (count != -1) {
            if (text.length() > count) {
                text = text.substring(0, count);
            }
        }
        return text.replace('\r', ' ');
    }

    /**
     * In screen mode 1 the curl box padding is taken off: viewHeight 1920 with padding top 40 and
     * bottom 60 gives 1820. Every other mode returns viewHeight unchanged.
     */
    public int getUsableHeight() {
        if (ReadSettings.getInstance().getScreenMode() == 1) {
            Rect padding = PageCurlHelper.getBoxRect();
            return viewHeight - padding.top - padding.bottom;
        }
        return viewHeight;
    }

    /**
     * The index is clamped like getTextFrom's; -1 comes back for a paragraph continued from the
     * previous page, so callers can tell it has no hittable characters here.
     */
    public int getCharIndexAtY(int paraIndex, int line, float y) {
        if (paragraphs == null) {
            return 0;
        }
        // for better to select last line
        if (paraIndex < 0)
            paraIndex = 0;
        if (paraIndex >= paragraphs.size())
            paraIndex = paragraphs.size() - 1;

        ReadParagraph readParagraph = paragraphs.get(paraIndex);
        if (readParagraph.hasPrevPage()) {
            return -1;
        }
        return readParagraph.getCharIndexAtY(line, y);
    }

    public float getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(float baseLine) {
        this.baseLine = baseLine;
    }

    /**
     * No clamping here: an out-of-range index is caught, logged and gives null, while a missing
     * list gives "".
     */
    public String getTextAtPoint(int paraIndex, float x, float y) {
        if (paragraphs == null) {
            return "";
        }

        try {
            ReadParagraph readParagraph = paragraphs.get(paraIndex);
            return readParagraph.getTextAt(x, y);
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        }
    }

    public boolean isScrollMode() {
        return scrollMode;
    }

    public void setScrollMode(boolean scrollMode) {
        this.scrollMode = scrollMode;
    }

    /**
     * Walks paragraphs with height, adding each one's height plus the baseLine gap to snap until
     * reaching the one whose bottom plus gap reaches y. The offset into it is floored to whole
     * lines, rounded up if the rest of a line is over 3/4 of paragraphGap, then capped at
     * pageCount-1. Example: snap 100, y 175, lineHeight 30, gap 20 gives 75/30 = 2 with rest 15,
     * which is not over 15, so the result is 160. A y below the content gives 0.
     */
    public float snapToLineY(float y, float baseLine, float lineHeight, float paragraphGap) {
        if (y > contentBottom - topOffset) {
            return 0;
        }
        float snap = getTopOffset();
        if (overlay)
            snap = snap + PageHeaderPainter.getInstance().getProgressRatio();

        ReadParagraph p = null;
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() ==0) {
                continue;
            }
            p = paragraphs.get(i);
            if (p.getHeight() + snap + baseLine >= y)
                break;

            if (p.getHeight()!=0)
                snap += paragraphs.get(i).getHeight() + baseLine;
        }
        if (p == null) {
            return 0;
        }
        float minus = y - snap;
        int multiply = (int) (minus / lineHeight);
        if(minus%lineHeight > paragraphGap * 3.0F / 4.0F){
            multiply++;
        }
        if (multiply > p.getPageCount() - 1) {
            multiply = p.getPageCount() - 1;
        }

        // Less than one line down snaps to the paragraph's bottom for a TextElement, or to its top
        // for other kinds.
        if (multiply < 1) {
            return snap + (p instanceof TextElement ? p.getHeight() : 0);
        }
        return snap + multiply * lineHeight;
    }

    /**
     * Starts under the chapter name (and under the progress bar in overlay mode) and adds the
     * height plus chapterSpacing of each paragraph before the one whose start offset matches. It
     * then moves by line minus that paragraph's getLineCount() in lineSpacing steps, so a line
     * count above line moves y up. If nothing matches, it gives 0.
     */
    public float getYForOffset(long offset, int line, float chapterSpacing, float lineSpacing) {
        float y = topOffset + PageHeaderPainter.getInstance().getChapterNameHeight();
        if (overlay)
            y = y + PageHeaderPainter.getInstance().getProgressRatio();
        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getStartOffset() == offset) {
                y = y + (line - paragraphs.get(i).getLineCount()) * lineSpacing;
                return y;
            }
            if (paragraphs.get(i).getHeight()!=0) {
                y = y+paragraphs.get(i).getHeight() + chapterSpacing;
            }
        }
        Logger.logDebug("no find");
        return 0;
    }

    /**
     * Unlike the neighbouring lookups, an index past the end gives -1 instead of being clamped to
     * the last paragraph.
     */
    public long getOffsetAt(int paraIndex, int index, boolean forSelect) {
        if (paragraphs == null) {
            return -1;
        }
        // for better to select last line
        if (paraIndex < 0)
            paraIndex = 0;
        if (paraIndex >= paragraphs.size()){
            return -1;
        }

        ReadParagraph readParagraph = paragraphs.get(paraIndex);
        if (readParagraph.hasPrevPage()) {
            return -1;
        }

        return readParagraph.getOffsetAt(index,forSelect);
    }

    public PageCanvas getPageCanvas(){
        return this.pageCanvas;
    }

    public float getFirstLineY() {
        return firstLineY;
    }

    public void setFirstLineY(float firstLineY) {
        this.firstLineY = firstLineY;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void recycleCache(){
        if(this.pageCanvas!=null){
            this.pageCanvas.recycleCacheBitmap();
        }
    }

    public float getTopOffset() {
        return topOffset;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public float getLastDrawY() {
        return lastDrawY;
    }

    /**
     * True only when a canvas exists and it returns a text buffer for index -1.
     */
    public boolean hasText(){
        return this.pageCanvas!=null && this.pageCanvas.getTextBuffer(-1)!=null;
    }
    public boolean isOverlay() {
        return overlay;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Does nothing in screen mode 0. When the band is on but still unset, and the content ended at
     * or above selectionTop, the band becomes selectionTop to selectionTop plus the ad height:
     * selectionTop 800 with a 300px ad gives 800..1100. layoutParagraphs zeroes the band first, so
     * it is worked out again on each layout.
     */
    public void updateSelectionRange() {
        if (ReadSettings.getInstance().getScreenMode() == 0) return;
        if (rangeActive && rangeStart == 0 && contentBottom <= selectionTop) {
            rangeStart = selectionTop;
            rangeEnd = selectionTop + ReadAdvertiseManager.getInstance().getAdHeight();
        }
    }

    /**
     * Tests y only, with strict bounds, so a y equal to either edge is outside; x is not used.
     */
    public boolean isInSelection(float x, float y) {
        return rangeActive && y > rangeStart && y < rangeEnd;
    }

    /**
     * Clearing the canvas cache makes the next draw render the changed paragraph instead of a
     * stale bitmap.
     */
    @Override
    public void onContentChanged() {
        if(this.pageCanvas!=null)
            this.pageCanvas.clearCache();
    }

    @Override
    public void requestLayout() {

    }

    public boolean isReady() {
        if(pageCanvas !=null){
            return pageCanvas.isLaidOut();
        }
        return false;
    }

    /**
     * Resets each paragraph's own layout state but keeps the list, unlike reset, which empties it.
     */
    public void resetLayouts() {
        if (paragraphs == null) {
            return;
        }
        int size = paragraphs.size();
        for (int i = 0; i < size; i++) {
            this.paragraphs.get(i).reset();
        }
    }

    /**
     * reset all paragraphs for relayout
     */
    public void reset() {
        clearPageCanvas();
        if (paragraphs != null) {
            paragraphs.clear();
        }
        if(pageCanvas != null ){
            pageCanvas.clear();
        }
        overlay = false;
        topOffset = 0;
        rangeEnd = 0;
        rangeStart = 0;
    }

    /** reset all for re-layout */
    public void resetAll() {
        baseLine = Float.MIN_VALUE;

        viewHeight = 0;
        viewWidth = 0;

        bottomLimit = 0;

        contentBottom = 0;

        startOffset = 0;

        flagged = false;

        lastY = 0;

        firstLineY = 0;

        firstCall = true;

        showHeader = false;

        offsetPx = 0;

        scrollMode = false;
        selectable = false;

        lastDrawY = -100;

        reset();
    }

    /**
     * When a list is present, both the list and the canvas are released and set to null, so init
     * has to run before the page can be laid out or drawn again.
     */
    public void release() {
        clearCanvas();
        if (paragraphs != null) {
            paragraphs.clear();
            paragraphs = null;

            if(pageCanvas !=null){
                pageCanvas.release();
                pageCanvas=null;
            }
        }
        scrollMode = false;
        overlay = false;
        topOffset = 0;
        rangeEnd = 0;
        rangeStart = 0;
    }

    /**
     * Wipes the pixels to transparent but keeps the bitmap allocated; a recycled bitmap is left
     * alone, since erasing it would throw.
     */
    public static void clearBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    /**
     * The list and canvas are created only if missing, so a repeated call keeps the existing
     * canvas and its prepared size.
     */
    public void init(int width, int height, int pageLimit, boolean showHeader) {
        if (paragraphs == null) {
            paragraphs = new LinkedList<>();
        }

        if (pageCanvas == null) {
            pageCanvas = new PageCanvas();
            pageCanvas.prepare(width, height );
        }

        topOffset = 0;
        overlay = false;

        // Width grows by the shared offsetPx and, in screen mode 1 with padding on, by the curl
        // box's left and right padding.
        int w  = width + offsetPx;
        Rect rect = PageCurlHelper.getBoxRect();
        if(ReadSettings.getInstance().getScreenMode() == 1 && ReadSettings.getInstance().isPaddingEnabled()){
            w =  w +rect.left + rect.right ;
        }

        int screenHeight = ChangduLibHelper.getInstance().getScreenHeight();
        // Small gaps are taken as rounding: with a 2340px screen, pageLimit 2330 keeps 2340, but
        // pageLimit 2300 (40px off) gives 2300. bottomLimit is pageLimit either way.
        if(Math.abs(screenHeight-pageLimit) >= 20){
            screenHeight = pageLimit;
        }
        bottomLimit = pageLimit;
        viewHeight = screenHeight;
        viewWidth = w;

        this.showHeader = showHeader;
        // The header painter is a singleton, so this setting reaches every page that paints a
        // header, not just this one.
        PageHeaderPainter.getInstance().setShowing(this.showHeader);
    }

    /**
     * Only TextElement paragraphs are tested, with x and execType passed as 0, so only the y
     * position decides a hit.
     */
    public boolean containsVisibleAt(float y) {
        for (ReadParagraph p : paragraphs) {
            if (p instanceof TextElement) {
                if (((TextElement) p).isHit(0, y, 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns on the first HitTestable paragraph that reports a hit; later paragraphs are not
     * asked.
     */
    public boolean hitTestAt(float x , float y, int execType){
        for (ReadParagraph p : paragraphs) {
            if (p instanceof HitTestable) {
                if (((HitTestable) p).isHit(x, y,execType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 
     * layout all paragraphs in viewHeight  
     */
    public void layoutParagraphs(Paint paint) {
        if (paragraphs == null || paragraphs.size() == 0)
            return;

        if(pageCanvas !=null) {
            // also add all to the canvas for connected layout
            for (ReadParagraph paragraph : paragraphs) {
                if (paragraph instanceof LineElement) {
                    pageCanvas.addListener((LineElement) paragraph);
                }
            }
            // The cache is cleared because the layout below can move every line.
            pageCanvas.clearCache();
        }
        float firstLineBaseOffset = firstLineY;
        rangeEnd = 0;
        rangeStart = 0;

        // In screen mode 1 with the header visible, the first line drops below the chapter name.
        // Overlay mode instead replaces the start with text size plus progress ratio plus chapter
        // name height.
        if(ReadSettings.getInstance().getScreenMode() ==1 && ReadSettings.getInstance().isHeaderVisible()){
            firstLineBaseOffset+=  PageHeaderPainter.getInstance().getChapterNameHeight();
        }

        if (overlay) {
            firstLineBaseOffset = paint.getTextSize() + PageHeaderPainter.getInstance().getProgressRatio()
                    + PageHeaderPainter.getInstance().getChapterNameHeight();
        }

        int c = paragraphs.size();
        float b = bottomLimit;
        ReadParagraph last = paragraphs.getLast();
        // A trailing PayInfoElement is left out of this loop, and its top becomes the limit, so
        // text stops above the pay block instead of running under it.
        if (last instanceof PayInfoElement) {
            c--;
            b = last.getTop();
        }

        for (int i = 0; i < c; i++) {
            ReadParagraph p = paragraphs.get(i);
            // Selectable paragraphs are skipped here and keep the positions they already have.
            if (p.isSelectable()) {
                continue;
            }
            // A paragraph for which isSpecial holds is skipped when the one before it also holds.
            if (i != 0 && isSpecial(p) && isSpecial(paragraphs.get(i - 1))) {
                continue;
            }
            firstLineBaseOffset = p.layoutLine(this, paint, firstLineBaseOffset, (int) b, showHeader);
        }

        updateSelectionRange();
    }

    public static boolean isSpecial(ReadParagraph paragraph) {
        return false;
    }

    /**
     * The ad is drawn after the text so it sits on top, at the same offsets.
     */
    public final void drawPage(Canvas canvas, float offsetX, float offsetY, Paint paint) {
        attachParagraphs();
        if(pageCanvas !=null) {
            pageCanvas.drawPage(canvas, offsetX, offsetY, paint,overlay,paragraphs);
        }
        ReadAdvertiseManager.getInstance().drawAd(this, canvas, offsetX, offsetY, paint);
    }

    /**
     * lastDrawY records offsetY only when the canvas exists; the ad is drawn at x 0.
     */
    public final void  drawScrolled(Canvas canvas, float offsetY, Paint paint) {
        attachParagraphs();
        if(pageCanvas !=null) {
            lastDrawY = offsetY;
            pageCanvas.drawScrolled(canvas, offsetY, paint, overlay);
        }
        ReadAdvertiseManager.getInstance().drawAd(this, canvas, 0, offsetY, paint);
    }

    /**
     * Each paragraph draws its own extras for the given favorite item, in list order.
     */
    public void drawExtras(Canvas canvas, Paint textPaint, FavoriteItem item) {
        for (ReadParagraph paragraph : paragraphs) {
            paragraph.drawExtras(this, canvas, textPaint, item);
        }
    }

    /**
     * Unlike drawPage and drawScrolled, no ad is drawn in this mode.
     */
    public final void drawHorizontal(Bitmap bitmap, Canvas canvas,  float offsetX, float offsetY, Paint paint) {
        attachParagraphs();
        if(pageCanvas !=null) {
            pageCanvas.drawHorizontal(bitmap, canvas, offsetX, offsetY, paint, overlay,paragraphs);
        }
    }

    public void clearPageCanvas() {
        if (pageCanvas != null) {
            pageCanvas.clear();
        }
    }

    public void setFirstCall(boolean firstCall) {
        this.firstCall = firstCall;
    }

    public float layoutParagraph(ReadParagraph paragraph, float firstLineBaseline, final Paint paint) {
        return layoutParagraphAt(paragraph, firstLineBaseline, paint, false);
    }

    /**
     * Places one paragraph and returns its bottom y. The first call on a page records firstLineY,
     * adding the left inset in screen mode 1. Any selectable paragraph turns on overlay mode for
     * the rest of the page.
     */
    public float layoutParagraphAt(ReadParagraph paragraph, float firstLineBaseline, final Paint paint,
            boolean scrollStart) {
        boolean firstLayout = firstCall;
        if (firstLayout) {
            if (ReadSettings.getInstance().getScreenMode() == 1) {
                firstLineBaseline += LayoutConstants.LEFT_INSET;
            }
            firstLineY = firstLineBaseline;
            firstCall = false;
        }

        if (paragraph.isSelectable()) {
            overlay = true;
        }
        // The first paragraph fixes topOffset, if still about 0, as its baseline minus the text
        // size, before any title shift is applied.
        if (paragraphs.size() == 0) {
            if(topOffset <0.00000001f ){
                topOffset = firstLineBaseline - paint.getTextSize();
            }else if(ReadSettings.getInstance().getScreenMode() == 1){
                if((ReadSettings.getInstance().isHeaderVisible() || ReadSettings.getInstance().isFlagEnabled()) && !paragraph.isSelectable()) {
                    // 页眉启用，且是正文ParagraphElement
                    if (topOffset == 0.09f) {
                    }
                }
            }

            // A title, or the first text with title spacing on, moves down by the chapter name
            // height. Later selectable paragraphs always do, without that setting.
            if (paragraph.isSelectable() || firstLayout) {
                // 标题类的，需要下移 chaptersize

                if(ReadSettings.getInstance().isTitleSpacingOn()){
                    float offset = PageHeaderPainter.getInstance().getChapterNameHeight();
                    firstLineBaseline+=offset;
                }
            }
        } else if (paragraph.isSelectable()) {
                float offset = PageHeaderPainter.getInstance().getChapterNameHeight();
                firstLineBaseline+=offset;
        }
        float b = this.bottomLimit;

        float bottom = paragraph.layoutText(this, paint, firstLineBaseline, scrollStart, (int) b, showHeader);
        // A selectable paragraph gives back the bottom inset. A paragraph reporting -1 visible
        // lines gets the paragraph gap added below it.
        if (paragraph.isSelectable()) {
            bottom -= ReadSettings.getInstance().getBottomInset();
        } else {
            if (paragraph.getVisibleLines() == -1) {
                    bottom += ReadSettings.getInstance().getParagraphGap();
            }
        }

        if (!paragraph.isSelectable()) {
                // A first-page paragraph that overflows the limit leaves contentBottom unchanged,
                // and lastY is worked out from the old bottom. Otherwise its bottom is accepted.
                // lastY is relative to topOffset and, for non-TextElement paragraphs, also lifted
                // by one text size: bottom 900, topOffset 60, text size 40 gives 800.
                if (bottom > b && paragraph.isFirstPage()) {
                    lastY = contentBottom - topOffset - (!(paragraph instanceof TextElement) ? paint.getTextSize() : 0);
                } else {
                    contentBottom = bottom;
                    lastY = bottom - topOffset - (!(paragraph instanceof TextElement) ? paint.getTextSize() : 0);
                }
        }
        return bottom;
    }

    /**
     * Wraps locateInto so any Throwable, including a bad cast or index, comes back as a zeroed
     * result and is logged.
     */
    public LocateResult locate(final float y, final float p, final float lineHeight) {
        LocateResult locateResult = new LocateResult();
        try{
            locateInto(y,p,lineHeight,locateResult);
        }catch (Throwable e){
            Logger.logDebug(e);
            locateResult.paragraphIndex =0;
            locateResult.charOffset = 0;
            locateResult.lineY=0;
        }
        return locateResult;
    }

    /**
     * Passes the keyword to each paragraph; matching and highlighting happen inside the
     * paragraphs.
     */
    public void setSearchText(String text) {
        if (paragraphs == null) {
            return;
        }
        int size = paragraphs.size();
        for (int i = 0; i < size; i++) {
            this.paragraphs.get(i).setHighlightKeyword(text);
        }
    }

    /**
     * Clamps y: with bottomLimit 2000 and lineHeight 60, any y below 2000 becomes 1970, half a
     * line above the limit. It then takes the first non-empty, non-selectable TextPageLayout whose
     * bottom reaches that y, or else the last such paragraph above it.
     */
    public void locateInto(final float y, final float p, final float lineHeight, LocateResult locateResult ){

        float far = y;
        if (far > bottomLimit) {
            far = bottomLimit - lineHeight / 2;// 判断在哪一段内做命中
        }

        ReadParagraph readParagraph = null;

        ReadParagraph last = null;
        for (int i = 0; i < paragraphs.size(); i++) {
            ReadParagraph paragraph = paragraphs.get(i);
            if (paragraph.getHeight() == 0 || paragraph.isSelectable() || !(paragraph instanceof TextPageLayout)) {
                continue;
            }
            if (far <= ((TextPageLayout)paragraph).getStartY() + paragraph.getHeight()) {
                readParagraph = paragraph;
                break;
            }
            last = paragraph;
        }

        if (readParagraph != null) {
            last = readParagraph;
        }

        if (last == null) {
            locateResult.charOffset = 0;
            locateResult.lineY = 0.0F;
            locateResult.paragraphIndex = 0;
        } else {
            TextPageLayout ele = (TextPageLayout)last;
            float startY = ele.getStartY();
            // Example: startY 300, y 455, lineHeight 50 and lineCount 2 give 3+2 = 5. With -1
            // visible lines and pageCount 10 that stays min(5, 9) = 5, and lineY is 300 + 3*50 =
            // 450.
            int visbleLines = Math.max(0,(int) ((far-startY)/lineHeight));
            visbleLines+=last.getLineCount();
            int getVisibleLines =last.getVisibleLines();
            if(getVisibleLines ==-1){
                getVisibleLines = Math.min(visbleLines,last.getPageCount() -1);
            }else{
                getVisibleLines = Math.min(visbleLines,getVisibleLines);
            }
            float startLineY = startY + ((getVisibleLines - last.getLineCount()) * lineHeight);


            locateResult.charOffset = getVisibleLines;
            locateResult.lineY = startLineY;
            locateResult.paragraphIndex = paragraphs.indexOf(last);
        }
    }

    public void setBaseLineDefault() {
    }

    /**
     * Leaves the result at paragraph 0, offset 0 and y 0 when y is above topOffset or below
     * contentBottom. In overlay mode a y inside the header strip snaps to the first text baseline.
     */
    public LocateResult locateForY(final float y, final float p, final float lineHeight) {
        LocateResult result = new LocateResult();

        float far = y;
        if (far > bottomLimit) {
            far = bottomLimit - lineHeight / 2;// 判断在哪一段内做命中
        }

        if (far > contentBottom || far < topOffset) {
            return result;
        }

        float baselines = getTopOffset() + PageHeaderPainter.getInstance().getChapterNameHeight();
        if (overlay) {
            baselines = baselines + PageHeaderPainter.getInstance().getProgressRatio();
            if(far < baselines){
                result.paragraphIndex = 0;
                result.charOffset = 0;
                result.lineY = baselines;
                return result;
            }
        }
        ReadParagraph readParagraph = null;

        if(paragraphs==null){
            paragraphs = new LinkedList<>();
        }
        int i = 0;
        // Adds each paragraph's height plus gap p and stops at the first one whose bottom passes y
        // (with 0.001 tolerance) or would come within one line of contentBottom.
        for (; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() ==0) {
                continue;
            }
            readParagraph = paragraphs.get(i);
            if (readParagraph.getHeight() + baselines + p > 0.001f + far ||
                    readParagraph.getHeight() + baselines + p > contentBottom - lineHeight) {
                break;
            }

            if (readParagraph.getHeight()!=0)
                baselines = baselines  + paragraphs.get(i).getHeight() + p;
        }

        if (readParagraph == null) {
            return result;
        }

        // If no paragraph stopped the loop, the index is pulled back to the last paragraph.
        if(i == paragraphs.size()){
            i --;
            Logger.logError("findParaInfo out of range ...........................................");
        }

        result.paragraphIndex = i;
        int lineNumber;
        // Past all the paragraph's lines it takes pageCount-lineCount-1. Otherwise it floors,
        // counting a rest within 0.01 of a full line as the next line, so float error does not
        // drop one.
        if (far - baselines >= readParagraph.getPageCount() * lineHeight) {
            lineNumber = readParagraph.getPageCount() - readParagraph.getLineCount() - 1;
        } else {
            lineNumber = (int) ((far - baselines) / lineHeight);
            if (Math.abs( ((far - baselines) % lineHeight) - lineHeight)<0.01) {
                lineNumber++;
            }
        }

        if((lineNumber +1)*lineHeight > readParagraph.getHeight() + 0.1f ){
            lineNumber--;
        }

        int lineStart = readParagraph.getLineEnd(lineNumber >= readParagraph.getPageCount() ? readParagraph.getPageCount()-1:lineNumber);// 算出离手指最近的那行的行尾

        lineStart = lineStart >= 0 ? lineStart : 0;
        result.charOffset = lineStart;
        // A paragraph continued from the previous page reports its bottom edge instead of a line
        // position.
        result.lineY = baselines
                + ((readParagraph.hasPrevPage() ? readParagraph.getHeight() : lineNumber * lineHeight));

        return result;
    }

    /**
     * Returns the first non-null chapter info in list order, or null.
     */
    public BookFileInfo getBookInfo() {
        for (ReadParagraph paragraph : paragraphs) {
            BookFileInfo textFileInfo = paragraph.getChapterInfo();
            if (textFileInfo != null) {
                return textFileInfo;
            }
        }
        return null;
    }

    /**
     * An index past the end falls back to the last paragraph; the same holds for getStartOffsetAt.
     */
    public long getParagraphOffset(int paraIndex) {
        if (paragraphs == null) {
            return 0;
        }

        if (paraIndex >= paragraphs.size()) {
            return paragraphs.getLast().getChapterOffset();
        }
        return paragraphs.get(paraIndex).getChapterOffset();
    }

    public long getStartOffsetAt(int paraIndex) {
        if (paragraphs == null) {
            return 0;
        }

        if (paraIndex >= paragraphs.size()) {
            return paragraphs.getLast().getStartOffset();
        }
        return paragraphs.get(paraIndex).getStartOffset();
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }


    /**
     * For a paragraph continued from the previous page the given width comes back unchanged, cut
     * to a whole number.
     */
    public float getLineWidthAt(int paraIndex, int lineIndex, float before) {
        if (this.paragraphs == null) {
            return 0;
        }
        if(paraIndex<0){
            paraIndex = 0;
        }
        if (paraIndex >= this.paragraphs.size()) {
            paraIndex = this.paragraphs.size() - 1;
        }

        ReadParagraph readParagraph = this.paragraphs.get(paraIndex);
        if (readParagraph.hasPrevPage()) {
            return (int) before;
        }
        return readParagraph.getLineWidth(lineIndex,before);
    }

    /**
     * start is a paragraph index, clamped into the list; the paragraph measures using the page
     * width and the header flag.
     */
    public float measureRange(int start, int end, float lineWidth,int startIndex) {
        if (this.paragraphs == null) {
            return 0;
        }
        if (start < 0) {
            start = 0;
        }
        if (start >= this.paragraphs.size()) {
            start = this.paragraphs.size() - 1;
        }
        ReadParagraph readParagraph = this.paragraphs.get(start);
        if (readParagraph.hasPrevPage()) {
            return (int) lineWidth;
        }

        return readParagraph.measureRange(viewWidth,end,lineWidth,startIndex,showHeader);
    }

    /**
     * Takes off each paragraph's lines on this page (pageCount minus lineCount) until the count
     * reaches 0. Position 5 over paragraphs of 3 and 4 lines gives 5-3 = 2, then 2-4 = -2, so
     * index 1. A paragraph for which isSpecial holds counts one line, or none after another such
     * paragraph. If lines are left over, it returns the list size.
     */
    public int findParagraphIndex(int linePosition) {
        int paraIndex = 0, lines = linePosition;
        if (this.paragraphs == null) {
            return paraIndex;
        }
        for (; paraIndex < this.paragraphs.size(); paraIndex++) {
            ReadParagraph readParagraph = this.paragraphs.get(paraIndex);
            if (paraIndex > 0 && isSpecial(readParagraph) && isSpecial(this.paragraphs.get(paraIndex - 1))) {
                lines -= 0;
            } else if (isSpecial(readParagraph)) {
                lines--;

            } else {
                lines -= (readParagraph.getPageCount() - readParagraph.getLineCount());
            }

            if (lines <= 0)
                break;
        }
        return paraIndex;
    }

    /**
     * Same walk as findParagraphIndex, then picks the line counted back from the paragraph's last
     * line by the overshoot.
     */
    public int getLineHeadOffset(int linePosition) {
        if (paragraphs == null) {
            return 0;
        }
        int paraIndex = 0, lines = linePosition, remaining = 0;
        ReadParagraph readParagraph = null;

        while (true) {
            if (this.paragraphs.size() == 0) {
                return 0;
            }
            // Past the end the index stays on the last paragraph, and its lines are taken off
            // again on each pass. If that paragraph has no lines on the page, the loop logs and
            // stops.
            if (paraIndex >= this.paragraphs.size()) {
                paraIndex = this.paragraphs.size() - 1;
                if (readParagraph != null && this.paragraphs.get(paraIndex).getPageCount()
                        - readParagraph.getLineCount() == 0) {
                    Logger.logDebug("findParaLineHead error line: " + linePosition);
                    break;
                }
            }

            readParagraph = this.paragraphs.get(paraIndex);
            lines -= (readParagraph.getPageCount() - readParagraph.getLineCount());

            if (lines <= 0) {
                remaining = lines;
                break;
            }

            paraIndex++;
        }

        // Example: position 5 over 3 and 4 lines gives remaining -2 in the second paragraph; with
        // pageCount 4 that asks for line -2+4-1 = 1, its second line.
        return readParagraph.getPageLineStart(remaining + readParagraph.getPageCount() - 1);

    }

    public void setViewHeight(int viewHeight) {

        this.viewHeight = viewHeight;
    }

    public void setBottomLimit(int bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    /**
     * Here lastY is set to the absolute limit, not to a value relative to topOffset as layout
     * leaves it.
     */
    public void setBottomLimitAndLastY(int bottomLimit) {
        this.bottomLimit = bottomLimit;
        lastY = bottomLimit;
    }

    public void setLaidOut(boolean laidOut) {
        if(pageCanvas!=null)
            pageCanvas.setLaidOut(laidOut);
    }

    /**
     * Walks paragraphs from topOffset (no header shift) to the one holding y, and is true only
     * when y lies in the gap after an unsplit paragraph. Example: baselines 500, p 20, height 100,
     * y 590 stops there, since 620 > 590; 590-500+20 = 110 > 100 gives true.
     */
    public boolean isAtPageEnd(final float y, final float p, final float lineHeight) {
        float far = y;
        if (far > bottomLimit) {
            far = bottomLimit - lineHeight / 2;
        }

        if (far > contentBottom - topOffset) {
            return false;
        }

        float baselines = getTopOffset();
        ReadParagraph readParagraph = null;

        for (int i = 0; i < paragraphs.size(); i++) {
            if (paragraphs.get(i).getHeight() ==0) {
                continue;
            }
            readParagraph = paragraphs.get(i);

            if (readParagraph.getHeight() + baselines + p > far) {
                break;
            }

            if (readParagraph.getHeight()!=0)
                baselines += paragraphs.get(i).getHeight() + p;
        }

        if (readParagraph == null) {
            return false;
        }

        // A paragraph split across pages (visible lines other than -1) never counts as a page end.
        if (readParagraph.getVisibleLines() != -1) {
            return false;
        }

        if (far - baselines + (p) > readParagraph.getHeight())
            return true;

        return false;
    }

    /** File offset just past the last character of the page (set by whoever pages the text). */
    private long endOffset = 0;

    /** The file offset the page starts at. */
    public long getStart() {
        return startOffset;
    }

    public long getEnd() {
        return endOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    /** What the page shows once laid out: its text, positions, lines and pictures. */
    public PageCanvas getContent() {
        return pageCanvas;
    }

    /**
     * Same object as getContent and getPageCanvas.
     */
    public PageCanvas getCanvas() {
        return pageCanvas;
    }

    /** The width text may use, before the side margins are taken off. */
    public int getContentWidth() {
        return viewWidth;
    }

    /** The left plus right text margin, in px. */
    public static int getMarginOffset() {
        return LayoutConstants.LEFT_MARGIN + LayoutConstants.RIGHT_MARGIN;
    }

    /** Makes a pooled page as good as a new one of the given size. */
    public void reinitialize(int width, int height, int pageLimit, boolean showHeader) {
        // resetAll runs first, so firstCall is set again and the shared offsetPx is zero when init
        // works out the width; the existing canvas is kept.
        resetAll();
        init(width, height, pageLimit, showHeader);
        this.showHeader = showHeader;
    }

    public float layoutElement(ReadParagraph paragraph, float firstLineBaseline, Paint paint) {
        return layoutParagraph(paragraph, firstLineBaseline, paint);
    }

    public void addElement(ReadParagraph paragraph) {
        addParagraph(paragraph);
    }

    /** The y text must stay above. */
    public void setMaxHeight(int maxHeight) {
        // Writes the same field as setBottomLimit; unlike setBottomLimitAndLastY it leaves lastY
        // alone.
        this.bottomLimit = maxHeight;
    }

    public int getMaxHeight() {
        return bottomLimit;
    }
}
