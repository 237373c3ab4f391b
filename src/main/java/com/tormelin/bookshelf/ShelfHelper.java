package com.tormelin.bookshelf;

public class ShelfHelper {
}
