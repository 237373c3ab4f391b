package com.tormelin.bookshelf;

public class BookshelfHelper {
}
