package com.tormelin.bookread.text.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tormelin.bookread.text.textpanel.ReadingSession;

/** A quoted comment or book line under the author, drawn a little fainter than the text. */
public class CommentLayer extends TextLayer {

    public CommentLayer(ReadingSession session, String text, float lineGap) {
        super(session, text, lineGap);
    }

    @Override
    protected void prepareDraw(Canvas canvas, Paint paint) {
        paint.setColor((paint.getColor() & 0x00ffffff) | 0xb3000000);
    }
}
