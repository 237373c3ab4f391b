package com.tormelin.database;

public class FontProvider {
}
