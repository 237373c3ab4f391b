package com.tormelin.bookshelf;

public class BookShelfUtils {
}
