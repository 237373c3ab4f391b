package com.tormelin.bookshelf;

public class ShelfFileHelper {
}
