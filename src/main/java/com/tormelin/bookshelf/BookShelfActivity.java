package com.tormelin.bookshelf;

public class BookShelfActivity {
}
