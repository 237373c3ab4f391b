package com.tormelin.bookshelf.contract;

public class BookshelfView {
}
