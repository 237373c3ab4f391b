package com.tormelin.db;

public class ShelfItemDao {
}
