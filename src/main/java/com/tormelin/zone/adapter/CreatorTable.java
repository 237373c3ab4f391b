package com.tormelin.zone.adapter;

import com.tormelin.zone.adapter.creator.DefaultItemCreator;

import java.util.Arrays;

/**
 * The form styles of style pages and the creator class of each (DefaultItemCreatorProvider scans
 * the first 72 slots; a style without a slot is drawn by DefaultItemCreator).
 */
public class CreatorTable {
	/** A book's head: cover, title, author, introduction. */
	public static final int BOOK_INFO_FORM = 0x0100;
	/** A list of links (the chapters of a book, related pages). */
	public static final int LINK_LIST_FORM = 0x0200;
	/** The comments of a book. */
	public static final int COMMENT_FORM = 0x0900;

	public static final int SLOTS = 72;
	public static final int[] STYLE_TYPES = new int[SLOTS];
	public static final Class<?>[] CREATOR_CLASSES = new Class<?>[SLOTS];

	static {
		// free slots hold no style (-1)
		Arrays.fill(STYLE_TYPES, -1);
		Arrays.fill(CREATOR_CLASSES, DefaultItemCreator.class);
		STYLE_TYPES[0] = BOOK_INFO_FORM;
		STYLE_TYPES[1] = LINK_LIST_FORM;
		STYLE_TYPES[2] = COMMENT_FORM;
	}
}
