package com.tormelin.db;

public class BookshelfManager {
}
