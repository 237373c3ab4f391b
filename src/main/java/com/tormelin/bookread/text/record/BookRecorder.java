package com.tormelin.bookread.text.record;

/**
 * Remembers which book the reader has open: the online book id, or the file path of a local book.
 */
public final class BookRecorder {
    private static volatile String currentBook;

    private BookRecorder() {
    }

    public static void setCurrentBook(String book) {
        currentBook = book;
    }

    /** The book open in the reader now, null before one is opened. */
    public static String getCurrentBook() {
        return currentBook;
    }
}
