package com.tormelin.bookread.ndl;

/**
 * What a .ndl bundle holds: the online book's id, name, type and the link that reads it.
 */
public class NdlInfo {

    private final String bookId;
    private final String bookName;
    private final String url;
    private final int type;

    public NdlInfo(String bookId, String bookName, String url, int type) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.url = url;
        this.type = type;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
