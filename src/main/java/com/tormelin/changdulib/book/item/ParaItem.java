package com.tormelin.changdulib.book.item;

/**
 * A paragraph added after a chapter's text (pay panel, author's word, link, end mark, shop
 * goods): its element type as ReadParagraph.create reads it, its text and its data.
 */
public class ParaItem {

	public final int type;
	public final String text;
	public final Object data;

	public ParaItem(int type, String text, Object data) {
		this.type = type;
		this.text = text;
		this.data = data;
	}
}
