package com.tormelin.bookread.text.readfile;

import android.content.Context;

import java.io.File;

/**
 * The folder where the reader keeps the files it derives from a book while reading it (pay
 * responses, split chapters). init makes sure it exists before the reader opens a book.
 */
public final class ReadFileCache {
    private static File cacheDir;

    private ReadFileCache() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getApplicationContext().getCacheDir(), "readfile");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        cacheDir = dir;
    }

    /** The folder made by init, null before it. */
    public static synchronized File getCacheDir() {
        return cacheDir;
    }
}
