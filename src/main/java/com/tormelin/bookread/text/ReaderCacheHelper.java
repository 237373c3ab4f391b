package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.textpanel.TextTypesetter;

/**
 * Drops what the reader keeps in memory between books, so text is measured and comments fetched
 * afresh (after the app language or the Chinese script changed).
 */
public final class ReaderCacheHelper {

    private ReaderCacheHelper() {
    }

    public static void clearCache() {
        TextTypesetter.clearWidthCache();
        CommentCache.clearAll();
    }
}
