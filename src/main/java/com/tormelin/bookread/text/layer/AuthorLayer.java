package com.tormelin.bookread.text.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.textpanel.ReadingSession;

/**
 * The author's name, with a round head cell left of it (filled with a placeholder circle; the
 * head picture url is kept for whoever loads it).
 */
public class AuthorLayer extends TextLayer {

    private final String headUrl;
    private ReadParagraph parent;

    public AuthorLayer(ReadingSession session, String name, String headUrl, float lineGap) {
        super(session, name, lineGap);
        this.headUrl = headUrl;
    }

    /** The paragraph to redraw when the head picture changes. */
    public void setParent(ReadParagraph parent) {
        this.parent = parent;
    }

    public ReadParagraph getParent() {
        return parent;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    @Override
    protected void prepareDraw(Canvas canvas, Paint paint) {
        float radius = textSize;
        float cx = left - radius - textSize / 2;
        float cy = top + textSize / 2;
        if (cx - radius < 0) {
            return;
        }
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor((oldColor & 0x00ffffff) | 0x33000000);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(oldStyle);
        paint.setColor(oldColor);
    }
}
