package com.tormelin.db;

/** Another name of {@link com.tormelin.database.BookshelfManager}. */
public class BookshelfManager extends com.tormelin.database.BookshelfManager {
}
