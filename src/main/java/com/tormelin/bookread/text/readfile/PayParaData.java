package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.BookReadReceiver;

/**
 * The data of a chapter's pay paragraph (the pay page drawn in place of a locked chapter's text):
 * which chapter it stands for and whether the picture of it drawn on the page is still current.
 * The panels of the page call {@link #dispose()} when their look changed (a countdown step, a new
 * state), which drops the drawn picture and asks the reader to draw the page again.
 */
public class PayParaData {
    /** The locked chapter and its buy response. */
    public ChapterInfo chapterInfo;
    /** The chapter file the page belongs to; may be null. */
    public BookFileInfo fileInfo;

    private volatile boolean disposed = true;

    public PayParaData() {
    }

    public PayParaData(ChapterInfo chapterInfo, BookFileInfo fileInfo) {
        this.chapterInfo = chapterInfo;
        this.fileInfo = fileInfo;
    }

    /** The drawn picture is stale: it is dropped and the page is drawn again. */
    public void dispose() {
        disposed = true;
        BookReadReceiver.refresh();
    }

    /** Whether the paragraph must be drawn again. */
    public boolean isDisposed() {
        return disposed;
    }

    /** The paragraph has just been drawn with the current state. */
    public void markDrawn() {
        disposed = false;
    }
}
