package com.tormelin.db;

public class BookDbHelper {
}
