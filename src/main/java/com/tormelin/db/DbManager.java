package com.tormelin.db;

public class DbManager {
}
