package com.tormelin.db;

public class HistoryDb {
}
