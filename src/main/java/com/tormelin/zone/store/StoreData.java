package com.tormelin.zone.store;

/**
 * Data of the store shown around a book (the reader keeps the store item the book came from).
 */
public class StoreData {

	/** A book's entry in the store. */
	public static class Item {
	}
}
