/*
 * Draws one block of laid-out text onto an Android Canvas: the main string at per-character
 * positions, an optional highlighted string in its own color, underline segments, and header
 * content from the shared PageHeaderPainter singleton. draw picks one of two paths. The vertical
 * path only shifts down by offsetY. The horizontal path moves to the page box corner and also
 * paints the title and status items. Text is copied into cachedText on the first draw and reused
 * until clear or setCachedText resets it, and needsRefresh makes each horizontal draw reload
 * cacheVersion from the header painter.
 */
package com.tormelin.bookread.text.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.text.textpanel.PageHeaderPainter;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.setting.ReadSettings;

import java.io.Serializable;

public class LineRenderer implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private float offsetY;
    private float[] charPositions;
    private float[] lines;
    private int lineCount;
    private StringBuffer text;
    private String cachedText = null;
    private int highlightColor;
    private StringBuffer highlightText;
    private float[] highlightPositions;
    private boolean vertical;
    private boolean needsRefresh;
    private long cacheVersion = 0;
    private boolean header;

    /**
     * The origin is the page box's top-left, with the left edge passed through
     * PageCurlHelper.subtractLeftOffset; only this path reaches drawCachedText.
     */
    private void drawHorizontal(Canvas canvas, Paint paint) {
        drawAt(canvas, PageCurlHelper.subtractLeftOffset(PageCurlHelper.getBoxRect().left), PageCurlHelper.getBoxRect().top, paint, header);
    }
    
    private void drawVertical(Canvas canvas, Paint paint) {
        drawShifted(canvas, offsetY, paint, header);
    }
    
    /**
     * save and restore bracket the translation so the caller's canvas matrix is unchanged
     * afterwards; title and status items are drawn in the same shifted coordinates as the text.
     */
    private void drawAt(Canvas canvas, float x, float y, Paint paint, boolean isHeader) {
        canvas.save();
        canvas.translate(x, y);
        drawContent(canvas, paint, isHeader);
        drawCachedText(canvas, isHeader);
        canvas.restore();
    }

    private void drawCachedText(Canvas canvas, boolean isHeader) {
        // A cacheVersion of 0 selects the fallback text; any other value draws the chapter title.
        if (cacheVersion == 0) {
            PageHeaderPainter.getInstance().drawFallbackText(canvas);
        }else{
            //章节标题
            PageHeaderPainter.getInstance().drawTitle(canvas, true);
        }

        // The reload comes after the title choice, so a draw that moves cacheVersion away from 0
        // still shows the fallback text once, while its status items already get the new value.
        if(needsRefresh) {
            cacheVersion = PageHeaderPainter.getInstance().getTotalLength();
        }

        PageHeaderPainter.getInstance().drawStatusItems(canvas, cacheVersion, false, true, null);
    }
    
    /**
     * The shared paint gets highlightColor and then its old color back, so callers see no change;
     * highlightPositions needs an x,y pair for each character of highlightText.
     */
    private void drawHighlight(Canvas canvas, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(highlightColor);
        canvas.drawPosText(highlightText.toString(), highlightPositions, paint);
        paint.setColor(oldColor);
    }
    
    /**
     * Each segment takes four floats (x0, y0, x1, y1), so lineCount 3 reads lines[0..11]; lines
     * must hold at least lineCount * 4 values.
     */
    private final void drawUnderlines(Canvas canvas, Paint paint) {
        canvas.drawLines(lines, 0, lineCount * 4, paint);
    }
    
    /**
     * Shifts only vertically and draws no title or status items.
     */
    private void drawShifted(Canvas canvas, float offset, Paint paint, boolean setBgImg) {
        canvas.save();
        canvas.translate(0, offset);
        drawContent(canvas, paint, setBgImg);
        canvas.restore();
    }
    
    private void drawContent(Canvas canvas, Paint paint, boolean isHeader) {
        if (isHeader) {
            PageHeaderPainter.getInstance().drawChapterTitle(canvas);
        }
        // Bold and skew go on a copy so the caller's paint stays unchanged; highlight and
        // underlines use the original paint and are drawn first, so the main text lies over them.
        Paint contentPaint = new Paint(paint);
        if (ReadSettings.getInstance().getBoldSetting() != null) {
            contentPaint.setFakeBoldText(true);
        } else {
            contentPaint.setFakeBoldText(false);
        }

        if (highlightText != null) {
            drawHighlight(canvas, paint);
        }
        if (lineCount > 0) {
            drawUnderlines(canvas, paint);
        }
        // text must be set whenever cachedText is null; later edits to text are not seen until
        // cachedText is reset.
        if (cachedText == null) {
            cachedText = text.toString();
        }

        if (ReadSettings.getInstance().getItalicSetting() != null) {
            // A negative skew slants the glyphs like oblique type.
            contentPaint.setTextSkewX(-0.3f);
        } else {
            contentPaint.setTextSkewX(0);
        }

        // If charPositions holds fewer than two floats per character, drawPosText throws; the
        // catch logs it, and drawAt still goes on to the title and status items.
        try {
            canvas.drawPosText(cachedText, charPositions, contentPaint);

        } catch (Exception e) {
            e.printStackTrace();
        }       
    }
    
    public void setHighlightPositions(float[] highlightPositions) {
        this.highlightPositions = highlightPositions;
    }
    
    public void setHighlightText(StringBuffer highlightText) {
        this.highlightText = highlightText;
    }
    
    public void setNeedsRefresh(boolean value) {
        needsRefresh = value;
    }
    
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }
    
    public void setLines(float[] lines) {
        this.lines = lines;
    }
    
    public void setCacheVersion(long cacheVersion) {
        this.cacheVersion = cacheVersion;
    }
    
    public void setCharPositions(float[] charPositions) {
        this.charPositions = charPositions;
    }

    public void setVertical(boolean isVerticalTypesetting) {
        vertical = isVerticalTypesetting;
    }
    
    public void setOffsetY(float offset) {
        offsetY = offset;
    }
    
    public void draw(Canvas canvas, Paint paint) {
        // Header paints are derived from the given paint before either path draws with them.
        PageHeaderPainter.getInstance().initPaints(paint);

        if(vertical) {
            drawVertical(canvas, paint);
        } else {
            drawHorizontal(canvas, paint);
        }
    }

    /**
     * Buffers are emptied in place, so anyone holding the same StringBuffer sees it empty; lines,
     * positions, cacheVersion and the offsets are kept, and cachedText is dropped so the next draw
     * rebuilds it from text.
     */
    public void clear() {
        needsRefresh = false;
        if (text != null) {
            text.delete(0, text.length());
        }
        if (highlightText != null) {
            highlightText.delete(0, highlightText.length());
        }
        cachedText = null;
        lineCount = 0;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isNeedsRefresh() {
        return this.needsRefresh;
    }

    public StringBuffer getText() {
        return text;
    }

    public void setText(StringBuffer text) {
        this.text = text;
    }

    public String getCachedText() {
        return cachedText;
    }

    public void setCachedText(String cachedText) {
        this.cachedText = cachedText;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public float[] getHighlightPositions() {
        return highlightPositions;
    }

    public StringBuffer getHighlightText() {
        return highlightText;
    }

    public int getLineCount() {
        return lineCount;
    }

    public float[] getLines() {
        return lines;
    }

    public long getCacheVersion() {
        return cacheVersion;
    }

    public float[] getCharPositions() {
        return charPositions;
    }

    public float getOffsetY() {
        return offsetY;
    }


    public boolean isVertical() {
        return vertical;
    }

    /** File offsets of the first and the last character the renderer shows. */
    private long start;
    private long end;
    /** File offset of the first line of the page's first paragraph (vertical snapshots). */
    private long firstLineOffset;

    /**
     * Inverse of setVertical: true selects the horizontal drawing path.
     */
    public void setHorizontal(boolean horizontal) {
        setVertical(!horizontal);
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getStart() {
        return start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public void setFirstLineOffset(long firstLineOffset) {
        this.firstLineOffset = firstLineOffset;
    }

    public long getFirstLineOffset() {
        return firstLineOffset;
    }
}
