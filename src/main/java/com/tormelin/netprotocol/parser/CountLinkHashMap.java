package com.tormelin.netprotocol.parser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps only its last {@value #MAX_ENTRIES} entries (the oldest goes first).
 */
public class CountLinkHashMap<K, V> extends LinkedHashMap<K, V> {
	static final int MAX_ENTRIES = 100;

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > MAX_ENTRIES;
	}
}
