package com.tormelin.comicreader.core;

/**
 * A chapter of an online comic, as the chapter list (117) gives it.
 */
public class ChapterInfo {
    public String bookId;
    /** 0-based place in the book. */
    public int index;
    public String chapterId;
    public String chapterName;
    /** Where the chapter's pages (a zip of pictures) are downloaded from. */
    public String url;
    public int coin;
    public boolean locked;
    /** The purchase hint, "{0}" standing for the price. */
    public String buyTipTemplate = "{0}";

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }
}
