package com.tormelin.bookread.text;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks on the text a chapter load returned: blank text means the load failed, so it is worth
 * another try and its cached file is dropped so the next open fetches it again.
 */
final class UserSettings {

    private UserSettings() {
    }

    /** A load that gave no readable text is tried again. */
    static boolean needRetry(String content) {
        return !isValid(content);
    }

    /** Readable chapter text: not null and not only blanks. */
    static boolean isValid(String content) {
        return !TextUtils.isEmpty(content) && content.trim().length() > 0;
    }

    /** Deletes the cached chapter file at path, if there is one. */
    static void clearCache(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Whether auto reading pauses once a book has been opened: any open other than the plain one
     * (openMode 0, e.g. a jump or a reopen after a purchase) stops it until the reader restarts it.
     */
    static boolean shouldPauseAutoPlay(int openMode) {
        return openMode != 0;
    }
}
