package com.tormelin.bookread.text.textpanel;

import com.tormelin.bookread.text.readfile.BookFileInfo;

/**
 * Keeps the chapter file the text panel shows, as the reader screen resolves it (an online
 * chapter first has to be fetched to know its local path).
 */
public class TextPanelManager {

    private BookFileInfo chapterFile;

    public synchronized void setChapterFile(BookFileInfo chapterFile) {
        this.chapterFile = chapterFile;
    }

    public synchronized BookFileInfo getChapterFile() {
        return chapterFile;
    }
}
