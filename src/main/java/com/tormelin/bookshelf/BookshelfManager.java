package com.tormelin.bookshelf;

public class BookshelfManager {
}
