package com.tormelin.bookshelf;

/** Another name of {@link com.tormelin.database.BookshelfManager}. */
public class BookshelfManager extends com.tormelin.database.BookshelfManager {
}
