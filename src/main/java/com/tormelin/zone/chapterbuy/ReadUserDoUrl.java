package com.tormelin.zone.chapterbuy;

import android.text.TextUtils;

/**
 * Parameters of the reader's "read user do" request (the auto-buy switch of a book).
 */
public class ReadUserDoUrl {

    /** base followed by the book's id and type. */
    public static String build(String base, String bookId, int bookType) {
        StringBuilder builder = new StringBuilder(base == null ? "" : base);
        append(builder, "BookId", bookId == null ? "" : bookId);
        append(builder, "BookType", String.valueOf(bookType));
        return builder.toString();
    }

    public static String appendType(String url, int type) {
        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        append(builder, "Type", String.valueOf(type));
        return builder.toString();
    }

    private static void append(StringBuilder builder, String key, String value) {
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&') {
            builder.append('&');
        }
        builder.append(key).append('=').append(TextUtils.htmlEncode(value));
    }
}
