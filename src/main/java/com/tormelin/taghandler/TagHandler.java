/*
 * Works as the tag callback for Html.fromHtml: it remembers where a numbered tag opens and, on the
 * close, spans the text since then with a ClickableSpan that reports that number.
 */
package com.tormelin.taghandler;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import org.xml.sax.XMLReader;

/**
 * Makes the text inside numbered tags of an HTML text clickable: {@code <tag1>…</tag1>} tells the
 * listener index 1, {@code <tag2>} index 2, and so on.
 */
public class TagHandler implements Html.TagHandler {

    public interface OnTagClickListener {
        void onTagClick(View view, int index);
    }

    private final OnTagClickListener listener;
    private int start;

    public TagHandler() {
        this(null);
    }

    public TagHandler(OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tags whose names do not start with tag, in any case, are ignored here.
        if (!tag.toLowerCase().startsWith("tag")) {
            return;
        }
        final int index;
        try {
            // "tag12" gives 12; a name like "tagx" or a bare "tag" fails to parse and is ignored.
            index = Integer.parseInt(tag.substring(3));
        } catch (NumberFormatException e) {
            return;
        }
        if (opening) {
            start = output.length();
        } else if (output.length() > start) {
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // With no listener the span still looks clickable but does nothing.
                    if (listener != null) {
                        listener.onTagClick(widget, index);
                    }
                }
            }, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
