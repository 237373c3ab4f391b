package com.tormelin.bookread.record;

/**
 * The shelf record of an online book: its id and where its bundle lies.
 */
public class BookRecord {
    public String bookId;
    public String path;

    public BookRecord(String bookId, String path) {
        this.bookId = bookId;
        this.path = path;
    }
}
