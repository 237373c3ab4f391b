package com.tormelin.database;

public class BookRecordDao {
}
