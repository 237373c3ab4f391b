/*
 * Base for paragraphs laid out as a single block rather than as lines of text. layoutText calls
 * the subclass's layout, moves the block below an advert band it would overlap, clears the invalid
 * flag and records in lineState whether the block fit. layoutLine then adds paragraph spacing
 * after a block that fit. isHit turns a touch sequence into the onPressDown, onSingleTap and
 * onPressUp hooks, asking hitTestView where the block is. Most text queries return fixed values:
 * 0, false, an empty string or null.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.tormelin.AppConfig;
import com.tormelin.bookread.ReadAdvertiseManager;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.changdulib.reader.ContentElement;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.ReadSettings;

public abstract class TextElement extends ReadParagraph implements LineElement, HitTestable {
    private int index = -1;
    /**
     * -1 when the last layout fit within maxHeight (and before any layout), 0 when it ran past;
     * read through isLineEnd and getVisibleLines.
     */
    private int lineState = -1;
    /**
     * Always 1 here; only the copy constructor sets it.
     */
    private int pageCount = 1;

    @Override
    public int getLineCount() {
        return index;
    }

    protected boolean isLineEnd() {
        return lineState == -1;
    }

    protected boolean isPressed() {
        return pressed;
    }

    protected void setLineState(int lineState) {
        this.lineState = lineState;
    }

    private long startOffset;
    private long endOffset;

    @Override
    public void setStartOffset(long offset) {
        this.endOffset = offset;
    }

    @Override
    public void setIndent(int indent) {
        this.index = indent;
    }

    @Override
    protected boolean hasPrevLine() {

        return false;
    }

    @Override
    protected boolean hasNextLine() {

        return false;
    }

    @Override
    public int getPageLineOffset(int page) {
        return 0;
    }

    @Override
    public int getPageLineStart(int page) {
        return 0;
    }

    @Override
    public int getLineEnd(int indent) {

        return 0;
    }

    @Override
    public int getVisibleLines() {
        return lineState;
    }

    private transient boolean pressed = false;

    @Override
    public int getCharCount() {
        return 0;
    }

    /**
     * Subclasses override hitTestView; by default the block takes no touches, so isHit never
     * fires.
     */
    protected boolean hitTestText(float x, float y) {
        return hitTestView(x, y);
    }

    /** Tappable area of an element drawn as a view or as layers; nothing by default. */
    protected boolean hitTestView(float x, float y) {
        return false;
    }

    /** Whether the element covers reservedHeight on the page; every element does by default. */
    public boolean isVisibleAt(int y, float reservedHeight) {
        return true;
    }

    /** Set when the element's data changed after it was laid out; cleared by the next layout. */
    private transient boolean invalid = false;

    /** Marks the element to be laid out and drawn again on the next page refresh. */
    public void invalidate() {
        invalid = true;
    }

    public boolean isInvalid() {
        return invalid;
    }

    /** Data the element shows (an image, a count) arrived. */
    protected void onDataChanged() {
        invalidate();
    }

    /** Loading the element's data failed. */
    protected void onDataError() {
        invalidate();
    }

    /** Told by a bound view that its image arrived. */
    public void onImageLoaded() {
        onDataChanged();
    }

    /** Blocks have no characters: no index under a touch point. */
    @Override
    public int getCharIndexAtY(int line, float y) {
        return 0;
    }

    public boolean containsPosition(int index, float x) {
        return false;
    }

    public int findNearestIndex(int index, float x) {
        return index;
    }

    /**
     * A DOWN inside starts a press and calls onPressDown. An UP after a press calls onSingleTap
     * only if the touch is still inside, then always calls onPressUp and ends the press. MOVE and
     * CANCEL leave the press as it is. Only that UP inside returns true: DOWN at (10,10) and UP at
     * (12,11), both inside, give true.
     */
    @Override
    public boolean isHit(float x, float y, int action) {
        boolean ret = false;

        boolean tapped = hitTestText(x, y);

        if (action == MotionEvent.ACTION_DOWN) {
            // A DOWN outside clears any earlier press.
            pressed = tapped;

            if (pressed) {
                onPressDown();
            }
        }

        if (pressed) {
            if (action == MotionEvent.ACTION_UP) {
                ret = tapped && pressed;

                if (ret) {
                    onSingleTap((int) x, (int) y);
                }

                if (pressed) {
                    pressed = false;
                    onPressUp();
                }

                pressed = false;
            }
        }

        return ret;
    }

    protected void onSingleTap(int offsetX, int offsetY) {

    }

    protected void onPressDown() {

    }

    protected void onPressUp() {

    }

    @Override
    public float getLineY(int index) {
        return 0;
    }

    @Override
    public int getTotalLines() {
        return 0;
    }

    @Override
    public int getLineIndexOfPage(int page) {
        return 0;
    }

    @Override
    public String getTextAt(float x, float y) {

        return null;
    }

    @Override
    public int getPageCount() {

        return pageCount;
    }

    @Override
    public int getPageIndex() {

        return 0;
    }

    @Override
    public float measureRange(int start, int end, float x, int y, boolean reversedY) {

        return 0;
    }

    @Override
    public void setContent(ContentElement range) {
        this.dataSource = range;
    }

    @Override
    public int indexOfText(int offset, String text) {

        return 0;
    }

    @Override
    public long getOffsetAt(int index, boolean next) {

        // setContent must have been called first; the offset comes from that content element.
        return dataSource.getOffset(index);
    }

    @Override
    public void setChapterOffset(long offset) {
        startOffset = offset;
    }

    @Override
    public long getChapterOffset() {
        return endOffset;
    }

    @Override
    public boolean hasPrevPage() {

        return false;
    }

    @Override
    public boolean isFirstPage() {

        return false;
    }

    @Override
    public boolean isLineEnd(int index) {

        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public ContentElement getContentInfo() {
        return dataSource;
    }

    @Override
    public boolean isLastLine(int index) {
        // Every index counts as the block's last line; the index is also stored and returned by
        // getLineCount.
        this.index = index;
        return true;
    }

    @Override
    public void setLineSpacing(int spacing) {

    }

    @Override
    public float getLineWidth(int index, float width) {

        return 0;
    }

    @Override
    public long getLineStartOffset(int lineIndex) {

        return 0;
    }

    @Override
    public String getLineText(int lineIndex) {

        return "";
    }

    @Override
    public float layoutLine(PageLayout pageLayout, Paint paint, float yOffset, int maxHeight, boolean hasSelection) {
        // Spacing is added only after a block that fit: a bottom of 480 with spacing 12 returns
        // 492.
        float ret = layoutText(pageLayout, paint, yOffset, false, maxHeight, hasSelection);

        if (getVisibleLines() == -1)
            ret += ReadSettings.getInstance().getParagraphSpacing();

        return ret;
    }

    @Override
    public float getLineLeft(int lineIndex) {

        return 0;
    }

    protected ContentElement dataSource;

    protected StringBuffer text;

    public TextElement(StringBuffer textData) {
        text = textData;

        applyLanguageSwitch(text);
    }

    /**
     * Copies share the source's text buffer and content element; their press and invalid flags
     * start false.
     */
    public TextElement(TextElement copy) {
        super(copy);
        this.index = copy.index;
        this.lineState = copy.lineState;
        this.pageCount = copy.pageCount;
        this.startOffset = copy.startOffset;
        this.endOffset = copy.endOffset;
        this.dataSource = copy.dataSource;
        this.text = copy.text;
    }

    @Override
    public StringBuffer getBuffer() {
        return text;
    }

    @Override
    public int[] getBreaks(int start) {
        // Sentence bounds around start, found by findSentenceRange with its flag false.
        int[] rs = findSentenceRange(start, text, false);
        return rs;
    }

    @Override
    public String getTitle() {

        return "";
    }

    @Override
    public void setTitleFlag(boolean isTitle) {


    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public int getCharIndexAt(int offset) {

        return 0;
    }

    @Override
    public float getCharWidth(int index) {

        return -1;
    }

    @Override
    public long getStartOffset() {
        return startOffset;
    }

    /**
     * If the element laid out at the start Y reaches into the advert band, the band is recorded on
     * the page layout and this element is laid out again below it, plus one paragraph spacing.
     * Example: ad top 400, ad height 200, yOffset 350 and a bottom of 450 give adTopY 350,
     * adBottomY 550, and layout starts again at 550 plus spacing.
     */
    @Override
    public float layoutText(PageLayout pageLayout, Paint paint, float yOffset, boolean limit, int maxHeight, boolean hasSelection) {
        if (AppConfig.flagUnused)
            Logger.d(" start yoffset:" + yOffset + ",drawheight:" + maxHeight + "----------" + this);

        // ret is the bottom y of the block laid out from yOffset.
        float ret = layout(0, yOffset, maxHeight);
        if (pageLayout != null) {
            // Overlap test: the block's bottom is below the advert's top and its top is above the
            // advert's bottom. It runs only when the page wants an ad. adTopY takes the block's
            // top, not adOffsetY, so the band starts where this block would have.
            if (pageLayout.shouldInjectAd && ret > pageLayout.adOffsetY && yOffset < pageLayout.adOffsetY + ReadAdvertiseManager.getInstance().getAdHeight()) {
                pageLayout.adTopY = yOffset;
                pageLayout.adBottomY = yOffset + ReadAdvertiseManager.getInstance().getAdHeight();

                yOffset = pageLayout.adBottomY + ReadSettings.getInstance().getParagraphSpacing();
                // The block is laid out once more, below the band; the second result is not tested
                // against the ad again.
                ret = layout(0, yOffset, maxHeight);
            }
        }

        // Cleared after every layout, so invalidate only marks changes made since then.
        invalid = false;

        // A bottom exactly at maxHeight still counts as fitting.
        if (ret <= maxHeight)
            lineState = -1;
        else
            lineState = 0;

        if (AppConfig.flagUnused)
            Logger.d(" end yoffset:" + ret + ",drawheight:" + maxHeight + "----------" + this);

        return ret;
    }

}
