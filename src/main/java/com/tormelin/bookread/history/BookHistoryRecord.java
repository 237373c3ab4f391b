package com.tormelin.bookread.history;

/**
 * The download/update record of an online book the reader follows: where it lies, its id and
 * name, the resource type, when it was last updated and from which link, whether the book is
 * finished, how many chapters it has, how many are unread and the name of the newest one.
 */
public class BookHistoryRecord {
    public String path;
    public String bookId;
    public String bookName;
    public int resType;
    public long updateTime;
    public String href;
    public boolean isFull;
    public int chapterCount;
    public int unreadCount;
    public String lastChapterName;

    public BookHistoryRecord(String path, String bookId, String bookName, int resType, long updateTime, String href,
            boolean isFull, int chapterCount, int unreadCount, String lastChapterName) {
        this.path = path;
        this.bookId = bookId;
        this.bookName = bookName;
        this.resType = resType;
        this.updateTime = updateTime;
        this.href = href;
        this.isFull = isFull;
        this.chapterCount = chapterCount;
        this.unreadCount = unreadCount;
        this.lastChapterName = lastChapterName;
    }
}
