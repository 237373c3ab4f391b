package com.tormelin.bookread.text.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.text.readfile.LinePositionCalculator;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.textpanel.ReadingSession;

/**
 * One block of text inside a composed paragraph (the author's word): set in lines by a
 * {@link ReadingSession} at the paint size in effect when it is built, then placed at a y by
 * {@link #layout} and drawn at that size.
 */
public abstract class TextLayer {

    protected final ReadingSession session;
    protected final StringBuffer text;
    protected final float lineGap;
    protected final float textSize;
    protected float[] charXs;
    protected int[] lineStarts;
    protected float[] positions;
    protected float left;
    protected float top;
    protected float bottom;

    protected TextLayer(ReadingSession session, String text, float lineGap) {
        this.session = session;
        this.text = new StringBuffer(text == null ? "" : text);
        this.lineGap = lineGap;
        this.textSize = session.getPaint().getTextSize();
        this.lineStarts = ReadParagraph.newBreakIndexes(this.text, null);
        if (this.lineStarts.length == 0) {
            this.lineStarts = new int[]{0};
        }
        this.charXs = session.computeCharPositions(this.text, lineStarts, 0);
        this.positions = new float[this.text.length() * 2 + 2];
        ReadingSession.Options o = session.getOptions();
        this.left = o.paddingLeft + o.leftPadding;
    }

    /**
     * Places the lines from y downwards, shifted right by xOffset, and returns the y below the
     * last line. height is the page height; lines are not cut there.
     */
    public float layout(float xOffset, float y, int height) {
        top = y;
        if (text.length() == 0) {
            bottom = y;
            return y;
        }
        int[] state = new int[]{0, 0};
        float last = LinePositionCalculator.computeLinePositions(xOffset, y, Float.MAX_VALUE, text, charXs,
                lineStarts, textSize, lineGap, positions, state);
        bottom = last + textSize / 4;
        return bottom;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (text.length() == 0) {
            return;
        }
        float oldSize = paint.getTextSize();
        int oldColor = paint.getColor();
        paint.setTextSize(textSize);
        prepareDraw(canvas, paint);
        canvas.drawPosText(text.toString().toCharArray(), 0, text.length(), positions, paint);
        paint.setTextSize(oldSize);
        paint.setColor(oldColor);
    }

    /** Lets a layer change colour or draw a background before its text. */
    protected void prepareDraw(Canvas canvas, Paint paint) {
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public String getText() {
        return text.toString();
    }
}
