package com.tormelin.db;

public class BookDao {
}
