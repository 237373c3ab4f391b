package com.tormelin.db;

public class FontProvider {
}
