package com.tormelin.database;

public class BookShelfManager {
}
