/*
 * String markers: pay and shop tags, an author-word key, and the ideographic full stop U+3002.
 */
package com.tormelin.bookread.text.readfile;

public final class TextMarkers {
    public static final String PAY_TAG = "--PAY--";
    public static final String SHOP_TAG = "--SHOP--";
    public static final String FULL_STOP = "\u3002";
    public static final String AUTHOR_WORD="AUTHOR_WORD";
}
