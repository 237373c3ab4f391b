/*
 * Lays out a tappable text line like any TextLayer, keeps its touch rectangle from that layout,
 * and draws a faint background under the text while pressed.
 */
package com.tormelin.bookread.text.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tormelin.bookread.text.textpanel.ReadingSession;

/** The tappable line at the bottom of an author's word; shows a pressed background while held. */
public class FooterLayer extends TextLayer {

    private final RectF bounds = new RectF();
    private boolean pressed;

    public FooterLayer(ReadingSession session, String text, float lineGap) {
        super(session, text, lineGap);
    }

    @Override
    public float layout(float xOffset, float y, int height) {
        float b = super.layout(xOffset, y, height);
        ReadingSession.Options o = session.getOptions();
        // The rectangle runs from the text's left edge to the page width minus both right
        // paddings, and reaches half a text size below the line's bottom so touches just under the
        // text still count.
        bounds.set(xOffset + left, y, xOffset + o.width - o.paddingRight - o.rightPadding, b + textSize / 2);
        return b;
    }

    public boolean hitTest(float x, float y) {
        return bounds.contains(x, y);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return pressed;
    }

    @Override
    protected void prepareDraw(Canvas canvas, Paint paint) {
        // The fill uses the paint colour at alpha 0x22, and the colour is put back so the text
        // draws normally.
        if (pressed) {
            int oldColor = paint.getColor();
            paint.setColor((oldColor & 0x00ffffff) | 0x22000000);
            canvas.drawRect(bounds, paint);
            paint.setColor(oldColor);
        }
    }
}
