package com.tormelin.bookread.text.layer;

import com.tormelin.bookread.text.textpanel.ReadingSession;

/** The main text of an author's word, drawn in the page text colour. */
public class BodyLayer extends TextLayer {

    public BodyLayer(ReadingSession session, String text, float lineGap) {
        super(session, text, lineGap);
    }
}
